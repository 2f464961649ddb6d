package com.evtania.app.base.view.compat;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * ViewPager that can page vertically by swapping touch axes and cancelling the horizontal slide
 * with a page transformer.
 */
public class CompatViewPager extends ViewPager {
    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;

    private int mSwipeOrientation;

    public CompatViewPager(Context context) {
        super(context);
        setSwipeOrientation(VERTICAL);
    }

    public CompatViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSwipeOrientation(VERTICAL);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (this.mSwipeOrientation == VERTICAL) {
            // The event is swapped in place, so it must be swapped back before returning or child
            // views would get wrong coordinates.
            boolean interceptTouch = super.onInterceptTouchEvent(swapXY(event));
            // restore the original coordinates for child views
            swapXY(event);
            return interceptTouch;
        } else {
            return super.onInterceptTouchEvent(event);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return super.onTouchEvent(mSwipeOrientation == VERTICAL ? swapXY(ev) :ev);
    }

    /**
     * Set the swiping direction of the pager
     *
     * @param orientation is the swipingDirection of the page scroll
     *                    can be {@link CompatViewPager#HORIZONTAL} for
     *                    legacy behavior or {@link CompatViewPager#VERTICAL}
     */
    public void setSwipeOrientation(int orientation) {
        if (orientation == HORIZONTAL || orientation == VERTICAL) {
            this.mSwipeOrientation = orientation;
        } else {
            throw new IllegalStateException("Swipe Orientation can be either CustomViewPager.HORIZONTAL or CustomViewPager.VERTICAL");
        }
        // Switching to HORIZONTAL leaves an installed transformer and the over-scroll mode as they
        // are.
        if (this.mSwipeOrientation == VERTICAL) {
            setPageTransformer(true, new VerticalPageTransformer());
            // The pager still scrolls horizontally inside, so its edge glow would show at the
            // sides.
            setOverScrollMode(OVER_SCROLL_NEVER);
        }
    }

    private class VerticalPageTransformer implements ViewPager.PageTransformer {
        @Override
        public void transformPage(View view, float position) {
            if (position < -1) { // [-Infinity,-1)
                // This page is way off-screen to the left/top.
                view.setAlpha(0);
            } else if (position <= 1) { // [-1,1]
                // Cancel the horizontal slide and move the page vertically instead
                view.setAlpha(1);
                // Offsetting by -position × width cancels the pager's horizontal slide; the page
                // then moves by position × height, e.g. 0.5 × 1920 = 960 px down.
                view.setTranslationX(view.getWidth() * -position);
                float yPosition = position * view.getHeight();
                view.setTranslationY(yPosition);
            } else { // (1,+Infinity]
                // This page is way off-screen to the right/bottom
                view.setAlpha(0);
            }
        }
    }

    /**
     * Swaps the X and Y coordinates of your touch event.
     */
    private MotionEvent swapXY(MotionEvent ev) {
        float width = getWidth();
        float height = getHeight();

        // Maps each coordinate proportionally onto the other axis. With 1080×1920, (540, 480)
        // becomes (270, 960), and a second call restores (540, 480). A zero width or height before
        // layout makes the division give infinity or NaN.
        float swappedX = (ev.getY() / height) * width;
        float swappedY = (ev.getX() / width) * height;

        ev.setLocation(swappedX, swappedY);
        return ev;
    }
}
