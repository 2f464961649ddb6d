/*
 * Holds one stamp's page, position and size as doubles, together with its data and identifier, and
 * converts them into a stamp with an integer rectangle.
 */
package com.evtania.app.pdf.params;

import android.graphics.Rect;

public class NativeStampEntry {
    private int page;
    private double left;
    private double bottom;
    private double width;
    private double height;
    private PDFStampData data;
    private String stampIdentifier;

    public NativeStampEntry(int page, double left, double bottom, double width, double height, PDFStampData data, String stampIdentifier) {
        this.page = page;
        this.left = left;
        this.bottom = bottom;
        this.width = width;
        this.height = height;
        this.data = data;
        this.stampIdentifier = stampIdentifier;
    }

    public double getBottom() {
        return bottom;
    }

    public PDFStampData getData() {
        return data;
    }

    public double getHeight() {
        return height;
    }

    public double getLeft() {
        return left;
    }

    public int getPage() {
        return page;
    }

    /**
     * Truncates each double toward zero and builds the Rect with top set to bottom plus height, so
     * the larger y goes in top. Example: left 10.7, bottom 20.9, width 30.5 and height 40.2 give x
     * 10, y0 20, y1 60 and x1 40, so the result is Rect(10, 60, 40, 20).
     */
    public V8Stamp getStampData() {
        int x = (int) left;
        int y0 = (int) bottom;
        int y1 = y0 + (int) height;
        int x1 = x + (int) width;
        Rect rect = new Rect(x, y1, x1, y0);
        return new V8Stamp(stampIdentifier, data, rect);
    }

    public String getStampIdentifier() {
        return stampIdentifier;
    }

    public double getWidth() {
        return width;
    }
}
