/*
 * Lets the user pick people and returns their ids as one string under SELECT_USER_IDS. There are
 * two modes. If displayUserIds is non-empty, only a fixed list of those users is shown. Otherwise
 * the user can browse departments, roles, custom groups or online users, and can search. One list,
 * selectedUserList, is handed to three adapters, so every adapter sees the same selection. Every
 * change to that list must be followed by notify calls, or the views go stale. The screen's
 * current tab is held in currentType and currentTypeId. The select-all button, the navigation bar
 * and group clicks all read these to decide which users they act on.
 */
package com.td.ispirit2019.ui.view.user_selector

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.support.constraint.ConstraintLayout
import android.support.v7.widget.AppCompatButton
import android.support.v7.widget.AppCompatEditText
import android.support.v7.widget.AppCompatImageView
import android.support.v7.widget.AppCompatTextView
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import com.td.core.TDBaseActivity
import com.td.core.util.ArrayUtil
import com.td.core.util.SoftKeyBoardUtil
import com.td.ispirit2019.R
import com.td.ispirit2019.listener.OnTextChangedListener
import com.td.ispirit2019.manager.DaoManager
import com.td.ispirit2019.manager.DataManager
import com.td.ispirit2019.proxy.DeptDaoProxy
import com.td.ispirit2019.proxy.UserDaoProxy
import com.td.ispirit2019.util.ToastUtil

class SelectUserActivity : TDBaseActivity(), OnTextChangedListener {
    /**
     * Replaces the search results with the ids of users matching the typed text. The selection
     * list is untouched, so checked users stay checked when the query changes.
     */
    override fun onTextChanged(s: String) {
        selectUserSearchList.clear()
        selectUserSearchList.addAll(UserDaoProxy.getInstant().getUserByKeyword(s, "", needWhiteList).map { it.user_id })
        selectUserSearchAdapter.notifyDataSetChanged()
    }

    override fun setLayoutId(): Int {
        return R.layout.activity_select_user
    }


    /**
     * Ids of the chosen users. The same instance is given to selectedUserAdapter,
     * selectUserSearchAdapter and selectUserAdapter. It must only be changed in place and never
     * reassigned. Whatever it holds when the screen closes is returned to the caller.
     */
    private val selectedUserList = mutableListOf<Int>()
    /**
     * A value of 0 means there is no limit. Any other value caps the selection in userClick and in
     * selectAll.
     */
    private var maxSelected: Int = 0
    /**
     * When true, the back arrow returns the current selection with result code 100 instead of just
     * closing.
     */
    private var needBackResult: Boolean = false
    private var needWhiteList = false
    /**
     * The chip row of chosen users. Removing a chip calls removeSelectedUser, which also refreshes
     * the browse list so that user's checkbox clears.
     */
    private var selectedUserAdapter: SelectedUserAdapterTD = SelectedUserAdapterTD(selectedUserList) {
        removeSelectedUser(it)
    }
    /**
     * Breadcrumb ids. In department mode the first entry is the company id. Each department opened
     * afterwards appends a negated id followed by the id itself; see refreshSelectNav.
     */
    private val selectUserNavList = mutableListOf<Int>()
    private val selectUserNavAdapter: SelectUserNavAdapterTD = SelectUserNavAdapterTD(selectUserNavList) {
        deptClick(it)
    }
    /**
     * Ids shown in the search/result list. It is filled either by onTextChanged or, in fixed-list
     * mode, once from displayUserIds.
     */
    private val selectUserSearchList = mutableListOf<Int>()
    private val selectUserSearchAdapter: SelectUserSearchAdapterTD =
        SelectUserSearchAdapterTD(selectUserSearchList, selectedUserList, { userId, isCheck -> userClick(userId, isCheck) }, true)
    /**
     * Rows of the browse list: headers, departments, roles, groups and users. Each init method for
     * a tab, deptClick and groupClick clear it before refilling it.
     */
    private val selectEntityList = mutableListOf<SelectUserEntity>()
    private val selectUserAdapter: SelectUserDeptAdapterTD =
        SelectUserDeptAdapterTD(selectEntityList, selectedUserList, { userId, isCheck -> userClick(userId, isCheck) }, { deptId -> deptClick(deptId) }, { groupId ->
            groupClick(groupId)
        })
    private var selectedUserIds: String = ""
    private var displayUserIds: String = ""
    private var multiple = true
    /**
     * Which tab is active. groupClick uses it to decide whether an id is a custom group or a role.
     * unSelectAll and selectAll use it to decide where their user ids come from.
     */
    private var currentType: SelectType = SelectType.DEPT
    /**
     * The department whose users "select all" acts on while in DEPT mode. A value of 0 means the
     * top level.
     */
    private var currentTypeId: Int = 0
    /**
     * Remembered state of the select-all button for each tab, restored when a tab is reopened. A
     * value of true means the button is selected, and the next tap selects everyone.
     */
    private var deptSelectAll = true
    private var onlineSelectAll = true
    private var groupSelectAll = true
    private var roleSelectAll = true

    private enum class SelectType {
        DEPT, ROLE, GROUP, ONLINE
    }

    override fun initView() {
        // Without a company record nothing below runs, so no views are wired up and the screen
        // stays inert.
        val company = DaoManager.getInstance().company ?: return
        selectedUserIds = intent.getStringExtra(SELECT_USER_IDS)
        needWhiteList = intent.getBooleanExtra(SELECT_USER_NEED_WHITELIST, false)
        displayUserIds = intent.getStringExtra(SELECT_USER_DISPLAY_USERIDS)
        needBackResult = intent.getBooleanExtra(SELECT_USER_BACK_RESULT, false)
        // The plain finish() path sets no result, so the caller gets its default cancelled result.
        findViewById<AppCompatImageView>(R.id.choose_all_person_back).setOnClickListener {
            if (needBackResult) {
                selectFinish(ArrayUtil.toString(selectedUserList), 100)
            } else {
                finish()
            }
        }
        findViewById<AppCompatTextView>(R.id.select_user_ok).setOnClickListener {
            selectFinish(ArrayUtil.toString(selectedUserList))
        }
        multiple = intent.getBooleanExtra(SELECT_USER_MULTIPLLE, true)
        maxSelected = intent.getIntExtra(SELECT_USER_MAX_SELECT, 0)
        // Fixed-list mode. The browse panels are hidden, the given ids are listed, and any
        // preselected ids are marked. The early return means the tab buttons, search box and
        // select-all are never wired.
        if (!TextUtils.isEmpty(displayUserIds)) {
            findViewById<ConstraintLayout>(R.id.select_user_from).visibility = View.GONE
            findViewById<ConstraintLayout>(R.id.select_user_selected).visibility = View.GONE
            findViewById<ConstraintLayout>(R.id.select_user_panel_right).visibility = View.GONE
            findViewById<RecyclerView>(R.id.select_user_search_result).visibility = View.VISIBLE
            findViewById<RecyclerView>(R.id.select_user_search_result).layoutManager = LinearLayoutManager(this@SelectUserActivity, LinearLayoutManager.VERTICAL, false)
            ArrayUtil.getIntArrayByIds(displayUserIds).forEach { selectUserSearchList.add(it.toInt()) }
            ArrayUtil.getIntArrayByIds(selectedUserIds).forEach { selectedUserList.add(it.toInt()) }
            findViewById<RecyclerView>(R.id.select_user_search_result).adapter = selectUserSearchAdapter
            return
        }
        findViewById<RecyclerView>(R.id.select_user_frame).layoutManager = LinearLayoutManager(this@SelectUserActivity, LinearLayoutManager.VERTICAL, false)
        // initSelectedUser must fill selectedUserList before the browse list is built, so the
        // initial rows render with their preselected checkboxes.
        initSelectedUser()
        initDeptSelectUser()
        initSelectUserNav()
        findViewById<AppCompatTextView>(R.id.select_currect_dept_name).text = company.company_name
        selectUserAdapter.notifyDataSetChanged()
        selectedUserAdapter.notifyDataSetChanged()
        findViewById<AppCompatButton>(R.id.select_user_by_dept).setOnClickListener {
            initDeptSelectUser()
        }
        findViewById<AppCompatButton>(R.id.select_user_by_role).setOnClickListener {
            initRoleSelectUser()
        }
        findViewById<AppCompatButton>(R.id.select_user_by_group).setOnClickListener {
            initGroupSelectUser()
        }
        findViewById<AppCompatButton>(R.id.select_user_by_online).setOnClickListener {
            initOnlineSelectUser()
        }
        // A selected button means "select all next". For example, on first open deptSelectAll is
        // true. A tap adds every user of currentTypeId and then unselects the button, and
        // deptSelectAll becomes false. The next tap removes those users. If selectAll refuses,
        // because of single mode or the limit, the early return leaves both the button and the
        // stored flag unchanged.
        findViewById<AppCompatButton>(R.id.select_currect_select_all).setOnClickListener {
            if (!findViewById<AppCompatButton>(R.id.select_currect_select_all).isSelected) {
                unSelectAll()
            } else if (!selectAll()) {
                return@setOnClickListener
            }
            findViewById<AppCompatButton>(R.id.select_currect_select_all).isSelected = !findViewById<AppCompatButton>(R.id.select_currect_select_all).isSelected
            setSelectAllStatus(findViewById<AppCompatButton>(R.id.select_currect_select_all).isSelected)
        }
        findViewById<AppCompatImageView>(R.id.select_user_search_icon).setOnClickListener {
            findViewById<ConstraintLayout>(R.id.select_user_search).visibility = View.VISIBLE
            findViewById<RecyclerView>(R.id.select_user_search_result).visibility = View.VISIBLE
            findViewById<AppCompatImageView>(R.id.select_user_search_icon).visibility = View.GONE
            findViewById<AppCompatImageView>(R.id.separade_line).visibility = View.GONE
            initSearchUser()
        }
        findViewById<AppCompatEditText>(R.id.search_content).addTextChangedListener(this)
        findViewById<AppCompatTextView>(R.id.select_user_search_back).setOnClickListener {
            SoftKeyBoardUtil.hideSoftKeyBoard(this@SelectUserActivity, findViewById<AppCompatEditText>(R.id.search_content))
            findViewById<ConstraintLayout>(R.id.select_user_search).visibility = View.GONE
            findViewById<RecyclerView>(R.id.select_user_search_result).visibility = View.GONE
            findViewById<AppCompatImageView>(R.id.select_user_search_icon).visibility = View.VISIBLE
            findViewById<AppCompatImageView>(R.id.separade_line).visibility = View.VISIBLE
            // Checks made in the search list change the shared selection. The browse list is
            // refreshed on the way back so its checkboxes match.
            selectUserAdapter.notifyDataSetChanged()
        }
        findViewById<AppCompatImageView>(R.id.search_clean).setOnClickListener {
            findViewById<AppCompatEditText>(R.id.search_content).setText("")
        }
    }

    private fun setSelectAllStatus(selected: Boolean) {
        when (currentType) {
            SelectType.DEPT -> deptSelectAll = selected
            SelectType.ROLE -> roleSelectAll = selected
            SelectType.GROUP -> groupSelectAll = selected
            SelectType.ONLINE -> onlineSelectAll = selected
        }
    }

    /**
     * In DEPT mode this removes the department's users as looked up by currentTypeId. In the other
     * modes it removes the userId of every row in the current list. Role and group rows only reach
     * this once groupClick has filled the list with users, because the top levels of those tabs
     * hide the button.
     */
    private fun unSelectAll() {
        when (currentType) {
            SelectType.DEPT -> removeSelectedUser(UserDaoProxy.getInstant().getAllUserByDeptId(currentTypeId).map { it.user_id })
            SelectType.ROLE, SelectType.GROUP, SelectType.ONLINE -> removeSelectedUser(selectEntityList.map { it.userId })
        }
    }


    /**
     * Returns false, without changing anything, when single selection is active or the union would
     * exceed the limit.
     */
    private fun selectAll(): Boolean {
        if (!multiple) return false
        val ids = when (currentType) {
            SelectType.DEPT -> UserDaoProxy.getInstant().getAllUserByDeptId(currentTypeId).map { it.user_id }
            SelectType.ROLE, SelectType.GROUP, SelectType.ONLINE -> selectEntityList.map { it.userId }
        }
        // The users are counted after merging and removing duplicates. For example, with max 5,
        // selected [1,2] and ids [2,3,4,5], the union has 5 users and is allowed. Ids [3,4,5,6]
        // give 6 users, so the limit message is shown.
        if (maxSelected != 0 && (selectedUserList + ids).distinct().size > maxSelected) {
            ToastUtil.show("最多只能选${maxSelected}人!", 1000)
            return false
        }
        addSelectedUser(ids)
        return true
    }

    private fun initSelectedUser() {
        findViewById<RecyclerView>(R.id.select_user_selected_list).layoutManager = LinearLayoutManager(this@SelectUserActivity, LinearLayoutManager.HORIZONTAL, false)
        // Parses the comma-style id string from the intent into ints and appends them to the
        // shared selection.
        ArrayUtil.getIntArrayByIds(selectedUserIds).forEach { selectedUserList.add(it.toInt()) }
        findViewById<RecyclerView>(R.id.select_user_selected_list).adapter = selectedUserAdapter
    }

    private fun initSelectUserNav() {
        findViewById<RecyclerView>(R.id.select_user_nav_bar).layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        findViewById<RecyclerView>(R.id.select_user_nav_bar).adapter = selectUserNavAdapter
        findViewById<RecyclerView>(R.id.select_user_nav_bar).visibility = View.VISIBLE

    }

    /**
     * Clears the breadcrumbs and hides the bar. Only initDeptSelectUser puts the company root
     * back.
     */
    private fun clearSelectUserNav() {
        selectUserNavList.clear()
        selectUserNavAdapter.notifyDataSetChanged()
        findViewById<RecyclerView>(R.id.select_user_nav_bar).visibility = View.GONE
    }

    private fun initSearchUser() {
        findViewById<RecyclerView>(R.id.select_user_search_result).layoutManager = LinearLayoutManager(this@SelectUserActivity, LinearLayoutManager.VERTICAL, false)
        findViewById<RecyclerView>(R.id.select_user_search_result).adapter = selectUserSearchAdapter
        findViewById<AppCompatEditText>(R.id.search_content).requestFocus()
        SoftKeyBoardUtil.showSoftKeyBoard(this@SelectUserActivity, findViewById<AppCompatEditText>(R.id.search_content))
    }

    /**
     * The role tab lists global roles (PRIV_DEPT_ID 0) under a first header. It then adds one
     * header per department returned by getDeptByRoleGroup, followed by that department's roles. A
     * tapped role row goes to groupClick with the role id.
     */
    private fun initRoleSelectUser() {
        setSelected(role = true)
        findViewById<View>(R.id.line3).visibility = View.GONE
        clearSelectUserNav()
        hideCheckAll()
        findViewById<AppCompatButton>(R.id.select_currect_select_all).isSelected = roleSelectAll
        currentTypeId = 0
        currentType = SelectType.ROLE
        selectEntityList.clear()
        selectEntityList.add(SelectUserEntity(SelectUserEntity.Type.GROUP_HEADER, "系统全局角色"))
        DaoManager.getInstance().roles.filter { it.PRIV_DEPT_ID == 0 }.forEach { selectEntityList.add(SelectUserEntity(it)) }
        DaoManager.getInstance().getDeptByRoleGroup().forEach {
            // A header for a department missing from deptStructs gets an empty title rather than
            // failing.
            selectEntityList.add(SelectUserEntity(SelectUserEntity.Type.GROUP_HEADER, DataManager.deptStructs[it.PRIV_DEPT_ID]?.dept_name
                    ?: ""))
            DaoManager.getInstance().getRolesByDeptId(it.PRIV_DEPT_ID).filter { it.PRIV_DEPT_ID != 0 }.forEach { selectEntityList.add(SelectUserEntity(it)) }
        }
        selectUserAdapter.notifyDataSetChanged()
    }

    private fun hideCheckAll() {
        findViewById<AppCompatTextView>(R.id.select_currect_dept_name).visibility = View.GONE
        findViewById<AppCompatButton>(R.id.select_currect_select_all).visibility = View.GONE
    }

    private fun showCheckAll() {
        findViewById<AppCompatTextView>(R.id.select_currect_dept_name).visibility = View.VISIBLE
        findViewById<AppCompatButton>(R.id.select_currect_select_all).visibility = View.VISIBLE
    }

    /**
     * Closes with RESULT_OK. Both the confirm button and a single-mode pick end here.
     */
    private fun selectFinish(ids: String) {
        val intent = Intent()
        intent.putExtra(SELECT_USER_IDS, ids)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    /**
     * Used by the back arrow in needBackResult mode, so the caller can tell "backed out with
     * selection" (code 100) apart from "confirmed".
     */
    private fun selectFinish(ids: String, resultCode: Int) {
        val intent = Intent()
        intent.putExtra(SELECT_USER_IDS, ids)
        setResult(resultCode, intent)
        finish()
    }


    /**
     * The group tab lists public groups and then personal groups, each under its own header.
     * Tapping a group opens its members through groupClick.
     */
    private fun initGroupSelectUser() {
        findViewById<View>(R.id.line3).visibility = View.GONE
        setSelected(group = true)
        clearSelectUserNav()
        hideCheckAll()
        findViewById<AppCompatButton>(R.id.select_currect_select_all).isSelected = groupSelectAll
        currentTypeId = 0
        currentType = SelectType.GROUP
        selectEntityList.clear()

        selectEntityList.add(SelectUserEntity(SelectUserEntity.Type.GROUP_HEADER, "公共自定义分组"))

        DaoManager.getInstance().publicCustomGroup
                .map { SelectUserEntity(it) }.forEach { selectEntityList.add(it) }
        selectEntityList.add(SelectUserEntity(SelectUserEntity.Type.GROUP_HEADER, "个人自定义分组"))
        DaoManager.getInstance().myCustomGroup.map { SelectUserEntity(it) }.forEach { selectEntityList.add(it) }
        selectUserAdapter.notifyDataSetChanged()
    }

    /**
     * Resets to the top of the department tree: the root departments (parent 0), with the company
     * name as title and the company id as the only breadcrumb. The nav bar is cleared first, so
     * repeated taps on the tab never stack company entries.
     */
    private fun initDeptSelectUser() {
        clearSelectUserNav()
        showCheckAll()
        findViewById<AppCompatButton>(R.id.select_currect_select_all).isSelected = deptSelectAll
        currentType = SelectType.DEPT
        currentTypeId = 0
        selectEntityList.clear()
        setSelected(dept = true)
        DeptDaoProxy.getInstant().getDeptsByParentId(0).forEach { selectEntityList.add(SelectUserEntity(it)) }
        findViewById<AppCompatTextView>(R.id.select_currect_dept_name).text = DaoManager.getInstance().company.company_name
        findViewById<RecyclerView>(R.id.select_user_frame).adapter = selectUserAdapter
        selectUserNavList.add(DaoManager.getInstance().company.company_id)
        findViewById<RecyclerView>(R.id.select_user_nav_bar).adapter = selectUserNavAdapter
        findViewById<RecyclerView>(R.id.select_user_nav_bar).visibility = View.VISIBLE
    }

    private fun setSelected(dept: Boolean = false, group: Boolean = false, online: Boolean = false, role: Boolean = false) {
        findViewById<AppCompatButton>(R.id.select_user_by_online).isSelected = online
        findViewById<AppCompatButton>(R.id.select_user_by_role).isSelected = role
        findViewById<AppCompatButton>(R.id.select_user_by_group).isSelected = group
        findViewById<AppCompatButton>(R.id.select_user_by_dept).isSelected = dept
    }

    /**
     * The online tab hides the breadcrumbs without clearing them and leaves currentTypeId as it
     * was. That is harmless here, because ONLINE select-all reads selectEntityList instead.
     */
    private fun initOnlineSelectUser() {
        selectEntityList.clear()
        findViewById<View>(R.id.line3).visibility = View.VISIBLE
        setSelected(online = true)
        findViewById<AppCompatButton>(R.id.select_currect_select_all).isSelected = onlineSelectAll
        currentType = SelectType.ONLINE
        findViewById<RecyclerView>(R.id.select_user_nav_bar).visibility = View.GONE
        findViewById<AppCompatTextView>(R.id.select_currect_dept_name).text = "在线人员"
        showCheckAll()
        UserDaoProxy.getInstant().getOnlineUser(needWhiteList).forEach { selectEntityList.add(SelectUserEntity(it)) }
        findViewById<RecyclerView>(R.id.select_user_frame).adapter = selectUserAdapter
        selectUserAdapter.notifyDataSetChanged()
    }

    /**
     * Called by both the browse and search adapters when a user's checkbox changes.
     */
    fun userClick(userId: Int, isCheck: Boolean) {
        if (isCheck) {
            // Single mode ends on the first check and returns just that one id, ignoring anything
            // preselected.
            if (!multiple) {
                selectFinish(userId.toString())
                return
            }
            // With max 3 and 3 users already chosen, a fourth check shows the limit message and is
            // not added.
            if (maxSelected != 0 && selectedUserList.size >= maxSelected) {
                ToastUtil.show("最多只能选${maxSelected}人!", 1000)
                return
            }
            addSelectedUser(userId)
        } else {
            removeSelectedUser(userId)
        }
    }

    /**
     * Opens a department from either a list row or a breadcrumb. Its sub-departments are listed
     * before its users, and currentTypeId is updated so select-all acts on this department.
     * currentType is not changed.
     */
    fun deptClick(deptId: Int) {
        findViewById<View>(R.id.line3).visibility = View.VISIBLE
        selectEntityList.clear()
        currentTypeId = deptId
        findViewById<AppCompatTextView>(R.id.select_currect_dept_name).text = DataManager.deptStructs[deptId]?.dept_name
        DeptDaoProxy.getInstant().getDeptsByParentId(deptId).forEach { selectEntityList.add(SelectUserEntity(it)) }
        UserDaoProxy.getInstant().getUsersByDeptId(deptId, needWhiteList).forEach { selectEntityList.add(SelectUserEntity(it)) }
        selectUserAdapter.notifyDataSetChanged()
        refreshSelectNav(deptId)
    }

    /**
     * The id is read as a custom-group id in GROUP mode and as a role id in ROLE mode. In any
     * other mode the list is simply left empty.
     */
    fun groupClick(groupId: Long) {
        findViewById<View>(R.id.line3).visibility = View.VISIBLE
        showCheckAll()
        selectEntityList.clear()
        if (currentType == SelectType.GROUP) {
            // 获取分组下面人员
            val customGroup = DaoManager.getInstance().getCustomGroup(groupId)
            findViewById<AppCompatTextView>(R.id.select_currect_dept_name).text = customGroup.name
            UserDaoProxy.getInstant().getUsersByCustomGroup(groupId, needWhiteList).forEach { selectEntityList.add(SelectUserEntity(it)) }
        } else if (currentType == SelectType.ROLE) {
            // 获取角色下面人员
            val role = DaoManager.getInstance().getRoleByRoleId(groupId)
            // Members are fetched by the role's USER_PRIV value converted to a string, not by the
            // id that was passed in.
            val userList = UserDaoProxy.getInstant().getUsersByRoleId(role.USER_PRIV.toString(), needWhiteList)
            findViewById<AppCompatTextView>(R.id.select_currect_dept_name).text = role.PRIV_NAME
            userList.forEach { selectEntityList.add(SelectUserEntity(it)) }
        }
        selectUserAdapter.notifyDataSetChanged()
    }

    /**
     * Makes the breadcrumbs follow navigation. Going back to an id already present drops
     * everything after it. For example, [c,-5,5,-9,9] with a click on 5 becomes [c,-5,5]. A new
     * department appends the pair (-id, id). For example, [c] plus 5 becomes [c,-5,5], with an
     * insert at position 1 of count 2.
     */
    private fun refreshSelectNav(deptId: Int) {
        if (selectUserNavList.contains(deptId)) {
            selectUserNavList.forEachIndexed { index, navId ->
                if (navId == deptId) {
                    // 移除deptId之后的全部数据
                    val list = selectUserNavList.subList(index + 1, selectUserNavList.size)
                    selectUserNavList.removeAll(list.toSet())
                    selectUserNavAdapter.notifyDataSetChanged()
                    // This returns from refreshSelectNav itself, because forEachIndexed is inline,
                    // so no later breadcrumb is examined.
                    return
                }
            }
        } else {
            selectUserNavList.add(-deptId)
            selectUserNavList.add(deptId)
            selectUserNavAdapter.notifyItemRangeInserted(selectUserNavList.size - 2, 2)
            // Scrolls so the newest crumb is visible on a long path.
            findViewById<RecyclerView>(R.id.select_user_nav_bar).scrollToPosition(selectUserNavList.size - 1)
        }
    }

    private fun removeSelectedUser(userId: Int) {
        selectedUserList.remove(userId)
        selectedUserAdapter.notifyDataSetChanged()
        selectUserAdapter.notifyDataSetChanged()
    }

    /**
     * Removes every occurrence of each id and refreshes both the chip row and the browse
     * checkboxes.
     */
    private fun removeSelectedUser(userIds: List<Int>) {
        selectedUserList.removeAll(userIds)
        selectedUserAdapter.notifyDataSetChanged()
        selectUserAdapter.notifyDataSetChanged()
    }

    private fun addSelectedUser(userId: Int) {
        if (!selectedUserList.contains(userId)) {
            selectedUserList.add(userId)
            selectedUserAdapter.notifyDataSetChanged()
        }
    }

    /**
     * Removing before adding keeps each id once and moves re-added ids to the end. For example,
     * [1,2,3] plus [2,4] becomes [1,3,2,4].
     */
    private fun addSelectedUser(userIds: List<Int>) {
        selectedUserList.removeAll(userIds)
        selectedUserList.addAll(userIds)
        selectedUserAdapter.notifyDataSetChanged()
        selectUserAdapter.notifyDataSetChanged()
    }


    companion object {
        /**
         * The same key carries the preselected ids in and the chosen ids back out, so callers read
         * the result with the value they passed in.
         */
        private const val SELECT_USER_IDS = "chooseuser"
        const val SELECT_USER_NEED_WHITELIST = "needWhiteList"
        const val SELECT_USER_DISPLAY_USERIDS = "showIds"
        const val SELECT_USER_MULTIPLLE = "multiple"
        const val SELECT_USER_MAX_SELECT = "max"
        const val SELECT_USER_BACK_RESULT = "needBackResult"

        /**
         * An empty or null displayUserIds opens the full browser, and max 0 means no limit. The chosen ids
         * come back in the result under SELECT_USER_IDS.
         */
        fun getSelectUserIntent(context: Context?,
                                selectedUserIds: String = "",
                                displayUserIds: String? = "",
                                whiteList: Boolean = false,
                                multiple: Boolean = true,
                                max: Int = 0,
                                needBackResult: Boolean = false): Intent {
            // Every option is written, so initView always finds each extra.
            val intent = Intent(context, SelectUserActivity::class.java)
            intent.putExtra(SELECT_USER_IDS, selectedUserIds)
            intent.putExtra(SELECT_USER_NEED_WHITELIST, whiteList)
            intent.putExtra(SELECT_USER_MULTIPLLE, multiple)
            intent.putExtra(SELECT_USER_MAX_SELECT, max)
            intent.putExtra(SELECT_USER_DISPLAY_USERIDS, displayUserIds ?: "")
            intent.putExtra(SELECT_USER_BACK_RESULT, needBackResult)
            return intent
        }
    }
}
