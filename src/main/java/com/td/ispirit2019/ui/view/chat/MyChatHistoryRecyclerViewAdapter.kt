/*
 * Recycler adapter over a list of Message objects. It inflates the same history item layout for
 * every view type, and binding writes nothing into the holder.
 */
package com.td.ispirit2019.ui.view.chat

import com.td.core.base.TDBaseRecyclerAdapter
import com.td.core.base.TDBaseViewHolder
import com.td.ispirit2019.R
import com.td.ispirit2019.model.Message

class MyChatHistoryRecyclerViewAdapter(
    data: List<Message>
) : TDBaseRecyclerAdapter<Message>(data) {
    override fun getResourceId(viewType: Int): Int {
        return R.layout.item_chat_history
    }

    override fun onBindViewHolder(holder: TDBaseViewHolder, position: Int) {

    }

}
