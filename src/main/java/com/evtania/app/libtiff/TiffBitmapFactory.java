package com.evtania.app.libtiff;

import android.graphics.Bitmap;

import com.evtania.app.libtiff.exceptions.CantOpenFileException;

import java.io.File;

/**
 * Decodes pages of (multi-page) TIFF files through the native libtiff wrapper.
 */
public class TiffBitmapFactory {

    static {
        System.loadLibrary("tiffdecoder");
    }

    private TiffBitmapFactory() {
    }

    public static Bitmap decodeFile(File file, DecodeOptions options) {
        return decodeFile(file, options, null);
    }

    /**
     * Decodes page options.inDirectoryNumber of file and fills the options' out* fields; with
     * inJustDecodeBounds only the fields are filled and null is returned.
     *
     * @throws CantOpenFileException when the file does not exist or is no readable TIFF
     */
    public static Bitmap decodeFile(File file, DecodeOptions options, IProgressListener listener) {
        if (file == null || !file.isFile()) {
            throw new CantOpenFileException(file == null ? "null" : file.getAbsolutePath());
        }
        if (options == null) {
            options = new DecodeOptions();
        }
        return nativeDecodePath(file.getAbsolutePath(), options, listener);
    }

    private static native Bitmap nativeDecodePath(String path, DecodeOptions options, IProgressListener listener);
}
