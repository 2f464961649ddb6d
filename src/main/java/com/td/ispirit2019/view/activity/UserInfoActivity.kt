/*
 * Shows one user's profile screen. The user id comes from the launching intent; the avatar is
 * loaded from the local DAO, and the text fields come from a network request. Buttons open email,
 * chat or the phone dialer. When launched with action "chat", a menu opens UserInfoChatMoreDialog,
 * whose callbacks mute, unmute or remove the user from a group; removal first asks in
 * OKCancelDialog, which calls back onOk. The disable flag is shared by the intent, the menu
 * dialog, onActivityResult and onUnDisable, and the RxJava subscription lives in
 * compositeDisposable until onDestroy.
 */
package com.td.ispirit2019.view.activity

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.LazyHeaders
import com.bumptech.glide.request.RequestOptions
import com.td.ispirit2019.R
import com.td.ispirit2019.base.BaseApplication
import com.td.ispirit2019.base.BaseWaterMarkActivity
import com.td.ispirit2019.bitmaptransformation.GlideCircleTransform
import com.td.ispirit2019.chat.ChatDisableTimeActivity
import com.td.ispirit2019.chat.chatview.ChatActivity
import com.td.ispirit2019.manager.DaoManager
import com.td.ispirit2019.manager.DataManager
import com.td.ispirit2019.manager.NetWorkManager
import com.td.ispirit2019.network.response.ResponseTransformer
import com.td.ispirit2019.network.schedulers.SchedulerProvider
import com.td.ispirit2019.util.AppUtil
import com.td.ispirit2019.util.StringUtil
import com.td.ispirit2019.util.ToastUtil
import com.td.ispirit2019.view.dialog.OKCancelDialog
import com.td.ispirit2019.view.dialog.UserInfoChatMoreDialog
import com.td.ispirit2019.view.webview.WebViewActivity
import com.tencent.mmkv.MMKV
import com.zhy.http.okhttp.OkHttpUtils
import com.zhy.http.okhttp.callback.StringCallback
import io.reactivex.disposables.CompositeDisposable
import java.util.Locale
import kotlinx.android.synthetic.main.activity_user_info.*
import okhttp3.Call

class UserInfoActivity : BaseWaterMarkActivity(), UserInfoChatMoreDialog.UserInfoChatCallback, OKCancelDialog.OnResult {

    /**
     * Keys for the launching intent's extras; DISABLE is also the key in the arguments bundle
     * handed to UserInfoChatMoreDialog.
     */
    companion object {
        const val ACTION = "action"
        const val DISABLE = "isdisable"
        const val GROUPID = "groupId"
        const val GROUPTYPE = "groupType"
        const val USER_ID = "user_id"
    }

    private val TAG = UserInfoActivity::class.java.simpleName

    private var userId: Int = 0
    /**
     * groupId and groupType stay 0 until the menu is tapped, yet onDisable, onUnDisable and onOk
     * all send them to the server.
     */
    private var groupId: Int = 0
    private var groupType: Int = 0
    private var disable = false
    private val compositeDisposable = CompositeDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_user_info)
        // A missing extra falls back to user id 1, not to an error.
        userId = intent.getIntExtra(USER_ID, 1)
        // The menu is shown only for the "chat" action; for any other action, disable keeps its
        // false default.
        if (intent.getStringExtra(ACTION) == "chat") {
            user_info_right_menu.visibility = View.VISIBLE
            disable = intent.getBooleanExtra(DISABLE, false)
            user_info_right_menu.setOnClickListener {
                UserInfoChatMoreDialog().run {
                    val bundle2 = Bundle()
                    bundle2.putBoolean(
                        DISABLE,
                        this@UserInfoActivity.disable
                    )
                    // Group values are read at click time, defaulting to 1 and 2, and stored on
                    // the activity so the later dialog callbacks can send them.
                    this@UserInfoActivity.groupId = intent.getIntExtra(GROUPID, 1)
                    this@UserInfoActivity.groupType = intent.getIntExtra(GROUPTYPE, 2)
                    arguments = bundle2
                    show(supportFragmentManager, "")
                }
            }

        }
        // Runs after the chat check, so viewing one's own profile hides the menu even when the
        // chat action had shown it.
        if (userId == DataManager.current_id) {
            user_info_foot.visibility = View.GONE
            user_info_right_menu.visibility = View.GONE
        }
        // Any exception while loading the local user or its avatar is only printed; the screen
        // then keeps the layout's default image.
        try {
            val user = DaoManager.getInstance().getUserByUserId(userId)
            val avatar = user.user_avatar
            // The values "0" and "1" pick the bundled male or female image; any other value is
            // used as an attachment name on the server.
            if (avatar == "0") {
                user_info_avatar.setImageResource(R.mipmap.origanization_man)
            } else if ("1" == avatar) {
                user_info_avatar.setImageResource(R.mipmap.origanization_women)
            } else {
                val avatarURL = AppUtil.getLoginIp()+"/inc/attach_old.php?ATTACHMENT_ID=avatar&ATTACHMENT_NAME="+avatar+"&DIRECT_VIEW=1&r=0"
                // The session id is sent as a Cookie header so the server returns the attachment.
                // Disk and memory caching are both off, so each visit fetches the current avatar.
                val glideUrl = GlideUrl(avatarURL, LazyHeaders.Builder().addHeader("Cookie", "PHPSESSID=" + AppUtil.getSession()).build())
                Glide.with(BaseApplication.context)
                    .load(glideUrl)
                    .apply(RequestOptions.bitmapTransform(GlideCircleTransform()))
                    .placeholder(R.mipmap.origanization_man)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(true).into(user_info_avatar)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // If userRequest is null, the safe-call chain yields a null disposable and no request is
        // made.
        val disposable = NetWorkManager.getInstance()
            .userRequest
            ?.getUserInfo(userId.toString())
            ?.compose(SchedulerProvider.getInstance().applySchedulers())
            ?.compose(ResponseTransformer.handleResult())
            ?.subscribe(
                { t ->
                    AppUtil.log(TAG, "获取人员信息成功 $t")
                    // Missing keys show as empty text instead of "null".
                    user_info_name.text = "${t["userName"] ?: ""}"
                    // Only "0" gives the male label; any other value, including a missing sex,
                    // gives the female label.
                    if (t["sex"] == "0") {
                        user_info_sex.text = "男"
                    } else {
                        user_info_sex.text = "女"
                    }
                    user_info_jobs.text = "${t["privName"] ?: ""}"
                    user_info_qq.text = "${t["qq"] ?: ""}"
                    user_info_email.text = "${t["mail"] ?: ""}"
                    user_info_dept.text = "${t["deptName"] ?: ""}"
                    user_info_phone.text = "${t["tel"] ?: ""}"
                    user_info_telephone.text = "${t["phone"] ?: ""}"
                    user_info_remark.text = "${t["sign"] ?: ""}"
                    // Checked after both number fields are filled; with neither number present the
                    // dial icon switches to its no-phone image.
                    if (TextUtils.isEmpty(user_info_phone.text.toString()) && TextUtils.isEmpty(user_info_telephone.text.toString())) {
                        user_info_to_phone.setImageResource(R.mipmap.user_info_no_phone)
                    }
                },
                { t -> AppUtil.log(TAG, "获取人员信息失败 ${t.message}") }
            )

        compositeDisposable.run {
            if (disposable != null) {
                add(disposable)
            }
        }

        user_info_back.setOnClickListener {
            finish()
        }

        // The check looks for the id enclosed in commas, so user 12 matches ",12," but not an
        // entry such as ",123,". Listed users get greyed icons and no email or chat listeners.
        val whiteList = StringUtil.addComma(MMKV.defaultMMKV().decodeString("white_list_user", ""))
        if (whiteList.contains(",$userId,")) {
            user_info_to_email.setImageResource(R.mipmap.user_info_no_email)
            user_info_to_msg.setImageResource(R.mipmap.user_info_no_message)
        } else {
            user_info_to_email.setOnClickListener {
                val intent = Intent(this, WebViewActivity::class.java)
                // The path is relative; WebViewActivity receives it under the "url" extra.
                intent.putExtra("url", "/pda/email/create.php?user=$userId")
                startActivity(intent)
            }

            user_info_to_msg.setOnClickListener {
                val intent = Intent(this, ChatActivity::class.java)
                // The private chat session id is the user id plus "_p2p", for example "42_p2p".
                intent.putExtra("sessionId", "${userId}_p2p")
                startActivity(intent)
            }
        }

        user_info_to_phone.setOnClickListener {
            // Only the telephone field (server key "phone") is dialed. Nothing happens when it is
            // empty or shows the hidden marker.
            if (user_info_telephone.text.toString().isNotEmpty() && user_info_telephone.text.toString() != "隐藏") {
                //拨打电话
                val uri = Uri.parse("tel:" + user_info_telephone.text)
                // ACTION_DIAL only opens the dialer with the number filled in; the user still
                // places the call.
                val intent = Intent(Intent.ACTION_DIAL, uri)
                startActivity(intent)
            }
        }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Request code 1 matches onDisable's startActivityForResult, so a confirmed mute flips the
        // flag passed to the next menu dialog.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            disable = true
        }
    }

    override fun onStart() {
        super.onStart()
        // The watermark is drawn only when the stored mobile_modules value is "1", checked each
        // time the screen starts.
        if (MMKV.defaultMMKV().decodeString("mobile_modules") == "1") {
            showWaterMark()
        }
    }

    /**
     * Called when the removal confirmation from onDeleteClick is accepted. It posts action
     * set_to_remove with the stored PHPSESSID as parameter P, plus the user and group values. A
     * failed request shows no toast.
     */
    override fun onOk(tag: String) {
        val map: MutableMap<String, String> = mutableMapOf()
        val cookie = MMKV.defaultMMKV().decodeString("PHPSESSID")
        map["P"] = cookie
        map["uid"] = "$userId"
        map["group_id"] = "$groupId"
        map["type"] = "$groupType"
        map["action"] = "set_to_remove"
        val url = MMKV.defaultMMKV().decodeString("baseurl") + "/ispirit/im/message.php"
        OkHttpUtils.post()
            .params(map)
            .url(url).build()
            .execute(object : StringCallback() {
                override fun onResponse(response: String, id: Int) {
                    ToastUtil.show("移除成功", 1000)
                }

                override fun onError(call: Call, e: Exception, id: Int) {
                }

            })
    }

    /**
     * Cancelling the removal dialog needs no action.
     */
    override fun onCancel(tag: String) {
    }

    override fun onDestroy() {
        // Disposing before super stops a still-pending profile request from filling views after
        // the activity is gone.
        compositeDisposable.dispose()
        super.onDestroy()
    }

    /**
     * The mute duration is chosen in ChatDisableTimeActivity; its result returns to
     * onActivityResult under request code 1.
     */
    override fun onDisable() {
        val intent = Intent(this, ChatDisableTimeActivity::class.java)
        intent.putExtra("uid", userId)
        intent.putExtra("groupId", groupId)
        intent.putExtra("type", groupType)
        startActivityForResult(intent, 1)
    }

    /**
     * Posts set_to_lift with the same parameters as removal. The disable flag is cleared only
     * after a server response, so a failed request leaves the user shown as muted.
     */
    override fun onUnDisable() {
        val map: MutableMap<String, String> = mutableMapOf()
        map["uid"] = "$userId"
        val cookie = MMKV.defaultMMKV().decodeString("PHPSESSID")
        map["P"] = cookie
        map["group_id"] = "$groupId"
        map["type"] = "$groupType"
        map["action"] = "set_to_lift"
        val url = MMKV.defaultMMKV().decodeString("baseurl") + "/ispirit/im/message.php"
        OkHttpUtils.post()
            .params(map)
            .url(url).build()
            .execute(object : StringCallback() {
                override fun onResponse(response: String, id: Int) {
                    disable = false
                    ToastUtil.show("解除禁言", 1000)
                }

                override fun onError(call: Call, e: Exception, id: Int) {
                    ToastUtil.show("解除禁言失败", 1000)
                }

            })
    }

    override fun onDeleteClick() {
        OKCancelDialog().apply {
            val bundle = Bundle()
            // The confirmation text uses whatever name is on screen, so it shows an empty name if
            // the profile request has not finished yet.
            bundle.putString("dialog_msg", java.lang.String.format(Locale.CHINA,"确定将%s移除此群组吗?",this@UserInfoActivity.user_info_name.text))
            arguments = bundle
            show(supportFragmentManager, "CHOOSE")
        }
    }
}
