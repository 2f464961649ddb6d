/*
 * A floating action button that the user can drag around the screen and that settles back inside
 * margin-bounded limits when released. Each constructor creates a PDFUIDraggableSupport for this
 * view and installs the anonymous restriction below. Touch events then pass from onTouchEvent into
 * the support object, which moves the view and, on release, asks the restriction where to animate
 * it. The four margins feed both the safe-area checks and the snap positions. performClick lets
 * the support swallow the click that ends a drag.
 */
package com.evtania.app.base.view.compat;

import android.content.Context;
import android.support.design.widget.FloatingActionButton;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.evtania.app.utils.ScreenMetrics;

/**
 * A {@link FloatingActionButton} which is able to drag
 */
public class DraggableFloatingActionButton extends FloatingActionButton implements PDFUIDraggableSupport.Draggable {

    /**
     * Margins are in pixels, the same units as getX and getWidth, and each check or snap reads the
     * current value.
     */
    private int mBottomMargin = 164;
    private int mLeftMargin = 150;
    private int mRightMargin = 150;
    private int mTopMargin = 164;

    private PDFUIDraggableSupport mDraggableSupport;
    /**
     * The unqualified getX, getWidth and margin calls resolve to the button, because
     * DefaultRestriction declares none of them.
     */
    private PDFUIDraggableSupport.Restriction mRestriction = new PDFUIDraggableSupport
            .DefaultRestriction(this) {
        @Override
        public boolean isXInSafeArea(MotionEvent event) {
            // X counts as safe when the left edge is at least leftMargin plus one button width
            // from the left, and no further than screen width minus rightMargin.
            boolean moreThanLeft = getX() >= getLeftMargin() + getWidth();
            boolean lessThanRight = getX() <= ScreenMetrics.getScreenWidth()
                    - DraggableFloatingActionButton.this.getRightMargin();
            return moreThanLeft && lessThanRight;
        }

        @Override
        public boolean isYInSafeArea(MotionEvent event) {
            // With the default margins, a 168 px button and a 1920 px screen, safe Y runs from 332
            // to 1588.
            boolean moreThanTop = getY() >= getTopMargin() + getHeight();
            boolean lessThanBottom = getY() <= ScreenMetrics.getScreenHeight()
                    - getHeight() - getBottomMargin();
            return moreThanTop && lessThanBottom;
        }

        @Override
        public float resampleX(float X, Position pos) {
            float result = getX();
            switch (pos) {
                case LEFT:
                    // LEFT keeps the current x unless the proposed X is inside leftMargin, in
                    // which case it snaps to leftMargin.
                    if (X < getLeftMargin()) {
                        result = getLeftMargin();
                    }
                    break;
                case RIGHT:
                    // RIGHT snaps back only when the button already sits past screen width minus
                    // rightMargin. With width 1080, margin 150 and a 168 px button, x 950 is past
                    // 930 and becomes 762; otherwise X is kept.
                    int width = ScreenMetrics.getScreenWidth();
                    boolean lessThanRight = getX() >= width - getRightMargin();
                    result = lessThanRight
                            ? width - getRightMargin() - getWidth() : X;
                    break;
                default:
                    // do nothing
            }

            return Math.max(0, result);
        }

        @Override
        public float resampleY(float Y, Position pos) {
            int result;
            switch (pos) {
                // TOP and BOTTOM snap to the same values as the safe-area limits above instead of
                // clamping. Any other position passes Y through.
                case TOP:
                    result = getTopMargin() + getHeight();
                    break;
                case BOTTOM:
                    result = ScreenMetrics.getScreenHeight() - getBottomMargin() - getHeight();
                    break;
                default:
                    return Y;
            }
            return result;
        }

        @Override
        public boolean alertEnabled() {
            // Turns off the vibration that DefaultRestriction gives when a release lands outside
            // the safe area.
            return false;
        }
    };

    public DraggableFloatingActionButton(Context context) {
        super(context);
        // Field initializers, including mRestriction, run after super returns and before this
        // call, so the restriction installed here is never null.
        initDraggable();
    }

    public DraggableFloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDraggable();
    }

    public DraggableFloatingActionButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initDraggable();
    }

    @Override
    public int getBottomMargin() {
        return mBottomMargin;
    }

    public void setBottomMargin(int bottomMargin) {
        mBottomMargin = bottomMargin;
    }

    @Override
    public int getLeftMargin() {
        return mLeftMargin;
    }

    public void setLeftMargin(int leftMargin) {
        mLeftMargin = leftMargin;
    }

    @Override
    public int getRightMargin() {
        return mRightMargin;
    }

    public void setRightMargin(int rightMargin) {
        mRightMargin = rightMargin;
    }

    @Override
    public int getTopMargin() {
        return mTopMargin;
    }

    public void setTopMargin(int topMargin) {
        mTopMargin = topMargin;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The support sees each event first so it can move or snap the view; passing the event to
        // super keeps the normal press and click handling.
        mDraggableSupport.onTouchEvent(event);
        return super.onTouchEvent(event);
    }

    @Override
    public boolean performClick() {
        // After a drag released by ACTION_UP the support reports the click as consumed, so the
        // click listener runs only for taps.
        if (!mDraggableSupport.performClick()) {
            super.performClick();
        }
        return false;
    }

    private void initDraggable() {
        mDraggableSupport = new PDFUIDraggableSupport(this);
        mDraggableSupport.setRestriction(mRestriction);
    }


    @Override
    public void notifyDragStart() {

    }

    @Override
    public void notifyDragMove(boolean overflow) {

    }

    @Override
    public void notifyDragEnd() {

    }
}
