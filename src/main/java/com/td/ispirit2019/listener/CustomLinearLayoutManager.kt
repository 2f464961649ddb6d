package com.td.ispirit2019.listener

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView

/**
 * A vertical LinearLayoutManager for lists whose data is replaced from other threads (messages,
 * notes). RecyclerView throws IndexOutOfBoundsException ("Inconsistency detected") when the
 * adapter shrinks between a notify call and the next layout; that layout pass is skipped here and
 * the next notify lays the list out again.
 */
class CustomLinearLayoutManager(context: Context?) : LinearLayoutManager(context) {

    override fun onLayoutChildren(recycler: RecyclerView.Recycler?, state: RecyclerView.State?) {
        try {
            super.onLayoutChildren(recycler, state)
        } catch (e: IndexOutOfBoundsException) {
            e.printStackTrace()
        }
    }

    /**
     * Predictive animations replay the old positions, which is exactly what fails after such a
     * change, so they are off.
     */
    override fun supportsPredictiveItemAnimations(): Boolean = false
}
