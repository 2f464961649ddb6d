package com.evtania.app.utils;

import android.content.Context;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.support.v4.content.FileProvider;

import java.io.File;

/**
 * content:// URIs for files, through the app's FileProvider (&lt;package&gt;.OfficeFileProvider).
 */
public final class ContentUriUtils {
    private ContentUriUtils() {
    }

    /**
     * Null without an application context or when the file lies outside the provider's paths.
     */
    public static Uri getContentUriFromFile(File file) {
        Context context = ContextUtils.getApplicationContext();
        if (context == null || file == null) {
            return null;
        }
        try {
            return FileProvider.getUriForFile(context,
                    context.getApplicationInfo().packageName + ".OfficeFileProvider", file);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    public static Uri getContentUriFromFile(String path) {
        return path == null ? null : getContentUriFromFile(new File(path));
    }

    /**
     * The file behind an open descriptor, found through /proc/self/fd.
     */
    public static Uri getContentUriFromFile(ParcelFileDescriptor descriptor) {
        if (descriptor == null) {
            return null;
        }
        try {
            File file = new File("/proc/self/fd/" + descriptor.getFd()).getCanonicalFile();
            return getContentUriFromFile(file);
        } catch (java.io.IOException e) {
            return null;
        }
    }
}
