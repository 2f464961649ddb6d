/*
 * Lists groups with each one's name and member count, and reports a tap on a row to the caller's
 * groupClick lambda. Each view holder gets the lambda once, when it is created, while bindView
 * sets the texts and the listener on every bind.
 */
package com.td.ispirit2019.view.adapter

import android.content.Context
import android.support.constraint.ConstraintLayout
import android.support.v7.widget.AppCompatTextView
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.td.ispirit2019.R
import com.td.ispirit2019.model.Group

class GroupAdapter(private val groupList : List<Group>, val context: Context, private val groupClick : (Group) -> Unit) : RecyclerView.Adapter<GroupAdapter.GroupViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GroupViewHolder {
        val itemView = LayoutInflater.from(context).inflate(R.layout.item_group, parent, false)
        return GroupViewHolder(itemView, groupClick)
    }

    override fun onBindViewHolder(holder: GroupViewHolder, position: Int) {
        holder.bindView(groupList[position])
    }

    override fun getItemCount(): Int {
        return groupList.size
    }

    class GroupViewHolder(itemView: View, val groupClick : (Group) -> Unit) : RecyclerView.ViewHolder(itemView) {
        fun bindView(group: Group) {
            itemView.findViewById<AppCompatTextView>(R.id.item_group_name).text = group.group_name
            // The count gets the 人 suffix, so a group_num of 12 shows as 12人.
            itemView.findViewById<AppCompatTextView>(R.id.item_group_num).text = "${group.group_num}人"

            // The listener sits on the row's ConstraintLayout and is replaced on each bind, so a
            // recycled row reports its new group.
            itemView.findViewById<ConstraintLayout>(R.id.item_group_item).setOnClickListener {
                groupClick(group)
            }
        }
    }
}
