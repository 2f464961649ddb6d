package com.evtania.app.pdf.viewer.page.ink;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.MotionEvent;

/**
 * Draws strokes of the finger or pen onto the ink canvas. With the eraser on, strokes clear what
 * they pass over.
 */
public abstract class InkTool {

    public enum ToolType {
        BRUSH, LINEAR, ERASER
    }

    protected final Context context;
    protected Paint paint;
    private final Paint eraserPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean eraserActivated = false;

    protected InkTool(Context context, Paint paint) {
        this.context = context;
        this.paint = new Paint(paint);
        eraserPaint.setStyle(Paint.Style.STROKE);
        eraserPaint.setStrokeCap(Paint.Cap.ROUND);
        eraserPaint.setStrokeJoin(Paint.Join.ROUND);
        eraserPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        eraserPaint.setStrokeWidth(paint.getStrokeWidth() * 3);
    }

    public void setupPaint(Paint paint) {
        this.paint = new Paint(paint);
        eraserPaint.setStrokeWidth(paint.getStrokeWidth() * 3);
    }

    protected Paint currentPaint() {
        return eraserActivated ? eraserPaint : paint;
    }

    public boolean isEraserActivated() {
        return eraserActivated;
    }

    public void setEraserActivated(boolean eraserActivated) {
        this.eraserActivated = eraserActivated;
    }

    /**
     * Draws the event's stroke part on the canvas; true when the event was used.
     */
    public abstract boolean onTouchEvent(MotionEvent event, Canvas canvas);

    /**
     * Forgets the stroke in progress.
     */
    public abstract void clear();
}
