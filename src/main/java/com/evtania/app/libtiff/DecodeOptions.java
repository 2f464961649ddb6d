package com.evtania.app.libtiff;

/**
 * Options for {@link TiffBitmapFactory}: the in* fields choose what to decode, the out* fields
 * report what the file holds.
 */
public class DecodeOptions {
    /**
     * Only read the page's size and the page count; no pixels, and decodeFile returns null.
     */
    public boolean inJustDecodeBounds = false;

    /**
     * Keep every n-th pixel in each direction (values below 1 count as 1).
     */
    public int inSampleSize = 1;

    /**
     * The page (TIFF directory) to decode, from 0.
     */
    public int inDirectoryNumber = 0;

    public ImageConfig inPreferredConfig = ImageConfig.ARGB_8888;

    public int outWidth = -1;
    public int outHeight = -1;
    public int outCurDirectoryNumber = -1;
    public int outDirectoryCount = -1;
}
