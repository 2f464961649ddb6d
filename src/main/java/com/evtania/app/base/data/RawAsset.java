package com.evtania.app.base.data;

import java.io.InputStream;

/**
 * A bundle of resources packed into the app's raw resources and unpacked to disk on demand.
 */
public interface RawAsset {
    /**
     * Whether the unpacked bundle on disk is present and intact.
     */
    boolean checkDisk();

    /**
     * Unpacks the bundle to disk unless it is already there; true when it is usable afterwards.
     */
    boolean extractToDisk();

    /**
     * The bytes of one entry of the bundle, or null when it cannot be read.
     */
    byte[] loadBytes(String assetPath);

    InputStream loadStream(String assetPath);
}
