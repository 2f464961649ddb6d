package com.evtania.app.base.view.compat;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * A LinearLayoutManager that survives adapter changes made while a layout pass runs (the pages
 * of a viewer are replaced as they decode): the inconsistency RecyclerView reports then is logged
 * and the layout skipped instead of crashing the app.
 */
public class CompatRecyclerViewLayoutManager extends LinearLayoutManager {

    public CompatRecyclerViewLayoutManager(Context context) {
        super(context);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            android.util.Log.w("CompatRecyclerView", "layout skipped: " + e.getMessage());
        }
    }

    @Override
    public boolean supportsPredictiveItemAnimations() {
        return false;
    }
}
