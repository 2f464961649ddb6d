package com.evtania.app.tiff;

import android.graphics.Bitmap;

/**
 * One decoded page: its index in the file and its image.
 */
public class DecodedTiffImage {
    private final int mIndex;
    private final Bitmap mImage;

    public DecodedTiffImage(int index, Bitmap image) {
        mIndex = index;
        mImage = image;
    }

    public int getIndex() {
        return mIndex;
    }

    public Bitmap getImage() {
        return mImage;
    }
}
