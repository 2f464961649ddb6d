/*
 * Binds a list of resolved activities to rows that show each entry's icon and label, both loaded
 * through the given PackageManager, and highlights at most one row. The host passes in the
 * starting selection and a click callback that receives the row position. It then calls
 * setSelectedPosition to move the highlight.
 */
package com.td.ispirit2019.ui.dialog

import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.support.v7.widget.AppCompatImageView
import android.support.v7.widget.AppCompatTextView
import android.view.View

import com.td.core.base.TDBaseRecyclerAdapter
import com.td.core.base.TDBaseViewHolder
import com.td.ispirit2019.R

/**
 * @des: 三方app lv适配器
 *
 */
class ThirdAppAdapter(data: List<ResolveInfo>, val pm: PackageManager, private var selectedPosition: Int,val itemClick: (Int) -> Unit) : TDBaseRecyclerAdapter<ResolveInfo>(data) {

    override fun getResourceId(viewType: Int): Int = R.layout.item_dialog_open_file

    /**
     * 设置当前选中的item，传-1全部不选中
     */
    fun setSelectedPosition(position: Int){
        // Every row is rebound so the old highlight clears and the new one is drawn; -1 matches no
        // row.
        selectedPosition = position
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: TDBaseViewHolder, position: Int) {
        holder.itemView.findViewById<AppCompatImageView>(R.id.third_icon).setImageDrawable(data[position].loadIcon(pm))
        holder.itemView.findViewById<AppCompatTextView>(R.id.third_name).text = data[position].loadLabel(pm)
        // Only the row equal to selectedPosition shows its background; with selection 2, row 2 is
        // VISIBLE and rows 0, 1 and 3 are GONE.
        if(selectedPosition == position){
            holder.itemView.findViewById<View>(R.id.third_background).visibility = View.VISIBLE
        }else{
            holder.itemView.findViewById<View>(R.id.third_background).visibility = View.GONE
        }
        if (selectedPosition == -1){
            holder.itemView.findViewById<View>(R.id.third_background).visibility = View.GONE
        }
        // The callback receives the position captured at bind time; the selection is not changed
        // here, so the caller decides whether to move it.
        holder.itemView.setOnClickListener { itemClick(position) }
    }
}
