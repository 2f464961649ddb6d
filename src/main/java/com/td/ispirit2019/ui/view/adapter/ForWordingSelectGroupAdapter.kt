/*
 * Lists forwarding targets, each with a checkbox that starts checked when the item's sessionId is
 * in selectedRecent. Tapping the checkbox reports its new checked state and the item to itemClick.
 * The adapter does not store the selection itself; selectedRecent is only read at bind time.
 * Depending on its type, each row reveals one of three views.
 */
package com.td.ispirit2019.ui.view.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.td.ispirit2019.R
import com.td.ispirit2019.model.ForWordingGroup
import kotlinx.android.synthetic.main.item_forworading_select_group.view.*

class ForWordingSelectGroupAdapter(private val forWordingGroups: List<ForWordingGroup>, val selectedRecent: Set<String>, val itemClick: (Boolean, ForWordingGroup) -> Unit) : RecyclerView.Adapter<ForWordingSelectGroupAdapter.GroupViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GroupViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_forworading_select_group, parent, false)
        return GroupViewHolder(view)
    }

    override fun getItemCount(): Int {
        return forWordingGroups.size
    }

    override fun onBindViewHolder(holder: GroupViewHolder, position: Int) {
        holder.bindView(forWordingGroups[position], selectedRecent, itemClick)
    }

    class GroupViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bindView(forWordingGroup: ForWordingGroup, selectedRecent: Set<String>, itemClick: (Boolean, ForWordingGroup) -> Unit) {
            // All three views are hidden first because a recycled row may still show the view a
            // previous item revealed. The when below then reveals at most one.
            itemView.item_forwording_group_info.visibility = View.GONE
            itemView.item_forwording_group_disc.visibility = View.GONE
            itemView.group_group_group.visibility = View.GONE
            itemView.item_forwording_group_select.isChecked = selectedRecent.contains(forWordingGroup.sessionId)
            itemView.item_forwording_group_select.setOnClickListener {
                // The checkbox toggles itself before its click listener runs, so this reads the
                // state after the tap.
                itemClick(itemView.item_forwording_group_select.isChecked, forWordingGroup)
            }
            // Only the "info" branch sets the name text. An unrecognised type leaves all three
            // views hidden.
            when (forWordingGroup.type) {
                "info" -> {
                    itemView.item_forwording_group_name.text = forWordingGroup.groupName
                    itemView.item_forwording_group_info.visibility = View.VISIBLE
                }
                "disc" -> {
                    itemView.item_forwording_group_disc.visibility = View.VISIBLE
                }
                "group" -> {
                    itemView.group_group_group.visibility = View.VISIBLE
                }
            }
        }
    }
}
