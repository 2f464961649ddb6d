/*
 * Sets an image view's tint list through the support library's ImageViewCompat, which picks the
 * call that suits the running platform version.
 */
package com.evtania.app.utils;

import android.content.res.ColorStateList;
import android.support.v4.widget.ImageViewCompat;
import android.widget.ImageView;

/**
 * Calls whose form depends on the platform version.
 */
public final class ApiCompatibilityUtils {

    private ApiCompatibilityUtils() {
    }

    public static void setImageTintList(ImageView view, ColorStateList tintList) {
        ImageViewCompat.setImageTintList(view, tintList);
    }
}
