/*
 * Lets the user tick up to nine recent chats as forwarding targets and then send the pending
 * content to them. Choices live in ChatDataCore.instant.sendToSessionList, which the child screens
 * opened with request code 1 also read or change; each Recent row's isSelect only mirrors that
 * list for display. Confirming, either with the view whose id is cancel or through RESULT_OK from
 * a child screen, posts a check_forbidden request with the chosen group and discussion ids. Only a
 * reply with status "1" and an empty msg starts the send, returns RESULT_OK and closes the screen.
 */
package com.td.ispirit2019.view.activity

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.AppCompatImageView
import android.support.v7.widget.AppCompatTextView
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import com.alibaba.fastjson.JSON
import com.td.ispirit2019.R
import com.td.ispirit2019.base.BaseWaterMarkActivity
import com.td.ispirit2019.chat.ChatDataCore
import com.td.ispirit2019.manager.DataManager
import com.td.ispirit2019.manager.MessageManager
import com.td.ispirit2019.model.Recent
import com.td.ispirit2019.util.AppUtil
import com.td.ispirit2019.util.ToastUtil
import com.td.ispirit2019.view.adapter.ForWordingUserAdapter
import com.td.ispirit2019.view.dialog.SendToDialog
import com.tencent.mmkv.MMKV
import com.zhy.http.okhttp.OkHttpUtils
import com.zhy.http.okhttp.callback.StringCallback
import okhttp3.Call
import java.util.HashMap

class ForwordingActivity : BaseWaterMarkActivity(), SendToDialog.OnResult {
    /**
     * Rows shown in the list; their flags are cleared on create and rebuilt from sendToSessionList
     * when a child screen returns without RESULT_OK.
     */
    private var recents: List<Recent> = emptyList()
    /**
     * SendToDialog callback that shows a "sent successfully" toast and closes; its arguments are
     * not used.
     */
    override fun onOk(type: Int, sessionId: Int, content: String) {
        ToastUtil.showShort("发送成功")
        finish()
    }

    private var forwordingAdapter: ForWordingUserAdapter? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_forwording)
        val forwordingRecentList = findViewById<RecyclerView>(R.id.forwording_recent_list)
        forwordingRecentList.layoutManager = LinearLayoutManager(this@ForwordingActivity)
        // Every row starts unticked when the screen is created.
        recents = MessageManager.instant.recentList
        recents.forEach {
            it.isSelect = false
        }
        // Flips the row's flag first, then adds or removes its sessionId in the shared list. The
        // cap is checked against the list size before adding: with 9 entries already stored, a
        // tenth tap shows the limit toast and flips the flag back, so nothing is added.
        forwordingAdapter = ForWordingUserAdapter(recents, this@ForwordingActivity) {
            it.isSelect = !it.isSelect
            if (it.isSelect) {

                if (ChatDataCore.instant.sendToSessionList.size >= 9) {
                    ToastUtil.showShort("最多只能选9个人或群组")
                    it.isSelect = false
                } else {
                    ChatDataCore.instant.setSendToSession(it.sessionId)
                }
            } else {
                ChatDataCore.instant.removeSendToSession(it.sessionId)
            }

            // Redraws the whole list, because the tapped row may have been flipped and then
            // flipped back.
            forwordingAdapter?.notifyDataSetChanged()
        }
        forwordingRecentList.adapter = forwordingAdapter
        // Acts as the confirm action. Selected sessions are split by suffix into comma-terminated
        // id strings; for example ["12_imgroup", "7_lsgroup", "34_imgroup"] gives groupid_str
        // "12," + "34," and discussid_str "7,". Entries with neither suffix are left out of the
        // check.
        findViewById<AppCompatTextView>(R.id.cancel).setOnClickListener {
            var im = ""
            var ls = ""
            ChatDataCore.instant.sendToSessionList.forEach {
                // The !! throws if the shared list holds a null entry.
                if (it!!.endsWith("_imgroup"))
                    im += (it.replace("_imgroup", "") + ",")
                else if (it.endsWith("_lsgroup")) {
                    ls += (it.replace("_lsgroup", "") + ",")
                }
            }

            val params = HashMap<String, String>()
            params["ACTION"] = "check_forbidden"
            params["uid"] = DataManager.getCurrent_id().toString()
            params["groupid_str"] = im
            params["discussid_str"] = ls
            // Sends the login session token as P, to the interface.php path on AppUtil.loginIp.
            params["P"] = AppUtil.session
            val url = AppUtil.loginIp + "/ispirit/interface/interface.php"
            OkHttpUtils.post().params(params)
                .url(url)
                .build()
                .execute(object : StringCallback() {

                    override fun onError(call: Call, e: Exception, id: Int) {
                        ToastUtil.showShort("网络错误，请稍后重试")
                    }

                    override fun onResponse(response: String, id: Int) {
                        try {
                            val jsonObject = JSON.parseObject(response)
                            // A status other than "1" is ignored without any message. A non-empty
                            // msg names the muted targets, shows a "cannot forward to muted" toast
                            // and blocks the whole send.
                            if (jsonObject.getString("status") == "1") {
                                if (TextUtils.isEmpty(jsonObject.getString("msg"))) {
                                    // startSendTo runs before finish, so the shared list must
                                    // still hold the choices at this point.
                                    ChatDataCore.instant.startSendTo()
                                    setResult(RESULT_OK)
                                    finish()

                                } else {
                                    ToastUtil.showShort("不允许转发到禁言的" + jsonObject.getString("msg"))

                                }

                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }

                    }
                })

        }
        findViewById<AppCompatImageView>(R.id.back).setOnClickListener {
            finish()
        }

        // Both child screens use request code 1, so onActivityResult handles their results the
        // same way.
        findViewById<AppCompatTextView>(R.id.forwording_all_user).setOnClickListener {
            val intent = Intent(this@ForwordingActivity, ChooseUserActivity::class.java)
            intent.putExtra("action", "sendto")
            intent.putExtra("whilteList",true)
            intent.putExtra("title", "发送给")
            startActivityForResult(intent, 1)
        }

        findViewById<AppCompatTextView>(R.id.forwording_select_group).setOnClickListener {
            val intent = Intent(this@ForwordingActivity, ForwordingSelectGroupActivity::class.java)
            startActivityForResult(intent, 1)
        }
    }

    /**
     * Checked on each start, so the watermark follows the "mobile_sms" setting whenever the screen
     * returns to the foreground.
     */
    override fun onStart() {
        super.onStart()
        if (MMKV.defaultMMKV().decodeString("mobile_sms") == "1")
            showWaterMark()

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == 1) {
            // RESULT_OK from a child screen counts as confirmation and runs the same forbidden
            // check as the cancel view.
            if (resultCode == RESULT_OK) {

                var im = ""
                var ls = ""
                ChatDataCore.instant.sendToSessionList.forEach {
                    if (it!!.endsWith("_imgroup"))
                        im += (it.replace("_imgroup", "") + ",")
                    else if (it.endsWith("_lsgroup")) {
                        ls += (it.replace("_lsgroup", "") + ",")
                    }
                }

                val params = HashMap<String, String>()
                params["ACTION"] = "check_forbidden"
                params["uid"] = DataManager.getCurrent_id().toString()
                params["groupid_str"] = im
                params["discussid_str"] = ls
                params["P"] = AppUtil.session
                val url = AppUtil.loginIp + "/ispirit/interface/interface.php"
                OkHttpUtils.post().params(params)
                    .url(url)
                    .build()
                    .execute(object : StringCallback() {

                        override fun onError(call: Call, e: Exception, id: Int) {
                            ToastUtil.showShort("网络错误，请稍后重试")
                        }

                        override fun onResponse(response: String, id: Int) {
                            try {
                                val jsonObject = JSON.parseObject(response)
                                if (jsonObject.getString("status") == "1") {
                                    if (TextUtils.isEmpty(jsonObject.getString("msg"))) {
                                        ChatDataCore.instant.startSendTo()
                                        setResult(RESULT_OK)
                                        finish()

                                    } else {
                                        ToastUtil.showShort("不允许转发到禁言的" + jsonObject.getString("msg"))

                                    }

                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }

                        }
                    })


            } else {

                // Any other result code means the child screen closed without confirming, possibly
                // after changing the shared list. So all ticks are cleared, and each recent whose
                // sessionId equals an entry is ticked again. Entries with no matching recent, such
                // as a group chosen on the group screen, stay selected without a visible tick.
                recents.forEach {
                    it.isSelect = false
                }

                ChatDataCore.instant.sendToSessionList.forEach { s ->

                    for (recent in recents) {
                        if (recent.sessionId == s) {
                            recent.isSelect = true
                            break
                        }
                    }
                }
                forwordingAdapter?.notifyDataSetChanged()
            }
        }
    }

}
