/*
 * Shows a checkable list of departments, indenting each name by its level and flipping the
 * department's isCheck flag on tap before passing the department to deptClick. When
 * displayNotSeletedDept is non-empty, only departments that StringUtil.checkExist finds in it keep
 * a visible checkbox and a working click.
 */
package com.td.ispirit2019.ui.view.adapter

import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.td.core.util.StringUtil
import com.td.ispirit2019.R
import com.td.ispirit2019.model.Dept
import kotlinx.android.synthetic.main.item_choose_dept.view.*

class ChooseDeptAdapter(val deptList: List<Dept>, val deptClick: (Dept) -> Unit, val displayNotSeletedDept: String) : RecyclerView.Adapter<ChooseDeptAdapter.ChooseDeptItemViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChooseDeptItemViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.item_choose_dept, parent, false)
        return ChooseDeptItemViewHolder(view)
    }

    override fun onBindViewHolder(holder: ChooseDeptItemViewHolder, position: Int) {
        val dept = deptList[position]
        holder.setItem(dept)
        // The tap changes the model flag and the checkbox directly without a rebind, so deptClick
        // receives the department with its already-flipped state.
        holder.itemView.setOnClickListener {
            dept.isCheck = !dept.isCheck
            holder.itemView.item_dept_check.isChecked = dept.isCheck
            deptClick.invoke(dept)
        }
        // An empty filter string skips this block and leaves every row selectable.
        if (!TextUtils.isEmpty(displayNotSeletedDept)) {
            if (StringUtil.checkExist(displayNotSeletedDept, dept.dept_id)) {
                holder.itemView.item_dept_check.visibility = View.VISIBLE
            } else {
                // INVISIBLE rather than GONE keeps the checkbox's space, so names stay aligned.
                // The empty listener below must come after the one set above so that it replaces
                // it.
                holder.itemView.item_dept_check.visibility = View.INVISIBLE
                // Departments that may not be selected ignore clicks
                holder.itemView.setOnClickListener {
                }
            }
        }
    }


    override fun getItemCount(): Int = this.deptList.size


    class ChooseDeptItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun setItem(dept: Dept) {
            itemView.dept_name.text = dept.dept_name
            itemView.item_dept_check.isChecked = dept.isCheck
            // Each level adds 30 pixels of left padding: for example, level 2 gives 60.
            itemView.dept_name.setPadding(dept.isLevel * 30, 0, 0, 0)
        }
    }
}
