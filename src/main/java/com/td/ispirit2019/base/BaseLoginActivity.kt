/*
 * Login sends one POST whose reply passes through parseNetworkResponse, which may record baseurl,
 * then handleLoginReply, which branches on status, and on success through storeLogin and
 * checkChangePwd, which choose the final callback. The state passes through the default MMKV
 * store: the session id, user id, database name, server flags and contact timestamp are all
 * written there. Order matters here. baseurl is written while the response is read, before
 * storeLogin derives the database name from it. PHPSESSID is written before ApiRetrofit is
 * initialised again. Every failure, including a failed SMS code request, ends in loginError.
 */
package com.td.ispirit2019.base

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.util.Base64
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.td.ispirit2019.manager.DaoManager
import com.td.ispirit2019.manager.DataManager
import com.td.ispirit2019.network.ApiRetrofit
import com.td.ispirit2019.thread.CreateDrawableService
import com.td.ispirit2019.thread.PullPersonThread
import com.td.ispirit2019.util.AppUtil
import com.td.ispirit2019.util.NetworkUtil
import com.td.ispirit2019.util.StringUtil
import com.tencent.bugly.crashreport.CrashReport
import com.tencent.mmkv.MMKV
import com.zhy.http.okhttp.OkHttpUtils
import com.zhy.http.okhttp.callback.StringCallback
import okhttp3.Call
import okhttp3.Response
import java.io.IOException

/**
 * Base of the two screens that log in (WelcomeActivity for the automatic login, LoginActivity).
 * It shows getLayoutId(), then runs init(). [login] posts the credentials to the OA server
 * (/mobile/login.php) and answers through the callbacks:
 * status 1 → the reply is stored, the user's database opened, the contacts downloaded when they
 * changed, then [loginSuccess] (or [updatePassword] when the server asks for a new password);
 * status 0 → [loginError] (or [bindError] when the account is bound to another device);
 * status 2 → [deviceBind] (this device is not bound yet); status 3 → [updatePassword].
 * [getVerifyCode] asks the server to send the SMS code that [login] then carries.
 */
abstract class BaseLoginActivity : BaseWaterMarkActivity() {

    private val TAG = BaseLoginActivity::class.java.simpleName

    /**
     * setContentView runs before init(), so the views from getLayoutId() already exist when init
     * runs.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayoutId())
        init()
    }

    abstract fun init()

    abstract fun getLayoutId(): Int

    /**
     * Reached only from checkChangePwd, once the contact list is current and no password change is
     * required.
     */
    abstract fun loginSuccess()

    /**
     * Receives every failure of getVerifyCode and login, from an unusable server address to a
     * reply that does not parse.
     */
    abstract fun loginError(errorMessage: String)

    /** The account may not log in from this device (bound to another one). */
    abstract fun bindError(errorMessage: String)

    /** The server wants this device bound to the user [uid] first; the session for it is stored. */
    abstract fun deviceBind(uid: String)

    /** The password has expired or must be changed; the session for the change is stored. */
    abstract fun updatePassword()

    /** The SMS code was sent. */
    open fun onVerifyCodeSuccess() {
    }

    /** Builds the watermark drawable from MMKV water_mark in the background. */
    open fun createWaterMark() {
        // storeLogin calls this only after a non-empty water_mark has been stored; the Intent
        // carries no data of its own.
        CreateDrawableService.enqueueWork(this, Intent())
    }

    /**
     * Asks the server to send an SMS code to the user's phone (interface.php ACTION=get_verify_code,
     * USERNAME and the Base64 PASSWORD).
     */
    fun getVerifyCode(user: String, pwd: String) {
        // validIPAddressAll returns "unknow" for a login address it cannot classify, and then no
        // request is sent.
        if (NetworkUtil.validIPAddressAll(AppUtil.getLoginIp()) == "unknow") {
            loginError("网络环境地址配置错误")
            return
        }
        val params = HashMap<String, String>()
        params["ACTION"] = "get_verify_code"
        params["USERNAME"] = user
        // encodePwd gives the same Base64 encoding that login sends.
        params["PASSWORD"] = encodePwd(pwd)
        params["encode_type"] = "1"
        try {
            OkHttpUtils.post()
                    .params(params)
                    .url(AppUtil.getLoginIp() + "/ispirit/interface/interface.php")
                    .build()
                    .execute(object : StringCallback() {
                        override fun onError(call: Call, e: Exception, id: Int) {
                            loginError("连接服务器失败,请检查网络环境配置!")
                        }

                        override fun onResponse(response: String?, id: Int) {
                            try {
                                // A reply that cannot be read as a JSON object ends in the catch
                                // below and is reported as a failed send.
                                val json = JSON.parseObject(response)
                                if (json.getString("status") == "1") {
                                    onVerifyCodeSuccess()
                                } else {
                                    loginError(json.getString("msg") ?: "验证码发送失败!")
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                                loginError("验证码发送失败!")
                            }
                        }
                    })
        } catch (e: Exception) {
            // Catches exceptions thrown while the request is built and queued, such as a login
            // address that is not a valid URL; network failures arrive in onError instead.
            e.printStackTrace()
            loginError("网络环境地址配置错误")
        }
    }

    /**
     * Logs in with the user name and password (and the SMS code when the server asks for one).
     */
    fun login(user: String?, pwd: String?, verifyCode: String = "") {
        // A null user becomes "" and is rejected below. A null password becomes "" and is then
        // left out of the request, so login(" u1 ", null) sends USERNAME "u1" with no PASSWORD.
        val userName = user?.trim() ?: ""
        val password = pwd ?: ""
        if (NetworkUtil.validIPAddressAll(AppUtil.getLoginIp()) == "unknow") {
            loginError("网络环境地址配置错误")
            return
        }
        if (TextUtils.isEmpty(userName)) {
            loginError("请输入用户名")
            return
        }
        // ApiRetrofit is initialised here and again in handleLoginReply and storeLogin, once a new
        // PHPSESSID has been stored.
        ApiRetrofit.getInstance().initRetrofit()

        val params = HashMap<String, String>()
        params["USERNAME"] = userName
        if (!TextUtils.isEmpty(password)) {
            params["PASSWORD"] = encodePwd(password)
        }
        // VERIFY_CODE is sent only when a code was given, and it is trimmed, so " 1234 " goes out
        // as "1234".
        if (!TextUtils.isEmpty(verifyCode)) {
            params["VERIFY_CODE"] = verifyCode.trim()
        }
        params["P_VER"] = "6"
        params["C_VER"] = AppUtil.getVersionCode().toString()
        params["encode_type"] = "1"
        params["android_version"] = Build.VERSION.RELEASE ?: ""
        params["MOBIL_NO"] = AppUtil.getTelePhone()
        params["DEVICE_NUMBER"] = AppUtil.getDeviceId()
        // PASSWORD is filtered out of the logged copy only; the request still carries it.
        AppUtil.log(TAG, params.filterKeys { it != "PASSWORD" }.toString())
        try {
            OkHttpUtils.post()
                    .params(params)
                    .url(AppUtil.getLoginIp() + "/mobile/login.php")
                    .build()
                    .execute(object : StringCallback() {

                        @Throws(IOException::class)
                        override fun parseNetworkResponse(response: Response, id: Int): String {
                            // An IPv4 or host-name address is kept as the scheme://host:port the
                            // login finally reached (after any redirect).
                            if (NetworkUtil.validIPAddressAll(AppUtil.getLoginIp()) == "ipv4") {
                                // HttpUrl.port() gives the scheme's default port when the address
                                // has none, so the stored value always ends in a port, for example
                                // :443 for https.
                                val url = response.request().url()
                                MMKV.defaultMMKV().encode("baseurl", url.scheme() + "://" + url.host() + ":" + url.port())
                            }
                            // An absent body becomes "", which handleLoginReply cannot parse and
                            // reports as a failed login.
                            return response.body()?.string() ?: ""
                        }

                        override fun onError(call: Call, e: Exception, id: Int) {
                            loginError("连接服务器失败,请检查网络环境配置!")
                        }

                        override fun onResponse(response: String?, id: Int) {
                            // userName and password are passed on so that status 1 stores the
                            // values that were actually sent.
                            handleLoginReply(response, userName, password)
                        }
                    })
        } catch (e: Exception) {
            e.printStackTrace()
            // The crash report carries the address and the user name, but not the password.
            CrashReport.postCatchedException(Throwable("网络环境发生错误:" + e.message + ",地址:" + AppUtil.getLoginIp() + " 用户名: " + userName))
            loginError("网络环境地址配置错误")
        }
    }

    private fun handleLoginReply(response: String?, userName: String, password: String) {
        try {
            AppUtil.log(TAG, response ?: "")
            // Any exception in this method or in storeLogin ends in the catch below as "登录失败!".
            // This includes a reply that is not a JSON object and a uid that is not a number.
            val reply = JSON.parseObject(response)
            val msg = reply.getString("msg") ?: ""
            when (reply.getString("status")) {
                "1" -> {
                    // These keys are written before storeLogin, so they stay stored even if
                    // storeLogin throws part way through.
                    MMKV.defaultMMKV().encode("last_login_time", System.currentTimeMillis())
                    MMKV.defaultMMKV().encode("login_username", userName)
                    MMKV.defaultMMKV().encode("password", password)
                    storeLogin(reply.getJSONObject("data"))
                }
                "0" -> {
                    // A failure message containing 绑定 goes to bindError instead of loginError; an
                    // empty msg falls back to "登录失败!".
                    if (msg.contains("绑定")) {
                        bindError(msg)
                    } else {
                        loginError(if (TextUtils.isEmpty(msg)) "登录失败!" else msg)
                    }
                }
                "2" -> {
                    val data = reply.getJSONObject("data")
                    // Here the uid and session_id under data take precedence over the top-level
                    // ones, the reverse of status 3. A uid found in neither place is passed on as
                    // "".
                    val uid = data?.getString("uid") ?: reply.getString("uid") ?: ""
                    MMKV.defaultMMKV().encode("PHPSESSID", data?.getString("session_id") ?: reply.getString("session_id") ?: "")
                    deviceBind(uid)
                }
                "3" -> {
                    val data = reply.getJSONObject("data")
                    // A uid found in neither place makes uid!! throw, and the catch then reports a
                    // failed login instead of calling updatePassword.
                    val uid = reply.getString("uid") ?: data?.getString("uid")
                    MMKV.defaultMMKV().encode("login_uid", Integer.parseInt(uid!!))
                    MMKV.defaultMMKV().encode("PHPSESSID", reply.getString("session_id") ?: data?.getString("session_id") ?: "")
                    MMKV.defaultMMKV().encode("login_username", userName)
                    // Initialised after PHPSESSID is written, in the same order storeLogin uses.
                    ApiRetrofit.getInstance().initRetrofit()
                    updatePassword()
                }
                else -> loginError("登录失败!")
            }
        } catch (e: Exception) {
            e.printStackTrace()
            AppUtil.log(TAG, "登陆失败,失败原因" + e.message)
            loginError("登录失败!")
        }
    }

    /**
     * Stores what the rest of the app reads from the login reply, opens the user's database
     * ("<uid>_<host>"), creates the watermark and refreshes the contacts when the server's m_time
     * changed.
     */
    private fun storeLogin(data: JSONObject) {
        val mmkv = MMKV.defaultMMKV()
        // A missing or non-numeric uid throws NumberFormatException here, before any other key
        // from this reply is written.
        mmkv.encode("login_uid", Integer.parseInt(data.getString("uid")))
        // baseurl is written by parseNetworkResponse of this same request when the address is
        // IPv4; only its host part is used.
        val host = Uri.parse(mmkv.decodeString("baseurl")).host
        // The name joins DataManager.current_id and the host, so id 12 and host h give "12_h". It
        // is stored under db_name before the database is opened with it.
        val dbName = DataManager.current_id.toString() + "_" + host
        mmkv.encode("db_name", dbName)
        mmkv.encode("downloadUrl", data.getString("download_url") ?: "")
        mmkv.encode("has_newversion", data.getString("has_newversion") ?: "")
        DaoManager.getInstance().init(BaseApplication.context, dbName)

        // The session id of the successful reply is stored before ApiRetrofit is initialised
        // again.
        mmkv.encode("PHPSESSID", data.getString("session_id") ?: "")
        ApiRetrofit.getInstance().initRetrofit()
        mmkv.encode("myoa_appstore", data.getString("myoa_appstore") ?: "")
        mmkv.encode("my_app_list", data.getString("my_app_list") ?: "")
        mmkv.encode("app_title", data.getString("app_title") ?: "")
        // Several values are written under two keys each: tongda_version and td_myoa_version,
        // user_name and username, login_logo and logo_url, welcome_logo and screen_url.
        mmkv.encode("tongda_version", data.getString("td_myoa_version") ?: "")
        mmkv.encode("td_myoa_version", data.getString("td_myoa_version") ?: "")
        mmkv.encode("user_name", data.getString("login_user_name") ?: "")
        mmkv.encode("username", data.getString("login_user_name") ?: "")
        mmkv.encode("avatar", data.getString("avatar") ?: "")
        // An im_port that is missing or not a number, such as "abc", stores 1188.
        mmkv.encode("port", data.getString("im_port")?.toIntOrNull() ?: 1188)
        mmkv.encode("login_logo", data.getString("logo_url") ?: "")
        mmkv.encode("logo_url", data.getString("logo_url") ?: "")
        // getIntValue and getBooleanValue give 0 or false for a missing field.
        mmkv.encode("oa_domestic", data.getIntValue("oa_domestic"))
        mmkv.encode("welcome_logo", data.getString("screen_url") ?: "")
        mmkv.encode("screen_url", data.getString("screen_url") ?: "")
        mmkv.encode("water_mark", data.getString("watermark_str_new") ?: "")
        mmkv.encode("mobile_sms", data.getString("mobile_sms") ?: "")
        mmkv.encode("mobile_modules", data.getString("mobile_modules") ?: "")
        // A missing modify_pwd or sec_init_pass is stored as "0", which checkChangePwd reads as no
        // change needed.
        mmkv.encode("modify_pwd", data.getString("modify_pwd") ?: "0")
        mmkv.encode("sec_init_pass", data.getString("sec_init_pass") ?: "0")

        // Both values pass through StringUtil.autuCode in DECODE mode before they are stored.
        mmkv.encode("wps_android", StringUtil.autuCode(data.getString("wps_android"), "YOUR_AUTHCODE_KEY", "DECODE", 0))
        mmkv.encode("ntko_android", StringUtil.autuCode(data.getString("ntko_android"), "YOUR_AUTHCODE_KEY", "DECODE", 0))

        mmkv.encode("ntko_group_id", data.getString("ntko_group_id") ?: "")
        mmkv.encode("myoa_is_group", data.getIntValue("myoa_is_group"))
        mmkv.encode("dept_id_str", data.getString("dept_id_str") ?: "")
        mmkv.encode("group_priv_str", data.getString("group_priv_str") ?: "")
        mmkv.encode("dept_id_str_all", data.getString("dept_id_str_all") ?: "")
        mmkv.encode("white_list_user", data.getString("white_list_user") ?: "")
        mmkv.encode("see_user_online", data.getString("see_user_online") ?: "")
        mmkv.encode("isHideOrg", data.getBooleanValue("isHideOrg"))
        mmkv.encode("see_user_all", data.getString("see_user_all") ?: "")
        mmkv.encode("retain_download_file", data.getString("retain_download_file") ?: "")
        mmkv.encode("person_display_field", data.getString("person_display_field") ?: "1")

        // The document-editing component: -2 not purchased, -1 no key, 0 may apply, 1 applied,
        // 2 enabled.
        if ("0" != data.getString("ntko_mobile_office")) {
            // A missing ntko_mobile_office is not "0", so it also enters this branch. For example,
            // office "1", code "5" and user_apply "1" store 2; the same values with user_apply
            // missing store 0.
            if ("0" == data.getString("ntko_mobile_code")) {
                mmkv.encode("ntko_state", -1)
            } else {
                when (data.getString("ntko_user_apply") ?: "") {
                    "0" -> mmkv.encode("ntko_state", 1)
                    "1" -> mmkv.encode("ntko_state", 2)
                    else -> mmkv.encode("ntko_state", 0)
                }
            }
        } else {
            mmkv.encode("ntko_state", -2)
        }

        // Runs only after water_mark has been written above, so createWaterMark's work finds the
        // new value.
        if (!TextUtils.isEmpty(data.getString("watermark_str_new"))) {
            createWaterMark()
        }

        // The contact timestamp is kept per user and per login address, so id 12 gives
        // "m_time_12_" followed by the address.
        val mTimeKey = "m_time_" + DataManager.current_id + "_" + AppUtil.getLoginIp()
        // needDownUser3 reads true until it is first cleared, so this reset of the timestamp to 0
        // happens only once for the store.
        if (mmkv.decodeBool("needDownUser3", true)) {
            mmkv.encode(mTimeKey, 0)
            mmkv.encode("needDownUser3", false)
        }
        val updateTime = data.getIntValue("m_time")
        val mTime = mmkv.decodeInt(mTimeKey)
        // A server m_time of 0 always triggers a download; any other value triggers one only when
        // it changed. For example, stored 0 and server 1700 downloads and then stores 1700, while
        // a later login that reports 1700 goes straight to checkChangePwd.
        if (updateTime == 0 || updateTime != mTime) {
            PullPersonThread(object : PullPersonThread.SaveCallback {
                override fun onSuccess() {
                    // The timestamp is saved only after a successful download, so a failed
                    // download is retried on the next login.
                    MMKV.defaultMMKV().encode(mTimeKey, updateTime)
                    checkChangePwd()
                }

                // Both failure callbacks end the login with the same message, and checkChangePwd
                // is never reached.
                override fun onNoFile() {
                    loginError("获取人员列表失败!")
                }

                override fun onError() {
                    loginError("获取人员列表失败!")
                }
            })
        } else {
            checkChangePwd()
        }
    }

    /** A first or administrator-reset password must be changed before the app is used. */
    private fun checkChangePwd() {
        val mmkv = MMKV.defaultMMKV()
        // Both flags must differ from "0". For example, sec_init_pass "1" with modify_pwd "1"
        // calls updatePassword, while either one being "0" calls loginSuccess.
        if (mmkv.decodeString("sec_init_pass", "0") != "0" && mmkv.decodeString("modify_pwd", "0") != "0") {
            updatePassword()
        } else {
            loginSuccess()
        }
    }

    /**
     * Base64 of the string's UTF-8 bytes with Android's DEFAULT flags; getVerifyCode and login
     * both use it.
     */
    private fun encodePwd(pwd: String): String = Base64.encodeToString(pwd.toByteArray(), Base64.DEFAULT)
}
