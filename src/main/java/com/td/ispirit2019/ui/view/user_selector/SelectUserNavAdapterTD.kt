/*
 * Shows the user selector's department breadcrumb trail as a row of text items. The data list
 * mixes department ids with negative values, and each negative value renders as a black separator.
 * Non-negative ids are looked up in DataManager's dept structs, shown by name, and report their
 * dept_id through navDeptClick when tapped.
 */
package com.td.ispirit2019.ui.view.user_selector

import android.graphics.Color
import android.support.v4.content.ContextCompat
import android.support.v7.widget.AppCompatTextView
import com.td.core.base.TDBaseRecyclerAdapter
import com.td.core.base.TDBaseViewHolder
import com.td.ispirit2019.R
import com.td.ispirit2019.manager.DataManager

class SelectUserNavAdapterTD(
    data: MutableList<Int>,
    val navDeptClick: (deptId: Int) -> Unit
) : TDBaseRecyclerAdapter<Int>(data) {

    override fun getResourceId(viewType: Int): Int {
        return R.layout.item_select_user_nav
    }

    override fun onBindViewHolder(holder: TDBaseViewHolder, position: Int) {
        // Negative entries are separators between navigation levels
        if (data[position] < 0) {
            holder.itemView.findViewById<AppCompatTextView>(R.id.item_select_user_nav_tv).text =
                " > "

            holder.itemView.findViewById<AppCompatTextView>(R.id.item_select_user_nav_tv)
                .setTextColor(ContextCompat.getColor(holder.itemView.context, R.color.black))
            // The empty listener replaces any dept listener left on a recycled view, so tapping a
            // separator does nothing.
            holder.itemView.findViewById<AppCompatTextView>(R.id.item_select_user_nav_tv)
                .setOnClickListener {

                }
        } else {
            // Ids missing from the dept structs are skipped without binding.
            val dept = DataManager.getDeptStructs()[data[position]] ?: return
            holder.itemView.findViewById<AppCompatTextView>(R.id.item_select_user_nav_tv)
                .setOnClickListener {
                    navDeptClick.invoke(dept.dept_id)
                }

            holder.itemView.findViewById<AppCompatTextView>(R.id.item_select_user_nav_tv).text =
                dept.dept_name
            holder.itemView.findViewById<AppCompatTextView>(R.id.item_select_user_nav_tv)
                .setTextColor(Color.parseColor("#188cf9"))
        }
    }

}
