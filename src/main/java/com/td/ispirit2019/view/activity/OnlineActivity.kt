/*
 * Shows the people who are online, as a count and as a collapsible tree of company, departments
 * and users. onCreate filters DataManager.onlineUsers for the count. getAllDept then walks the
 * departments depth-first from id 0 and appends rows to origanizationList, which OnlineAdapter
 * displays as it stands. Each row's childLevel records its depth; deptClick uses it to fold a
 * department by removing rows, and getChildDept unfolds it by inserting rows at positions instead
 * of appending. Department rows with no online users are pruned after every build.
 */
package com.td.ispirit2019.view.activity

import android.content.Intent
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.v7.widget.AppCompatImageView
import android.support.v7.widget.AppCompatTextView
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import com.td.ispirit2019.R
import com.td.ispirit2019.base.BaseWaterMarkActivity
import com.td.ispirit2019.manager.DaoManager
import com.td.ispirit2019.manager.DataManager
import com.td.ispirit2019.model.Origanization
import com.td.ispirit2019.model.User
import com.td.ispirit2019.util.StringUtil
import com.td.ispirit2019.view.adapter.OnlineAdapter
import com.tencent.mars.comm.PlatformComm
import com.tencent.mmkv.MMKV

class OnlineActivity : BaseWaterMarkActivity() {

    /**
     * Online users that pass the see_user_all filter; only its size is used, for the header count.
     */
    private val users = ArrayList<User>()
    private lateinit var origanizationAdapter: OnlineAdapter
    /**
     * Flattened tree in display order: each department row is followed by its users and then its
     * sub-departments, all with a larger childLevel.
     */
    private val origanizationList = ArrayList<Origanization>()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_online)
        // When see_user_all is set, an id counts only if it appears enclosed in commas, so id 12
        // does not match inside 112; an empty list applies no filter.
        val allowIds =
            StringUtil.addComma(MMKV.defaultMMKV().decodeString("see_user_all", ""))
        for (id in DataManager.onlineUsers) {
            if (TextUtils.isEmpty(id)) {
                continue
            }
            if (!TextUtils.isEmpty(allowIds)) {
                if (!allowIds!!.contains(",$id,")) {
                    continue
                }
            }
            // Ids with no matching User are dropped, so the count can be lower than the size of
            // DataManager.onlineUsers.
            val user = DataManager.getUser(id.toInt())
            if (user !== null) {
                users.add(user)
            }
        }
        findViewById<AppCompatTextView>(R.id.online_num).text = "共${users.size}人"
        findViewById<RecyclerView>(R.id.online_user).layoutManager =
                LinearLayoutManager(this)
        val daoManager = DaoManager.getInstance()
        val company = daoManager.company
        // The list, the back button and the search header are set up only when a company record
        // exists.
        if (company != null) {
            origanizationList.add(Origanization("company", company.company_name))
            // Starts at department id 0 with level 0, so top-level rows get childLevel 1; the
            // returned totals are not used here.
            getAllDept(0, 0)
            // Removing a zero-online department row leaves no orphans: its subtree added no user
            // rows, and its sub-departments also have zero and are removed in turn. The index
            // advances only when nothing was removed.
            var i = 0
            while (i < origanizationList.size) {
                if (origanizationList[i].onlineNum == 0
                    && origanizationList[i].type == "dept"
                ) {
                    origanizationList.removeAt(i)
                } else {
                    i++
                }
            }
            // The function references let the adapter report a department position or a user id
            // back to this activity.
            origanizationAdapter = OnlineAdapter(origanizationList, ::deptClick, ::userClick)
            findViewById<RecyclerView>(R.id.online_user).adapter = origanizationAdapter
            findViewById<AppCompatImageView>(R.id.online_back).setOnClickListener {
                finish()
            }
            findViewById<ConstraintLayout>(R.id.origanization_search_header).setOnClickListener {
                val intentSearch = Intent(this, SearchActivity::class.java)
                intentSearch.putExtra("search_type", 1)
                startActivity(intentSearch)
            }
        }
    }

    /**
     * 获取所有部门
     */
    private fun getAllDept(deptId: Int, child: Int): Array<Int> {
        // Returns [visible users, online users] for the department and all its descendants,
        // appending its user rows and then each sub-department row followed by that department's
        // own rows. Example: department 0 holds online A, and its child 5 holds online B and
        // offline C; the rows become A, 5, B at levels 1, 1, 2, department 5 gets totals 2 and 1,
        // and the call returns [3, 2].
        var allUserNum = 0
        var onlineNum = 0
        try {
            val users = DaoManager.getInstance().getUserByDeptId(deptId)
            // A non-empty see_user_online list limits which of the department's users are visible;
            // users not in it are removed and not counted.
            val online =
                StringUtil.addComma(MMKV.defaultMMKV().decodeString("see_user_online", ""))
            if (online != "") {
                var i = 0
                while (i < users.size) {
                    val u = users[i]
                    if (!online!!.contains(",${u.user_id},")) {
                        users.removeAt(i)
                        continue
                    }
                    i++
                }
            }
            for (u in users) {
                if (isOnline(u.user_id)) {
                    val origanization = Origanization(
                        "user", u.user_avatar, u.user_name, u.role,
                        u.user_id, u.user_avatar_time
                    )
                    origanization.setOnline(true)
                    origanization.childLevel = child + 1
                    origanization.setUserSex(u.user_sex)
                    origanizationList.add(origanization)
                    onlineNum++
                }
            }
            // The total counts every visible user, online or not, while onlineNum counts only the
            // rows added.
            allUserNum = users.size
        } catch (e: Exception) {
            // 人员统计出错时在线人数清零
            onlineNum = 0
            e.printStackTrace()
            // A failure here returns before sub-departments are read, and allUserNum is still 0,
            // so this branch reports [0, 0].
            return arrayOf(allUserNum, onlineNum)
        }
        try {
            val childDepts = DaoManager.getInstance().getDeptsByParentId(deptId)
            for (i in 0 until childDepts.size) {
                val o = Origanization(
                    "dept", childDepts[i].dept_name,
                    true, 0, childDepts[i].dept_id
                )
                o.setChildDept(true)
                o.fold = false
                o.childLevel = child + 1
                origanizationList.add(o)
                // The recursive totals are written onto the department row after its descendants
                // have been appended, and they are added into this level's totals.
                val childDept = getAllDept(o.deptId, o.childLevel)
                o.setAllUserNum(childDept[0])
                o.onlineNum = childDept[1]
                allUserNum += childDept[0]
                onlineNum += childDept[1]
            }
        } catch (e: Exception) {
            // A failure in the sub-department pass keeps the totals gathered so far.
            e.printStackTrace()
        }
        return arrayOf(allUserNum, onlineNum)
    }


    /**
     * 判断用户是否在线
     */
    private fun isOnline(userId: Int): Boolean {
        // Scans DataManager.onlineUsers linearly on every call; empty ids are skipped, and any
        // parse failure ends the scan with false.
        try {
            for (id in DataManager.onlineUsers) {
                if (TextUtils.isEmpty(id)) {
                    continue
                }
                if (userId == id!!.toInt()) {
                    return true
                }
            }
        } catch (e: Exception) {

        }
        return false
    }


    /**
     * @param child 部门的层级
     */
    private fun getChildDept(deptId: Int, child: Int, index: Int): Array<Int> {
        // Rebuilds a department's contents by inserting rather than appending. num holds the
        // position of the last row inserted, starting at the clicked department, so the rows land
        // directly beneath it in the order getAllDept produces. Returns [visible users, online
        // users, last position used].
        var allUserNum = 0
        var onlineNum = 0
        var num = index
        val users = DaoManager.getInstance().getUserByDeptId(deptId)
        val online =
            StringUtil.addComma(MMKV.defaultMMKV().decodeString("see_user_online", ""))
        if (online != "") {
            var i = 0
            while (i < users.size) {
                val u = users[i]
                if (!online!!.contains(",${u.user_id},")) {
                    users.removeAt(i)
                    continue
                }
                i++
            }
        }
        users.forEach {
            if (isOnline(it.user_id)) {
                val origanization = Origanization(
                    "user", it.user_avatar, it.user_name, it.role,
                    it.user_id, it.user_avatar_time
                )
                origanization.setOnline(true)
                origanization.childLevel = child + 1
                origanization.setUserSex(it.user_sex)
                num++
                origanizationList.add(num, origanization)
                onlineNum++
            }
        }
        allUserNum = users.size
        //获取当前人员部门的所有的子部门
        val childDepts = DaoManager.getInstance().getDeptsByParentId(deptId)
        for (i in 0 until childDepts.size) {
            val o = Origanization(
                "dept", childDepts[i].dept_name,
                true, 0, childDepts[i].dept_id
            )
            o.setChildDept(true)
            o.fold = false
            o.childLevel = child + 1
            num++
            origanizationList.add(num, o)
            // The recursive call starts after the new department row and returns the last position
            // its subtree filled, so the next sibling lands after that whole subtree. Example:
            // expanding the row at 3 with one online user and one sub-department holding two
            // online users puts the user at 4, the sub-department at 5 and its users at 6 and 7,
            // and returns 7.
            val childDept = getChildDept(o.deptId, o.childLevel, num)
            o.setAllUserNum(childDept[0])
            o.onlineNum = childDept[1]
            allUserNum += childDept[0]
            onlineNum += childDept[1]
            num = childDept[2]
        }
        return arrayOf(allUserNum, onlineNum, num)
    }


    /**
     * A fold value of false means the department's contents are shown; a click either removes them
     * or rebuilds them from the database.
     */
    private fun deptClick(position: Int) {
        val o = origanizationList[position]
        if (!o.fold) {
            o.fold = true
            // Removes the following rows whose childLevel is greater than the clicked row's and
            // stops at the first row at the same or a higher level, where this department's
            // subtree ends. After a removal the index stays put, because the next row has shifted
            // into it.
            var i = position
            while (i < origanizationList.size) {
                if (i == position) {
                    i++
                    continue
                }
                val o1 = origanizationList[i]
                if (o1.childLevel > o.childLevel) {
                    origanizationList.removeAt(i)
                    i--
                    i++
                } else {
                    i++
                    break
                }
            }

        } else {
            o.fold = false
            // Only the insertions matter here; the returned totals are ignored.
            getChildDept(o.deptId, o.childLevel, position)
            // Sub-departments with no online users are pruned again, across the whole list.
            var i = 0
            while (i < origanizationList.size) {
                if (origanizationList[i].onlineNum == 0
                    && origanizationList[i].type == "dept"
                ) {
                    origanizationList.removeAt(i)
                } else {
                    i++
                }
            }
        }
        // The adapter is notified once, after all the insertions or removals.
        origanizationAdapter.notifyDataSetChanged()
    }


    /**
     * Opens the profile of the clicked user row; the intent is built on PlatformComm.context
     * rather than on this activity.
     */
    private fun userClick(userId: Int) {
        val intent = Intent(PlatformComm.context, UserInfoActivity::class.java)
        intent.putExtra("user_id", userId)
        startActivity(intent)
    }


    /**
     * The watermark is shown only when mobile_modules is stored as the string 1; a missing value
     * leaves it hidden.
     */
    override fun onStart() {
        super.onStart()
        if (MMKV.defaultMMKV().decodeString("mobile_modules") == "1") {
            showWaterMark()
        }
    }

}
