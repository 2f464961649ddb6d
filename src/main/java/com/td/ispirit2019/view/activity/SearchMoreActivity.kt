/*
 * Shows a full search-result list of departments, contacts or groups in one RecyclerView, with the
 * mode chosen by the "type" intent extra. In department mode it either lists the members and
 * sub-departments of one department given by id, or lists the departments that match a keyword.
 * Those rows live in origanizationList, which is shared with OriganizationAdapter, and deptClick
 * expands or collapses a department in place by inserting or removing the rows below it. Contact
 * and group modes pass keyword results straight to their own adapters. A watermark is drawn on
 * start when the stored "mobile_modules" flag is "1".
 */
package com.td.ispirit2019.view.activity

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import com.td.ispirit2019.R
import com.td.ispirit2019.base.BaseWaterMarkActivity
import com.td.ispirit2019.manager.DaoManager
import com.td.ispirit2019.manager.DataManager
import com.td.ispirit2019.model.Group
import com.td.ispirit2019.model.Origanization
import com.td.ispirit2019.util.ToastUtil
import com.td.ispirit2019.view.adapter.GroupAdapter
import com.td.ispirit2019.view.adapter.OriganizationAdapter
import com.td.ispirit2019.view.adapter.SearchUserAdapter
import com.tencent.mmkv.MMKV
import kotlinx.android.synthetic.main.activity_search_more.*

class SearchMoreActivity : BaseWaterMarkActivity() {
    // Intent extra keys and the values callers put under them; TYPE selects the mode, and a
    // DEPT_SEARCH_TYPE equal to DEPT_SEARCH_TYPE_BYID switches department mode from keyword search
    // to listing by DEPT_ID.
    companion object {
        const val TYPE = "type"
        const val DEPT_TYPE = "dept"
        const val USER_TYPE = "user"
        const val GROUP_TYPE = "group"
        const val DEPT_KEYWORD = "dept_keyword"
        const val USER_KEYWORD = "user_keyword"
        const val GROUP_KEYWORD = "group_keyword"
        const val DEPT_SEARCH_TYPE = "dept_search"
        const val DEPT_SEARCH_TYPE_BYID = "dept_search_by_id"
        const val DEPT_ID = "dept_id"
    }

    private var deptAdapter: OriganizationAdapter? = null
    // Flat list behind the department adapter; nesting is expressed only by childLevel, so a
    // department's children are the consecutive rows after it that have a higher childLevel.
    private val origanizationList = ArrayList<Origanization>()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search_more)
        search_more_list.layoutManager = LinearLayoutManager(this)
        when (intent.getStringExtra(TYPE)) {
            DEPT_TYPE -> {
                if (intent.getStringExtra(DEPT_SEARCH_TYPE) == DEPT_SEARCH_TYPE_BYID) {
                    // A missing DEPT_ID falls back to 0, and if no department is found the title
                    // is set from a null name.
                    val dept = DaoManager.getInstance().getDeptById(intent.getIntExtra(DEPT_ID, 0))
                    search_more_title.text = dept?.dept_name
                } else {
                    search_more_title.text = "部门"
                }
                if (intent.getStringExtra(DEPT_SEARCH_TYPE) == DEPT_SEARCH_TYPE_BYID) {
                    // Members are added first, so they sit above the sub-departments appended in
                    // the next step.
                    val userByDeptId = DaoManager.getInstance().getUserByDeptId(intent.getIntExtra(DEPT_ID, 0))
                    for (u in userByDeptId) {
                        val origanization = Origanization(USER_TYPE, u.user_avatar, u.user_name, u.role, u.user_id, u.user_avatar_time)
                        if (isOnline(origanization.userId)) {
                            origanization.online = true
                        }
                        origanization.userSex = u.user_sex
                        origanizationList.add(origanization)
                    }
                }
                val deptList = if (intent.getStringExtra(DEPT_SEARCH_TYPE) == DEPT_SEARCH_TYPE_BYID) {
                    DaoManager.getInstance().getDeptsByParentId(intent.getIntExtra(DEPT_ID, 0))
                } else {
                    DaoManager.getInstance().getDeptsByKeyWord(intent.getStringExtra(DEPT_KEYWORD))
                }
                for (dept in deptList) {
                    val origanization = Origanization(DEPT_TYPE, dept.dept_name, true, 0, dept.dept_id)
                    // Top-level rows use level 0, which is the baseline deptClick compares against
                    // when collapsing.
                    origanization.childLevel = 0
                    val userByDeptId = DaoManager.getInstance().getUserByDeptId(origanization.deptId)
                    // For example, a department with 5 members of whom 2 appear in the online list
                    // gets allUserNum 5 and onlineNum 2.
                    origanization.allUserNum = userByDeptId.size
                    var online = 0
                    userByDeptId.forEach {
                        if (isOnline(it.user_id))
                            online++
                    }
                    origanization.onlineNum = online
                    origanizationList.add(origanization)
                }
                deptAdapter = OriganizationAdapter(origanizationList, this, { position -> deptClick(position) }, { userId -> userClick(userId) })
                search_more_list.adapter = deptAdapter
            }
            USER_TYPE -> {
                search_more_title.text = "联系人"
                val userList = DaoManager.getInstance().getUsersByKeyWord(intent.getStringExtra(USER_KEYWORD), false)
                val userAdapter = SearchUserAdapter(userList, this, { u -> userClick(u) })
                search_more_list.adapter = userAdapter
            }
            GROUP_TYPE -> {
                search_more_title.text = "群组"
                val groupList = DaoManager.getInstance().getGroupByKeyWord(intent.getStringExtra(GROUP_KEYWORD))
                val groupAdapter = GroupAdapter(groupList, this) { g -> groupClick(g) }
                search_more_list.adapter = groupAdapter
            }
        }
        search_more_back.setOnClickListener {
            finish()
        }
    }

    // Scans the whole online-id list, converting each entry with toInt, and reports whether any
    // entry equals id; it runs once per user, so its cost grows with both lists.
    private fun isOnline(id: Int): Boolean {
        var isOn = false
        DataManager.getOnlineUsers().forEach {
            if (id == it.toInt()) {
                isOn = true
            }
        }
        return isOn
    }

    // fold acts as a toggle: when it is false, the rows after the clicked one with a deeper
    // childLevel are removed; when it is true, the department's direct children are loaded and
    // inserted one level deeper.
    private fun deptClick(position: Int) {
        val organizationNodePid = origanizationList[position]
        if (!organizationNodePid.fold) {
            organizationNodePid.fold = true
            var index = position
            // Example: clicking position 2 at level 0, with rows 3 and 4 at level 1 and row 5 at
            // level 0, removes row 3 twice while index stays 3, then stops at the level-0 row.
            while (index < origanizationList.size) {
                if (index == position) {
                    index++
                    continue
                }
                val organizationNodeCid = origanizationList[index]
                if (organizationNodeCid.childLevel > organizationNodePid.childLevel) {
                    // removal shifts the next item into the same index
                    origanizationList.removeAt(index)
                } else {
                    break
                }
            }
        } else {
            organizationNodePid.fold = false
            // Sub-department i is inserted at position+i+1, and user i goes after them at
            // position+deptList.size+i+1; with 2 departments and 3 users below row 4, the
            // departments land at 5 and 6 and the users at 7, 8 and 9.
            val deptList = DaoManager.getInstance().getDeptsByParentId(organizationNodePid.deptId)
            for ((index, _) in deptList.withIndex()) {
                val origanization = Origanization(DEPT_TYPE, deptList[index].dept_name, true, 0, deptList[index].dept_id)
                origanization.childDept = true
                origanization.childLevel = organizationNodePid.childLevel + 1
                origanizationList.add(position + index + 1, origanization)
            }
            val userList = DaoManager.getInstance().getUserByDeptId(organizationNodePid.deptId)
            for ((index, user) in userList.withIndex()) {
                // Users added by expansion get an empty avatar and no online or sex values, unlike
                // the members listed in onCreate.
                val origanization = Origanization(USER_TYPE, "", user.user_name, user.role, user.user_id, user.user_avatar_time)
                origanization.childLevel = organizationNodePid.childLevel + 1
                origanizationList.add(position + index + 1 + deptList.size, origanization)
            }
        }
        // The whole list is refreshed because rows were inserted or removed at arbitrary
        // positions.
        deptAdapter?.notifyDataSetChanged()
    }

    private fun userClick(userId: Int) {
        // Both the contact adapter and the department rows open the profile screen, passing the id
        // under "user_id".
        val intent = Intent(this, UserInfoActivity::class.java)
        intent.putExtra("user_id", userId)
        startActivity(intent)
    }

    private fun groupClick(groupItem: Group) {
        // Tapping a group only shows its name as a toast.
        ToastUtil.showShort(groupItem.group_name)
    }

    override fun onStart() {
        super.onStart()
        // The flag is read again on every start, so a change to the stored value takes effect the
        // next time the screen becomes visible.
        if (MMKV.defaultMMKV().decodeString("mobile_modules") == "1") {
            showWaterMark()
        }
    }
}
