/*
 * Builds the organization tree page: initView picks the visible panel from the MMKV flag
 * "isHideOrg", then loads the company title and the top-level departments into origanizationList
 * and wires the adapter and the navigation buttons. Clicking a department row expands it by
 * inserting its visible users and child departments beneath it, or collapses it by removing the
 * deeper rows that follow it. Both changes are made in place in the list the adapter shows.
 * EventBus avatar and online-status events redraw the rows; the fragment registers in initView and
 * unregisters in onDestroy.
 */
package com.td.ispirit2019.view.fragment

import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import com.td.ispirit2019.R
import com.td.ispirit2019.base.BaseFragment
import com.td.ispirit2019.chat.event.MessageEvent
import com.td.ispirit2019.event.MainEvent
import com.td.ispirit2019.manager.DaoManager
import com.td.ispirit2019.model.Origanization
import com.td.ispirit2019.model.User
import com.td.ispirit2019.util.AppUtil
import com.td.ispirit2019.util.StringUtil
import com.td.ispirit2019.view.activity.MyCustomGroupActivity
import com.td.ispirit2019.view.activity.MyGroupActivity
import com.td.ispirit2019.view.activity.OnlineActivity
import com.td.ispirit2019.view.activity.SearchActivity
import com.td.ispirit2019.view.activity.UserInfoActivity
import com.td.ispirit2019.view.adapter.OriganizationAdapter
import com.tencent.mmkv.MMKV
import kotlinx.android.synthetic.main.fm_origanization.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class OriganizationFragment : BaseFragment() {

    private val origanizationList = ArrayList<Origanization>()
    private lateinit var origanizationAdapter:OriganizationAdapter
    /**
     * Holds the comma-joined user ids read from MMKV key "see_user_all"; when it is empty,
     * getUsersByDeptId keeps every user.
     */
    var seeOnlineUserId = ""

    override fun setResourceId() = R.layout.fm_origanization

    override fun initView() {
        val isHideOrg = MMKV.defaultMMKV().decodeBool("isHideOrg", false)
        if (isHideOrg) {
            has_permissions.visibility = View.GONE
            no_permissions.visibility = View.VISIBLE
        } else {
            has_permissions.visibility = View.VISIBLE
            no_permissions.visibility = View.GONE
        }

        origanizationList.clear()

        // The check skips a second registration, which EventBus rejects, if initView runs again on
        // the same instance.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }

        // Without a company the list stays empty, and the adapter, layout manager and button
        // listeners are never set up.
        val company = DaoManager.getInstance().company

        //添加公司标题
        if (null != company) {
            origanizationList.add(Origanization("company", company.company_name))

            //拿到一级部门
            val mdepts = DaoManager.getInstance().getDeptsByParentId(0)

            seeOnlineUserId = StringUtil.addComma(MMKV.defaultMMKV().decodeString("see_user_all", ""))

            for (mdept in mdepts) {
                // Top-level departments start at childLevel 0; deptClick compares childLevel
                // values to find where a department's subtree ends.
                val origanization = Origanization("dept", mdept.dept_name, true, mdept.dept_id)
                origanization.childLevel = 0
                origanizationList.add(origanization)
            }

            origanizationAdapter = OriganizationAdapter(
                origanizationList, context!!, ::deptClick, ::userClick
            )

            origanization_list.layoutManager = LinearLayoutManager(context)
            origanization_list.adapter = origanizationAdapter


            origanization_btn_mygroup.setOnClickListener {
                AppUtil.goToPage(context, MyGroupActivity::class.java)
            }

            origanization_btn_custom_group.setOnClickListener {
                AppUtil.goToPage(context, MyCustomGroupActivity::class.java)
            }

            origanization_btn_online.setOnClickListener {
                AppUtil.goToPage(context, OnlineActivity::class.java)
            }

            origanization_search_header.setOnClickListener {
                AppUtil.goToPage(context, SearchActivity::class.java)
            }

        }

    }

    private fun getUsersByDeptId(deptId: Int): List<User> {
        val users = DaoManager.getInstance().getUserByDeptId(deptId)

        // Filters in place: a user stays only if ",<user_id>," occurs in seeOnlineUserId, so id 12
        // matches ",5,12,30," but not ",112,". i advances only when a user is kept, because
        // removeAt shifts the next user into index i.
        if (seeOnlineUserId != "") {
            var i = 0
            while (i < users.size) {
                val user = users[i]
                if (seeOnlineUserId.contains("," + user.user_id + ",")) {
                    i++
                    continue
                }
                users.removeAt(i)
            }
        }
        return users
    }

    private fun deptClick(position: Int) {
        val origanization = origanizationList[position]
        if (!origanization.fold) {//折叠
            origanization.fold = true
            // Walks forward from the clicked row and deletes following rows while they are deeper,
            // stopping at the first row of equal or shallower level, so expanded descendants go
            // too. E.g. a level-0 department at 3 followed by levels 1,2,1,0 loses the three
            // deeper rows.
            var i = position
            while (i < origanizationList.size) {
                if (i != position) {
                    val o = origanizationList[i]

                    if (o.childLevel > origanization.childLevel) {
                        origanizationList.removeAt(i)
                        i--
                    } else {
                        break
                    }
                }
                i++
            }
        } else {//展开
            origanization.fold = false
            //该部门下的人员
            val users = getUsersByDeptId(origanization.deptId)

            // Users go directly after the department at position+i+1, one level deeper; a
            // department at 3 with two users fills 4 and 5.
            for (i in users.indices) {
                val origanizationUser = Origanization(
                    "user", users[i].user_avatar, users[i].user_name,
                    users[i].role, users[i].user_id, users[i].user_avatar_time
                )
                origanizationUser.childLevel = origanization.childLevel + 1
                origanizationUser.userSex = users[i].user_sex
                origanizationList.add(position + i + 1, origanizationUser)
            }

            //当前部门下的可见部门
            val depts = DaoManager.getInstance().getDeptsByParentId(origanization.deptId)
            var i = 0
            for (d in depts) {
                val origanizationDept = Origanization("dept", d.dept_name, true, d.dept_id)
                origanizationDept.childDept = true
                origanizationDept.childLevel = origanization.childLevel + 1
                // Child departments follow the users, offset by users.size; with two users, the
                // first child lands at 6.
                origanizationList.add(position + i + users.size + 1, origanizationDept)
                i++
            }

        }
        origanizationAdapter.notifyDataSetChanged()
    }

    private fun userClick(id: Int) {
        val intent = Intent(context, UserInfoActivity::class.java)
        intent.putExtra("user_id", id)
        startActivity(intent)
    }

    /**
     * 刷新头像消息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRefreshAvatar(event: MessageEvent) {
        // If no company was found, origanizationAdapter was never assigned and reading it throws;
        // this catch prints the error instead.
        try {
            when (event.event) {
                MessageEvent.Event.REFRESH_AVATAR -> origanizationAdapter.notifyDataSetChanged()
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * 刷新在线状态
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRefreshOnline(event: MainEvent) {
        try {
            when (event.event) {
                MainEvent.Event.REFRESH_ONLINE -> origanizationAdapter.notifyDataSetChanged()
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the registration in initView so EventBus stops delivering events to this
        // fragment once it is destroyed.
        EventBus.getDefault().unregister(this)
    }


}
