/*
 * A parcelable key/value entry with an optional description, used as the element of a field list.
 * Equality and hashing look only at key and value, so two entries that differ only in description
 * count as equal. Parcel writing and reading keep the fixed order key, value, description.
 */
package com.evtania.app.support;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 键值对
 */
public class CustomFieldKeyPair implements Parcelable {

    public static final Parcelable.Creator<CustomFieldKeyPair> CREATOR = new Parcelable.Creator<CustomFieldKeyPair>() {
        @Override
        public CustomFieldKeyPair createFromParcel(Parcel in) {
            return new CustomFieldKeyPair(in);
        }

        @Override
        public CustomFieldKeyPair[] newArray(int size) {
            return new CustomFieldKeyPair[size];
        }
    };

    private String key;

    private String value;

    private String keyDescription;

    public CustomFieldKeyPair(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public CustomFieldKeyPair(String key, String value, String keyDescription) {
        this.key = key;
        this.value = value;
        this.keyDescription = keyDescription;
    }

    /**
     * Reads the three strings in the same order writeToParcel writes them; changing one order
     * without the other shifts every field.
     */
    protected CustomFieldKeyPair(Parcel in) {
        key = in.readString();
        value = in.readString();
        keyDescription = in.readString();
    }


    /**
     * 重写相等方法
     */
    @Override
    public boolean equals(Object o){
        if(this == o){
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        CustomFieldKeyPair that = (CustomFieldKeyPair) o;
        // Calls equals on this object's key and value, so both must be non-null here; the
        // description is never compared.
        if(!key.equals(that.key)){
            return false;
        }
        if(!value.equals(that.value)){
            return false;
        }
        return key.equals(that.key);
    }

    public String getKey() {
        return key;
    }

    public String getKeyDescription() {
        return keyDescription;
    }

    public void setKeyDescription(String keyDescription) {
        this.keyDescription = keyDescription;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public int hashCode() {
        // Key and value must be non-null; the description is left out, as equals leaves it out.
        int result = key.hashCode();
        result = 31 * result + value.hashCode();
        return result;
    }

    /**
     * Maps a missing description to an empty string so callers that serialize or encode it need no
     * null check.
     */
    public String safeGetKeyDescription(){
        return keyDescription == null ? "" : keyDescription;
    }

    @Override
    public String toString() {
        return "{" + "key='" + key + '\'' + ", value='" + value + '\'' +  '}';
    }

    /**
     * 重写方法,将对象写入到Parcel容器中
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(key);
        out.writeString(value);
        out.writeString(keyDescription);
    }

    /**
     * Copies only key and value into a new entry, so the copy's description is null.
     */
    protected CustomFieldKeyPair cloneProperties() {
        return new CustomFieldKeyPair(getKey(), getValue());
    }
}
