/*
 * Turns a layer's relative position (fractions of the canvas size), scale, flip and rotation into
 * a matrix, and draws the subclass's bitmap with it, adding a stroke border when selected. Sizes
 * come from getBitmap, so a null bitmap gives zero width and height. The layer is shared and
 * changed by moveToCanvasCenter, and draw rebuilds the matrix on every call, so layer changes show
 * on the next draw.
 */
package com.evtania.app.pdf.viewer.page.widget.entity;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;

import com.evtania.app.pdf.viewer.page.model.Layer;

/**
 * An image moved, scaled and rotated over a canvas of the view's size. The layer holds the
 * transform; the entity keeps the bitmap it draws.
 */
public abstract class MotionEntity {

    protected final Layer layer;
    protected final Matrix matrix = new Matrix();
    protected int canvasWidth;
    protected int canvasHeight;
    private boolean isSelected;
    private Paint borderPaint = new Paint();

    protected MotionEntity(Layer layer, int canvasWidth, int canvasHeight) {
        this.layer = layer;
        this.canvasWidth = canvasWidth;
        this.canvasHeight = canvasHeight;
        borderPaint.setStyle(Paint.Style.STROKE);
    }

    public Layer getLayer() {
        return layer;
    }

    public abstract Bitmap getBitmap();

    protected int getWidth() {
        Bitmap bitmap = getBitmap();
        return bitmap == null ? 0 : bitmap.getWidth();
    }

    protected int getHeight() {
        Bitmap bitmap = getBitmap();
        return bitmap == null ? 0 : bitmap.getHeight();
    }

    /**
     * The order matters. Scale first. Then mirror about x=0 and shift back by the scaled width, so
     * the flipped image stays in the same box. Then move to the top-left point, then rotate about
     * the box centre. Example: x 0.1 on a 1000 px canvas and a 200 px bitmap at scale 0.5 give
     * top-left 100, drawn width 100 and centre 150.
     */
    protected void updateMatrix() {
        matrix.reset();
        float topLeftX = layer.getX() * canvasWidth;
        float topLeftY = layer.getY() * canvasHeight;
        float centerX = topLeftX + getWidth() * layer.getScale() * 0.5f;
        float centerY = topLeftY + getHeight() * layer.getScale() * 0.5f;
        matrix.preScale(layer.getScale(), layer.getScale());
        if (layer.isFlipped()) {
            matrix.postScale(-1, 1);
            matrix.postTranslate(getWidth() * layer.getScale(), 0);
        }
        matrix.postTranslate(topLeftX, topLeftY);
        matrix.postRotate(layer.getRotationInDegrees(), centerX, centerY);
    }

    public float absoluteCenterX() {
        return layer.getX() * canvasWidth + getWidth() * layer.getScale() * 0.5f;
    }

    public float absoluteCenterY() {
        return layer.getY() * canvasHeight + getHeight() * layer.getScale() * 0.5f;
    }

    public void moveToCanvasCenter() {
        float scale = layer.getScale();
        // Relative position that centres the scaled box: canvas 1000, bitmap 200 and scale 0.5
        // give (1000-100)/2/1000 = 0.45. Math.max avoids dividing by a zero canvas size.
        layer.setX((canvasWidth - getWidth() * scale) / 2f / Math.max(1, canvasWidth));
        layer.setY((canvasHeight - getHeight() * scale) / 2f / Math.max(1, canvasHeight));
    }

    /**
     * Top-left corner on the canvas.
     */
    public PointF getDstXY() {
        return new PointF(layer.getX() * canvasWidth, layer.getY() * canvasHeight);
    }

    /**
     * Size on the canvas.
     */
    public PointF getDstSize() {
        return new PointF(getWidth() * layer.getScale(), getHeight() * layer.getScale());
    }

    /**
     * Tests the unrotated box, before the layer's rotation is applied.
     */
    public boolean pointInLayerRect(PointF point) {
        PointF xy = getDstXY();
        PointF size = getDstSize();
        return new RectF(xy.x, xy.y, xy.x + size.x, xy.y + size.y).contains(point.x, point.y);
    }

    public void draw(Canvas canvas, Paint drawingPaint) {
        Bitmap bitmap = getBitmap();
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        updateMatrix();
        canvas.save();
        canvas.drawBitmap(bitmap, matrix, drawingPaint);
        if (isSelected) {
            // Rotates the canvas about the same centre the matrix uses, so the border lines up
            // with the rotated bitmap; restore undoes the rotation.
            canvas.rotate(layer.getRotationInDegrees(), absoluteCenterX(), absoluteCenterY());
            PointF xy = getDstXY();
            PointF size = getDstSize();
            canvas.drawRect(xy.x, xy.y, xy.x + size.x, xy.y + size.y, borderPaint);
        }
        canvas.restore();
    }

    public void setBorderPaint(Paint borderPaint) {
        // Keeps its own copy forced to stroke style, so later changes to the caller's paint do not
        // reach the border.
        this.borderPaint = new Paint(borderPaint);
        this.borderPaint.setStyle(Paint.Style.STROKE);
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setIsSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    public void release() {
    }
}
