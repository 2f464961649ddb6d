/*
 * A mutable holder for one overlay on a page. It keeps an id fixed at creation, a page index,
 * bounds in page points, an optional view rectangle, slice offsets, a type and a bitmap that
 * recycle frees.
 */
package com.evtania.app.pdf.viewer.page.model;

import android.graphics.Bitmap;
import android.graphics.RectF;

import java.util.UUID;

/**
 * Something drawn over a page: an ink image cut from the stylus layer, a stamp or a note. Bounds
 * are kept in page points and, for drawing, mapped to the view; the offsets record where the
 * image's slice started inside the page.
 */
public class PageWidget implements RawSignature {

    public enum WidgetType {
        RAW_IMAGE, STAMP, TEXT_NOTE, IMAGE_NOTE
    }

    /**
     * A random UUID per instance, so two widgets with equal fields still have different ids.
     */
    private final String identifier = UUID.randomUUID().toString();
    private int pageIndex;
    /**
     * Held by reference, so setBounds and getBounds share the caller's RectF, and the fix methods
     * change that same object.
     */
    private RectF bounds = new RectF();
    /**
     * Null until it is set.
     */
    private RectF boundsMappedToScreen;
    private float offsetX;
    private float offsetY;
    /**
     * Defaults to RAW_IMAGE.
     */
    private WidgetType type = WidgetType.RAW_IMAGE;
    private Bitmap rawImage;

    public String getIdentifier() {
        return identifier;
    }

    @Override
    public int getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    @Override
    public RectF getBounds() {
        return bounds;
    }

    public void setBounds(RectF bounds) {
        this.bounds = bounds;
    }

    public RectF getBoundsMappedToScreen() {
        return boundsMappedToScreen;
    }

    public void setBoundsMappedToScreen(RectF boundsMappedToScreen) {
        this.boundsMappedToScreen = boundsMappedToScreen;
    }

    public float getOffsetX() {
        return offsetX;
    }

    public void setOffsetX(float offsetX) {
        this.offsetX = offsetX;
    }

    public float getOffsetY() {
        return offsetY;
    }

    public void setOffsetY(float offsetY) {
        this.offsetY = offsetY;
    }

    /**
     * Each fix method moves one edge by delta in page points; nothing reorders the edges
     * afterwards.
     */
    public void fixLeft(float delta) {
        bounds.left += delta;
    }

    public void fixTop(float delta) {
        bounds.top += delta;
    }

    public void fixRight(float delta) {
        bounds.right += delta;
    }

    public void fixBottom(float delta) {
        bounds.bottom += delta;
    }

    public WidgetType getType() {
        return type;
    }

    public void setType(WidgetType type) {
        this.type = type;
    }

    @Override
    public Bitmap getRawImage() {
        return rawImage;
    }

    public void setRawImage(Bitmap rawImage) {
        this.rawImage = rawImage;
    }

    @Override
    public void recycle() {
        // A second call finds rawImage null and does nothing; after the first call the bitmap must
        // not be drawn.
        if (rawImage != null && !rawImage.isRecycled()) {
            rawImage.recycle();
        }
        rawImage = null;
    }
}
