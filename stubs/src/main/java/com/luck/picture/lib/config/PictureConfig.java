// Stand-in for the PictureSelector library's PictureConfig (com.luck.picture.lib.config):
// only the request code the app checks in onActivityResult.
package com.luck.picture.lib.config;

public final class PictureConfig {

    /** Request code used when the picker is opened for a result. */
    public static final int CHOOSE_REQUEST = 188;

    private PictureConfig() {
    }
}
