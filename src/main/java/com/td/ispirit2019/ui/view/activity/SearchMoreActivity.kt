/*
 * Shows the full result list for one search category (contacts, departments or groups), picked by
 * the "type" extra, and sends taps to the user info or chat screens. Department results come from
 * a keyword search or, when opened by department id, list that department's users followed by its
 * direct sub-departments. The department view is a flat tree held in origanizationList. Expanding
 * a row inserts its children right after it, one childLevel deeper, and collapsing removes the
 * following rows until one at the same or a shallower level. deptAdapter reads that same list, so
 * every change is followed by notifyDataSetChanged.
 */
package com.td.ispirit2019.ui.view.activity

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import com.td.core.ext.getMMKVString
import com.td.ispirit2019.R
import com.td.ispirit2019.base.BaseWaterMarkActivity
import com.td.ispirit2019.chat.ChatActivity
import com.td.ispirit2019.manager.DaoManager
import com.td.ispirit2019.manager.DataManager
import com.td.ispirit2019.model.Group
import com.td.ispirit2019.model.Origanization
import com.td.ispirit2019.model.User
import com.td.ispirit2019.proxy.DeptDaoProxy
import com.td.ispirit2019.proxy.UserDaoProxy
import com.td.ispirit2019.ui.view.adapter.GroupAdapter
import com.td.ispirit2019.ui.view.adapter.OriganizationAdapter
import com.td.ispirit2019.ui.view.adapter.SearchUserAdapter
import kotlinx.android.synthetic.main.activity_search_more.*

class SearchMoreActivity : BaseWaterMarkActivity() {

    // Backing list for the department adapter, edited in place by deptClick and filled only in the
    // "dept" branch.
    private val origanizationList = arrayListOf<Origanization>()

    // Stays null outside the "dept" mode.
    private var deptAdapter: OriganizationAdapter? = null

    // Intent extra keys and values that callers use to choose the mode and pass the search input.
    // The when in onCreate matches literal strings equal to USER_TYPE, DEPT_TYPE and GROUP_TYPE.
    companion object {
        const val TYPE = "type"
        const val USER_TYPE = "user"
        const val DEPT_TYPE = "dept"
        const val GROUP_TYPE = "group"
        const val USER_KEYWORD = "user_keyword"
        const val DEPT_KEYWORD = "dept_keyword"
        const val GROUP_KEYWORD = "group_keyword"
        const val DEPT_SEARCH_TYPE = "dept_search"
        const val DEPT_SEARCH_TYPE_BYID = "dept_search_by_id"
        const val DEPT_ID = "dept_id"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search_more)
        search_more_list.layoutManager = LinearLayoutManager(this)
        // A missing or unknown type matches no branch, so the list gets no adapter while the back
        // button still works.
        when (intent.getStringExtra(TYPE)) {
            "user" -> {
                search_more_title.text = "联系人"
                val userList = arrayListOf<User>()
                userList.addAll(UserDaoProxy.instant.getUserByKeyword(intent.getStringExtra(USER_KEYWORD), ""))
                search_more_list.adapter = SearchUserAdapter(userList, this){
                    userClick(it)
                }
            }
            "dept" -> {
                // In by-id mode the title is the department's name. If no department has that id,
                // the safe call sets null text and the title shows empty.
                if (intent.getStringExtra(DEPT_SEARCH_TYPE) == DEPT_SEARCH_TYPE_BYID) {
                    search_more_title.text = DeptDaoProxy.instant.getDeptByDeptId(intent.getIntExtra(DEPT_ID, 0))?.dept_name
                } else {
                    search_more_title.text = "部门"
                }

                // By-id mode adds the department's own members first, so they sit above the
                // sub-department rows added below.
                if (intent.getStringExtra(DEPT_SEARCH_TYPE) == DEPT_SEARCH_TYPE_BYID) {
                    val userList = UserDaoProxy.instant.getUsersByDeptId(intent.getIntExtra(DEPT_ID, 0))


                    for (user in userList) {
                        val origanization = Origanization(
                                "user",
                                user.user_avatar,
                                user.user_name,
                                user.role,
                                user.user_id,
                                user.user_avatar_time
                        )
                        // The online flag is only ever set to true here, and offline users keep
                        // the constructor's default.
                        if (DataManager.getUserOnlineStatus(origanization.userId!!)) {
                            origanization.isOnline = true
                        }
                        origanization.userSex = user.user_sex
                        origanizationList.add(origanization)
                    }
                }


                val deptList = if (intent.getStringExtra(DEPT_SEARCH_TYPE) == DEPT_SEARCH_TYPE_BYID) {
                    DeptDaoProxy.instant.getDeptsByParentId(intent.getIntExtra(DEPT_ID, 0))
                } else {
                    DeptDaoProxy.instant.getDeptsByKeyword(intent.getStringExtra(DEPT_KEYWORD))
                }

                for (dept in deptList) {
                    // Top-level rows start at childLevel 0, the base depth that deptClick compares
                    // against.
                    val organization = Origanization("dept", dept.dept_name, true, 0, dept.dept_id)
                    organization.childLevel = 0
                    // The counts come from this department's user list. For example, 5 users with
                    // 2 online give allUserNum 5 and onlineNum 2.
                    val allUserList = UserDaoProxy.instant.getUsersByDeptId(organization.deptId!!)
                    organization.allUserNum = allUserList.size

                    var onLineNum = 0
                    for (user in allUserList) {
                        if (DataManager.getUserOnlineStatus(user.user_id)) {
                            onLineNum++
                        }
                    }
                    organization.onlineNum = onLineNum
                    origanizationList.add(organization)
                }

                // The first callback receives a row position for department rows, and the second
                // receives a user id.
                deptAdapter = OriganizationAdapter(origanizationList, this@SearchMoreActivity, {
                    deptClick(it)
                }, {
                    userClick(it)
                })
                search_more_list.adapter = deptAdapter
            }
            "group" -> {
                search_more_title.text = "群组"
                val groupList = DaoManager.getInstance().getGroupByKeyWord(intent.getStringExtra(GROUP_KEYWORD))
                search_more_list.adapter = GroupAdapter(groupList, this) {
                    groupClick(it)
                }
            }
        }
        search_more_back.setOnClickListener {
            finish()
        }
    }

    // Toggles the department row at position between expanded and collapsed by editing
    // origanizationList in place. Example: expanding a level-0 row at position 2 that has 1
    // sub-department and 2 users inserts the department at 3 and the users at 4 and 5, all at
    // level 1.
    private fun deptClick(position: Int) {
        val organization = origanizationList[position]
        if (!organization.fold!!) { //部门已展开，移除其下级条目
            organization.fold = true

            // The scan starts just past the clicked row. removeAt shifts later rows down, so the
            // index stays put after each removal and consecutive deeper rows are removed one by
            // one.
            var i = position
            while (i < origanizationList.size) {
                if (i == position) {
                    i++
                    continue
                }
                val deptChild = origanizationList[i]
                // Stops at the first row no deeper than the clicked one, such as its next sibling.
                // Rows from nested expansions have higher levels, so they are removed as well.
                if (deptChild.childLevel!! <= organization.childLevel!!) break
                origanizationList.removeAt(i)
                i -= 1
                i += 1
            }

        } else { //部门已收起，插入下级部门和人员
            organization.fold = false
            // Sub-departments are fetched again from the DAO on every expand.
            val childDepts = DeptDaoProxy.instant.getDeptsByParentId(organization.deptId!!)
            for (j in childDepts.indices) {
                origanizationList.add(position + j + 1, Origanization("dept",
                        childDepts[j].dept_name, true, 0, childDepts[j].dept_id).apply {
                    isChildDept = true
                    childLevel = organization.childLevel!! + 1
                })
            }

            val childUsers = UserDaoProxy.instant.getUsersByDeptId(organization.deptId!!)
            for (j in childUsers.indices) {
                // User rows are offset by childDepts.size so they follow the inserted
                // sub-departments. These rows get an empty avatar and no online state.
                origanizationList.add(position + j + 1 + childDepts.size, Origanization(
                        "user",
                        "", childUsers[j].user_name, childUsers[j].role, childUsers[j].user_id,
                        childUsers[j].user_avatar_time
                ).apply {
                    childLevel = organization.childLevel!! + 1
                })
            }
        }
        // Needed after either branch because the adapter reads the same list.
        deptAdapter?.notifyDataSetChanged()
    }

    private fun userClick(userId: Int) {
        startActivity(UserInfoActivity.getUserInfoIntent(this, userId))
    }

    private fun groupClick(group: Group) {
        val intent = Intent(this, ChatActivity::class.java)
        // The session id is the group id plus a suffix chosen by group type, and any other type
        // yields an empty session id.
        intent.putExtra("sessionId", if (group.type == "im") {
            "${group.group_id}_imgroup"
        } else if (group.type == "disc") {
            "${group.group_id}_lsgroup"
        } else {
            ""
        })
        startActivity(intent)
    }

    override fun onStart() {
        super.onStart()
        // The watermark is shown on each start only when the stored flag equals "1".
        if (getMMKVString("mobile_modules") == "1") {
            showWaterMark()
        }
    }

}
