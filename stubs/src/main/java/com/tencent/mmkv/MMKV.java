// Stand-in for the MMKV library (com.tencent:mmkv), whose native library cannot load on the JVM:
// a key-value store kept in the app's SharedPreferences file "mmkv.default", written with a
// synchronous commit so the next start reads what this one wrote. Only the members the app calls.
package com.tencent.mmkv;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Base64;
import android.util.Log;

import java.io.File;
import java.lang.reflect.Field;

public class MMKV {

    private static final String TAG = "MMKV";
    private static final String DEFAULT_ID = "mmkv.default";

    private static volatile String rootDir;
    private static volatile MMKV defaultInstance;

    private final SharedPreferences prefs;

    private MMKV(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    /** Binds the store to the given context and returns its root folder (filesDir/mmkv). */
    public static String initialize(Context context) {
        Context app = context.getApplicationContext();
        if (app == null) {
            app = context;
        }
        File dir = new File(app.getFilesDir(), "mmkv");
        if (!dir.exists() && !dir.mkdirs()) {
            Log.w(TAG, "cannot create " + dir);
        }
        synchronized (MMKV.class) {
            rootDir = dir.getAbsolutePath();
            defaultInstance = new MMKV(app.getSharedPreferences(DEFAULT_ID, Context.MODE_PRIVATE));
        }
        return rootDir;
    }

    public static MMKV defaultMMKV() {
        MMKV instance = defaultInstance;
        if (instance == null) {
            throw new IllegalStateException("MMKV.initialize(Context) must be called first");
        }
        return instance;
    }

    // ---- writing ----

    public boolean encode(String key, String value) {
        if (value == null) {
            return prefs.edit().remove(key).commit();
        }
        return prefs.edit().putString(key, value).commit();
    }

    public boolean encode(String key, int value) {
        return prefs.edit().putInt(key, value).commit();
    }

    public boolean encode(String key, boolean value) {
        return prefs.edit().putBoolean(key, value).commit();
    }

    public boolean encode(String key, long value) {
        return prefs.edit().putLong(key, value).commit();
    }

    /** Marshals the object with a Parcel and keeps the bytes as Base64 text under the key. */
    public boolean encode(String key, Parcelable value) {
        if (value == null) {
            return prefs.edit().remove(key).commit();
        }
        Parcel parcel = Parcel.obtain();
        try {
            value.writeToParcel(parcel, 0);
            byte[] bytes = parcel.marshall();
            return prefs.edit().putString(key, Base64.encodeToString(bytes, Base64.NO_WRAP)).commit();
        } finally {
            parcel.recycle();
        }
    }

    public void removeValueForKey(String key) {
        prefs.edit().remove(key).commit();
    }

    // ---- reading ----

    private Object read(String key) {
        return prefs.getAll().get(key);
    }

    /** Returns null when the key is absent. */
    public String decodeString(String key) {
        return decodeString(key, null);
    }

    public String decodeString(String key, String defaultValue) {
        Object v = read(key);
        return v instanceof String ? (String) v : defaultValue;
    }

    public int decodeInt(String key) {
        return decodeInt(key, 0);
    }

    public int decodeInt(String key, int defaultValue) {
        Object v = read(key);
        if (v instanceof Number) {
            return ((Number) v).intValue();
        }
        if (v instanceof Boolean) {
            return ((Boolean) v) ? 1 : 0;
        }
        return defaultValue;
    }

    public boolean decodeBool(String key) {
        return decodeBool(key, false);
    }

    public boolean decodeBool(String key, boolean defaultValue) {
        Object v = read(key);
        if (v instanceof Boolean) {
            return (Boolean) v;
        }
        if (v instanceof Number) {
            return ((Number) v).longValue() != 0;
        }
        return defaultValue;
    }

    public long decodeLong(String key) {
        return decodeLong(key, 0L);
    }

    public long decodeLong(String key, long defaultValue) {
        Object v = read(key);
        if (v instanceof Number) {
            return ((Number) v).longValue();
        }
        if (v instanceof Boolean) {
            return ((Boolean) v) ? 1L : 0L;
        }
        return defaultValue;
    }

    /**
     * Rebuilds an object written by encode(String, Parcelable) through the class's static CREATOR.
     * Returns null when the key is absent or its bytes cannot be read back as that class.
     */
    @SuppressWarnings("unchecked")
    public <T extends Parcelable> T decodeParcelable(String key, Class<T> tClass) {
        Object v = read(key);
        if (!(v instanceof String)) {
            return null;
        }
        byte[] bytes;
        try {
            bytes = Base64.decode((String) v, Base64.NO_WRAP);
        } catch (IllegalArgumentException e) {
            Log.w(TAG, "value of " + key + " is not a stored Parcelable", e);
            return null;
        }
        Parcelable.Creator<T> creator;
        try {
            Field field = tClass.getField("CREATOR");
            creator = (Parcelable.Creator<T>) field.get(null);
        } catch (Exception e) {
            throw new IllegalArgumentException(tClass.getName() + " has no public static CREATOR", e);
        }
        Parcel parcel = Parcel.obtain();
        try {
            parcel.unmarshall(bytes, 0, bytes.length);
            parcel.setDataPosition(0);
            return creator.createFromParcel(parcel);
        } catch (RuntimeException e) {
            Log.w(TAG, "cannot read " + key + " as " + tClass.getName(), e);
            return null;
        } finally {
            parcel.recycle();
        }
    }
}
