/*
 * Both overrides share the gravity tests. findSnapView picks the item to align, and
 * calculateDistanceToFinalSnap gives the scroll that puts that item's decorated edge on the padded
 * edge of the list. In findSnapView, centre gravities and layout managers other than
 * LinearLayoutManager fall back to LinearSnapHelper. The distance override handles start or end
 * gravity for any layout manager. A null snap view means the list stays where the fling left it.
 */
package com.evtania.app.base.view.gravity;

import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSnapHelper;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;

/**
 * After a fling, lines the nearest item up with the start (Gravity.START/LEFT/TOP) or end
 * (Gravity.END/RIGHT/BOTTOM) edge of the list; other gravities centre it like LinearSnapHelper.
 */
public class GravitySnapHelper extends LinearSnapHelper {
    private final int mGravity;

    public GravitySnapHelper(int gravity) {
        mGravity = gravity;
    }

    private boolean isStart() {
        return mGravity == Gravity.START || mGravity == Gravity.LEFT || mGravity == Gravity.TOP;
    }

    private boolean isEnd() {
        return mGravity == Gravity.END || mGravity == Gravity.RIGHT || mGravity == Gravity.BOTTOM;
    }

    private OrientationHelper helper(RecyclerView.LayoutManager layoutManager) {
        return layoutManager.canScrollHorizontally()
                ? OrientationHelper.createHorizontalHelper(layoutManager)
                : OrientationHelper.createVerticalHelper(layoutManager);
    }

    @Override
    public int[] calculateDistanceToFinalSnap(@NonNull RecyclerView.LayoutManager layoutManager, @NonNull View targetView) {
        if (!isStart() && !isEnd()) {
            return super.calculateDistanceToFinalSnap(layoutManager, targetView);
        }
        OrientationHelper helper = helper(layoutManager);
        // A negative distance scrolls backward: an item starting 40 px before an unpadded start
        // edge gives -40.
        int distance = isStart()
                ? helper.getDecoratedStart(targetView) - helper.getStartAfterPadding()
                : helper.getDecoratedEnd(targetView) - helper.getEndAfterPadding();
        int[] out = new int[2];
        if (layoutManager.canScrollHorizontally()) {
            out[0] = distance;
        } else {
            out[1] = distance;
        }
        return out;
    }

    @Override
    public View findSnapView(RecyclerView.LayoutManager layoutManager) {
        if (!(layoutManager instanceof LinearLayoutManager) || (!isStart() && !isEnd())) {
            return super.findSnapView(layoutManager);
        }
        LinearLayoutManager linear = (LinearLayoutManager) layoutManager;
        OrientationHelper helper = helper(layoutManager);
        if (isStart()) {
            // Start gravity works from the first visible item. NO_POSITION or a position with no
            // view gives null, so there is no snap.
            int first = linear.findFirstVisibleItemPosition();
            if (first == RecyclerView.NO_POSITION) {
                return null;
            }
            View child = linear.findViewByPosition(first);
            if (child == null) {
                return null;
            }
            // Snap to the next item once less than half of the first one shows.
            if (helper.getDecoratedEnd(child) >= helper.getDecoratedMeasurement(child) / 2 && helper.getDecoratedEnd(child) > 0) {
                // For a 300 px item, an end at 160 passes the 150 px half and keeps the item as
                // the target; an end at 120 falls through to the next item.
                return child;
            }
            // When the last item is already completely visible, null keeps the end of the list in
            // place; otherwise the item after the first becomes the target.
            return linear.findLastCompletelyVisibleItemPosition() == linear.getItemCount() - 1
                    ? null : linear.findViewByPosition(first + 1);
        }
        // End gravity mirrors the start case using the last visible item and how much of it still
        // shows.
        int last = linear.findLastVisibleItemPosition();
        if (last == RecyclerView.NO_POSITION) {
            return null;
        }
        View child = linear.findViewByPosition(last);
        if (child == null) {
            return null;
        }
        // In a 1000 px space, a 300 px last item starting at 800 shows 200 px, which is at least
        // 150, so it stays the target. Starting at 900 it shows 100 px, and the item before it is
        // taken.
        if (helper.getTotalSpace() - helper.getDecoratedStart(child) >= helper.getDecoratedMeasurement(child) / 2) {
            return child;
        }
        // When the first item is completely visible the list is at its start, and null stops the
        // snap there.
        return linear.findFirstCompletelyVisibleItemPosition() == 0 ? null : linear.findViewByPosition(last - 1);
    }
}
