/*
 * Keeps named Parcelable attributes for a session, along with the caller class that created it and
 * an id, and writes all three to a Parcel. destroy empties the attributes but keeps id and caller.
 * Both comparisons go through compareInternal: equals treats any RuntimeSessionId argument as a
 * match, while strictEquals always compares id and caller. writeToParcel and the Parcel
 * constructor must agree on field order so that CREATOR can rebuild a session.
 */
package com.evtania.app.support.session;

import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.util.ObjectsCompat;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

class AbstractSessionImpl implements SerializableSessionId {
    private final Class mCaller;
    private Map<String, Parcelable> map = new HashMap<>();
    /**
     * Only the Parcel constructor assigns the id, so a session built from a caller class has a
     * null id.
     */
    private String mId;

    AbstractSessionImpl(Class caller) {
        mCaller = caller;
    }

    @Override
    public void destroy() {
        map.clear();
    }

    @Override
    public boolean equals(SerializableSessionId obj) {
        return compareInternal(obj, false);
    }

    @Override
    public Object getAttribute(String name) {
        return map.get(name);
    }

    @Override
    public Map<String, Parcelable> getAttributes() {
        return Collections.unmodifiableMap(map);
    }

    @Override
    public Class getCaller() {
        return mCaller;
    }

    @Override
    public String getId() {
        return mId;
    }

    @Override
    public void merge(SerializableSessionId obj) {
        if (obj.getAttributes() != null && !obj.getAttributes().isEmpty()) {
            // Entries from obj replace values already stored under the same key.
            map.putAll(obj.getAttributes());
        }
    }

    @Override
    public Object removeAttribute(String name) {
        return map.remove(name);
    }

    @Override
    public void setAttribute(String name, Parcelable value) {
        if (name != null) {
            // A null value removes the key, so the map never holds null values; a null name is
            // ignored entirely.
            if (value != null)
                map.put(name, value);
            else
                map.remove(name);
        }
    }

    @Override
    public boolean strictEquals(SerializableSessionId obj) {
        return compareInternal(obj, true);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(map.size());
        for (Map.Entry<String, Parcelable> entry : map.entrySet()) {
            dest.writeString(entry.getKey());
            dest.writeParcelable(entry.getValue(), flags);
        }
        dest.writeString(mId);
        dest.writeSerializable(mCaller);
    }

    protected AbstractSessionImpl(Parcel in) {
        int size = in.readInt();
        map = new HashMap<>(size);
        for (int i = 0; i < size; i++) {
            String key = in.readString();
            // Going through setAttribute drops pairs with a null key or value, so the restored map
            // can hold fewer entries than size.
            Parcelable value = in.readParcelable(AbstractSessionImpl.class.getClassLoader());
            this.setAttribute(key, value);
        }
        this.mId = in.readString();
        this.mCaller = (Class) in.readSerializable();
    }

    private static boolean objectEquals(Object a, Object b) {
        // Objects.equals exists only from API 19; older devices use the support-library
        // equivalent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            return Objects.equals(a, b);
        }
        return ObjectsCompat.equals(a, b);
    }

    private boolean compareInternal(SerializableSessionId obj, boolean strict) {
        if (obj == null)
            return false;

        // Example: equals against a RuntimeSessionId is true whatever the ids; strictEquals
        // requires equal ids and equal callers, two nulls counting as equal.
        if (!strict && obj instanceof RuntimeSessionId) {
            return true;
        }
        final String thisId = this.getId();
        final Class thisCaller = this.getCaller();
        final String otherId = obj.getId();
        final Class otherCaller = obj.getCaller();

        return objectEquals(thisId, otherId) && objectEquals(thisCaller, otherCaller);
    }

    public static final Creator<AbstractSessionImpl> CREATOR = new Creator<AbstractSessionImpl>() {
        @Override
        public AbstractSessionImpl createFromParcel(Parcel in) {
            return new AbstractSessionImpl(in);
        }

        @Override
        public AbstractSessionImpl[] newArray(int size) {
            return new AbstractSessionImpl[size];
        }
    };
}
