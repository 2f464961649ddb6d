/*
 * Builds an indented organization tree for a RecyclerView that shows only online users: a company
 * row, then each department followed, depth first, by its online users and sub-departments, with
 * each row's childLevel giving its depth. onCreate fills the shared origanizationList through the
 * recursive getAllDept and then drops department rows with no one online. Tapping a department
 * collapses it by removing the rows deeper than it, or expands it by reinserting its subtree in
 * place through getChildDept. Every change edits the same list the adapter holds and then
 * refreshes the whole adapter.
 */
package com.td.ispirit2019.ui.view.activity

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager

import com.td.core.ext.getMMKVString
import com.td.ispirit2019.R
import com.td.ispirit2019.base.BaseWaterMarkActivity
import com.td.ispirit2019.manager.DaoManager
import com.td.ispirit2019.manager.DataManager
import com.td.ispirit2019.model.Origanization
import com.td.ispirit2019.proxy.DeptDaoProxy
import com.td.ispirit2019.proxy.UserDaoProxy
import com.td.ispirit2019.ui.view.adapter.OnlineAdapter
import kotlinx.android.synthetic.main.activity_online.*

class OnlineActivity : BaseWaterMarkActivity() {
    // Flat list shared by the adapter and the fold logic; a department's descendants sit directly
    // after it with larger childLevel values, which folding relies on to find where the subtree
    // ends.
    private var origanizationList = ArrayList<Origanization>()
    private lateinit var origanizationAdapter: OnlineAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_online)

        online_user.layoutManager  = LinearLayoutManager(this)
        // Without a company record the activity stays on an empty layout, with no rows, count,
        // adapter or click handlers set up.
        var company = DaoManager.getInstance().getCompany()?:return

        origanizationList.add(Origanization("company", company.company_name))

        // Department 0 is the root of the walk; the returned totals are not used here.
        getAllDept(0, 0)

        // The index only advances when nothing was removed, so adjacent empty departments are all
        // dropped; since onlineNum includes the whole subtree, a dropped department has no online
        // rows under it.
        var i = 0
        while (i < origanizationList.size) {
            if (origanizationList[i].onlineNum == 0 && origanizationList[i].type == "dept") {
                origanizationList.removeAt(i)
                continue
            }
            i++
        }

        // The total is taken from DataManager's set of online ids rather than counted from the
        // rows built above.
        online_num.text = "共"+DataManager.allOnlineUserId.size.toString()+"人"

        origanizationAdapter = OnlineAdapter(origanizationList, this@OnlineActivity::deptClick, this@OnlineActivity::userClick)
        online_user.adapter = origanizationAdapter

        online_back.setOnClickListener {
            finish()
        }

        origanization_search_header.setOnClickListener {
            startActivity(Intent(this@OnlineActivity, SearchActivity::class.java).apply {
                putExtra(SearchActivity.TYPE, SearchActivity.ONLINE_USER_TYPE)
            })
        }
    }

    // Appends the online users of deptId and then each sub-department followed by its own subtree,
    // and returns [users counted, online users] for the whole subtree. Users counted is the size
    // of the getOnlineUsersByDeptId result, each of which is filtered again through
    // getUserOnlineStatus. Example: 3 users with 2 online, plus one child returning [4, 1], gives
    // [7, 3].
    private fun getAllDept(deptId: Int, deptLevel: Int): Array<Int> {
        var allNum:Int = 0
        var onlieNum:Int = 0
        try {
            var users = UserDaoProxy.instant.getOnlineUsersByDeptId(deptId)

            for (user in users) {
                if (DataManager.getUserOnlineStatus(user.user_id)) {
                    // A setting of "0" shows the job title under the name; any other value,
                    // including the default "1", shows the role.
                    val userField = if (this@OnlineActivity.getMMKVString("person_display_field", "1") == "0") {
                        user.user_job
                    } else {
                        user.role
                    }

                    val userItem = Origanization("user", user.user_avatar, user.user_name, userField, user.user_id, user.user_avatar_time).apply {
                        isOnline = true
                        childLevel = deptLevel + 1
                        userSex = user.user_sex
                    }

                    origanizationList.add(userItem)

                    onlieNum++;
                }
            }

            allNum = users.size
        } catch (e: Exception) {
            // Sub-departments are skipped when the users could not be loaded
            onlieNum = 0
            e.printStackTrace()
            return arrayOf(allNum, onlieNum)
        }

        try {
            var depts = DeptDaoProxy.instant.getDeptsByParentId(deptId)
            for (i in depts.indices) {
                // Department rows start unfolded because their children are appended right after
                // them; their counts stay zero until the recursion returns.
                val deptItem = Origanization("dept", depts[i].dept_name, true, 0, depts[i].dept_id).apply {
                    isChildDept = true
                    fold = false
                    childLevel = deptLevel + 1
                }

                origanizationList.add(deptItem)

                val childCounts = getAllDept(deptItem.deptId, deptItem.childLevel)

                deptItem.allUserNum = childCounts[0]
                deptItem.onlineNum = childCounts[1]

                allNum += childCounts[0]
                onlieNum += childCounts[1]
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return arrayOf(allNum, onlieNum)
    }

    override fun onStart() {
        super.onStart()
        // The watermark is shown only when the stored "mobile_modules" flag is "1".
        if (this@OnlineActivity.getMMKVString("mobile_modules") == "1") {
            showWaterMark()
        }
    }

    // Same walk as getAllDept, but it inserts rows right after startPosition instead of appending,
    // counts all users from getUsersByDeptId and has no exception handling. A third value returns
    // the index of the last row inserted. Example: expanding row 5 with two online users and one
    // sub-department puts the users at 6 and 7, the department at 8, and its own rows from 9 on.
    private fun getChildDept(deptId: Int, deptLevel: Int, startPosition: Int): Array<Int> {
        var nowPosition = startPosition

        var allNum:Int = 0
        var onlieNum:Int = 0

        var users = UserDaoProxy.instant.getUsersByDeptId(deptId)
        for (user in users) {
            if (DataManager.getUserOnlineStatus(user.user_id)) {
                val userField = if (this@OnlineActivity.getMMKVString("person_display_field", "1") == "0") {
                    user.user_job
                } else {
                    user.role
                }

                val userItem = Origanization("user", user.user_avatar, user.user_name, userField, user.user_id, user.user_avatar_time).apply {
                    isOnline = true
                    childLevel = deptLevel + 1
                    userSex = user.user_sex
                }
                // The pre-increment puts the first row at startPosition + 1, right under the
                // department.
                origanizationList.add(++nowPosition, userItem)

                onlieNum++;
            }
        }
        allNum = users.size

        var depts = DeptDaoProxy.instant.getDeptsByParentId(deptId)
        for (i in depts.indices) {
            val deptItem = Origanization("dept", depts[i].dept_name, true, 0, depts[i].dept_id).apply {
                isChildDept = true
                fold = false
                childLevel = deptLevel + 1
            }

            origanizationList.add(++nowPosition, deptItem)

            val childCounts = getChildDept(deptItem.deptId, deptItem.childLevel, nowPosition)

            deptItem.allUserNum = childCounts[0]
            deptItem.onlineNum = childCounts[1]

            allNum += childCounts[0]
            onlieNum += childCounts[1]

            // The next sibling goes after every row the child just inserted.
            nowPosition = childCounts[2]
        }

        return arrayOf(allNum, onlieNum, nowPosition)
    }

    private fun deptClick(position: Int) {
        val dept = origanizationList[position]
        if (!dept.fold) {
            dept.fold = true
            var i = position
            // Folding removes each following row deeper than the department and stops at the first
            // row at the same or a shallower level. Example: a level-1 department at 2, followed
            // by levels 2, 3 and 1 at 3, 4 and 5, loses rows 3 and 4 and keeps the last one, now
            // at 3.
            while (i < origanizationList.size) {
                if (i == position) {
                    i++
                    continue
                }

                val item = origanizationList[i]
                if (item.childLevel <= dept.childLevel) {
                    break
                }
                origanizationList.removeAt(i)
                // After removeAt the next row shifts into index i, so this cancels the increment
                // and the same index is checked again.
                i--
                i++
            }
        } else {
            dept.fold = false
            // Rebuilds the subtree from the database; the inserted departments get fresh counts,
            // but the clicked row's own counts are left as they were.
            getChildDept(dept.deptId, dept.childLevel, position)

            // The same pruning as in onCreate, run over the whole list after the insertion.
            var i = 0
            while (i < origanizationList.size) {
                if (origanizationList[i].onlineNum == 0 && origanizationList[i].type == "dept") {
                    origanizationList.removeAt(i)
                    continue
                }
                i++
            }
        }

        // A full refresh, since rows were inserted or removed at arbitrary positions.
        origanizationAdapter.notifyDataSetChanged()
    }

    private fun userClick(userId: Int): Unit {
        startActivity(UserInfoActivity.getUserInfoIntent(this, userId))
    }
}
