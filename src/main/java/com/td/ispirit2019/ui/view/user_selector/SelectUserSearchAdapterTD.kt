/*
 * Lists search results, given as user ids, with the same row layout and selection toggle as the
 * user rows of the dept adapter. Each id is resolved through DataManager at bind time, and ids
 * with no user are left unbound. When needShowDept is set, each row also shows the name of the
 * user's department.
 */
package com.td.ispirit2019.ui.view.user_selector

import android.support.v7.widget.AppCompatImageView
import android.support.v7.widget.AppCompatTextView
import android.view.View
import com.td.core.base.TDBaseRecyclerAdapter
import com.td.core.base.TDBaseViewHolder
import com.td.ispirit2019.R
import com.td.ispirit2019.manager.DataManager
import com.td.ispirit2019.ui.util.ViewUtil
import com.td.ispirit2019.widget.CircleAvatar

class SelectUserSearchAdapterTD(
    data: MutableList<Int>,
    private val selectedUserIds: List<Int>,
    val userClick: ((Int, Boolean) -> Unit),
    val needShowDept: Boolean = false
) : TDBaseRecyclerAdapter<Int>(data) {

    override fun getResourceId(viewType: Int): Int {
        return R.layout.item_select_user_list
    }

    override fun onBindViewHolder(holder: TDBaseViewHolder, position: Int) {
        // Any exception while binding is printed and swallowed, leaving the row as it was.
        try {
            val user = DataManager.getUser(data[position]) ?: return
            // The click flips the mark at once and reports the inverse of the state in
            // selectedUserIds, e.g. a selected user reports (id, false); this adapter does not
            // change the list itself.
            holder.itemView.setOnClickListener {
                val isSelect = selectedUserIds.contains(user.user_id)
                if (!isSelect) {
                    holder.itemView.findViewById<AppCompatImageView>(R.id.select_user_mark).visibility =
                        View.VISIBLE
                } else {
                    holder.itemView.findViewById<AppCompatImageView>(R.id.select_user_mark).visibility =
                        View.GONE
                }
                userClick.invoke(user.user_id, !isSelect)
            }
            if (selectedUserIds.contains(user.user_id)) {
                holder.itemView.findViewById<AppCompatImageView>(R.id.select_user_mark).visibility =
                    View.VISIBLE
            } else {
                holder.itemView.findViewById<AppCompatImageView>(R.id.select_user_mark).visibility =
                    View.GONE
            }
            holder.itemView.findViewById<AppCompatTextView>(R.id.select_user_name).text =
                user.user_name
            ViewUtil.showAvatar(
                user.user_avatar ?: "",
                holder.itemView.findViewById<CircleAvatar>(R.id.select_user_avatar),
                user.user_sex.toString()
            )
            if (needShowDept) {
                holder.itemView.findViewById<AppCompatTextView>(R.id.select_user_dept).visibility =
                    View.VISIBLE
                // If the user's dept_id has no struct, the text is set to null and the dept line
                // shows empty.
                holder.itemView.findViewById<AppCompatTextView>(R.id.select_user_dept).text =
                    DataManager.getDeptStructs()[user.dept_id]?.dept_name
            } else {
                holder.itemView.findViewById<AppCompatTextView>(R.id.select_user_dept).visibility =
                    View.GONE
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

}
