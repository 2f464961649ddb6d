/*
 * Lists groups as rows with a name and a member count, and passes the tapped Group to the caller.
 * The click callback is given to each view holder when it is created, and bindView then attaches
 * it to the current group.
 */
package com.td.ispirit2019.ui.view.adapter

import android.content.Context
import android.support.constraint.ConstraintLayout
import android.support.v7.widget.AppCompatTextView
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.td.ispirit2019.R
import com.td.ispirit2019.model.Group

class GroupAdapter(private val groupList: List<Group>, val context: Context, private val groupClick: (Group) -> Unit) : RecyclerView.Adapter<GroupAdapter.GroupViewHolder>() {


    /**
     * Inflates from the constructor's context rather than parent.context.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GroupViewHolder {
        val inflater=LayoutInflater.from(context)
        return GroupViewHolder(inflater.inflate(R.layout.item_group,parent,false),groupClick)
    }

    override fun getItemCount(): Int {
        return groupList.size
    }

    override fun onBindViewHolder(holder: GroupViewHolder, position: Int) {
        holder.bindView(groupList[position])
    }

    class GroupViewHolder(itemView: View, val groupClick: (Group) -> Unit):RecyclerView.ViewHolder(itemView){
        fun bindView(group: Group){
            this.itemView.findViewById<AppCompatTextView>(R.id.item_group_name).text=group.group_name
            // The count is followed by a fixed suffix, so a group_num of 12 shows as "12人".
            this.itemView.findViewById<AppCompatTextView>(R.id.item_group_num).text="${group.group_num}人"
            // The listener captures this group, so a recycled row reports the group it was last
            // bound to.
            this.itemView.findViewById<ConstraintLayout>(R.id.item_group_item).setOnClickListener { groupClick.invoke(group) }
        }
    }
}
