/*
 * Shows the member list of a group or discussion chat session and lets the user add members, open
 * a member's profile, leave a discussion group and switch a whole-session mute. onCreate resolves
 * the session from the "sessionId" extra, loads the cached Group and its users from DaoManager,
 * and wires the grid and buttons. Every server action is a POST to "/ispirit/im/message.php" under
 * the stored "baseurl", with the stored "PHPSESSID" sent as "P". The mute toggle's state lives in
 * the icon's view tag: clicks flip it, refreshDisable sets it from the server on resume and on
 * mute events, and setDisableToggle rolls it back when a request fails.
 */
package com.td.ispirit2019.chat

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.v7.app.AlertDialog
import android.support.v7.widget.AppCompatButton
import android.support.v7.widget.AppCompatImageView
import android.support.v7.widget.AppCompatTextView
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View

import com.alibaba.fastjson.JSON
import com.td.ispirit2019.R
import com.td.ispirit2019.base.BaseWaterMarkActivity
import com.td.ispirit2019.chat.event.MessageEvent
import com.td.ispirit2019.manager.DaoManager
import com.td.ispirit2019.manager.DataManager
import com.td.ispirit2019.model.Group
import com.td.ispirit2019.proto.Imtype
import com.td.ispirit2019.util.ChatUtil
import com.td.ispirit2019.util.ToastUtil
import com.td.ispirit2019.ui.view.activity.UserInfoActivity
import com.td.ispirit2019.ui.view.user_selector.SelectUserActivity
import com.tencent.mmkv.MMKV
import com.zhy.http.okhttp.OkHttpUtils
import com.zhy.http.okhttp.callback.StringCallback

import okhttp3.Call

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * Acts as its own grid click listener, so DiscPersonAdapter reports add taps and member taps back
 * through onAddClick and onPersonClick.
 */
class DiscManagerActivity : BaseWaterMarkActivity(), DiscPersonAdapter.OnDiscItemClick {

    /**
     * Stays null when DaoManager has no cached group for the session; onCreate then returns before
     * building the list or wiring any listener.
     */
    private var group: Group? = null
    private var mAdapter: DiscPersonAdapter? = null
    /**
     * Session type derived from the session id; only the group and discussion values change the
     * screen or allow mute requests.
     */
    private var type = 0
    /**
     * Numeric id parsed out of the session id, sent to the server as "disc_group_id" or "group_id"
     * depending on the action.
     */
    internal var groupId = 0

    /**
     * Request codes that onActivityResult uses to tell the member picker's result from a returning
     * profile screen.
     */
    private val ADDPERSON = 1
    private val DISCMANAGER = 2

    /**
     * Holds the real members first; for discussion sessions one extra empty DiscPersonModel is
     * appended after them. The same list is handed to DiscPersonAdapter.
     */
    private val users = ArrayList<DiscPersonModel>()
    /**
     * True only when the group's creator id parses to DataManager.current_id; it gates the mute
     * extras passed to the profile screen.
     */
    private var isCreator = false

    /**
     * Every entry in users, including the empty model appended for discussion sessions, adds its
     * userId and a trailing comma, e.g. members 3 and 7 give "3,7,". The string goes to the picker
     * and the result returns with ADDPERSON.
     */
    override fun onAddClick() {
        var uidStr = ""
        for (model in users) {
            uidStr += model.userId.toString() + ","
        }
        val intent = SelectUserActivity.getSelectUserIntent(this, uidStr, "", true)
        startActivityForResult(intent, ADDPERSON)
    }

    /**
     * Any viewer opens the profile; only the creator also passes the chat action, group id,
     * session type and mute state so the profile can act on this session.
     */
    override fun onPersonClick(uid: Int) {
        val intent = Intent(this, UserInfoActivity::class.java)
        intent.putExtra("user_id", uid)
        if (isCreator) {
            intent.putExtra("action", "chat")
            intent.putExtra("groupId", groupId)
            intent.putExtra("groupType", type)
            // Wrapping both sides in commas makes the match exact per id: with "12,5," the check
            // looks for ",5," in ",12,5," and finds it, while uid 2 looks for ",2," and does not
            // match ",12". A null list becomes "null" and matches no id.
            if (("," + group?.groupDisableUser.toString()).contains("," + uid.toString() + ",")) {
                intent.putExtra("isdisable", true)
            }
        }
        // Whatever the profile screen returns, the DISCMANAGER branch rebuilds the member list
        // from the cached group.
        startActivityForResult(intent, DISCMANAGER)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.av_disc_manager)
        EventBus.getDefault().register(this)


        // Throws if the caller omitted the "sessionId" extra, since there is no session to show
        // without it.
        val sessionId = intent.getStringExtra("sessionId")!!
        type = ChatUtil.getTypeBySessionId(sessionId)
        groupId = ChatUtil.getIdWithSessionId(sessionId)

        // EventBus is registered before this early-return check, so onDestroy's unregister stays
        // balanced even when the group is missing.
        group = DaoManager.getInstance().getGroupById(sessionId)
        if (group == null) {
            return
        }

        // Only discussion sessions get the exit button; group sessions hide it.
        if (type == Imtype.SessionType.ST_GROUP_VALUE) {
            findViewById<AppCompatTextView>(R.id.disc_title).text = "群组成员"
            findViewById<AppCompatTextView>(R.id.disc_name).text = "群组名称"
            findViewById<AppCompatButton>(R.id.disc_exit).visibility = View.GONE
        } else if (type == Imtype.SessionType.ST_DISCUSS_VALUE) {
            findViewById<AppCompatTextView>(R.id.disc_title).text = "讨论组成员"
            findViewById<AppCompatTextView>(R.id.disc_name).text = "讨论组名称"
            findViewById<AppCompatButton>(R.id.disc_exit).visibility = View.VISIBLE
        }

        findViewById<AppCompatTextView>(R.id.disc_name_text).text = group?.group_name

        // The whole-session mute panel is shown only to the creator; toInt throws if the stored
        // creator id is not numeric.
        if (group?.group_creator != null && group?.group_creator!!.toInt() == DataManager.current_id) {
            findViewById<ConstraintLayout>(R.id.disc_disable).visibility = View.VISIBLE
        } else {
            findViewById<ConstraintLayout>(R.id.disc_disable).visibility = View.GONE
        }


        val currentId = DataManager.current_id
        if (group?.group_creator != null) {
            if (currentId == group?.group_creator!!.toInt()) {
                isCreator = true
            }
        }


        if (group != null && group?.group_uid != null) {
            // Member ids are comma-separated, so empty pieces such as the one after a trailing
            // comma are skipped, and ids with no locally cached user are dropped.
            val uids = group?.group_uid!!.split(",")
            if (uids != null) {
                for (uid in uids) {
                    if (uid.length == 0) {
                        continue
                    }
                    val user = DaoManager.getInstance().getUserByUserId(uid)
                    if (user != null) {
                        users.add(DiscPersonModel(user.user_name, user.user_id, user.user_avatar))
                    }
                }

                // The count is set before the empty model is appended, so it shows real members
                // only.
                findViewById<AppCompatTextView>(R.id.disc_person_num).text = users.size.toString() + "人"


                if (type == Imtype.SessionType.ST_DISCUSS_VALUE) {
                    users.add(DiscPersonModel())
                }


                // A null tag counts as off. The icon flips before the request is sent; disableAll
                // and enableAll restore the previous state if the server call fails.
                findViewById<AppCompatImageView>(R.id.disc_disable_icon).setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        if (findViewById<AppCompatImageView>(R.id.disc_disable_icon).getTag() == null || findViewById<AppCompatImageView>(R.id.disc_disable_icon).getTag() == false) {
                            findViewById<AppCompatImageView>(R.id.disc_disable_icon).setImageResource(R.mipmap.toggle_select_icon)
                            findViewById<AppCompatImageView>(R.id.disc_disable_icon).setTag(true)

                            disableAll()
                        } else {
                            findViewById<AppCompatImageView>(R.id.disc_disable_icon).setImageResource(R.mipmap.toggle_unselect_icon)
                            findViewById<AppCompatImageView>(R.id.disc_disable_icon).setTag(false)
                            enableAll()
                        }
                    }
                })

                findViewById<AppCompatImageView>(R.id.disc_manager_back).setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        finish()
                    }
                })
                mAdapter = DiscPersonAdapter(this, users, this)
                // Members are laid out five to a row.
                findViewById<RecyclerView>(R.id.disc_person_list).layoutManager = GridLayoutManager(this, 5)
                findViewById<RecyclerView>(R.id.disc_person_list).adapter = mAdapter


                findViewById<AppCompatButton>(R.id.disc_exit).setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        // Confirmation sits on the negative button and cancel on the positive one,
                        // so only the "确定" button sends the leave request.
                        AlertDialog.Builder(this@DiscManagerActivity)
                                .setTitle("警告")
                                .setMessage("确定退出讨论组吗")
                                .setNegativeButton("确定", object : DialogInterface.OnClickListener {
                                    override fun onClick(di: DialogInterface, i: Int) {
                                        di.dismiss()
                                        val params = HashMap<String, String>()
                                        params["action"] = "del_discuss_group"
                                        val sessionId = MMKV.defaultMMKV().decodeString("PHPSESSID")
                                        params["P"] = sessionId
                                        params["disc_group_id"] = groupId.toString()
                                        params["uid"] = DataManager.current_id.toString()
                                        var url = MMKV.defaultMMKV().decodeString("baseurl")
                                        url = url + "/ispirit/im/message.php"
                                        try {
                                            // Only exceptions thrown while building or dispatching
                                            // the request are caught here, for example from a bad
                                            // stored base URL. Network failures go to onError,
                                            // which shows a message.
                                            OkHttpUtils.post().params(params).url(url).build().execute(object : StringCallback() {
                                                override fun onResponse(response: String, id: Int) {
                                                    try {
                                                        val jsonObject = JSON.parseObject(response)
                                                        val status = jsonObject.getString("status")
                                                        // On status "1" the caller receives RESULT_OK with
                                                        // action "exitDisc" and this screen closes; any
                                                        // other status leaves the screen open with no
                                                        // message.
                                                        if ("1" == status) {
                                                            val intent = Intent()
                                                            intent.putExtra("action", "exitDisc")
                                                            setResult(Activity.RESULT_OK, intent)
                                                            finish()
                                                        }
                                                    } catch (e: Exception) {
                                                        ToastUtil.show("退出讨论组失败", 1000)
                                                    }

                                                }

                                                override fun onError(call: Call, e: Exception, id: Int) {
                                                    ToastUtil.show("退出讨论组失败", 1000)
                                                }
                                            })

                                        } catch (e: Exception) {
                                            ToastUtil.show("OA地址错误", 1000)
                                        }
                                    }
                                })
                                .setPositiveButton("取消", null)
                                .create()
                                .show()
                    }
                })
            }
        }
    }

    /**
     * The ADDPERSON branch runs only when the picker returned data with extras, so backing out of
     * the picker sends nothing.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == ADDPERSON) {
            if (data != null && data.extras != null) {
                val chosenUserIds = data.getStringExtra("chooseuser")
                val params = HashMap<String, String>()
                params["action"] = "add_group_user"
                // Throws if the extras lack "chooseuser", which the try below does not cover.
                params["to_id"] = chosenUserIds!!
                params["disc_group_id"] = groupId.toString()
                val sessionId = MMKV.defaultMMKV().decodeString("PHPSESSID")
                params["P"] = sessionId
                var url = MMKV.defaultMMKV().decodeString("baseurl")
                url = url + "/ispirit/im/message.php"
                try {
                    OkHttpUtils.post().params(params).url(url).build().execute(object : StringCallback() {
                        override fun onResponse(response: String, i: Int) {
                            try {
                                val jsonObject = JSON.parseObject(response)
                                val status = jsonObject.getString("status")
                                // On success the server's "uidstr" goes back to the caller as
                                // "tempuserids" with action "updateperson"; on failure the
                                // server's "msg" is shown in a dialog and the screen stays open.
                                if ("1" == status) {
                                    ToastUtil.showShort("添加成功")
                                    val intent = Intent()
                                    intent.putExtra("tempuserids", jsonObject.getString("uidstr"))
                                    intent.putExtra("action", "updateperson")
                                    setResult(Activity.RESULT_OK, intent)
                                    finish()
                                } else {
                                    AlertDialog.Builder(this@DiscManagerActivity).setMessage(jsonObject.getString("msg")).setTitle("警告").create().show()
                                }

                            } catch (e: Exception) {
                                ToastUtil.show("添加失败", 1000)
                            }

                        }

                        override fun onError(call: Call, e: Exception, i: Int) {
                            ToastUtil.show("添加失败", 1000)
                        }
                    })

                } catch (e: Exception) {
                    ToastUtil.show("OA地址错误", 1000)
                }

            }
        } else if (requestCode == DISCMANAGER) {
            // Runs for any result code. It rebuilds from the in-memory group, not from DaoManager,
            // so the list matches whatever group_uid this activity loaded.
            users.clear()
            if (group != null && group?.group_uid != null) {
                val uids = group?.group_uid!!.split(",")
                if (uids != null) {
                    for (uid in uids) {
                        if (uid.length == 0) {
                            continue
                        }
                        val user = DaoManager.getInstance().getUserByUserId(uid)
                        if (user != null) {
                            users.add(DiscPersonModel(user.user_name, user.user_id, user.user_avatar))
                        }
                    }

                    // As in onCreate, counted before the empty model is added.
                    findViewById<AppCompatTextView>(R.id.disc_person_num).text = users.size.toString() + "人"


                    if (type == Imtype.SessionType.ST_DISCUSS_VALUE) {
                        users.add(DiscPersonModel())
                    }

                    if (mAdapter != null) {
                        mAdapter?.setUsers(users)
                    }
                    mAdapter?.notifyDataSetChanged()
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        refreshDisable()
    }

    //获取当前禁言的人员列表
    private fun refreshDisable() {
        if (type == Imtype.SessionType.ST_GROUP_VALUE || type == Imtype.SessionType.ST_DISCUSS_VALUE) {
            val params = HashMap<String, String>()
            val sessionId = MMKV.defaultMMKV().decodeString("PHPSESSID")
            params["P"] = sessionId
            params["action"] = "get_all_forbidden"
            params["group_id"] = groupId.toString()
            params["type"] = type.toString()
            var url = MMKV.defaultMMKV().decodeString("baseurl")
            url = url + "/ispirit/im/message.php"
            try {
                OkHttpUtils.post().params(params).url(url).build().execute(object : StringCallback() {
                    override fun onResponse(response: String, i: Int) {
                        try {
                            val jsonObject = JSON.parseObject(response)
                            // "0" means the whole-session mute is off: the toggle shows off and
                            // the banned uids are joined with trailing commas, e.g. uids "4" and
                            // "9" give "4,9,", which both the adapter and onPersonClick use.
                            if (jsonObject.getString("forbidden_all") == "0") {   //全员禁言关闭状态
                                findViewById<AppCompatImageView>(R.id.disc_disable_icon).setImageResource(R.mipmap.toggle_unselect_icon)
                                findViewById<AppCompatImageView>(R.id.disc_disable_icon).tag = false

                                var disableUser = ""
                                jsonObject.getJSONArray("banned_info").forEach {
                                    val banJsonObj = JSON.parseObject(it.toString())
                                    disableUser += banJsonObj.getString("uid") + ","
                                }

                                mAdapter?.setDiableUser(disableUser)
                                group?.groupDisableUser = disableUser

                            } else {
                                // With the whole session muted the adapter gets an empty list, so
                                // no one is marked individually, but the banned uids are still
                                // stored on the group for onPersonClick.
                                findViewById<AppCompatImageView>(R.id.disc_disable_icon).setImageResource(R.mipmap.toggle_select_icon)
                                findViewById<AppCompatImageView>(R.id.disc_disable_icon).setTag(true)

                                mAdapter?.setDiableUser("")

                                var disableUser = ""
                                jsonObject.getJSONArray("banned_info").forEach {
                                    val banJsonObj = JSON.parseObject(it.toString())
                                    disableUser += banJsonObj.getString("uid") + ","
                                }
                                group?.groupDisableUser = disableUser
                            }
                        } catch (e: Exception) {
                            // Parse errors and network errors only leave the toggle and markings
                            // as they were.
                            e.printStackTrace()
                        }
                    }

                    override fun onError(call: Call, e: Exception, i: Int) {

                    }
                })
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
    }

    /**
     * Both mute and unban events re-read state from the server rather than applying the event
     * locally; other events are ignored.
     */
    @Subscribe
    fun onMessageEvent(event: MessageEvent) {
        event.let {
            when (it.event) {
                MessageEvent.Event.FORBIDSPEAK ->
                    //禁言
                    refreshDisable()
                MessageEvent.Event.LIFTBAN ->
                    //解禁
                    refreshDisable()
                else -> {
                }
            }
        }
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }


    /**
     * Called after the toggle is already shown on. Success clears the per-user marks, since the
     * whole session is now muted; a non-1 status, parse error, network error or failure to build
     * the request turns the toggle back off.
     */
    private fun disableAll() {
        try {
            val params = HashMap<String, String>()
            val sessionId = MMKV.defaultMMKV().decodeString("PHPSESSID")
            params["P"] = sessionId
            params["group_id"] = groupId.toString()
            params["type"] = type.toString()
            params["action"] = "forbid_all";
            var url = MMKV.defaultMMKV().decodeString("baseurl")
            url = url + "/ispirit/im/message.php"
            OkHttpUtils.post().params(params).url(url).build().execute(object : StringCallback() {
                override fun onResponse(response: String, i: Int) {
                    try {
                        val jsonObject = JSON.parseObject(response)
                        // Status is read as an int here, so both 1 and "1" count as success.
                        if (jsonObject.getIntValue("status") == 1) {
                            ToastUtil.show("全员禁言成功", 1000)

                            mAdapter?.setDiableUser("")

                        } else {
                            ToastUtil.show("全员禁言失败", 1000)
                            setDisableToggle(false)
                        }
                    } catch (e: Exception) {
                        setDisableToggle(false)
                    }
                }

                override fun onError(call: Call, e: Exception, i: Int) {
                    setDisableToggle(false)
                }
            })
        } catch (e: Exception) {
            e.printStackTrace()
            setDisableToggle(false)
        }
    }


    /**
     * Mirrors disableAll: called after the toggle is shown off, and any failure turns it back on.
     * Success also clears the per-user marks until the next refreshDisable reloads them.
     */
    private fun enableAll() {
        try {
            val params = HashMap<String, String>()
            val sessionId = MMKV.defaultMMKV().decodeString("PHPSESSID")
            params["P"] = sessionId
            params["group_id"] = groupId.toString()
            params["type"] = type.toString()
            params["action"] = "lift_forbid_all";
            var url = MMKV.defaultMMKV().decodeString("baseurl")
            url = url + "/ispirit/im/message.php"
            OkHttpUtils.post().params(params).url(url).build().execute(object : StringCallback() {
                override fun onResponse(response: String, i: Int) {
                    try {
                        val jsonObject = JSON.parseObject(response)
                        if (jsonObject.getIntValue("status") == 1) {
                            ToastUtil.show("解除全员禁言", 1000)

                            mAdapter?.setDiableUser("")

                        } else {
                            ToastUtil.show("解除全员禁言失败", 1000)
                            setDisableToggle(true)
                        }
                    } catch (e: Exception) {
                        setDisableToggle(true)
                    }
                }

                override fun onError(call: Call, e: Exception, i: Int) {
                    setDisableToggle(true)
                }
            })
        } catch (e: Exception) {
            e.printStackTrace()
            setDisableToggle(true)
        }
    }

    /**
     * Keeps the icon image and the tag in step, because the click listener reads the tag to decide
     * which request to send next.
     */
    private fun setDisableToggle(on: Boolean) {
        val icon = findViewById<AppCompatImageView>(R.id.disc_disable_icon)
        icon.setImageResource(if (on) R.mipmap.toggle_select_icon else R.mipmap.toggle_unselect_icon)
        icon.tag = on
    }

    /**
     * Checked on each start, so a change to the stored "mobile_sms" setting takes effect when the
     * screen returns; the watermark is drawn only when it equals "1".
     */
    override fun onStart() {
        super.onStart()
        val mobile_sms = MMKV.defaultMMKV().decodeString("mobile_sms")
        if ("1" == mobile_sms) {
            showWaterMark()
        }
    }
}
