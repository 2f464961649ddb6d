package com.evtania.app.utils;

import android.os.Looper;

/**
 * Checks on which thread code runs.
 */
public final class ThreadUtils {
    private ThreadUtils() {
    }

    public static boolean runningOnUiThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /**
     * Throws IllegalStateException off the main thread.
     */
    public static void assertOnUiThread() {
        if (!runningOnUiThread()) {
            throw new IllegalStateException("Must be called on the UI thread");
        }
    }

    /**
     * Throws IllegalStateException on the main thread.
     */
    public static void assertOnBackgroundThread() {
        if (runningOnUiThread()) {
            throw new IllegalStateException("Must not be called on the UI thread");
        }
    }
}
