/*
 * Binds a mixed list of SelectUserEntity rows (users, departments, custom groups, roles and
 * section headers) into a RecyclerView for picking users. Each row's view type is its entity
 * type's ordinal: getResourceId maps it to a layout, and onBindViewHolder uses it to choose which
 * fields to fill and which callback to wire. The adapter only reads selectedUserIds. User clicks
 * report the wanted new state through userClick, while dept, group and role rows only report their
 * id.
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

class SelectUserDeptAdapterTD(
    data: MutableList<SelectUserEntity>,
    private val selectedUserIds: List<Int>,
    private val userClick: ((userId: Int, isSelect: Boolean) -> Unit),
    private val onDeptClick: (deptId: Int) -> Unit,
    private val onGroupClick: (groupId: Long) -> Unit
) : TDBaseRecyclerAdapter<SelectUserEntity>(data) {

    /**
     * With the current enum order, USER gives 0, DEPT 1, GROUP_HEADER 2, GROUP 3 and ROLE 4; every
     * check in this adapter compares against ordinal, so it stays consistent if Type is reordered.
     */
    override fun getItemViewType(position: Int): Int {
        return data[position].type.ordinal
    }

    /**
     * Only USER and GROUP_HEADER get their own layouts; DEPT, GROUP and ROLE share the dept row
     * layout, which is why all three bind the same select_dept_name view.
     */
    override fun getResourceId(viewType: Int): Int {
        return if (viewType == SelectUserEntity.Type.USER.ordinal) {
            R.layout.item_select_user_list
        } else {
            if (viewType == SelectUserEntity.Type.GROUP_HEADER.ordinal) {
                R.layout.item_selectuser_groupname
            } else {
                R.layout.item_select_dept_list
            }
        }
    }

    override fun onBindViewHolder(holder: TDBaseViewHolder, position: Int) {
        if (getItemViewType(position) == SelectUserEntity.Type.USER.ordinal) {
            // The mark is flipped on the row at once, and the callback gets the inverse of the
            // state found in selectedUserIds, e.g. an unselected user reports (id, true).
            holder.itemView.setOnClickListener {
                val isSelect = selectedUserIds.contains(data[position].userId)
                if (!isSelect) {
                    holder.itemView.findViewById<AppCompatImageView>(R.id.select_user_mark).visibility =
                        View.VISIBLE
                } else {
                    holder.itemView.findViewById<AppCompatImageView>(R.id.select_user_mark).visibility =
                        View.GONE
                }
                userClick.invoke(data[position].userId, !isSelect)
            }
            if (selectedUserIds.contains(data[position].userId)) {
                holder.itemView.findViewById<AppCompatImageView>(R.id.select_user_mark).visibility =
                    View.VISIBLE
            } else {
                holder.itemView.findViewById<AppCompatImageView>(R.id.select_user_mark).visibility =
                    View.GONE
            }
            holder.itemView.findViewById<AppCompatTextView>(R.id.select_user_name).text =
                data[position].userName
            // The avatar falls back to an empty string when the user is not in DataManager or has
            // no avatar; for a missing user the sex argument becomes the text "null", since
            // toString on a null value yields that.
            var avatar = ""
            val user = DataManager.getUser(data[position].userId)
            if (user != null && !user.user_avatar.isNullOrEmpty()) {
                avatar = user.user_avatar!!
            }
            ViewUtil.showAvatar(
                avatar,
                holder.itemView.findViewById<CircleAvatar>(R.id.select_user_avatar),
                user?.user_sex.toString()
            )
        } else if (getItemViewType(position) == SelectUserEntity.Type.GROUP.ordinal) {
            holder.itemView.findViewById<AppCompatTextView>(R.id.select_dept_name).text =
                data[position].customGroupName
            holder.itemView.setOnClickListener {
                onGroupClick.invoke(data[position].groupId)
            }
        } else if (getItemViewType(position) == SelectUserEntity.Type.DEPT.ordinal) {
            holder.itemView.findViewById<AppCompatTextView>(R.id.select_dept_name).text =
                data[position].deptName
            holder.itemView.setOnClickListener {
                onDeptClick.invoke(data[position].deptId)
            }
        } else if (getItemViewType(position) == SelectUserEntity.Type.GROUP_HEADER.ordinal) {
            holder.itemView.findViewById<AppCompatTextView>(R.id.item_selectuser_groupname).text =
                data[position].headerName
        } else if (getItemViewType(position) == SelectUserEntity.Type.ROLE.ordinal) {
            holder.itemView.findViewById<AppCompatTextView>(R.id.select_dept_name).text =
                data[position].customGroupName
            holder.itemView.setOnClickListener {
                onGroupClick.invoke(data[position].groupId)
            }
        }
    }

}
