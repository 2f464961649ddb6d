/*
 * Feeds every touch event of the view to a GestureDetector, whose fling handler picks the
 * direction and calls the matching hook. onDown always returns true, so the detector reports true
 * for each down event.
 */
package com.evtania.app.base.view.compat;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Turns horizontal flings on a view into swipe-left and swipe-right calls. Subclasses override the
 * directions they handle; a handled swipe consumes the touch.
 */
public class OnSwipeTouchListener implements View.OnTouchListener {
    /**
     * Distance is in pixels and velocity in pixels per second. A fling that moves 150 px sideways
     * and 40 px down at 300 px/s counts as a swipe; one that moves only 80 px sideways does not.
     */
    private static final int SWIPE_THRESHOLD = 100;
    private static final int SWIPE_VELOCITY_THRESHOLD = 100;

    private final GestureDetector gestureDetector;

    public OnSwipeTouchListener(Context context) {
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true claims the down event, so the view goes on receiving the rest of
                // the touch and the detector can see the fling.
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // The start event of a fling may be null, and then no direction can be measured.
                if (e1 == null || e2 == null) {
                    return false;
                }
                float diffX = e2.getX() - e1.getX();
                float diffY = e2.getY() - e1.getY();
                // The move must be more horizontal than vertical, longer than the distance
                // threshold and faster than the velocity threshold. A positive diffX, a move to
                // the right, selects the right hook.
                if (Math.abs(diffX) > Math.abs(diffY) && Math.abs(diffX) > SWIPE_THRESHOLD
                        && Math.abs(velocityX) > SWIPE_VELOCITY_THRESHOLD) {
                    return diffX > 0 ? handleSwipeRight() : handleSwipeLeft();
                }
                return false;
            }
        });
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return gestureDetector.onTouchEvent(event);
    }

    /**
     * By default both hooks return false, so a direction a subclass does not override leaves the
     * fling unconsumed.
     */
    public boolean handleSwipeLeft() {
        return false;
    }

    public boolean handleSwipeRight() {
        return false;
    }
}
