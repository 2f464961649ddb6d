/*
 * Turns touch events into the per-event movement of the fingers' average point. onTouchEvent keeps
 * the last focus, stores the difference in focusDelta on each move and passes itself to the
 * listener, which reads getFocusDelta. Pointer downs and ups only reset the reference focus, so
 * adding or lifting a finger does not show up as a jump. Begin is reported on the first down, and
 * end on up or cancel.
 */
package com.evtania.app.pdf.viewer.page.multitouch;

import android.content.Context;
import android.graphics.PointF;
import android.view.MotionEvent;

/**
 * Reports how far the focus point of the touching fingers moved since the previous event.
 */
public class MoveGestureDetector {

    public interface OnMoveGestureListener {
        boolean onMove(MoveGestureDetector detector);

        boolean onMoveBegin(MoveGestureDetector detector);

        void onMoveEnd(MoveGestureDetector detector);
    }

    /**
     * An adapter whose onMove returns false and whose onMoveBegin returns true; subclass it to
     * override only the callbacks you need.
     */
    public static class SimpleOnMoveGestureListener implements OnMoveGestureListener {
        @Override
        public boolean onMove(MoveGestureDetector detector) {
            return false;
        }

        @Override
        public boolean onMoveBegin(MoveGestureDetector detector) {
            return true;
        }

        @Override
        public void onMoveEnd(MoveGestureDetector detector) {
        }
    }

    private final OnMoveGestureListener listener;
    /**
     * Null before the first down and again after an up or cancel.
     */
    private PointF lastFocus;
    /**
     * One PointF reused for every event, so a listener that keeps the delta must copy it.
     */
    private final PointF focusDelta = new PointF();

    public MoveGestureDetector(Context context, OnMoveGestureListener listener) {
        this.listener = listener;
    }

    public boolean onTouchEvent(MotionEvent event) {
        PointF focus = focus(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastFocus = focus;
                listener.onMoveBegin(this);
                return true;
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_POINTER_UP:
                // Fingers at (0,0) and (10,0) give a focus of (5,0); adding one at (20,0) moves
                // the focus to (10,0), and resetting the reference here keeps that 5 px jump out
                // of the next delta.
                lastFocus = focus;
                return true;
            case MotionEvent.ACTION_MOVE:
                // A move without an earlier down starts from a zero delta.
                if (lastFocus == null) {
                    lastFocus = focus;
                }
                focusDelta.set(focus.x - lastFocus.x, focus.y - lastFocus.y);
                lastFocus = focus;
                return listener.onMove(this);
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                lastFocus = null;
                listener.onMoveEnd(this);
                return true;
            default:
                return false;
        }
    }

    private static PointF focus(MotionEvent event) {
        float x = 0, y = 0;
        // On POINTER_UP the lifting pointer is still in the event, so it is skipped to get the
        // focus of the fingers that remain.
        int skip = event.getActionMasked() == MotionEvent.ACTION_POINTER_UP ? event.getActionIndex() : -1;
        int count = 0;
        for (int i = 0; i < event.getPointerCount(); i++) {
            if (i == skip) {
                continue;
            }
            x += event.getX(i);
            y += event.getY(i);
            count++;
        }
        // count is zero only when the sole pointer was skipped, and then the first pointer's
        // position is used.
        return count == 0 ? new PointF(event.getX(), event.getY()) : new PointF(x / count, y / count);
    }

    public PointF getFocusDelta() {
        return focusDelta;
    }
}
