/*
 * Draws a smoothed stroke onto the caller's canvas. Each move adds a quadratic curve to one reused
 * Path, then draws the whole path with either the pen paint or the eraser paint.
 */
package com.evtania.app.pdf.viewer.page.ink;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.MotionEvent;

/**
 * Soft free-hand strokes: the path follows the touch points with quadratic curves.
 */
public class BrushInkTool extends InkTool {
    /**
     * Holds only the stroke in progress; it is reset on each down and again after the up.
     */
    private final Path path = new Path();
    private float lastX;
    private float lastY;

    public BrushInkTool(Context context, Paint paint) {
        super(context, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event, Canvas canvas) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                path.reset();
                path.moveTo(x, y);
                lastX = x;
                lastY = y;
                return true;
            case MotionEvent.ACTION_MOVE:
                // The control point is the previous touch and the end is the midpoint of the
                // previous and current touches. From (0,0) to (10,4), for example, the curve ends
                // at (5,2), which rounds off corners.
                path.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);
                lastX = x;
                lastY = y;
                // The full path is drawn on every move, so earlier segments are painted again on
                // the same canvas.
                canvas.drawPath(path, currentPaint());
                return true;
            case MotionEvent.ACTION_UP:
                // Closes the gap from the last midpoint to the point where the finger lifted.
                path.lineTo(x, y);
                canvas.drawPath(path, currentPaint());
                path.reset();
                return true;
            default:
                return false;
        }
    }

    @Override
    public void clear() {
        path.reset();
    }
}
