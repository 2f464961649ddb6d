package com.evtania.app.tiff;

import android.content.res.Resources;

import java.io.File;

/**
 * A request for {@link TiffDecoderTask}: the page count of a file, or one page's image sampled
 * down towards the preferred size (by default the screen's).
 */
public class TiffDecodeParams {
    private final File mFile;
    private final TifDecodeType mDecodeType;
    private final int mDecodeIndex;
    private int mPreferredWidth;
    private int mPreferredHeight;

    private TiffDecodeParams(File file, TifDecodeType type, int index) {
        mFile = file;
        mDecodeType = type;
        mDecodeIndex = index;
        mPreferredWidth = Math.max(1, Resources.getSystem().getDisplayMetrics().widthPixels);
        mPreferredHeight = Math.max(1, Resources.getSystem().getDisplayMetrics().heightPixels);
    }

    public static TiffDecodeParams pageSize(File file) {
        return new TiffDecodeParams(file, TifDecodeType.PAGE_SIZE, 0);
    }

    public static TiffDecodeParams pageIndex(File file, int index) {
        return new TiffDecodeParams(file, TifDecodeType.PAGE_IMAGE, index);
    }

    public TiffDecodeParams preferredSize(int width, int height) {
        mPreferredWidth = width;
        mPreferredHeight = height;
        return this;
    }

    public File getFile() {
        return mFile;
    }

    public TifDecodeType getDecodeType() {
        return mDecodeType;
    }

    public int getDecodeIndex() {
        return mDecodeIndex;
    }

    public int getPreferredWidth() {
        return mPreferredWidth;
    }

    public int getPreferredHeight() {
        return mPreferredHeight;
    }

    /**
     * A page count can be asked only of an existing file.
     */
    public boolean checkParamsForSize() {
        return mFile != null && mFile.isFile();
    }
}
