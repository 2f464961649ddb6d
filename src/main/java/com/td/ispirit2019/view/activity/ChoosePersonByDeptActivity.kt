/*
 * Shows an organisation tree for picking one or more users, one department level at a time, with a
 * keyword search and a horizontal strip of the users chosen so far. Opening a department pushes
 * its name onto headerList and a ChoosePersonPage snapshot onto saveInfoList, so index i of both
 * lists describes the same level; tapping a header entry pops both back to that level. deptList,
 * userList, searchUserList and chooseUserList are shared by every click callback, and each User's
 * isCheck flag is kept in step with chooseUserList through addData and removeData. The result is
 * sent back as an intent extra "chooseuser" holding user ids.
 */
package com.td.ispirit2019.view.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.AppCompatImageView
import android.support.v7.widget.AppCompatTextView
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.view.KeyEvent
import android.view.View
import android.view.animation.AnimationSet
import android.view.animation.TranslateAnimation
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView

import com.td.ispirit2019.R
import com.td.ispirit2019.base.BaseWaterMarkActivity
import com.td.ispirit2019.listener.CustomLinearLayoutManager
import com.td.ispirit2019.manager.DaoManager
import com.td.ispirit2019.model.ChoosePersonPage
import com.td.ispirit2019.model.Dept
import com.td.ispirit2019.model.User
import com.td.core.util.ScreenUtil
import com.td.ispirit2019.util.StringUtil
import com.td.ispirit2019.view.adapter.ChoosePersonAdapter
import com.td.ispirit2019.view.adapter.ChoosePersonHeaderAdapter
import com.td.ispirit2019.view.adapter.ChoosePersonSearchAdapter
import com.td.ispirit2019.view.adapter.ChooseUserListAdapter
import com.tencent.mmkv.MMKV

/**
 * 按部门选择人员
 */
class ChoosePersonByDeptActivity : BaseWaterMarkActivity(), ChoosePersonHeaderAdapter.TextViewClick,
    ChoosePersonAdapter.deptClick, ChoosePersonAdapter.userClick, ChoosePersonAdapter.checkClick,
    ChooseUserListAdapter.onItemClick, ChoosePersonSearchAdapter.searchResultItemClick {

    /**
     * Search-result tap: in single-select mode it returns that one user id at once; otherwise it
     * flips the tapped icon and adds or removes the user, which also updates the chosen strip and
     * its width.
     */
    override fun searchResultItem(view: View?, position: Int) {
        val user = searchUserList[position]
        if (!multiple) {
            val intent = Intent()
            intent.putExtra("chooseuser", user.user_id.toString())
            setResult(Activity.RESULT_OK, intent)
            finish()
        } else {
            if (user.isCheck) {
                (view as AppCompatImageView).setImageResource(R.mipmap.choose_user_unselect)
                user.isCheck = false
                removeData(searchUserList[position])
            } else {
                (view as AppCompatImageView).setImageResource(R.mipmap.choose_user_select)
                user.isCheck = true
                addData(searchUserList[position])
            }
        }
    }

    /**
     * (选择人员界面导航条)
     */
    private var headerAdapter: ChoosePersonHeaderAdapter? = null

    /**
     * 当前选择的人员
     */
    private var chooseUserList: ArrayList<User> = ArrayList()

    /**
     * (选择人员列表)
     */
    private var mAdapter: ChoosePersonAdapter? = null

    /**
     * 保存选择人员的数据
     */
    private val saveInfoList = ArrayList<ChoosePersonPage>()

    /**
     * 头部导航
     */
    private val headerList = ArrayList<String>()

    /**
     * 当前部门列表
     */
    private val deptList = ArrayList<Dept>()

    /**
     * 当前用户列表
     */
    private val userList = ArrayList<User>()

    /**
     * 当前导航页
     */
    private var page: ChoosePersonPage? = null

    /**
     * 搜索用户列表
     */
    private var searchUserList: List<User> = emptyList()

    /**
     * 搜索页面
     */
    private var searchAdapter: ChoosePersonSearchAdapter? = null

    /**
     * 是否支持多选
     */
    private var multiple = false

    /**
     * 是否需要过滤用户
     */
    private var needWhiteList = false

    /**
     * 是否全选按钮
     */
    private var checkAll = true

    /**
     * 返回
     */
    private var setBack: AnimationSet? = null

    /**
     * 进入
     */
    private var setGo: AnimationSet? = null

    /**
     * 选择用户列表适配器
     */
    private var chooseUserListAdapter: ChooseUserListAdapter? = null

    /**
     * 选择用户列表最大宽度
     */
    private var maxWidth = 0

    /**
     * 是否需要刷新搜索输入框
     */
    private var updateEditView = false

    /**
     * 指定选择人员
     */
    private var showUsers = ""


    /**
     * The watermark is drawn only when the stored "mobile_modules" value equals "1".
     */
    override fun onStart() {
        super.onStart()
        if (MMKV.defaultMMKV().decodeString("mobile_modules") == "1") {
            showWaterMark()
        }
    }

    /**
     * position indexes chooseUserList, so tapping an entry drops that chosen user everywhere it is
     * shown.
     */
    override fun onheaderClick(view: View, position: Int) {
        removeData(chooseUserList[position])
    }

    /**
     * Drills into a department: the header and the new page are both appended, keeping headerList
     * and saveInfoList the same length, which onCheckClick and removeData rely on when they index
     * saveInfoList by headerList.size - 1.
     */
    override fun onDeptClick(view: View, position: Int) {
        try {
            page = ChoosePersonPage() //创建当前导航条目
            headerList.add(deptList[position].dept_name) //刷新导航条

            headerAdapter?.setHeaderList(headerList) //刷新导航条
            findViewById<RecyclerView>(R.id.choose_lv).smoothScrollToPosition(headerList.size - 1) //导航条页面置尾

            val deptId = deptList[position].dept_id //获取部门ID

            page?.currentDeptId = deptId //保存部门ID
            page?.currentDeptName = deptList[position].dept_name //保存部门名称
            // searchData replaces deptList and userList with the child level, so the snapshot
            // taken below stores the contents of the department just opened, not the level being
            // left.
            searchData(deptId) //刷新部门人员列表

            //返回数据保存
            page?.depts?.addAll(deptList)
            page?.users?.addAll(userList)
            saveInfoList.add(page!!)

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Tapping a user row in single-select mode finishes with that one id, without a trailing
     * comma, unlike the multi-select exits.
     */
    override fun onUserClick(view: View?, position: Int) {
        val user = userList[position]
        if (!multiple) {
            val intent = Intent()
            intent.putExtra("chooseuser", user.user_id.toString())
            setResult(Activity.RESULT_OK, intent)
            finish()
        } else {
            if (user.isCheck) {
                (view as AppCompatImageView).setImageResource(R.mipmap.choose_user_unselect)
                user.isCheck = false
                mAdapter?.setCheck(false)
                removeData(userList[position])
                // The current level's saved snapshot is unchecked too, so returning to this level
                // through the header does not show the user as still selected.
                saveInfoList[saveInfoList.size - 1].users[position].isCheck = false
            } else {
                (view as AppCompatImageView).setImageResource(R.mipmap.choose_user_select)
                user.isCheck = true
                addData(userList[position])
            }

            chooseUserListAdapter?.setUserList(chooseUserList)
            updateWidth()
        }
    }

    /**
     * Toggles "select all" for the current level; its state lives in the last ChoosePersonPage,
     * not in the adapter.
     */
    override fun onCheckClick(view: View?, position: Int) {
        if (!multiple) return
        try {
            val check = saveInfoList[headerList.size - 1].isCheck

            if (check) {//全选更改为全不选
                (view as AppCompatImageView).setImageResource(R.mipmap.choose_user_unselect)
                saveInfoList[headerList.size - 1].isCheck = false
                // Only users of this level are dropped from the chosen list; users picked in other
                // departments stay selected.
                for (user in userList) {
                    for (user1 in chooseUserList) {
                        if (user.user_id == user1.user_id) {
                            // The inner loop breaks right after the removal, so chooseUserList is
                            // not iterated again after being changed.
                            chooseUserList.remove(user)
                            break
                        }
                    }
                }

                chooseUserListAdapter?.setUserList(chooseUserList)
            } else {//全不选更改为全选
                (view as AppCompatImageView).setImageResource(R.mipmap.choose_user_select)
                saveInfoList[headerList.size - 1].isCheck = true
                if (userList.isNotEmpty()) {

                    for (index in userList.indices) {
                        userList[index].isCheck = true
                    }

                    for (user in userList) {
                        user.isCheck = true
                        addData(user)
                    }
                }
            }

            updateWidth()

            // Every user row of this level is forced to the page's new state, covering both
            // branches above.
            for (user in userList) {
                user.isCheck = saveInfoList[headerList.size - 1].isCheck
            }

            mAdapter?.setUserList(userList)
            // User rows are treated as starting at adapter position deptList.size + 2, after the
            // department rows, so only those rows are redrawn.
            mAdapter?.notifyItemRangeChanged(deptList.size + 2, userList.size)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Header navigation back to an earlier level. Example: with 4 levels and position 1, the loop
     * below runs twice, each time calling removeAt(2), leaving levels 0 and 1.
     */
    override fun onclick(view: View, position: Int) {
        try {
            // Tapping the only level, or the current (last) one, changes nothing.
            if (position == 0 && saveInfoList.size == 1) return //点击首位则不做任何操作
            if (position == saveInfoList.size - 1) return //点击当前导航不做任何处理

            page = saveInfoList[position] //获取点击条目

            //保存返回数据
            deptList.clear()
            userList.clear()
            deptList.addAll(page!!.depts)
            userList.addAll(page!!.users)

            for (index in position + 1 until saveInfoList.size) {//清除当前条目后数据
                saveInfoList.removeAt(position + 1)
            }

            findViewById<TextView>(R.id.choose_person_nodata).visibility = View.GONE //隐藏无数据提示
            findViewById<RecyclerView>(R.id.choose_person_recyler).visibility = View.VISIBLE //显示下级列表

            // Check marks are rebuilt from chooseUserList, since selections made in deeper levels
            // or in search may have changed since this snapshot was saved.
            if (chooseUserList.isEmpty()) {
                for (user in userList) {
                    user.isCheck = false
                }
            } else {
                for (user in userList) {
                    user.isCheck = false
                    for (user1 in chooseUserList) {
                        if (user.user_id == user1.user_id) {
                            user.isCheck = true
                            break
                        }
                    }
                }
            }

            // The level's select-all flag is cleared if any user is unchecked; this loop never
            // sets it back to true.
            for (user in userList) {
                if (!user.isCheck) {
                    page?.isCheck = false
                }
            }

            mAdapter?.setUserList(userList, deptList, page!!.isCheck) //显示用户


            // The back animation slides the list in from the left edge, the opposite of the
            // drill-in animation.
            findViewById<RecyclerView>(R.id.choose_person_recyler).startAnimation(setBack) //执行返回动画

            // headerList is trimmed to position + 1 entries so it again matches saveInfoList.
            while (position + 1 < headerList.size) {//清除当前条目后数据
                headerList.removeAt(position + 1)
            }
            headerAdapter?.setHeaderList(headerList)//刷新导航条

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.av_choose_person)

        // The back arrow, the OK button and onBackPressed all return every chosen id joined with a
        // trailing comma, e.g. ids 3 and 7 give "3,7,"; the back paths use RESULT_OK, the OK
        // button result code 1111.
        findViewById<AppCompatImageView>(R.id.choose_person_dept_back).setOnClickListener {
            var users = ""
            for (user in chooseUserList) {
                users = users + user.user_id + ","
            }
            val intent = Intent()
            intent.putExtra("chooseuser", users)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }

        findViewById<AppCompatTextView>(R.id.choose_person_dept_ok).setOnClickListener {
            var users = ""
            for (user in chooseUserList) {
                users = users + user.user_id + ","
            }
            val intent = Intent()
            intent.putExtra("chooseuser", users)
            setResult(1111, intent)
            finish()
        }

        // "multiple" defaults to true, so callers must pass false explicitly for single selection.
        multiple = intent.getBooleanExtra("multiple", true)
        checkAll = intent.getBooleanExtra("checkall", true)
        showUsers = intent.getStringExtra("showIds")
        needWhiteList = intent.getBooleanExtra("whiteList", false)
        val title = intent.getStringExtra("title")
        if (!title.isNullOrEmpty()) {
            findViewById<AppCompatTextView>(R.id.choose_person_dept_title).text = title
        }

        // Without company data onCreate stops here, before any list, search box or adapter is set
        // up.
        val company = DaoManager.getInstance().company ?: return //获取公司信息
        headerList.add(company.company_name) //保存公司名称到导航条

        //获取公司数据
        deptList.addAll(DaoManager.getInstance().getDeptsByParentId(company.company_id))
        val userByDeptId = DaoManager.getInstance().getUserByDeptId(company.company_id)

        // The filter runs before the company-level users are copied into userList.
        if (needWhiteList) {//过滤白名单中的用户
            val whiteList = MMKV.defaultMMKV().decodeString("white_list_user", "")
            val whiteUsers = StringUtil.addComma(whiteList)
            var index = 0
            while (index < userByDeptId.size) {
                // The id is searched with a comma on each side, so id 12 cannot match inside 123;
                // this only finds ids whose neighbours in the stored string are commas.
                if (whiteUsers.contains(",${userByDeptId[index].user_id},")) {
                    userByDeptId.removeAt(index)
                    // The index is not advanced after a removal because the next user has moved
                    // into the current slot.
                    continue
                }
                index++
            }
        }

        userList.addAll(userByDeptId)


        // Level 0 of saveInfoList is the company itself, matching the company name already at
        // headerList[0].
        page = ChoosePersonPage()
        //返回数据保存
        page?.depts?.addAll(deptList)
        page?.users?.addAll(userList)
        page?.currentDeptId = company.company_id
        page?.currentDeptName = company.company_name
        saveInfoList.add(page!!)

        findViewById<EditText>(R.id.choose_person).movementMethod = LinkMovementMethod.getInstance()
        findViewById<EditText>(R.id.choose_person).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            // Any edit marks updateEditView so onKeyDown does not treat the same delete key as
            // "remove last chosen user". Empty text brings back the department browser; other text
            // hides it and shows the matching users.
            override fun afterTextChanged(s: Editable?) {
                try {
                    updateEditView = true
                    if (TextUtils.isEmpty(s)) {//刷新界面显示
                        findViewById<RelativeLayout>(R.id.choose_person_header).visibility = View.VISIBLE
                        findViewById<RelativeLayout>(R.id.choose_person_search_result).visibility = View.GONE

                    } else {
                        findViewById<RelativeLayout>(R.id.choose_person_header).visibility = View.GONE
                        findViewById<RelativeLayout>(R.id.choose_person_search_result).visibility =
                            View.VISIBLE
                        // The whitelist setting is passed to the keyword query as well, so search
                        // results follow the same filtering choice as browsing.
                        searchUserList = DaoManager.getInstance()
                            .getUsersByKeyWord(s.toString(), needWhiteList)

                        if (searchUserList.isEmpty()) {
                            findViewById<TextView>(R.id.choose_user_result_nodata).visibility = View.VISIBLE
                        } else {
                            findViewById<TextView>(R.id.choose_user_result_nodata).visibility = View.GONE
                        }

                        searchAdapter?.setUserList(searchUserList)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

        })

        // These run after the lists and the first page are filled, so each adapter is built over
        // the populated lists.
        initHeaderList()
        initDeptUser()
        initAnimation()
        initBackAnim()
        initSelectUserList()
        initSearchList()
    }

    /**
     * 初始化导航条
     */
    private fun initHeaderList() {
        headerAdapter = ChoosePersonHeaderAdapter(this, headerList, this)
        findViewById<RecyclerView>(R.id.choose_lv).layoutManager =
            LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        findViewById<RecyclerView>(R.id.choose_lv).adapter = headerAdapter
    }

    /**
     * 初始化当前部门人员
     */
    private fun initDeptUser() {
        try {
            findViewById<RecyclerView>(R.id.choose_person_recyler).layoutManager = CustomLinearLayoutManager(this)
            mAdapter = ChoosePersonAdapter(this, userList, deptList)
            mAdapter?.setClick(this, this, this)
            findViewById<RecyclerView>(R.id.choose_person_recyler).adapter = mAdapter

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 初始化动画
     */
    private fun initAnimation() {
        setGo = AnimationSet(true)
        // Starts the list one full screen width to the right and slides it to its normal place in
        // 200 ms; fillAfter false leaves no transformation after it ends.
        val trans = TranslateAnimation(ScreenUtil.getScreenWidth(this).toFloat(), 0f, 0f, 0f)
        setGo?.addAnimation(trans)
        setGo?.fillAfter = false
        setGo?.duration = 200
    }

    /**
     * 初始化后退动画
     */
    private fun initBackAnim() {
        setBack = AnimationSet(true)
        // Mirror of the drill-in animation: starts one screen width to the left.
        val trans = TranslateAnimation(-ScreenUtil.getScreenWidth(this).toFloat(), 0f, 0f, 0f)
        setBack?.addAnimation(trans)
        setBack?.fillAfter = false
        setBack?.duration = 200
    }

    /**
     * 初始化选择人员列表
     */
    private fun initSelectUserList() {
        // Preselected ids arrive as a comma-separated string; empty pieces, such as the one after
        // a trailing comma, are skipped, so "3,7," yields two users.
        val chosenIds = intent.getStringExtra("chooseuser") //获取传入的用户
        val users = chosenIds.split(",")

        for (user in users) {
            if (user.isEmpty()) continue
            // Each non-empty piece must parse as an integer, otherwise toInt throws here.
            val chosenUser = DaoManager.getInstance().getUserByUserId(user.toInt())
            chooseUserList.add(chosenUser)
        }

        // The chosen strip may use at most 80% of the screen width, e.g. 864 px on a 1080 px
        // screen.
        maxWidth = (ScreenUtil.getScreenWidth(this) * 0.8).toInt()

        findViewById<RecyclerView>(R.id.choose_user_list).layoutManager =
            LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        chooseUserListAdapter = ChooseUserListAdapter(this, chooseUserList, this)
        findViewById<RecyclerView>(R.id.choose_user_list).adapter = chooseUserListAdapter

        updateWidth()
    }

    /**
     * 刷新选择人员列表宽度
     */
    private fun updateWidth() {//单位 DP
        // Each chosen user takes 50 dp, converted to pixels by the density. Example: density 3 and
        // 4 users give 600 px; 6 users give 900 px, which is capped at maxWidth.
        val width = (chooseUserList.size * (50)) * ScreenUtil.getScreenDensity(this)
        val layoutParams = findViewById<RecyclerView>(R.id.choose_user_list).layoutParams
        if (width >= maxWidth) {
            layoutParams.width = maxWidth
        } else {
            layoutParams.width = width.toInt()
        }
        findViewById<RecyclerView>(R.id.choose_user_list).layoutParams = layoutParams
    }

    /**
     * 初始化搜索结果列表
     */
    private fun initSearchList() {
        findViewById<RecyclerView>(R.id.choose_user_result_list).addItemDecoration(DividerItemDecoration(this, DividerItemDecoration.VERTICAL))
        findViewById<RecyclerView>(R.id.choose_user_result_list).layoutManager = LinearLayoutManager(this)
        searchAdapter = ChoosePersonSearchAdapter(this, searchUserList, this)
        findViewById<RecyclerView>(R.id.choose_user_result_list).adapter = searchAdapter
    }

    /**
     * 移除选择人员
     */
    private fun removeData(user: User) {
        for (user1 in userList) {
            if (user.user_id == user1.user_id) {
                user1.isCheck = false
                mAdapter?.setUserList(userList)
                mAdapter?.setCheck(false)
                // Removing any one user also turns off the current level's select-all state.
                saveInfoList[headerList.size - 1].isCheck = false
                break
            }

        }
        for (user1 in searchUserList) {
            if (user.user_id == user1.user_id) {
                user1.isCheck = false
                searchAdapter?.setUserList(searchUserList)
                break
            }
        }

        for (user1 in chooseUserList) {
            if (user1.user_id == user.user_id) {
                // The break right after remove keeps the loop from continuing over the changed
                // list.
                chooseUserList.remove(user1)
                chooseUserListAdapter?.setUserList(chooseUserList)
                break
            }
        }

        updateWidth()
    }

    /**
     * 添加选择人员
     */
    private fun addData(user: User) {
        for (user1 in chooseUserList) {
            if (user1.user_id == user.user_id) {
                return
            }
        }

        chooseUserList.add(user)
        chooseUserListAdapter?.setUserList(chooseUserList)

        updateWidth()
    }

    /**
     * 根据部门查询
     */
    private fun searchData(deptId: Int) {
        deptList.clear()
        userList.clear()

        deptList.addAll(DaoManager.getInstance().getDeptsByParentId(deptId))
        val userByDeptId = DaoManager.getInstance().getUserByDeptId(deptId)

        if (needWhiteList) {//过滤白名单中的用户
            val whiteList = MMKV.defaultMMKV().decodeString("white_list_user", "")
            val whiteUsers = StringUtil.addComma(whiteList)
            var index = 0
            while (index < userByDeptId.size) {
                if (whiteUsers.contains(",${userByDeptId[index].user_id},")) {
                    userByDeptId.removeAt(index)
                    continue
                }
                index++
            }
        }

        userList.addAll(userByDeptId)

        // When the department has neither sub-departments nor users, the list is hidden in favour
        // of the no-data text; otherwise it is rebound with select-all off and slides in.
        if (userList.isEmpty() && deptList.isEmpty()) {
            findViewById<TextView>(R.id.choose_person_nodata).visibility = View.VISIBLE
            findViewById<RecyclerView>(R.id.choose_person_recyler).visibility = View.GONE
        } else {
            mAdapter?.setUserList(userList, deptList, false)
            findViewById<RecyclerView>(R.id.choose_person_recyler).startAnimation(setGo)
        }
    }

    /**
     * System back returns the selection the same way as the back arrow, with RESULT_OK.
     */
    override fun onBackPressed() {
        var users = ""
        for (user in chooseUserList) {
            users = "$users${user.user_id},"
        }
        val intent = Intent()
        intent.putExtra("chooseuser", users)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    /**
     * A delete key with a non-empty selection removes the most recently chosen user, unless a text
     * edit has just set updateEditView.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_DEL && chooseUserList.size > 0 && !updateEditView) {
            mAdapter?.setCheck(false)
            removeData(chooseUserList[chooseUserList.size - 1])
            return true
        }

        // Any key not consumed above clears the flag, so the next delete can again remove a chosen
        // user.
        updateEditView = false


        return super.onKeyDown(keyCode, event)
    }
}
