/*
 * Shows the chosen users as a list of names, each looked up from DataManager by id, and passes a
 * row's id to removeItem when the row is tapped.
 */
package com.td.ispirit2019.ui.view.user_selector

import android.support.v7.widget.AppCompatTextView
import com.td.core.base.TDBaseRecyclerAdapter
import com.td.core.base.TDBaseViewHolder
import com.td.ispirit2019.R
import com.td.ispirit2019.manager.DataManager

class SelectedUserAdapterTD(data: MutableList<Int>, val removeItem: (userId: Int) -> Unit) :
    TDBaseRecyclerAdapter<Int>(data) {
    override fun getResourceId(viewType: Int): Int {
        return R.layout.item_selected_user_list
    }

    override fun onBindViewHolder(holder: TDBaseViewHolder, position: Int) {
        holder.itemView.setOnClickListener {
            // Items are user ids. The item's own id is sent to removeItem.
            removeItem.invoke(data[position])
        }
        // An id with no user in DataManager shows an empty name.
        holder.itemView.findViewById<AppCompatTextView>(R.id.selected_user_avatar).text =
            DataManager.getUser(data[position])?.user_name
    }
}
