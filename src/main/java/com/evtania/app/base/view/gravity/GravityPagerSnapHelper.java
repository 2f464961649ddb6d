/*
 * Overrides only the snap distance. The target view and the one-page-per-fling limit still come
 * from PagerSnapHelper, while the alignment follows the gravity. For centre gravities, every part
 * of the behaviour is PagerSnapHelper's.
 */
package com.evtania.app.base.view.gravity;

import android.support.annotation.NonNull;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;

/**
 * Snaps one page per fling, aligning the page to the start (Gravity.START/LEFT/TOP) or end
 * (Gravity.END/RIGHT/BOTTOM) of the list; other gravities center it as PagerSnapHelper does.
 */
public class GravityPagerSnapHelper extends PagerSnapHelper {
    private final int mGravity;

    public GravityPagerSnapHelper(int gravity) {
        mGravity = gravity;
    }

    private boolean isStart() {
        return mGravity == Gravity.START || mGravity == Gravity.LEFT || mGravity == Gravity.TOP;
    }

    private boolean isEnd() {
        return mGravity == Gravity.END || mGravity == Gravity.RIGHT || mGravity == Gravity.BOTTOM;
    }

    /**
     * The axis follows canScrollHorizontally, so on a vertical list Gravity.LEFT lines up tops
     * just as Gravity.TOP does.
     */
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
        // The distance is how far the target's decorated edge is from the padded edge of the list.
        // With start padding 16 and the view starting at 216, the list scrolls 200 px forward.
        // Only the scrolling axis gets a value; the other stays 0.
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
}
