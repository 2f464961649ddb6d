/*
 * Shows the public custom groups as a flat list in which a group row expands in place into its
 * member rows and collapses again. initView builds one row per group from DaoManager and binds
 * CustomGroupAdapter, or shows the empty placeholder when there are none. groupClick then inserts
 * or removes member rows in customGroupUIs, guided by the group row's fold flag, and refreshes the
 * adapter. A member row opens that user's detail screen.
 */
package com.td.ispirit2019.ui.view.fragment

import android.support.v7.widget.AppCompatImageView
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import com.td.ispirit2019.R
import com.td.ispirit2019.base.BaseFragment
import com.td.ispirit2019.manager.DaoManager
import com.td.ispirit2019.manager.DataManager
import com.td.ispirit2019.model.CustomGroupUI
import com.td.ispirit2019.ui.view.activity.UserInfoActivity
import com.td.ispirit2019.ui.view.adapter.CustomGroupAdapter
import com.td.core.ext.requireView

/**
 * 公共自定义分组
 */
@Suppress("DEPRECATION")
class PublicCustomGroupFragment: BaseFragment(){

    /**
     * Group rows and the member rows inserted beneath them share this one list.
     */
    private val customGroupUIs = ArrayList<CustomGroupUI>()
    private var adapter: CustomGroupAdapter? = null

    override fun setResourceId(): Int = R.layout.fm_group

    override fun initView() {
        val customGroupList = DaoManager.getInstance().publicCustomGroup
        // With no groups the adapter is never created, so no click callbacks exist.
        if (customGroupList != null && customGroupList.size > 0) {
            for (customGroup in customGroupList){
                customGroupUIs.add(CustomGroupUI(customGroup.name,customGroup.users,customGroup.group_id))
            }
            adapter = CustomGroupAdapter(customGroupUIs, requireContext(), {
                // Click errors, such as a member id that is not a number failing Integer.parseInt,
                // are caught and printed here.
                try {
                    groupClick(it)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }, {
                try {
                    userClick(it)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            })
            requireView().findViewById<RecyclerView>(R.id.group_list).layoutManager = LinearLayoutManager(requireContext())
            requireView().findViewById<RecyclerView>(R.id.group_list).adapter = adapter

            requireView().findViewById<RecyclerView>(R.id.group_list).visibility = View.VISIBLE
            requireView().findViewById<AppCompatImageView>(R.id.no_group).visibility = View.GONE
        } else {
            requireView().findViewById<RecyclerView>(R.id.group_list).visibility = View.GONE
            requireView().findViewById<AppCompatImageView>(R.id.no_group).visibility = View.VISIBLE
        }
    }

    /**
     * 分组点击
     */
    private fun groupClick(position: Int) {
        val customGroupUI = customGroupUIs[position]
        // fold true means collapsed, so this branch expands the group.
        if (customGroupUI.fold) {
            var userPosition = 0
            var nullNum = 0
            for (u in customGroupUI.users) {
                if (!TextUtils.isEmpty(u)) {
                    val user = DataManager.getUser(Integer.parseInt(u))
                    // An id with no known user, or whose department lookup returns null, adds no
                    // row.
                    if (user == null) {
                        nullNum += 1
                    } else {
                        val customGroupDept = DaoManager.getInstance().getDeptByIdNoGroup(user.dept_id)
                        if (customGroupDept != null) {
                            // If user.dept_id is absent from deptStructs, the safe call yields
                            // null and the subtitle starts with the text "null".
                            val groupUser = CustomGroupUI(
                                user.user_name, user.user_avatar, customGroupDept.dept_name,
                                DataManager.deptStructs[user.dept_id]?.dept_name + " / " + user.role,
                                customGroupUI.groupId, user.user_id
                            )
                            // userPosition counts the rows already inserted, so skipped ids
                            // leave no gap. E.g. at position 2 with ids 5, 9, 12 where 9 is
                            // unknown, 5 goes to 3 and 12 to 2+1+1 = 4.
                            customGroupUIs.add(position + 1 + userPosition, groupUser)
                            userPosition += 1
                        }
                    }
                }
            }
            adapter?.customGroupList = customGroupUIs
            adapter?.notifyDataSetChanged()
            // The flag flips only after all member rows are inserted.
            customGroupUI.fold = false
        } else {
            customGroupUI.fold = true
            var index = 0
            while (index < customGroupUIs.size) {
                // Removes every user row carrying this group's id, wherever it sits; index--
                // cancels the index++ so the row that shifted into the freed slot is checked next.
                if (customGroupUIs[index].type == "user" && customGroupUIs[index].groupId == customGroupUI.groupId) {
                    customGroupUIs.removeAt(index)
                    index--
                }
                index++
            }
            adapter?.customGroupList = customGroupUIs
            adapter?.notifyDataSetChanged()
        }
    }

    /**
     * 用户详情
     */
    private fun userClick(position: Int) {
        // The position indexes customGroupUIs, which includes any member rows currently expanded.
        startActivity(
            UserInfoActivity.getUserInfoIntent(
                requireActivity(),
                customGroupUIs[position].userId
            )
        )
    }

}
