/*
 * Pairs a character index with its bounding rectangle; both fields are public and mutable.
 */
package com.evtania.app.pdf.params;

import android.graphics.RectF;

public class PDFCharBox {
    public int index;
    public RectF rect;

    public PDFCharBox(int index, RectF rect) {
        this.index = index;
        this.rect = rect;
    }
}
