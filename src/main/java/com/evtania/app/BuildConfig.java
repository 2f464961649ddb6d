package com.evtania.app;

/**
 * Build constants of the SDK (what the Android build would generate for it).
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String LIBRARY_PACKAGE_NAME = "com.evtania.app";
    public static final String BUILD_TYPE = "release";

    private BuildConfig() {
    }
}
