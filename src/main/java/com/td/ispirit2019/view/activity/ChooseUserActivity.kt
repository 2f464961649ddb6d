/*
 * Lets the user pick one or several users from the local user store and returns their ids and
 * names as comma-separated strings in the activity result. onCreate reads the intent extras, loads
 * any preselected users into chooseUserList and fills allUserList from DaoManager with filtering,
 * de-duplication and pinyin sorting. It then binds two adapters, the full list and a horizontal
 * strip of chosen users. Clicks on either list keep each user's isCheck flag in allUserList in
 * step with chooseUserList. In "sendto" mode, picks go to ChatDataCore's send-to session list
 * instead of the local list. A department picker reports back through onActivityResult.
 */
package com.td.ispirit2019.view.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.v7.widget.AppCompatImageView
import android.support.v7.widget.AppCompatTextView
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import com.td.ispirit2019.R
import com.td.ispirit2019.base.BaseWaterMarkActivity
import com.td.ispirit2019.chat.ChatDataCore
import com.td.ispirit2019.manager.DaoManager
import com.td.ispirit2019.model.User
import com.td.ispirit2019.util.AppUtil
import com.td.ispirit2019.util.ChatUtil
import com.td.ispirit2019.util.StringUtil
import com.td.ispirit2019.util.ToastUtil
import com.td.ispirit2019.view.adapter.ChooseAllPersonAdapter
import com.td.ispirit2019.view.adapter.ChooseUserListAdapter
import com.td.ispirit2019.ui.view.dialog.SendToDialog
import com.td.ispirit2019.widget.PinyinComparator
import com.td.ispirit2019.widget.SideBar
import com.tencent.mmkv.MMKV
import java.util.Collections

/**
 * Implements three callbacks: clicks in the full list (onUserClick), clicks in the chosen strip
 * (onheaderClick) and the send-to dialog result (onOk).
 */
class ChooseUserActivity : BaseWaterMarkActivity(), ChooseAllPersonAdapter.userClick, ChooseUserListAdapter.onItemClick, SendToDialog.OnResult {

    companion object {
        private val TAG = ChooseUserActivity::class.java.simpleName

        //标题
        const val TITLE = "title"
    }

    /**
     * Ignores its arguments and sets RESULT_OK without an Intent, so the caller gets no ids from
     * this path.
     */
    override fun onOk(type: Int, sessionId: Int, content: String) {
        setResult(Activity.RESULT_OK)
        finish()
    }

    /**
     * The position indexes chooseUserList, the chosen strip. The full-list entry is matched by
     * user_id rather than by reference, because chosen entries may be separate objects loaded from
     * DaoManager.
     */
    override fun onheaderClick(view: View, position: Int) {
        for (user in allUserList) {
            if (user.user_id == chooseUserList!![position].user_id) {
                user.isCheck = false
                break
            }
        }
        // Removal comes after the loop because the loop still reads chooseUserList[position].
        chooseUserList!!.removeAt(position)
        mAdapter?.setUserList(allUserList)
        chooseUserAdapter?.setUserList(chooseUserList)
        if (chooseUserList!!.isEmpty()) {
            val view = findViewById<RecyclerView>(R.id.choose_all_person_choose_person)
            view.visibility = View.GONE
        }
    }

    //全部人员列表的适配器
    private var mAdapter: ChooseAllPersonAdapter? = null
    //是否需要白名单状态
    private var needWhiteList = false
    //是否是多选人
    private var multiple = true
    //已经选择了的人员
    private val chooseUserList: MutableList<User> = ArrayList()
    //全部人
    private val allUserList: MutableList<User> = ArrayList()
    //选中人员列表
    private var chooseUserAdapter: ChooseUserListAdapter? = null

    /**
     * "sendto" routes picks to ChatDataCore's send-to sessions; any other value, including empty,
     * uses chooseUserList.
     */
    private var action = ""

    /**
     * When false, only users whose ids appear in showUsers are listed and the department entry is
     * hidden.
     */
    private var checkAll = true

    /**
     * Comma-separated ids from the "showIds" extra. onCreate wraps the value in commas, so "3,7"
     * becomes ",3,7,". That way contains(",7,") matches user 7 but not 17.
     */
    private var showUsers = ""

    /**
     * The watermark is shown only when the MMKV key "mobile_modules" holds "1". The key is read on
     * every start.
     */
    override fun onStart() {
        super.onStart()
        if (MMKV.defaultMMKV().decodeString("mobile_modules") == "1"){
            showWaterMark()
        }

    }


    //点击用户
    override fun onUserClick(view: View, position: Int) {
        // Any exception in the handler is printed and the click is dropped.
        try {
            // Rejects positions outside allUserList, for example a click delivered after the list
            // shrank.
            if (position >= allUserList.size || position < 0) {
                AppUtil.log("ZZRLOG", "chooseuserActivity:position$position")
                return
            }
            // In single-select mode the first click ends the screen. It returns the same
            // "chooseuser" and "chooseuserstr" extras as selectOK, without trailing commas.
            if (!multiple) {
                val intent = Intent()
                intent.putExtra("chooseuser", allUserList[position].user_id.toString())
                intent.putExtra("chooseuserstr", allUserList[position].user_name)
                setResult(Activity.RESULT_OK, intent)
                finish()
                return
            }
            // Clicking a checked user unchecks it. notifyItemChanged redraws only that row.
            if (allUserList[position].isCheck) {
                allUserList[position].isCheck = false
                mAdapter?.notifyItemChanged(position)
                // In send-to mode the session key is the user id plus "_p2p", so user 42 becomes
                // "42_p2p". chooseUserList is left untouched.
                if (!TextUtils.isEmpty(action) && action == "sendto") {
                    ChatDataCore.getInstant().removeSendToSession(allUserList[position].user_id.toString() + "_p2p")
                    return
                }
                // The break right after remove ends the for-each loop. Continuing to iterate after
                // the ArrayList was changed would throw ConcurrentModificationException.
                for (user in chooseUserList!!) {
                    if (user.user_id == allUserList[position].user_id) {
                        chooseUserList!!.remove(user)
                        chooseUserAdapter?.setUserList(chooseUserList)
                        break
                    }
                }
                if (chooseUserList!!.isEmpty()) {
                    val view = findViewById<RecyclerView>(R.id.choose_all_person_choose_person)
                    view.visibility = View.GONE
                }
                return
            }
            // The count is checked before this user is added. Adding is refused once the send-to
            // list holds 9 entries.
            if (!TextUtils.isEmpty(action) && action == "sendto" && ChatDataCore.getInstant().sendToSessionList.size >= 9) {
                ToastUtil.showShort("最多只能选9个人或群组")
                return
            }
            // Adding path: the user is marked checked and the whole list is rebound.
            allUserList[position].isCheck = true
            mAdapter?.setUserList(allUserList)

            if (!TextUtils.isEmpty(action) && action == "sendto" ) {
                ChatDataCore.getInstant().setSendToSession(allUserList[position].user_id.toString() + "_p2p")
                return
            }
            // The same User instance from allUserList is added, and the strip is shown because it
            // now has at least one entry.
            chooseUserList!!.add(allUserList[position])
            chooseUserAdapter?.setUserList(chooseUserList)
            val view = findViewById<RecyclerView>(R.id.choose_all_person_choose_person)
            view.visibility = View.VISIBLE
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_choose_all_person)
        try {
            //选中人员ids
            if (intent.getStringExtra("chooseusers") != null) {
                val chooseUserIds = intent.getStringExtra("chooseusers")
                for (user_id in chooseUserIds.split(",")) {
                    if (user_id.isEmpty() || user_id.toInt() == 0) continue
                    val user = DaoManager.getInstance().getUserByUserId(user_id.toInt())
                    if (user != null) {
                        chooseUserList!!.add(user)
                    }
                }
            }

            // An empty or missing title keeps the layout's default text.
            val title = intent.getStringExtra(TITLE)
            if (!TextUtils.isEmpty(title)) {
                val tv_title = findViewById<AppCompatTextView>(R.id.choose_all_person_title)
                tv_title.text = title
            }
            action = intent.getStringExtra("action") ?: ""
            needWhiteList = intent.getBooleanExtra("whilteList", false)

            // Send-to mode hides the department entry and the chosen strip and shows the OK
            // button. It preloads chooseUserList from the existing send-to sessions, keeping only
            // keys ending in "_p2p", so group sessions are skipped.
            if (!TextUtils.isEmpty(action) && action == "sendto") {
                val deptChoose = findViewById<ConstraintLayout>(R.id.dept_choose)
                deptChoose.visibility = View.GONE

                val ok_btn = findViewById<AppCompatTextView>(R.id.choose_all_person_ok)
                ok_btn.visibility = View.VISIBLE
                ok_btn.text = "确定"

                val chooseRv = findViewById<RecyclerView>(R.id.choose_all_person_choose_person)
                chooseRv.visibility = View.GONE

                val sendTo = ChatDataCore.getInstant().sendToSessionList
                for (item in sendTo) {
                    if (item.isEmpty()) continue
                    if(item.endsWith("_p2p")) {
                        DaoManager.getInstance().getUserByUserId(ChatUtil.getIdWithSessionId(item))?.let { chooseUserList.add(it) }
                    }
                }
            }

            // Defaults to multi-select when the extra is absent.
            multiple = intent.getBooleanExtra("multiple", true)


            checkAll = intent.getBooleanExtra("checkall", true)
            if (intent.getStringExtra("showIds") != null) {
                showUsers = intent.getStringExtra("showIds")
            }

            //公司名称
            try {
                // A null company leaves the company name unset; the list, adapters and buttons
                // below are still set up.
                val company = DaoManager.getInstance().company
                val company_name = findViewById<AppCompatTextView>(R.id.choose_all_person_tv_company)
                company_name.text = company?.company_name
            } catch (e: Exception) {
                e.printStackTrace()
            }

            //人员列表
            val userList = findViewById<RecyclerView>(R.id.choose_all_person_rlv)
            userList.layoutManager = LinearLayoutManager(this)
            // Touching a sidebar letter scrolls to the position the adapter reports for that
            // character code, or to 0 when there is no adapter.
            findViewById<SideBar>(R.id.choose_person_sidebar).setTextView(findViewById(R.id.choose_person_dialog))
            findViewById<SideBar>(R.id.choose_person_sidebar).setOnTouchingLetterChangedListener(object : SideBar.OnTouchingLetterChangedListener {
                override fun onTouchingLetterChanged(s: String) {
                    val position: Int? = mAdapter?.getPositionForSection((s[0].code))
                    findViewById<RecyclerView>(R.id.choose_all_person_rlv).scrollToPosition(position?:0)
                }
            })
            val list = DaoManager.getInstance().getUsers()
            // Removes every user whose ",id," appears in the stored "white_list_user" string.
            if (needWhiteList) {
                val whiteLists = StringUtil.addComma(MMKV.defaultMMKV().decodeString("white_list_user", ""))
                var i = 0
                while (i < list.size) {
                    if (whiteLists.contains("," + list[i].user_id + ",")) {
                        // The i-- offsets the i++ below, so the element that shifts into slot i is
                        // checked next. Removing index 2 moves the old index 3 to 2, and the loop
                        // looks at 2 again.
                        list.removeAt(i)
                        i--
                    }
                    i++
                }
            }
            // Filtering only on showUsers: when no ids are given, the wrapped value is ",," and no
            // user is listed.
            if (!checkAll) {
                val choose = findViewById<ConstraintLayout>(R.id.dept_choose)
                choose.visibility = View.GONE
                showUsers = ",$showUsers,"
                for (user in list) {
                    if (showUsers.contains("," + user.user_id + ",")) {
                        allUserList.add(user)
                    }
                }
            } else {
                allUserList.addAll(list)
            }
            // Preselected users are marked in the full list by user_id, because they may be
            // different objects.
            for (user in chooseUserList!!) {
                for (user1 in allUserList) {
                    if (user.user_id == user1.user_id) {
                        user1.isCheck = true
                        break
                    }
                }
            }
            //去重
            val map = HashMap<Int, User>()
            for (user in allUserList) {
                map[user.user_id] = user
            }
            allUserList.clear()
            for (userId in map.keys) {
                allUserList.add(map[userId]!!)
            }
            //这里要利用Collections.sort方法,传入PinyinComparator实例
            Collections.sort(allUserList, PinyinComparator())
            // The adapter receives the same allUserList instance that the click handlers change in
            // place.
            mAdapter = ChooseAllPersonAdapter(this, allUserList, this)
            mAdapter?.setAction(action)
            userList.adapter = mAdapter

            // Must run after chooseUserList is filled so the strip starts with the preselected
            // users and its visibility is right.
            initSelectUserList()
            val back = findViewById<AppCompatImageView>(R.id.choose_all_person_back)
            back.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    finish()
                }
            })
            // Each id and name gets a trailing comma, so users 3 "A" and 7 "B" give "3,7," and
            // "A,B,". An empty selection still returns RESULT_OK with empty strings.
            val ok_btn = findViewById<AppCompatTextView>(R.id.choose_all_person_ok)
            ok_btn.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    try {
                        var user_ids = ""
                        var user_names = ""
                        for (user in chooseUserList!!) {
                            user_ids += user.user_id.toString() + ","
                            user_names += user.user_name + ","
                        }
                        selectOK(user_ids, user_names)
                    } catch (e: Exception) {
                        AppUtil.log(TAG, "选择人员出错:" + e.message)
                    }

                }
            })
            // Opens the department picker with the current choice, the multi-select flag, showIds,
            // the whitelist flag and the title. Request code 1001 is matched in onActivityResult.
            val deptChoose = findViewById<ConstraintLayout>(R.id.dept_choose)
            deptChoose.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    try {
                        val intent = Intent(this@ChooseUserActivity, ChoosePersonByDeptActivity::class.java)
                        intent.putExtra("multiple", multiple)
                        var showUsers = ""
                        for (user in chooseUserList!!) {
                            showUsers += user.user_id.toString() + ","
                        }

                        intent.putExtra("chooseuser", showUsers)
                        intent.putExtra("multiple", multiple)
                        intent.putExtra("showIds", this@ChooseUserActivity.showUsers)
                        intent.putExtra("whiteList", needWhiteList)
                        intent.putExtra(TITLE, getIntent().getStringExtra(TITLE))
                        startActivityForResult(intent, 1001)
                    } catch (e: Exception) {
                        AppUtil.log(TAG, "点击部门出错:" + e.message)
                    }

                }
            })
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Sends both strings back as they are and closes the screen.
     */
    private fun selectOK(user_ids: String, user_names: String) {
        val intent = Intent()
        intent.putExtra("chooseuser", user_ids)
        intent.putExtra("chooseuserstr", user_names)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    /**
     * Hides the strip when nothing is chosen, lays it out horizontally and binds an adapter over
     * the same chooseUserList instance that later setUserList calls pass back.
     */
    private fun initSelectUserList() {
        if (chooseUserList!!.isEmpty()) {
            val view = findViewById<RecyclerView>(R.id.choose_all_person_choose_person)
            view.visibility = View.GONE
        }
        run {
            val view = findViewById<RecyclerView>(R.id.choose_all_person_choose_person)
            view.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        }
        chooseUserAdapter = ChooseUserListAdapter(this, chooseUserList, this)
        val view = findViewById<RecyclerView>(R.id.choose_all_person_choose_person)
        view.adapter = chooseUserAdapter
    }

    /**
     * Request 1001 with RESULT_OK replaces the whole selection with the department picker's
     * result. Result code 1111 returns the picker's ids straight to this screen's caller.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (resultCode == Activity.RESULT_OK && requestCode == 1001) {
            val user_ids = data?.getStringExtra("chooseuser")
            // An empty result clears the chosen list and every check mark in the full list and hides the chosen strip.
            if (TextUtils.isEmpty(user_ids)) {
                val view = findViewById<RecyclerView>(R.id.choose_all_person_choose_person)
                view.visibility = View.GONE
                for (user in allUserList) {
                    user.isCheck = false
                }
                chooseUserList.clear()
                chooseUserAdapter?.setUserList(chooseUserList)
                mAdapter?.setUserList(allUserList)
            } else {
                // The chosen list is rebuilt in the order of the returned ids, using objects
                // looked up from DaoManager. All check marks are cleared first and then set again
                // for each id found in the full list.
                val ids = user_ids!!.split(",")
                val view = findViewById<RecyclerView>(R.id.choose_all_person_choose_person)
                view.visibility = View.VISIBLE
                chooseUserList!!.clear()
                for (user in allUserList) {
                    user.isCheck = false
                }
                for (user_id in ids) {
                    if (user_id.isEmpty()) continue
                    chooseUserList!!.add(DaoManager.getInstance().getUserByUserId(user_id.toInt()))

                    for (user in allUserList) {
                        if (user_id.toInt() == user.user_id) {
                            user.isCheck = true
                            break
                        }
                    }
                }
                chooseUserAdapter?.setUserList(chooseUserList)
                mAdapter?.setUserList(allUserList)
            }
        } else if (resultCode == 1111) {
            var user_name = ""
            val user_ids = data?.getStringExtra("chooseuser")
            for (userId in user_ids!!.split(",")) {
                if (userId.isEmpty()) continue
                val user = DaoManager.getInstance().getUserByUserId(userId.toInt())
                user_name += user.user_name + ","
            }
           selectOK(data!!.getStringExtra("chooseuser"), user_name)
        }
    }
}
