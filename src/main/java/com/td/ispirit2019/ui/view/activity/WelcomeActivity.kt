/*
 * Decides where the app goes after launch. init asks for storage and phone-state permissions, and
 * the grant leads to allPermissionsGranted. That method records push-launch data, shows a cached
 * welcome image, and then either opens the login screen or, for a saved auto-login, asks the
 * server which verification modes it uses. If the last login is recent enough, it then calls login
 * with the stored credentials. The login outcome overrides either open MainActivity or send the
 * user to LoginActivity with a message, and the privacy dialog callbacks either resume this
 * startup path or close the screen.
 */
package com.td.ispirit2019.ui.view.activity

import android.content.Intent
import android.graphics.BitmapFactory
import android.support.v7.widget.AppCompatImageView
import android.text.TextUtils
import com.alibaba.fastjson.JSON
import com.td.core.ext.gotoPage
import com.td.core.ext.logv
import com.td.core.ext.putMMKVBool
import com.td.core.ext.putMMKVString
import com.td.core.ext.getMMKVLong
import com.td.core.ext.getMMKVString
import com.td.ispirit2019.R
import com.td.ispirit2019.base.BaseApplication
import com.td.ispirit2019.base.BaseLoginActivity
import com.td.ispirit2019.config.FileConstant
import com.td.ispirit2019.listener.TDPermissionListener
import com.td.ispirit2019.manager.DataManager
import com.td.ispirit2019.network.ApiRetrofit
import com.td.ispirit2019.ui.dialog.PrivacyDialog
import com.td.ispirit2019.ui.util.LoginUtil
import com.td.ispirit2019.util.AppUtil
import com.td.ispirit2019.util.VPNUtil
import com.yanzhenjie.permission.AndPermission
import com.zhy.http.okhttp.OkHttpUtils
import com.zhy.http.okhttp.callback.StringCallback
import java.io.File
import okhttp3.Call

class WelcomeActivity : BaseLoginActivity(),PrivacyDialog.PrivacyCallback {

    override fun init() {
        logv("WelcomeActivity oncreate start")
        setContentView(R.layout.activity_welcome)
        // Request code 2222 tags this permission request, and the lambda handed to
        // TDPermissionListener is what leads to allPermissionsGranted, so the rest of startup
        // waits for that path.
        AndPermission.with(this@WelcomeActivity)
            .requestCode(2222)
            .permission("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_PHONE_STATE")
            .callback(TDPermissionListener(this@WelcomeActivity)
            {this@WelcomeActivity.allPermissionsGranted()})
            .start()
    }

    /**
     * Marks the session logged in and caches the organisation data before opening MainActivity;
     * finish removes the welcome screen so Back does not return to it.
     */
    override fun loginSuccess() {
        BaseApplication.setLogin(true)
        DataManager.cacheOriganization()
        gotoPage(this, MainActivity::class.java)
        finish()
    }

    override fun loginError(errorMessage: String) {
        gotoLogin(errorMessage)
    }

    /**
     * The server's message is ignored and the user sees the fixed device-binding text instead.
     */
    override fun bindError(errorMessage: String) {
        gotoLogin("开启了设备绑定,请重新登录绑定设备!")
    }

    /**
     * The uid is not used; this case is handled the same way as bindError.
     */
    override fun deviceBind(uid: String) {
        gotoLogin("开启了设备绑定,请重新登录绑定设备!")
    }

    override fun updatePassword() {
        gotoLogin("密码已过期!请重新登录修改密码!")
    }

    private fun allPermissionsGranted() {
        logv("request permission success replace login_logo and go to main or auto login")
        // needSendFile is reset on every start; when the launch intent carries pushBundle,
        // needOpenPush is set and its openPush string is saved as pushJson, or an empty string if
        // that key is absent.
        putMMKVBool("needSendFile", false)
        val pushBundle = intent.getBundleExtra("pushBundle")
        if (pushBundle != null) {
            putMMKVBool("needOpenPush", true)
            val openPush = pushBundle.getString("openPush")
            putMMKVString("pushJson", openPush ?: "")
        }
        LoginUtil.initDefaultNetwork(this)
        // A welcome.jpg in the icon cache, when present, replaces the layout's default welcome
        // image.
        if (File(FileConstant.iconCache + "/welcome.jpg").exists()) {
            findViewById<AppCompatImageView>(R.id.welcome_image).setImageBitmap(BitmapFactory.decodeFile(FileConstant.iconCache + "/welcome.jpg"))
        }
        //不需要后台检测,直接进行用户名密码登录操作
        if (VPNUtil.needVPN()) {
            gotoLogin()
        } else {
            // Only the auto_login way contacts the server here; any other stored way goes to the
            // login screen after the delay.
            if ("auto_login" == getMMKVString("login_way")) { //自动登录
                //首先验证服务器,确认是否使用短信登录
                OkHttpUtils.get()
                    .url(AppUtil.getLoginIp() + "/ispirit/interface/interface.php?ACTION=get_verify_code_mode")
                    .build()
                    .execute(object : StringCallback() {
                        override fun onError(call: Call, e: Exception, id: Int) {
                            putMMKVBool("sms", false)
                            gotoLogin("连接服务器失败!请检查网络环境配置!")
                        }

                        // Three replies fall back to auto-login with sms off: an empty or RELOGIN
                        // body, status 1 with an empty data array, and any other status. Status 1
                        // with a non-empty array instead stores whether it contains sms and opens
                        // the login screen, so ["sms"] stores true. A body that fails to parse
                        // also ends on the login screen.
                        override fun onResponse(response: String, id: Int) {
                            try {
                                if (TextUtils.isEmpty(response) || "RELOGIN" == response) {
                                    putMMKVBool("sms", false)
                                    val lastLoginTimestamp = getMMKVLong("last_login_time")
                                    // Auto-login runs only if the last login was under 360 hours
                                    // ago: 360*60*60 = 1,296,000 fits an Int, and the 1000L factor
                                    // makes the 1,296,000,000 ms product a Long; anything older
                                    // goes to manual login.
                                    if (System.currentTimeMillis() - lastLoginTimestamp < 360 * 60 * 60 * 1000L) {
                                        login(getMMKVString("login_username"), getMMKVString("password"))
                                        logv("welcomeActivity auto login" )
                                    } else {
                                        gotoLogin()
                                    }
                                    return
                                }
                                val jsonObject = JSON.parseObject(response)
                                if (jsonObject.getIntValue("status") == 1) {
                                    val data = jsonObject.getJSONArray("data")
                                    if (data.isEmpty()) {
                                        putMMKVBool("sms", false)
                                        val lastLoginTimestamp = getMMKVLong("last_login_time")
                                        if (System.currentTimeMillis() - lastLoginTimestamp < 360 * 60 * 60 * 1000L) {
                                            login(getMMKVString("login_username"), getMMKVString("password"))
                                            logv("welcomeActivity auto login" )
                                        } else {
                                            gotoLogin()
                                        }
                                    } else {
                                        putMMKVBool("sms", data.contains("sms"))
                                        gotoLogin()
                                    }
                                } else {
                                    putMMKVBool("sms", false)
                                    val lastLoginTimestamp = getMMKVLong("last_login_time")
                                    if (System.currentTimeMillis() - lastLoginTimestamp < 360 * 60 * 60 * 1000L) {
                                        login(getMMKVString("login_username"), getMMKVString("password"))
                                        logv("welcomeActivity auto login" )
                                    } else {
                                        gotoLogin()
                                    }
                                }
                            } catch (e: Exception) {
                                gotoLogin()
                                e.printStackTrace()
                            }
                        }
                    })

            } else {
                gotoLogin()
            }
        }

    }

    /**
     * Reinitialises the Retrofit client, then waits 2000 ms on the welcome image before opening
     * LoginActivity, so the welcome screen stays visible for two seconds.
     */
    private fun gotoLogin() {
        ApiRetrofit.getInstance().initRetrofit()
        findViewById<AppCompatImageView>(R.id.welcome_image).postDelayed({
            logv("welcomeActivity go to LoginActivity" )
            gotoPage(this, LoginActivity::class.java)
            finish()
        }, 2000)
    }

    /**
     * Opens LoginActivity at once, with login_state set to showErrorMsg and the text in error_msg,
     * then finishes this screen.
     */
    private fun gotoLogin(msg: String) {
        val intent = Intent(this, LoginActivity::class.java)
        intent.putExtra("login_state", "showErrorMsg")
        intent.putExtra("error_msg", msg)
        startActivity(intent)
        finish()
    }

    /**
     * Declining the privacy terms stores privacy_status false and closes the screen without
     * running startup.
     */
    override fun onCancel() {
        putMMKVBool("privacy_status",false)
        finish()
    }

    /**
     * Accepting resumes the same startup path as a permission grant, then stores privacy_status
     * true.
     */
    override fun onOk() {
        allPermissionsGranted()
        putMMKVBool("privacy_status",true)
    }

    override fun getLayoutId(): Int {
       return R.layout.activity_welcome
    }

}
