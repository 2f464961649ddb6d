/*
 * Fixes the view holder type of BaseQuickAdapter to BaseViewHolder, so subclasses only supply the
 * item type, row layout and data.
 */
package com.td.ispirit2019.fileselector;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public abstract class BaseRecyclerAdapter<T> extends BaseQuickAdapter<T,BaseViewHolder> {
    public BaseRecyclerAdapter(int layoutResId, List<T> data) {
        super(layoutResId, data);
    }
}
