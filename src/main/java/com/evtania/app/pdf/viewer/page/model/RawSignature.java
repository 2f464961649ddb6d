package com.evtania.app.pdf.viewer.page.model;

import android.graphics.Bitmap;
import android.graphics.RectF;

/**
 * Hand-drawn or placed content waiting to be written into a page: its page, image and bounds in
 * page points.
 */
public interface RawSignature {
    int getPageIndex();

    Bitmap getRawImage();

    RectF getBounds();

    void recycle();
}
