package com.td.ispirit2019.widget

import android.content.res.Resources
import android.graphics.Rect
import android.support.v7.widget.RecyclerView
import android.view.View

/**
 * Spacing for the note colour grid: every swatch gets the same margin on each side (4 dp), so
 * swatches sit 8 dp apart and 4 dp from the dialog edge.
 */
class NoteDecoration : RecyclerView.ItemDecoration() {

    private val space = (4 * Resources.getSystem().displayMetrics.density).toInt()

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.set(space, space, space, space)
    }
}
