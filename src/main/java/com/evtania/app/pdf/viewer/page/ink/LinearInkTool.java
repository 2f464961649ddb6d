/*
 * Draws each move or lift as a straight line from the previous touch point to the current one,
 * directly on the canvas. No path is kept, so each segment is final once it is drawn.
 */
package com.evtania.app.pdf.viewer.page.ink;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;

/**
 * Hard strokes: straight segments between successive touch points.
 */
public class LinearInkTool extends InkTool {
    private float lastX;
    private float lastY;
    /**
     * True only between a down and an up; moves that come before any down, or after clear, draw
     * nothing.
     */
    private boolean drawing;

    public LinearInkTool(Context context, Paint paint) {
        super(context, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event, Canvas canvas) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = x;
                lastY = y;
                drawing = true;
                return true;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                if (drawing) {
                    canvas.drawLine(lastX, lastY, x, y, currentPaint());
                    lastX = x;
                    lastY = y;
                }
                // MOVE and UP both draw their last segment, but only UP ends the stroke.
                if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    drawing = false;
                }
                return true;
            default:
                return false;
        }
    }

    @Override
    public void clear() {
        // Only stops further segments; lines already drawn on the canvas stay.
        drawing = false;
    }
}
