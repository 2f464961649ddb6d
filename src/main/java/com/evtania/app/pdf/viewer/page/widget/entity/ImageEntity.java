/*
 * Draws a bitmap handed in by the caller as a movable note. The entity owns the bitmap and
 * recycles it in release, after which getBitmap returns null and draw skips it.
 */
package com.evtania.app.pdf.viewer.page.widget.entity;

import android.graphics.Bitmap;

import com.evtania.app.pdf.viewer.page.model.Layer;

/**
 * An image note.
 */
public class ImageEntity extends MotionEntity {
    private Bitmap bitmap;

    public ImageEntity(Layer layer, Bitmap bitmap, int canvasWidth, int canvasHeight) {
        super(layer, canvasWidth, canvasHeight);
        this.bitmap = bitmap;
    }

    @Override
    public Bitmap getBitmap() {
        return bitmap;
    }

    @Override
    public void release() {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        bitmap = null;
    }
}
