/*
 * Adds finger dragging to any view that implements Draggable. Touch events move the view with the
 * finger, and on release a Restriction decides where the view rests and animates it there.
 * onTouchEvent keeps its offsets in one DragState across a DOWN, MOVE, UP or CANCEL sequence, so
 * events must arrive in that order. A drag that ends with ACTION_UP sets a flag that the next
 * performClick clears, which is how the host view tells a drag from a tap.
 */
package com.evtania.app.base.view.compat;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewPropertyAnimator;
import android.view.animation.OvershootInterpolator;

import com.evtania.app.utils.AppUtils;
import com.evtania.app.utils.ScreenMetrics;

import java.util.concurrent.atomic.AtomicBoolean;

public class PDFUIDraggableSupport {

    private final Draggable mDraggable;
    private final DragState mDragState = new DragState();

    private Restriction mRestriction;

    /**
     * Set when a drag ends with ACTION_UP and cleared by the next performClick, so one click after
     * a drag is swallowed.
     */
    private AtomicBoolean mIgnoreLastClick = new AtomicBoolean(false);

    PDFUIDraggableSupport(Draggable draggable) {
        mDraggable = draggable;
        // Starts with the default bounds; the host may replace them with setRestriction before any
        // touch arrives.
        mRestriction = new DefaultRestriction(draggable);
    }

    public void onTouchEvent(MotionEvent event) {
        final int action = event.getActionMasked();

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // Stores the gap between the view position and the raw touch so the grabbed point
                // stays under the finger. A view at x 400 touched at raw x 500 gives startX -100,
                // and a move to raw 600 puts the view at 500.
                mDragState.startX = mDraggable.getX() - event.getRawX();
                mDragState.startY = mDraggable.getY() - event.getRawY();
                mDragState.startRawX = event.getRawX();
                mDragState.startRawY = event.getRawY();
                mDraggable.notifyDragStart();
                break;
            case MotionEvent.ACTION_MOVE:

                // The overflow flag is computed before the view moves, from this event's
                // coordinates.
                mDraggable.notifyDragMove(!mRestriction.isXInSafeArea(event)
                        || !mRestriction.isYInSafeArea(event));

                mDraggable.setX(event.getRawX() + mDragState.startX);
                mDraggable.setY(event.getRawY() + mDragState.startY);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:

                // Net travel since ACTION_DOWN. Under 10 px on both axes counts as a tap, so the
                // view is not animated and notifyDragEnd fires at once; a null restriction also
                // skips the snap.
                mDragState.distanceX = event.getRawX() - mDragState.startRawX;
                mDragState.distanceY = event.getRawY() - mDragState.startRawY;

                if (mRestriction != null && (Math.abs(mDragState.distanceX) >= 10
                        || Math.abs(mDragState.distanceY) >= 10)) {

                    ViewPropertyAnimator animator = mDraggable.animate();

                    animator.setInterpolator(new OvershootInterpolator());
                    // The target comes from the release event and is reached by a 300 ms overshoot
                    // animation after a 100 ms delay; notifyDragEnd fires only when the animation
                    // finishes.
                    PointF restrictedPoint = mRestriction.restrict(event);

                    animator.x(restrictedPoint.x)
                            .y(restrictedPoint.y)
                            .setDuration(300)
                            .setStartDelay(100)
                            .setListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    mDraggable.notifyDragEnd();
                                }
                            })
                            .start();

                    // a drag that ends here must not be treated as a click
                    if (action == MotionEvent.ACTION_UP) {
                        mIgnoreLastClick.set(true);
                    }

                } else {
                    mDraggable.notifyDragEnd();
                }

                break;
        }

    }

    public void setRestriction(Restriction restriction) {
        mRestriction = restriction;
    }

    /**
     * Returns true and resets the flag only on the first call after a drag released by ACTION_UP;
     * on true the host skips its own click handling.
     */
    boolean performClick() {
        if (mIgnoreLastClick.get()) {
            mIgnoreLastClick.set(false);
            return true;
        }
        return false;
    }

    /**
     * Bounds the view between the left and right margins and between the screen top and the bottom
     * margin, using the screen size from ScreenMetrics. resampleX and resampleY return their input
     * here; subclasses override them to choose snap positions, and restrict calls them with the
     * side to snap to.
     */
    public static class DefaultRestriction implements Restriction {

        private final Draggable mDraggable;

        @Override
        public Draggable getDraggable() {
            return null;
        }

        DefaultRestriction(Draggable draggable) {
            mDraggable = draggable;
        }

        @Override
        public boolean isXInSafeArea(MotionEvent event) {
            // Raw minus view-local coordinate gives the view's left edge in screen pixels.
            int originX = (int) (event.getRawX() - event.getX());
            boolean moreThanLeft = originX > mDraggable.getLeftMargin();
            boolean lessThanRight = originX
                    < ScreenMetrics.getScreenWidth() - mDraggable.getRightMargin()
                    - mDraggable.getWidth();
            return moreThanLeft && lessThanRight;
        }

        @Override
        public boolean isYInSafeArea(MotionEvent event) {
            int originY = (int) (event.getRawY() - event.getY());
            // The top bound uses the view's own Y rather than originY.
            boolean moreThanTop = mDraggable.getY() > 0;
            boolean lessThanBottom = originY < ScreenMetrics.getScreenHeight() - mDraggable
                    .getBottomMargin() - mDraggable.getHeight();
            return moreThanTop && lessThanBottom;
        }

        @Override
        public PointF restrict(MotionEvent event) {
            float width = ScreenMetrics.getScreenWidth();
            int originX = (int) (event.getRawX() - event.getX());
            int originY = (int) (event.getRawY() - event.getY());
            PointF pointF = new PointF();

            // Rightmost allowed x: screen 1080 minus right margin 150 minus width 168 gives 762.
            int rightX = ((int) width) - mDraggable.getRightMargin() - mDraggable.getWidth();

            if (isXInSafeArea(event)) {
                // Inside the band, the screen half that holds the left edge picks the side passed
                // to resampleX.
                if (originX <= width / 2) {
                    pointF.x = resampleX(originX, Restriction.Position.LEFT);
                } else {
                    if (willXOverflow(originX)) {
                        pointF.x = rightX;
                    } else {
                        pointF.x = resampleX(originX, Restriction.Position.RIGHT);
                    }
                }
            } else {

                // Outside the band, a left edge inside the left margin snaps LEFT and anything
                // else snaps RIGHT, then the user is alerted.
                if (originX < mDraggable.getLeftMargin()) {
                    pointF.x = resampleX(originX, Restriction.Position.LEFT);
                } else {
                    pointF.x = resampleX(originX, Restriction.Position.RIGHT);
                }
                postRestriction();
            }

            if (isYInSafeArea(event)) {
                pointF.y = mDraggable.getY();
            } else {
                ViewParent parent = mDraggable.getParent();
                if (parent instanceof ViewGroup) {
                    int parentHeight = ((ViewGroup) parent).getHeight();
                    // With a ViewGroup parent, BOTTOM is chosen when the bottom edge plus the
                    // bottom margin reaches the parent height; otherwise TOP is chosen.
                    if (parentHeight <= mDraggable.getY() + mDraggable.getHeight()
                            + mDraggable.getBottomMargin()) {
                        pointF.y = resampleY(originY, Restriction.Position.BOTTOM);
                    } else {
                        pointF.y = resampleY(originY, Restriction.Position.TOP);
                    }
                    postRestriction();
                } else {
                    // Without a ViewGroup parent, only a negative Y selects TOP, and no alert is
                    // given.
                    if (mDraggable.getY() < 0) {
                        pointF.y = resampleY(originY, Restriction.Position.TOP);
                    } else {
                        pointF.y = resampleY(originY, Restriction.Position.BOTTOM);
                    }
                }

            }

            return pointF;
        }

        private boolean isYOverflow(float originY) {
            return originY > ScreenMetrics.getScreenWidth()
                    - mDraggable.getHeight() - mDraggable.getBottomMargin();
        }

        private boolean willXOverflow(float originX) {
            return originX > ScreenMetrics.getScreenWidth() - mDraggable.getWidth() - mDraggable
                    .getRightMargin();
        }

        @Override
        public float resampleX(float originX, Restriction.Position pos) {
            return originX;
        }

        @Override
        public float resampleY(float originY, Restriction.Position pos) {
            return originY;
        }

        @Override
        public boolean alertEnabled() {
            return true;
        }

        /**
         * Calls AppUtils.vibrator with the view's context and 50 only when alertEnabled allows it.
         */
        private void postRestriction() {
            if (alertEnabled()) {
                AppUtils.vibrator(mDraggable.getContext(), 50);
            }
        }

    }

    public interface Restriction {
        /**
         * 按X轴判断是否处于安全区域
         *
         * @param event 触摸事件
         * @return true-处于安全区域，false-不处于安全区域
         */
        boolean isXInSafeArea(MotionEvent event);

        /**
         * 按Y轴判断是否处于安全区域
         *
         * @param event 触摸事件
         * @return true-处于安全区域，false-不处于安全区域
         */
        boolean isYInSafeArea(MotionEvent event);

        /**
         * 根据触摸事件计算安全区域所在的坐标(左上角)
         *
         * @param event 触摸事件
         * @return 安全区域内的目标坐标
         */
        PointF restrict(MotionEvent event);

        /**
         * 是否需要进行在不处于安全区域时边缘惩罚提示
         */
        boolean alertEnabled();

        /**
         * Maps a proposed coordinate to the one actually used for the given side, which restrict
         * supplies.
         */
        float resampleX(float originX, Position pos);

        float resampleY(float originY, Position pos);

        Draggable getDraggable();


        /**
         * Screen side that a coordinate is snapped toward.
         */
        enum Position {
            LEFT,
            TOP,
            RIGHT,
            BOTTOM
        }
    }

    /**
     * Per-gesture values written by onTouchEvent: the start fields hold the offset and raw
     * position from ACTION_DOWN, and the distance fields hold net travel at release.
     */
    public static class DragState {
        public float startX;
        public float startY;
        public float startRawX;
        public float startRawY;
        public float distanceX;
        public float distanceY;
    }

    /**
     * Mirrors View methods, so a View subclass inherits most of them and adds only the margins and
     * the drag callbacks. notifyDragMove receives true when the view is outside either safe-area
     * axis.
     */
    public interface Draggable {
        Context getContext();

        ViewPropertyAnimator animate();

        ViewParent getParent();

        int getBottomMargin();

        int getLeftMargin();

        int getRightMargin();

        int getTopMargin();

        int getHeight();

        int getWidth();

        float getX();

        float getY();

        void setX(float x);

        void setY(float y);

        void notifyDragStart();

        void notifyDragMove(boolean overflow);

        void notifyDragEnd();

    }
}
