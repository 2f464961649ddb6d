/*
 * Carries one result of a TIFF decode: a page count, one decoded page, or a failure. The private
 * constructor sets all four fields. The two public constructors and failed() each fill only the
 * field that fits their type and leave the others null or 0. Readers must therefore check
 * getProgressType before using a getter.
 */
package com.evtania.app.tiff;

/**
 * What a {@link TiffDecoderTask} publishes: the page count, one decoded page, or a failure.
 */
public class TiffDecodeProgress {

    public enum ProgressType {
        PAGE_SIZE_DECODED, PAGE_IMAGE_DECODED, DECODE_ERROR
    }

    private final ProgressType mProgressType;
    private final DecodedTiffImage mDecodedTiffImage;
    private final int mPageSize;
    private final Throwable mThrowable;

    private TiffDecodeProgress(ProgressType type, DecodedTiffImage image, int pageSize, Throwable throwable) {
        mProgressType = type;
        mDecodedTiffImage = image;
        mPageSize = pageSize;
        mThrowable = throwable;
    }

    public TiffDecodeProgress(DecodedTiffImage image) {
        this(ProgressType.PAGE_IMAGE_DECODED, image, 0, null);
    }

    /**
     * A page count of 0 looks like the default of the other types; only PAGE_SIZE_DECODED tells
     * them apart.
     */
    public TiffDecodeProgress(int pageSize) {
        this(ProgressType.PAGE_SIZE_DECODED, null, pageSize, null);
    }

    public static TiffDecodeProgress failed(Throwable throwable) {
        return new TiffDecodeProgress(ProgressType.DECODE_ERROR, null, 0, throwable);
    }

    public ProgressType getProgressType() {
        return mProgressType;
    }

    public DecodedTiffImage getDecodedTiffImage() {
        // Null unless the type is PAGE_IMAGE_DECODED.
        return mDecodedTiffImage;
    }

    public int getPageSize() {
        // Is 0 for the image and error types.
        return mPageSize;
    }

    public Throwable getThrowable() {
        // Non-null only for DECODE_ERROR, and then only if failed() was given a non-null
        // throwable.
        return mThrowable;
    }
}
