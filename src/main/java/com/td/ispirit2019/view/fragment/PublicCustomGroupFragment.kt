/*
 * Shows the public custom groups as an expandable list, where each group row can unfold to list
 * its members beneath it. initView turns each group from the DAO into one row in customGroupUIs.
 * The adapter and both click handlers index that same list by position, so every insert or removal
 * is handed back to the adapter before the next click is handled. Tapping a group folds or unfolds
 * it in place, and tapping a member row opens that user's info screen.
 */
package com.td.ispirit2019.view.fragment

import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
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
import kotlinx.android.synthetic.main.fm_group.*

class PublicCustomGroupFragment : BaseFragment() {

    private var adapter: CustomGroupAdapter? = null
    // Flat list holding the group rows, plus the member rows of any unfolded group placed right
    // after that group; adapter positions map one-to-one onto this list.
    private val customGroupUIs = ArrayList<CustomGroupUI>()


    override fun initView() {

        val publicCustomGroup = DaoManager.getInstance().getPublicCustomGroup()
        // A null or empty result shows the no_group placeholder instead of the list, and adapter
        // then stays null.
        if(publicCustomGroup!=null && publicCustomGroup.size>0){
            for (customGroup in publicCustomGroup) {
                val customGroupUI = CustomGroupUI(customGroup.name, customGroup.users, customGroup.group_id)
                customGroupUIs.add(customGroupUI)
            }

            // Both callbacks catch and print any exception, so a failing click handler does not
            // crash the fragment.
            adapter = CustomGroupAdapter(customGroupUIs, context!!, { pos ->
                try {
                    groupClick(pos)
                }catch (ex:Exception){
                    ex.printStackTrace()
                }

            }, { pos ->
                try {
                    userClick(pos)
                }catch (ex:Exception){
                    ex.printStackTrace()
                }

            })


            group_list.layoutManager = LinearLayoutManager(context)
            group_list.adapter = adapter

            group_list.visibility = View.VISIBLE
            no_group.visibility = View.GONE
        }else{
            group_list.visibility = View.GONE
            no_group.visibility = View.VISIBLE
        }

    }

    private fun groupClick(pos: Int) {
        val customGroupUI = customGroupUIs[pos]
        // fold true means the group is currently collapsed, so this branch expands it; the flag is
        // cleared only after the rows are inserted.
        if (customGroupUI.fold) {//折叠
            var useCount = 0
            var idx = 0
            for (access in customGroupUI.users) {
                // Empty ids, ids with no stored user, and users whose department lookup returns
                // null add no row.
                if (!TextUtils.isEmpty(access)) {
                    val user = DaoManager.getInstance().getUserByUserId(access)
                    if (user != null) {
                        val dept = DaoManager.getInstance().getDeptByIdNoGroup(user.dept_id)
                        if (dept != null) {
                            // The last text argument joins the department name cached in
                            // DataManager.deptStructs with the user's role, separated by " / ".
                            val userRole = CustomGroupUI(user.user_name, user.user_avatar, dept.dept_name, DataManager.deptStructs[user.dept_id]?.dept_name + " / " + user.role, customGroupUI.groupId, user.user_id)
                            // Each found user goes below the group row. idx counts the rows
                            // already inserted, so skipped entries leave no gap. Example: group
                            // at 2 with users [a, unknown, b] puts a at 3 and b at 2+1+1 = 4.
                            customGroupUIs.add(pos + 1 + idx, userRole)
                            idx++
                        }
                    } else {
                        useCount++
                    }
                }
            }
            // Handing the list back and notifying keeps the adapter's positions aligned with
            // customGroupUIs after the insertions.
            adapter?.setCustomGroupList(customGroupUIs)
            adapter?.notifyDataSetChanged()
            customGroupUI.fold = false
        } else {
            customGroupUI.fold = true
            var i = 0
            // Removes every user row carrying this group's id; i is stepped back after removeAt so
            // the element shifted into slot i is checked too. Example: [g, u, u] with both u
            // matching removes index 1 twice, leaving [g].
            while (i < customGroupUIs.size) {
                if (customGroupUIs[i].type == "user" && customGroupUIs[i].groupId == customGroupUI.groupId) {
                    customGroupUIs.removeAt(i)
                    i--
                }
                i++
            }
            adapter?.setCustomGroupList(customGroupUIs)
            adapter?.notifyDataSetChanged()
        }
    }

    private fun userClick(pos: Int) {
        val intent = Intent(PlatformComm.context, UserInfoActivity::class.java)
        // pos indexes the same list the adapter displays, so the tapped member row supplies the
        // user_id extra.
        intent.putExtra("user_id", customGroupUIs[pos].userId)
        startActivity(intent)
    }


    override fun setResourceId() = R.layout.fm_group


}
