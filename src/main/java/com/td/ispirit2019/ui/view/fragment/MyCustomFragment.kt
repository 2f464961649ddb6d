/*
 * Shows the custom groups from DaoManager as a list where each group row can expand to list its
 * users below it. One list, customGroupUIs, backs the adapter: initView fills it with group rows,
 * groupClick inserts or removes user rows in place, and userClick reads a userId by position.
 * initView must run first, since the adapter is only created there and only it routes clicks to
 * the two handlers.
 */
package com.td.ispirit2019.ui.view.fragment

import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.view.View
import com.td.ispirit2019.R
import com.td.ispirit2019.base.BaseFragment
import com.td.ispirit2019.manager.DaoManager
import com.td.ispirit2019.manager.DataManager
import com.td.ispirit2019.model.CustomGroupUI
import com.td.ispirit2019.proxy.DeptDaoProxy
import com.td.ispirit2019.ui.view.activity.UserInfoActivity
import com.td.ispirit2019.ui.view.adapter.CustomGroupAdapter
import kotlinx.android.synthetic.main.fm_group.*

/**
 * 自定义组
 */

class MyCustomFragment : BaseFragment() {

    var adapter: CustomGroupAdapter? = null
    // Holds group rows and any expanded user rows in display order, so a clicked position indexes
    // straight into it.
    private val customGroupUIs = ArrayList<CustomGroupUI>()

    override fun setResourceId(): Int {
        return R.layout.fm_group
    }

    override fun initView() {
        val customGroups = DaoManager.getInstance().myCustomGroup
        // With a null or empty result the placeholder is shown and the adapter stays null, so
        // neither handler can be reached.
        if (customGroups != null && customGroups.size > 0) {
            for (customGroup in customGroups) {
                customGroupUIs.add(CustomGroupUI(customGroup.name, customGroup.users, customGroup.group_id))
            }
            // The first lambda sends group-row clicks to groupClick and the trailing one sends
            // user-row clicks to userClick.
            adapter = CustomGroupAdapter(customGroupUIs, context!!, { position -> groupClick(position) }) { position -> userClick(position) }
            group_list.layoutManager = LinearLayoutManager(context)
            group_list.adapter = adapter
            no_group.visibility = View.GONE
            group_list.visibility = View.VISIBLE
        } else {
            no_group.visibility = View.VISIBLE
            group_list.visibility = View.GONE
        }
    }

    /**
     * 自定义组点击
     */
    private fun groupClick(position: Int) {
        try {
            val customGroupUI = customGroupUIs[position]
            // fold true means collapsed, so this click expands the group by inserting its user
            // rows.
            if (customGroupUI.fold) {//折叠
                val users = customGroupUI.users
                // number of user rows inserted so far, so they stay right below the group row
                var inserted = 0
                for (user_id in users) {
                    // Blank ids are skipped without advancing the insert offset.
                    if (TextUtils.isEmpty(user_id)) {
                        continue
                    }
                    val user = DataManager.getUser(user_id)
                    if (user != null) {
                        //获取用户部门信息
                        val deptG = DeptDaoProxy.instant.getDeptByDeptId(user.dept_id)
                        // A user whose department lookup returns null gets no row.
                        if (deptG != null) {
                            val dept = DataManager.getDeptStructs()[user.dept_id]
                            val deptStr = dept?.dept_name + "  /  " + user.role
                            val userInfo = CustomGroupUI(user.user_name, user.user_avatar, deptG.dept_name, deptStr, customGroupUI.groupId, user.user_id)
                            // For example, a group at position 2 with two shown users puts them at
                            // 3 and 4, in the order of users.
                            customGroupUIs.add(position + 1 + inserted, userInfo)
                            inserted++
                        }
                    }
                }
                adapter?.customGroupList = customGroupUIs
                adapter?.notifyDataSetChanged()
                customGroupUI.fold = false
            } else {//展开
                customGroupUI.fold = true
                var i = 0
                // Removes every user row with this groupId; i-- after removeAt makes the loop
                // recheck the index the next row shifted into.
                while (i < customGroupUIs.size) {
                    if (customGroupUIs[i].type == "user" && customGroupUIs[i].groupId == customGroupUI.groupId) {
                        customGroupUIs.removeAt(i)
                        i--
                    }
                    i++
                }
                adapter?.customGroupList = customGroupUIs
                adapter?.notifyDataSetChanged()
            }
        } catch (e: Exception) {
            // Failures are only logged, and rows already inserted or removed stay in the list.
            e.printStackTrace()
        }

    }

    /**
     * 用户点击
     */
    private fun userClick(position: Int) {
        // position must point at a user row, because the userId is read from that row.
        startActivity(UserInfoActivity.getUserInfoIntent(activity!!, customGroupUIs[position].userId))
    }
}
