/*
 * Shows one person's profile, loaded through UserPresenter, and offers email, chat and dial
 * shortcuts from it. When started with action "chat" it also shows a menu whose dialog calls back
 * into onDisable, onUnDisable and onDeleteClick; deleting then goes through an OKCancelDialog
 * whose onOk posts the removal. The fields userId, disable, groupId and groupType are shared by
 * these callbacks: userId is set in onCreate, groupId and groupType when the menu is tapped, and
 * disable changes on a successful mute result or an unmute reply. Callers build the launching
 * Intent with getUserInfoIntent so the extras use the keys this class reads.
 */
package com.td.ispirit2019.ui.view.activity

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.v7.widget.AppCompatImageView
import android.support.v7.widget.AppCompatTextView
import android.support.v7.widget.CardView
import android.text.TextUtils
import android.view.View
import com.td.core.ext.getMMKVString
import com.td.core.util.StringUtil
import com.td.ispirit2019.R
import com.td.ispirit2019.base.BaseWaterMarkActivity
import com.td.ispirit2019.chat.ChatActivity
import com.td.ispirit2019.chat.ChatDisableTimeActivity
import com.td.ispirit2019.manager.DaoManager
import com.td.ispirit2019.manager.DataManager
import com.td.ispirit2019.presenter.UserPresenter
import com.td.ispirit2019.proto.Imtype
import com.td.ispirit2019.ui.util.ViewUtil
import com.td.ispirit2019.ui.view.dialog.OKCancelDialog
import com.td.ispirit2019.ui.view.dialog.UserInfoChatMoreDialog
import com.td.ispirit2019.ui.view.webview.WebViewActivity
import com.td.ispirit2019.util.AppUtil
import com.td.ispirit2019.util.ChatUtil
import com.td.ispirit2019.util.ToastUtil
import com.zhy.http.okhttp.OkHttpUtils
import com.zhy.http.okhttp.callback.StringCallback
import java.util.Locale
import okhttp3.Call

class UserInfoActivity:BaseWaterMarkActivity(), UserInfoChatMoreDialog.UserInfoChatCallback,
        OKCancelDialog.OnResult {
    private val TAG = UserInfoActivity::class.java.simpleName
    private var userId = 0
    /**
     * Starts from the DISABLE extra and is handed to the menu dialog under "isdisable" each time
     * the dialog opens.
     */
    private var disable = false
    private var groupId = 0
    private var groupType = 0

    override fun onStart() {
        super.onStart()
        if (getMMKVString("mobile_modules") == "1") {
            showWaterMark()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_user_info)
        // A missing user_id extra falls back to 1.
        userId = intent.getIntExtra(USER_ID,1)
        if(intent.getStringExtra(ACTION) == "chat"){
            findViewById<AppCompatImageView>(R.id.user_info_right_menu).visibility = View.VISIBLE
            disable = intent.getBooleanExtra(DISABLE,false)
            findViewById<AppCompatImageView>(R.id.user_info_right_menu).setOnClickListener {
                val dialog = UserInfoChatMoreDialog()
                val bundle = Bundle()
                bundle.putBoolean("isdisable",disable)
                // The group values are copied from the intent on each menu tap, and the mute,
                // unmute and remove callbacks send what was copied here; missing extras fall back
                // to 1 and ST_GROUP_VALUE.
                groupId = intent.getIntExtra(GROUPID,1)
                groupType = intent.getIntExtra(GROUPTYPE,Imtype.SessionType.ST_GROUP_VALUE)
                dialog.arguments = bundle
                dialog.show(supportFragmentManager,"")
            }
        }

        // Viewing one's own profile hides the footer actions and the menu, even when action is
        // "chat".
        if(userId == DataManager.current_id){
            findViewById<CardView>(R.id.user_info_foot).visibility = View.GONE
            findViewById<AppCompatImageView>(R.id.user_info_right_menu).visibility = View.GONE
        }

        // Fields are filled only when the presenter calls back; until then the views keep the
        // layout's text.
        UserPresenter.getInstance().getUserInfo(userId){jsonObject ->
            AppUtil.log(TAG,"获取人员信息成功 "+jsonObject)
            // A missing key shows as empty text.
            findViewById<AppCompatTextView>(R.id.user_info_name).text = (jsonObject["userName"] ?: "").toString()
            // Only a sex value of "0" gives the first label; any other value, including a missing
            // key, gives the second.
            if (jsonObject["sex"] == "0") {
                findViewById<AppCompatTextView>(R.id.user_info_sex).text = "男"
            } else {
                findViewById<AppCompatTextView>(R.id.user_info_sex).text = "女"
            }
            // person_display_field picks the job line: "0" shows job_position, anything else shows
            // privName.
            findViewById<AppCompatTextView>(R.id.user_info_jobs).text = if(jsonObject["person_display_field"]== "0") (jsonObject["job_position"] ?: "").toString()  else (jsonObject["privName"] ?: "").toString()
            findViewById<AppCompatTextView>(R.id.user_info_qq).text = (jsonObject["qq"] ?: "").toString()
            findViewById<AppCompatTextView>(R.id.user_info_email).text = (jsonObject["mail"] ?: "").toString()
            findViewById<AppCompatTextView>(R.id.user_info_dept).text = (jsonObject["deptName"] ?: "").toString()

            // tel goes to the phone view and phone to the telephone view; the dial button reads
            // the telephone view, so it dials the phone value.
            findViewById<AppCompatTextView>(R.id.user_info_phone).text = (jsonObject["tel"] ?: "").toString()
            findViewById<AppCompatTextView>(R.id.user_info_telephone).text = (jsonObject["phone"] ?: "").toString()
            findViewById<AppCompatTextView>(R.id.user_info_remark).text = (jsonObject["sign"] ?: "").toString()

            // The no-phone icon shows when tel and phone are both missing or empty.
            if(TextUtils.isEmpty((jsonObject["tel"] ?: "").toString()) && TextUtils.isEmpty((jsonObject["phone"] ?: "").toString()) ){
                findViewById<AppCompatImageView>(R.id.user_info_to_phone).setImageResource(R.mipmap.user_info_no_phone)
            }

            // Unlike the text fields, avatar and sex have no empty fallback here, so a missing key
            // becomes the text "null".
            var avatar = jsonObject["avatar"].toString()
            var img = findViewById<AppCompatImageView>(R.id.user_info_avatar)
            ViewUtil.showAvatar(avatar, img, jsonObject["sex"].toString(), 0)

        }


        findViewById<AppCompatImageView>(R.id.user_info_back).setOnClickListener {
            finish()
        }

        var white_list_user = getMMKVString("white_list_user","")

        // When StringUtil.checkExist finds this user in the stored list, the email and message
        // icons switch to their disabled images and get no click listeners.
        if(StringUtil.checkExist(white_list_user,userId)){
            findViewById<AppCompatImageView>(R.id.user_info_to_email).setImageResource(R.mipmap.user_info_no_email)
            findViewById<AppCompatImageView>(R.id.user_info_to_msg).setImageResource(R.mipmap.user_info_no_message)
        }else{
            findViewById<AppCompatImageView>(R.id.user_info_to_email).setOnClickListener {
                val intent  = Intent(this,WebViewActivity ::class.java)
                intent.putExtra("url","/pda/email/create.php?user=$userId")
                startActivity(intent)
            }
            findViewById<AppCompatImageView>(R.id.user_info_to_msg).setOnClickListener {
                val intent = Intent(this,ChatActivity::class.java)
                // Direct chats are addressed by the user id plus "_p2p"; user 42 opens session
                // 42_p2p.
                intent.putExtra("sessionId","${userId}_p2p")
                startActivity(intent)
            }
        }
        findViewById<AppCompatImageView>(R.id.user_info_to_phone).setOnClickListener {
            // Dialing needs the telephone view to be non-empty and not equal to the literal
            // checked here; otherwise the tap does nothing.
            if(!TextUtils.isEmpty(findViewById<AppCompatTextView>(R.id.user_info_telephone).text) && findViewById<AppCompatTextView>(R.id.user_info_telephone).text.toString() != "隐藏" ){
                val data = Uri.parse("tel:${findViewById<AppCompatTextView>(R.id.user_info_telephone).text}")
                startActivity(Intent(Intent.ACTION_DIAL,data))
            }

        }

    }

    /**
     * Uses request code 1; onActivityResult sets disable only when that request returns RESULT_OK.
     */
    override fun onDisable() {
        val intent = Intent(this,ChatDisableTimeActivity::class.java)
        intent.putExtra("uid",userId)
        intent.putExtra(GROUPID,groupId)
        intent.putExtra("type",groupType)
        startActivityForResult(intent,1)
    }

    /**
     * Posts the unmute action to the IM endpoint with the session token under P; reaching
     * onResponse, whatever the body holds, clears disable.
     */
    override fun onUnDisable() {
        val params: MutableMap<String, String> = HashMap()
        params["uid"] = userId.toString()
        params["group_id"] = groupId.toString()
        params["type"] = groupType.toString()
        params["action"] = "set_to_lift"
        params["P"] = AppUtil.getSession()
        val url = getMMKVString("baseurl") + "/ispirit/im/message.php"
        OkHttpUtils.post().params(params).url(url).build().execute(object :StringCallback(){
            override fun onResponse(response: String, id: Int) {
                disable = false
                ToastUtil.show("解除禁言",1000)
            }

            override fun onError(call: Call, e: Exception, id: Int) {
                ToastUtil.show("解除禁言失败",1000)
            }
        })
    }

    override fun onDeleteClick() {
        val dialog = OKCancelDialog()
        var bundle = Bundle()
        // The message inserts whatever name the view shows at that moment.
        bundle.putString("dialog_msg",String.format(Locale.CHINA,"确定将%s移除此群组吗?",findViewById<AppCompatTextView>(R.id.user_info_name).text))
        dialog.arguments = bundle
        dialog.show(supportFragmentManager, "CHOOSE")
    }

    /**
     * tag is not checked, so any OK reported to this activity by an OKCancelDialog triggers the
     * removal.
     */
    override fun onOk(tag:String) {
        val params: MutableMap<String, String> = HashMap()
        params["uid"] = userId.toString()
        params["group_id"] = groupId.toString()
        params["type"] = groupType.toString()
        params["action"] = "set_to_remove"
        params["P"] = AppUtil.getSession()
        val url = getMMKVString("baseurl") + "/ispirit/im/message.php"
        OkHttpUtils.post().params(params).url(url).build().execute(object :StringCallback(){
            override fun onResponse(response: String, id: Int) {
                ToastUtil.show("移除成功",1000)
                // The stored group is found by a session id rebuilt from groupType and groupId;
                // its group_uid is passed with this user id to StringUtil.delStrIds, saved, and
                // the screen closes.
                val sessionId = ChatUtil.getSessionId(Imtype.SessionType.forNumber(groupType), groupId)
                val group = DaoManager.getInstance().getGroupById(sessionId)
                group.group_uid = StringUtil.delStrIds(group.group_uid,userId.toString())
                DaoManager.getInstance().saveGroup(group)
                finish()
            }

            override fun onError(call: Call, e: Exception, id: Int) {
                ToastUtil.show("移除失败",1000)
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only request code 1, started by onDisable, is handled here.
        if(requestCode == 1 && resultCode == Activity.RESULT_OK){
            disable = true
        }
    }

    companion object {
        private const val USER_ID = "user_id"
        private const val ACTION = "action"
        private const val GROUPID = "groupId"
        private const val GROUPTYPE = "groupType"
        private const val DISABLE = "isdisable"

        /**
         * The defaults let a plain profile launch pass just the user id; action must be "chat" for
         * the menu to appear.
         */
        fun getUserInfoIntent(context: Activity, userId: Int, action: String = "", groupId: Int = 0, groupType: Int = 0, disable: Boolean = false): Intent {
            var intent = Intent(context, UserInfoActivity::class.java)
            intent.putExtra(USER_ID, userId)
            intent.putExtra(ACTION, action)
            intent.putExtra(GROUPID, groupId)
            intent.putExtra(GROUPTYPE, groupType)
            intent.putExtra(DISABLE,disable)
            return intent
        }
    }
}
