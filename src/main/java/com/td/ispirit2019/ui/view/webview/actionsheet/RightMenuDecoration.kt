/*
 * Adds a thin grey divider below each RecyclerView item except the last. getItemOffsets reserves
 * the space under the item, and onDraw paints a rectangle of the same height into that space,
 * inset by the list's left and right padding.
 */
package com.td.ispirit2019.ui.view.webview.actionsheet

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.support.v7.widget.RecyclerView
import android.view.View

/**
 * A one-pixel grey line under every menu entry except the last.
 */
class RightMenuDecoration(context: Context?) : RecyclerView.ItemDecoration() {

    /**
     * Half a dp rounded down, but at least 1 px. Density 3 gives 1.5, which becomes 1 px; density
     * 4 gives 2 px; a null context counts as density 1, which gives 0 and is raised to 1 px.
     */
    private val divider = Math.max(1, ((context?.resources?.displayMetrics?.density ?: 1f) * 0.5f).toInt())
    private val paint = Paint().apply { color = 0xFFE5E5E5.toInt() }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        val count = parent.adapter?.itemCount ?: 0
        // The position is -1 for a view that is being removed. The range 0 until count - 1
        // excludes that view and the last item, and it is empty when count is 0 or 1.
        outRect.set(0, 0, 0, if (position in 0 until count - 1) divider else 0)
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val count = parent.adapter?.itemCount ?: 0
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            val position = parent.getChildAdapterPosition(child)
            // Uses the same rule as getItemOffsets, so a line is drawn only where space was
            // reserved.
            if (position < 0 || position >= count - 1) continue
            val top = child.bottom.toFloat()
            c.drawRect(parent.paddingLeft.toFloat(), top, (parent.width - parent.paddingRight).toFloat(), top + divider, paint)
        }
    }
}
