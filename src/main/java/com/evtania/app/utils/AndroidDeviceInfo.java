package com.evtania.app.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;

/**
 * Facts about the device the SDK runs on.
 */
public final class AndroidDeviceInfo {
    private AndroidDeviceInfo() {
    }

    /**
     * Settings.Secure.ANDROID_ID; null when it cannot be read.
     */
    @SuppressLint("HardwareIds")
    public static String getAndroidID(Context context) {
        try {
            return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Throwable t) {
            return null;
        }
    }

    /**
     * Manufacturer, model and Android release, for example "Google Pixel 4 (Android 10)".
     */
    public static String getDeviceInfo() {
        return Build.MANUFACTURER + " " + Build.MODEL + " (Android " + Build.VERSION.RELEASE + ")";
    }

    /**
     * Brand, device, product and build fingerprint, one line.
     */
    public static String getDeviceDescription() {
        return Build.BRAND + "/" + Build.DEVICE + "/" + Build.PRODUCT + "/" + Build.FINGERPRINT;
    }

    public static boolean isTablet(Context context) {
        return ScreenUtils.isTablet(context);
    }

    /**
     * Whether the SDK runs in an emulator, judged by the usual build properties of emulator
     * images.
     */
    public static boolean isEmulator() {
        String fingerprint = String.valueOf(Build.FINGERPRINT);
        String model = String.valueOf(Build.MODEL);
        String product = String.valueOf(Build.PRODUCT);
        String hardware = String.valueOf(Build.HARDWARE);
        return fingerprint.startsWith("generic")
                || fingerprint.startsWith("unknown")
                || fingerprint.contains("robolectric")
                || model.contains("google_sdk")
                || model.contains("Emulator")
                || model.contains("Android SDK built for")
                || Build.MANUFACTURER.contains("Genymotion")
                || (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic"))
                || product.contains("sdk")
                || hardware.contains("goldfish")
                || hardware.contains("ranchu")
                || "robolectric".equals(product);
    }
}
