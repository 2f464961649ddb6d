/*
 * Plain holder for a page, a zoom value and a pivot point; the constructor sets them, and all
 * three stay public and mutable.
 */
package com.evtania.app.pdf.params;

import android.graphics.PointF;

public class PDFReloadParams {
    public PDFReloadParams(int page, float zoom, PointF pivot) {
        this.page = page;
        this.zoom = zoom;
        this.pivot = pivot;
    }

    public int page;
    public float zoom;
    public PointF pivot;
}
