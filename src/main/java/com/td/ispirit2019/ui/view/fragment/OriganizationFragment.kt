/*
 * Shows the organisation tree as one flat, expandable list: a company row, then top-level
 * departments with member and online counts. Clicking a department inserts its users and
 * sub-departments below it, or removes every deeper row. initView fills origanizationList through
 * initData, binds OriganizationAdapter to it and wires the department and user callbacks and the
 * navigation buttons. Depth lives only in each row's childLevel, so expanding and collapsing work
 * by index arithmetic on the shared list. Online counts are recomputed when an EventBus
 * REFRESH_ONLINE event arrives, and onResume asks MainActivity's presenter for online users.
 */
package com.td.ispirit2019.ui.view.fragment

import android.support.constraint.ConstraintLayout
import android.support.v7.widget.AppCompatButton
import android.support.v7.widget.AppCompatTextView
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import com.td.core.ext.getMMKVBool
import com.td.core.ext.getMMKVString
import com.td.core.ext.gotoPage
import com.td.ispirit2019.R
import com.td.ispirit2019.base.BaseFragment
import com.td.ispirit2019.chat.event.MessageEvent
import com.td.ispirit2019.event.MainEvent
import com.td.ispirit2019.manager.DaoManager
import com.td.ispirit2019.manager.DataManager
import com.td.ispirit2019.model.Origanization
import com.td.ispirit2019.proxy.DeptDaoProxy
import com.td.ispirit2019.proxy.UserDaoProxy
import com.td.ispirit2019.ui.view.activity.MainActivity
import com.td.ispirit2019.ui.view.activity.MyCustomGroupActivity
import com.td.ispirit2019.ui.view.activity.MyGroupActivity
import com.td.ispirit2019.ui.view.activity.OnlineActivity
import com.td.ispirit2019.ui.view.activity.SearchActivity
import com.td.ispirit2019.ui.view.activity.UserInfoActivity
import com.td.ispirit2019.ui.view.adapter.OriganizationAdapter
import com.td.ispirit2019.util.ToastUtil
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import com.td.core.ext.requireView

/**
 * 组织架构
 * isHideOrg 是否隐藏组织架构
 * app_title 标题
 * person_display_field 1.显示角色 0.显示职务 默认显示角色
 */
class OriganizationFragment:BaseFragment(){

    /**
     * Backing rows for the adapter; the tree is flattened, so a row's children are the rows right
     * after it with a larger childLevel.
     */
    private val origanizationList = ArrayList<Origanization>()
    private var origanizationAdapter: OriganizationAdapter? = null

    override fun setResourceId(): Int = R.layout.fm_organization

    override fun initView() {
        requireView().findViewById<AppCompatTextView>(R.id.organization_header_title).text =
            getMMKVString("app_title")
        // When isHideOrg is set, the list is hidden behind the no-permission panel, but the data
        // and adapter below are still built.
        if (getMMKVBool("isHideOrg", false)) {
            requireView().findViewById<ConstraintLayout>(R.id.no_permissions).visibility = View.VISIBLE
            requireView().findViewById<RecyclerView>(R.id.origanization_list).visibility = View.GONE
        } else {
            requireView().findViewById<RecyclerView>(R.id.origanization_list).visibility = View.VISIBLE
            requireView().findViewById<ConstraintLayout>(R.id.no_permissions).visibility = View.GONE
        }
        // Paired with the unregister in onDestroy; the two subscriber methods receive events only
        // after this.
        EventBus.getDefault().register(this)
        // Runs before the adapter is created, because the adapter is handed this list as its data.
        initData()
        // The first callback receives a list position and the second a user id.
        origanizationAdapter = OriganizationAdapter(origanizationList, requireContext(), {
            deptClick(it)
        }, {
            userClick(it)
        })
        requireView().findViewById<RecyclerView>(R.id.origanization_list).layoutManager =
            LinearLayoutManager(requireContext())
        requireView().findViewById<RecyclerView>(R.id.origanization_list).adapter = origanizationAdapter
        //我的分组
        requireView().findViewById<AppCompatButton>(R.id.origanization_btn_mygroup).setOnClickListener {
            gotoPage(MyGroupActivity::class.java)
        }
        //自定义分组
        requireView().findViewById<AppCompatButton>(R.id.origanization_btn_custom_group).setOnClickListener {
            gotoPage(MyCustomGroupActivity::class.java)
        }
        //在线人员
        requireView().findViewById<AppCompatButton>(R.id.origanization_btn_online).setOnClickListener {
            // Checks the same flag at click time, so the online screen stays blocked while the
            // list is hidden.
            if (getMMKVBool("isHideOrg", false)) {
                ToastUtil.showShort("无人员查看权限")
            } else {
                gotoPage(OnlineActivity::class.java)
            }
        }
        //顶部搜索栏
        requireView().findViewById<ConstraintLayout>(R.id.origanization_search_header).setOnClickListener {
            gotoPage(SearchActivity::class.java)
        }
    }

    // region 初始化部门
    private fun initData() {
        // Cleared first so a repeat call does not duplicate rows; with no company record the list
        // stays empty.
        origanizationList.clear()
        val company = DaoManager.getInstance().company
        if (company == null) return
        origanizationList.add(Origanization("company", company.company_name))
        // Parent id 0 selects the top-level departments, which all sit at childLevel 0 under the
        // company row.
        val deptList = DeptDaoProxy.getInstant().getDeptsByParentId(0)
        for (dept in deptList) {
            val origanization = Origanization(
                "dept",
                dept.dept_name,
                true,
                dept.dept_id
            )
            origanization.childLevel = 0
            val allUserList = UserDaoProxy.getInstant().getAllUserByDeptPath(dept.dept_path).map { user ->
                user.user_id
            }
            val allOnline = DataManager.getAllOnlineUserId()
            origanization.allUserNum = allUserList.size
            // An empty online set gives 0 without scanning the member ids.
            if (allOnline.isEmpty()) {
                origanization.onlineNum = 0
            } else {
                origanization.onlineNum = getOnlineNum(allUserList)
            }
            origanizationList.add(origanization)
        }
    }
    // endregion

    // region 计算在线数量
    private fun getOnlineNum(allUserList: List<Int>): Int {
        // Counts the given ids that appear in the online set; e.g. ids [3, 5, 8] with online {5,
        // 8, 9} gives 2. A repeated id counts each time.
        var onlineNum = 0
        val allOnline = DataManager.getAllOnlineUserId()
        for (userId in allUserList) {
            if (allOnline.contains(userId)) {
                onlineNum += 1
            }
        }
        return onlineNum
    }
    // endregion

    // region 部门点击事件
    private fun deptClick(position: Int) {
        val origanization = origanizationList[position]
        // fold true means collapsed, so a collapsed row expands and an expanded row collapses.
        if (!origanization.fold) {
            origanization.fold = true
            // 收起：移除紧随其后、层级更深的所有条目
            var i = position
            // Removes the rows after the clicked one until one is not deeper. E.g. clicked row 1
            // at level 0, rows 2 and 3 at level 1, row 4 at level 0: row 2 is removed, old row 3
            // shifts to index 2 and is removed, then the level-0 row now at 2 ends the loop.
            // Nested rows of any deeper level go too.
            while (i < origanizationList.size) {
                if (i == position) {
                    i += 1
                    continue
                }
                val row = origanizationList[i]
                if (row.childLevel > origanization.childLevel) {
                    origanizationList.removeAt(i)

                    // Cancels the i += 1 below, so the row that shifted into index i is checked
                    // next.
                    i--
                } else {
                    break
                }
                i += 1
            }
        } else {
            origanization.fold = false
            // Users go right after the clicked row, then sub-departments; e.g. clicked row 4 with
            // two users and one sub-department puts the users at 5 and 6 and the sub-department at
            // 7.
            val userList = UserDaoProxy.getInstant().getUsersByDeptId(origanization.deptId)
            for ((index, u) in userList.withIndex()) {
                val o = Origanization(
                    "user",
                    u.user_avatar,
                    u.user_name,
                    if (getMMKVString("person_display_field", "1") == "0") {
                        u.user_job
                    } else {
                        u.role
                    },
                    u.user_id,
                    u.user_avatar_time
                )
                // One level deeper than the clicked row, which the collapse loop relies on to find
                // the rows to remove.
                o.childLevel = origanization.childLevel + 1
                o.userSex = u.user_sex
                origanizationList.add(index + position + 1, o)
            }
            val deptChild = DeptDaoProxy.getInstant().getDeptsByParentId(origanization.deptId)
            for ((index, dept) in deptChild.withIndex()) {
                val o = Origanization("dept", dept.dept_name, true, dept.dept_id)
                o.isChildDept = true
                val allUserList = UserDaoProxy.getInstant().getAllUserByDeptPath(dept.dept_path).map { user -> user.user_id }
                o.allUserNum = allUserList.size
                o.onlineNum = getOnlineNum(allUserList)
                o.childLevel = origanization.childLevel + 1

                // Offset by userList.size so sub-departments land after all inserted users.
                origanizationList.add(index + position + 1 + userList.size, o)
            }
        }

        // A full refresh, since rows may have been inserted or removed at many positions.
        origanizationAdapter?.notifyDataSetChanged()
    }
    // endregion

    // region 用户点击事件
    private fun userClick(userId: Int) {
        startActivity(UserInfoActivity.getUserInfoIntent(requireActivity(), userId))
    }
    // endregion

    // region 刷新头像
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRefreshAvatar(event: MessageEvent) {
        try {
            if (event.event == MessageEvent.Event.REFRESH_AVATAR) {
                origanizationAdapter?.notifyDataSetChanged()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    // endregion

    // region 刷新在线人员状态
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRefreshOnline(event: MainEvent) {
        try {
            if (event.event == MainEvent.Event.REFRESH_ONLINE) {
                countOnline()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    // endregion

    // region 计算在线
    private fun countOnline() {
        try {
            for (o in origanizationList) {
                // Recounts every row, company and user rows included, from the users of the row's
                // deptId, whereas initData counted by department path.
                val allUserList = UserDaoProxy.getInstant().getAllUserByDeptId(o.deptId).map { u -> u.user_id }
                o.onlineNum = getOnlineNum(allUserList)
            }
            origanizationAdapter?.origanizationList = origanizationList
            origanizationAdapter?.notifyDataSetChanged()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    // endregion

    // region onResume
    override fun onResume() {
        try {
            super.onResume()
            // The cast throws if the host is not MainActivity; that and any presenter error are
            // caught and printed.
            val presenter = (activity as MainActivity).presenter
            presenter?.getOnlineUser()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    // endregion

    // region onDestroy
    override fun onDestroy() {
        super.onDestroy()
        // Stops the subscribers registered in initView from receiving further events.
        EventBus.getDefault().unregister(this)
    }
    // endregion

}
