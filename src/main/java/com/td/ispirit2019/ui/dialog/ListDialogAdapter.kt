/*
 * Binds each string of the given list to an inflated row and calls the supplied function with that
 * row's position when its text is tapped.
 */
package com.td.ispirit2019.ui.dialog

import android.support.v7.widget.AppCompatTextView
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.td.ispirit2019.R

/**
 * Keeps a reference to the caller's list, so getItemCount reflects the list's size at each call.
 */
class ListDialogAdapter(val itemList: ArrayList<String>, val onItemClickListener: (Int) -> Unit) :
        RecyclerView.Adapter<ListDialogAdapter.ListDialogItemViewHolder>() {

    override fun onCreateViewHolder(container: ViewGroup, viewType: Int): ListDialogItemViewHolder {
        val view = LayoutInflater.from(container.context)
                .inflate(R.layout.item_dialog_list, container, false)
        return ListDialogItemViewHolder(view)
    }

    override fun onBindViewHolder(holder: ListDialogItemViewHolder, position: Int) {

        holder.itemView.findViewById<AppCompatTextView>(R.id.item_dialog_list_text).text = itemList[position]

        // The position is captured at bind time and a fresh listener is set on every bind, so a
        // recycled row reports the position it was last bound to.
        holder.itemView.findViewById<AppCompatTextView>(R.id.item_dialog_list_text).setOnClickListener {
            onItemClickListener(position)
        }
    }

    override fun getItemCount(): Int {
        return itemList.size
    }


    /**
     * Holds only the row view; text lookups happen on each bind.
     */
    class ListDialogItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
