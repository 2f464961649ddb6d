package com.evtania.app.utils;

import com.evtania.app.support.RhLogger;

/**
 * Loads the SDK's native libraries (licence core, networking, PDF signing) once per process and
 * gives access to the process-wide networking controls of the native layer.
 */
public final class NativesHelper {

    /**
     * Libraries in load order: the core (bootstrap, licence, networking) first.
     */
    private static final String[] LIBRARIES = {"mosdk", "docsign_sdk"};

    private static boolean sLoaded;

    private NativesHelper() {
    }

    /**
     * Loads every library and starts the native networking. A library that cannot be loaded is
     * logged and skipped; later calls do nothing until unload().
     */
    public static synchronized void load() {
        if (sLoaded) {
            return;
        }
        for (String library : LIBRARIES) {
            try {
                System.loadLibrary(library);
            } catch (Throwable t) {
                RhLogger.e("无法加载原生组件 " + library, t);
            }
        }
        try {
            loadNetTools();
        } catch (Throwable t) {
            RhLogger.e("无法初始化原生网络组件", t);
        }
        sLoaded = true;
    }

    /**
     * Stops the native networking; the next load() starts it again.
     */
    public static synchronized void unload() {
        if (!sLoaded) {
            return;
        }
        try {
            unloadNetTools();
        } catch (Throwable t) {
            RhLogger.e(t);
        }
        sLoaded = false;
    }

    /**
     * Asks the native layer to stop every network operation in flight (downloads and uploads of
     * all tasks).
     */
    public static void cancelAnyNetworkOps() {
        try {
            cancelAnyNetworkOpsInternal();
        } catch (Throwable t) {
            RhLogger.e(t);
        }
    }

    private static native void loadNetTools();

    private static native void unloadNetTools();

    private static native void cancelAnyNetworkOpsInternal();
}
