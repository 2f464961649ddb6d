/*
 * Lists forwarding target groups with a selection mark and passes the tapped group to itemClick.
 * Each row's layout holds three sections. bindView hides all of them and then shows only the one
 * named by the group's type, so a recycled row never keeps a section from its previous item.
 */
package com.td.ispirit2019.view.adapter

import android.content.Context
import android.support.constraint.ConstraintLayout
import android.support.v7.widget.AppCompatImageView
import android.support.v7.widget.AppCompatTextView
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import com.td.ispirit2019.R
import com.td.ispirit2019.model.ForWordingGroup

class ForWordingSelectGroupAdapter(
    private val forWordingGroups: List<ForWordingGroup>,
    val context: Context,
    val itemClick: (ForWordingGroup) -> Unit
):RecyclerView.Adapter<ForWordingSelectGroupAdapter.GroupViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GroupViewHolder {
        return GroupViewHolder(LayoutInflater.from(context).inflate(R.layout.item_forworading_select_group, parent, false))
    }

    override fun getItemCount(): Int {
        return forWordingGroups.size
    }

    override fun onBindViewHolder(holder: GroupViewHolder, position: Int) {
        holder.bindView(forWordingGroups.get(position), itemClick)
    }

    class GroupViewHolder(itemView: View): RecyclerView.ViewHolder(itemView){
        fun bindView(
            forWordingGroup: ForWordingGroup,
            itemClick: (ForWordingGroup) -> Unit
        ) {
            // isSelect only picks the icon and this adapter never changes it, so the selected
            // state comes entirely from the list entries.
            if (forWordingGroup.isSelect){
                itemView.findViewById<AppCompatImageView>(R.id.item_forwording_group_select).setImageResource(R.mipmap.choose_user_select)
            }else{
                itemView.findViewById<AppCompatImageView>(R.id.item_forwording_group_select).setImageResource(R.mipmap.choose_user_unselect)
            }
            // Hiding all three sections first resets the row. A type other than "info", "disc" or
            // "group" leaves all three hidden.
            itemView.findViewById<ConstraintLayout>(R.id.item_forwording_group_info).setVisibility(View.GONE)
            itemView.findViewById<AppCompatTextView>(R.id.item_forwording_group_disc).setVisibility(View.GONE)
            itemView.findViewById<RelativeLayout>(R.id.group_group_group).setVisibility(View.GONE)
            // The listener is set only on the info section, and that section is visible only for
            // type "info". Disc and group rows get no click handler from this bind.
            itemView.findViewById<ConstraintLayout>(R.id.item_forwording_group_info).setOnClickListener {
                itemClick.invoke(forWordingGroup)
            }
            if (forWordingGroup.type == "info"){
                // Only info rows get groupName written; the disc and group sections receive no
                // text from this bind.
                itemView.findViewById<AppCompatTextView>(R.id.item_forwording_group_name).setText(forWordingGroup.groupName)
                itemView.findViewById<ConstraintLayout>(R.id.item_forwording_group_info).setVisibility(View.VISIBLE)
            }else if (forWordingGroup.type == "disc"){
                itemView.findViewById<AppCompatTextView>(R.id.item_forwording_group_disc).setVisibility(View.VISIBLE)
            }else if (forWordingGroup.type == "group"){
                itemView.findViewById<RelativeLayout>(R.id.group_group_group).setVisibility(View.VISIBLE)
            }
        }

    }
}
