/*
 * Shows the user's custom groups from DaoManager as an expandable list, or hides the list and
 * shows an empty image when there are none. Clicking a group row either inserts its members as
 * rows directly beneath it or removes them again. Both changes are made in place in
 * customGroupUIs, the list the adapter shows, and the adapter is then refreshed. Clicking a member
 * row opens UserInfoActivity for that row's userId.
 */
package com.td.ispirit2019.view.fragment

import android.content.Intent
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
import com.td.ispirit2019.view.activity.UserInfoActivity
import com.td.ispirit2019.view.adapter.CustomGroupAdapter
import com.tencent.mars.comm.PlatformComm

class MyCustomFragment : BaseFragment() {

    /**
     * This one list backs the adapter, and the positions given to both click callbacks index into
     * it, so every insert or removal shifts the positions that later clicks receive.
     */
    private val customGroupUIs = ArrayList<CustomGroupUI>()
    var adapter: CustomGroupAdapter? = null

    override fun setResourceId() = R.layout.fm_group

    override fun initView() {
        val customGroups = DaoManager.getInstance().myCustomGroup
        customGroupUIs.clear()

        if (customGroups != null && customGroups.size > 0) {
            for (customGroup in customGroups) {
                customGroupUIs.add(CustomGroupUI(customGroup.name, customGroup.users, customGroup.group_id))
            }
        } else {
            view!!.findViewById<AppCompatImageView>(R.id.no_group).visibility = View.VISIBLE
            view!!.findViewById<RecyclerView>(R.id.group_list).visibility = View.GONE
            // Returning here leaves adapter null, so the adapter?. calls in groupClick then do
            // nothing.
            return
        }

        adapter = CustomGroupAdapter(
            customGroupUIs,
            context!!,
            this::groupClick,
            this::userClick
        )

        view!!.findViewById<RecyclerView>(R.id.group_list).layoutManager =
            LinearLayoutManager(context)
        view!!.findViewById<RecyclerView>(R.id.group_list).adapter = adapter
        view!!.findViewById<AppCompatImageView>(R.id.no_group).visibility = View.GONE
        view!!.findViewById<RecyclerView>(R.id.group_list).visibility = View.VISIBLE
    }

    private fun groupClick(position: Int) {
        try {
            val customGroup = customGroupUIs[position]

            if (customGroup.fold) {
                // i counts only the members actually inserted, so each one goes right after the
                // previous one. Members skipped for an empty id or a missing user or department do
                // not advance it; e.g. a group at position 2 with two valid members puts them at 3
                // and 4.
                var i = 0
                for (userId in customGroup.users) {
                    if (!TextUtils.isEmpty(userId)) {
                        val user = DaoManager.getInstance().getUserByUserId(userId)
                        if (null != user) {
                            val dept = DaoManager.getInstance().getDeptById(user.dept_id)
                            if (null != dept) {
                                val deptStruct = DataManager.deptStructs.get(user.dept_id)
                                val infoStr = deptStruct?.dept_name + "  /  " + user.role

                                val customGroupUI = CustomGroupUI(
                                    user.user_name, user.user_avatar,
                                    dept.dept_name, infoStr, customGroup.groupId, user.user_id
                                )
                                customGroupUIs.add(position + 1 + i, customGroupUI)
                                i++
                            }
                        }
                    }
                }
                adapter?.customGroupList = customGroupUIs
                adapter?.notifyDataSetChanged()
                customGroup.fold = false
            } else {
                customGroup.fold = true
                var i = 0
                // Scans the whole list and drops every row whose type is "user" and whose groupId
                // matches this group. After removeAt the next row slides into index i, so i--
                // makes the i++ below revisit that index.
                while (i < customGroupUIs.size) {
                    if (customGroupUIs[i].type == "user" && customGroupUIs[i].groupId == customGroup.groupId) {
                        customGroupUIs.removeAt(i)
                        i--
                    }
                    i++
                }
                adapter?.customGroupList = customGroupUIs
                adapter?.notifyDataSetChanged()
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    private fun userClick(position: Int) {
        val intent = Intent(PlatformComm.context, UserInfoActivity::class.java)
        intent.putExtra("user_id", customGroupUIs[position].userId)
        startActivity(intent)
    }

}
