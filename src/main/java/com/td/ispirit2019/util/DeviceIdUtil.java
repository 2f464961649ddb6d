package com.td.ispirit2019.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.util.Locale;
import java.util.UUID;

/**
 * A device id that needs no phone permission (Android 10 and later no longer hand out the
 * IMEI): the SHA-1 of the ANDROID_ID and the device's build identity, 40 upper-case hex digits.
 * It stays the same for this app on this device across restarts (and reinstalls, as the
 * ANDROID_ID does). Where the system gives no ANDROID_ID a random id is made once and kept in
 * the app's preferences.
 */
public class DeviceIdUtil {

    private static final String PREFS = "device_id_util";
    private static final String KEY_RANDOM_ID = "random_id";

    @SuppressLint("HardwareIds")
    public static String getDeviceId(Context context) {
        String androidId = null;
        try {
            androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception ignored) {
        }
        // A long-known value shared by many devices of one broken build.
        if (TextUtils.isEmpty(androidId) || "9774d56d682e549c".equals(androidId)) {
            androidId = randomId(context);
        }
        String source = androidId + "|" + Build.BOARD + "|" + Build.BRAND + "|" + Build.DEVICE + "|"
                + Build.HARDWARE + "|" + Build.MANUFACTURER + "|" + Build.MODEL + "|" + Build.PRODUCT;
        return sha1(source);
    }

    private static String randomId(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = prefs.getString(KEY_RANDOM_ID, null);
        if (TextUtils.isEmpty(id)) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString(KEY_RANDOM_ID, id).apply();
        }
        return id;
    }

    private static String sha1(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-1").digest(text.getBytes(Charset.forName("UTF-8")));
            StringBuilder sb = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                sb.append(String.format(Locale.US, "%02X", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return text;
        }
    }
}
