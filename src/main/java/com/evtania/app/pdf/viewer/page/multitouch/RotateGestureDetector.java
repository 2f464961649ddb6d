/*
 * Tracks the angle of the line from pointer 0 to pointer 1. On each two-finger move it gives the
 * listener the change since the previous event through getRotationDegreesDelta.
 */
package com.evtania.app.pdf.viewer.page.multitouch;

import android.content.Context;
import android.view.MotionEvent;

/**
 * Reports how far the line between the first two fingers turned since the previous event.
 */
public class RotateGestureDetector {

    public interface OnRotateGestureListener {
        boolean onRotate(RotateGestureDetector detector);
    }

    public static class SimpleOnRotateGestureListener implements OnRotateGestureListener {
        @Override
        public boolean onRotate(RotateGestureDetector detector) {
            return false;
        }
    }

    private final OnRotateGestureListener listener;
    /**
     * Boxed so that null means no reference angle; it is cleared when fewer than two pointers
     * remain or when one lifts.
     */
    private Float lastAngle;
    private float delta;

    public RotateGestureDetector(Context context, OnRotateGestureListener listener) {
        this.listener = listener;
    }

    public boolean onTouchEvent(MotionEvent event) {
        if (event.getPointerCount() < 2 || event.getActionMasked() == MotionEvent.ACTION_POINTER_UP) {
            lastAngle = null;
            return false;
        }
        // atan2 gives -180 to 180 degrees in view coordinates, where y grows downward.
        float angle = (float) Math.toDegrees(Math.atan2(event.getY(1) - event.getY(0), event.getX(1) - event.getX(0)));
        // Non-move events with two pointers, such as a second pointer going down, only set the
        // reference angle.
        if (lastAngle == null || event.getActionMasked() != MotionEvent.ACTION_MOVE) {
            lastAngle = angle;
            return true;
        }
        // Computed as previous minus current, so its sign is opposite to the change in the atan2
        // angle. Crossing ±180 gives a large value: going from 170 to -170 gives 340.
        delta = lastAngle - angle;
        lastAngle = angle;
        return listener.onRotate(this);
    }

    public float getRotationDegreesDelta() {
        return delta;
    }
}
