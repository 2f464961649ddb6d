/*
 * Reserves a gap below each row in getItemOffsets and paints a filled rectangle into that gap in
 * onDraw. The rectangle spans the list's width minus its left and right padding.
 */
package com.evtania.app.base.view.compat.divider;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A line of the given colour and height below every row of a vertical list but the last.
 */
public class LinearDividerItemDecoration extends RecyclerView.ItemDecoration {
    private final Paint paint = new Paint();
    private final int height;

    public LinearDividerItemDecoration(int color, int heightPx) {
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
        this.height = heightPx;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        RecyclerView.Adapter adapter = parent.getAdapter();
        // Only the adapter's last item gets a zero bottom offset. With no adapter, every row keeps
        // the full gap.
        boolean last = adapter != null && position == adapter.getItemCount() - 1;
        outRect.set(0, 0, 0, last ? 0 : height);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        // The loop stops one short, so the last attached child gets no line. Each line starts at
        // the child's bottom plus its bottom margin and fills the height that getItemOffsets
        // reserved.
        for (int i = 0; i < parent.getChildCount() - 1; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            int top = child.getBottom() + params.bottomMargin;
            c.drawRect(left, top, right, top + height, paint);
        }
    }
}
