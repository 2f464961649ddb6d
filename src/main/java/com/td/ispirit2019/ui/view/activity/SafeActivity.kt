/*
 * Lets the user choose how the app logs in (remembered password, password, fingerprint or face),
 * saves the choice under "login_way" and marks it with one check icon. Fingerprint is offered only
 * when AppUtil reports device support, and it can be chosen only once fingerprints are enrolled.
 * The choice is bound to the current username and login server, so the mark falls back to password
 * when either changes.
 */
package com.td.ispirit2019.ui.view.activity

import android.os.Bundle
import android.text.TextUtils
import android.view.View

import com.td.core.ext.getMMKVString
import com.td.core.ext.putMMKVString
import com.td.ispirit2019.R
import com.td.ispirit2019.base.BaseWaterMarkActivity
import com.td.ispirit2019.util.AppUtil
import com.td.ispirit2019.util.ToastUtil
import kotlinx.android.synthetic.main.activity_safe.*

class SafeActivity : BaseWaterMarkActivity() {

    // Every default is GONE, so each call shows only the icons passed as visible and hides the
    // rest.
    private fun setVisiable(remeberPwd: Int = View.GONE, usePwd: Int = View.GONE, useFinger: Int = View.GONE, useFace: Int = View.GONE) {
        remember_pwd_icon.visibility = remeberPwd
        use_pwd_icon.visibility = usePwd
        use_finger_icon.visibility = useFinger
        use_face_icon.visibility = useFace
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_safe)

        var loginWay = this.getMMKVString("login_way")
        // A missing or unknown login_way leaves the icons as the layout sets them.
        when (loginWay) {
            "use_finger" -> {
                // A stored "use_finger" still shows as password when the binding check fails.
                if (checkShowFingerLogin()) {
                    setVisiable(useFinger = View.VISIBLE)
                } else {
                    setVisiable(usePwd = View.VISIBLE)
                }
            }
            "use_pwd" -> {
                setVisiable(usePwd = View.VISIBLE)
            }
            "auto_login" -> {
                setVisiable(remeberPwd = View.VISIBLE)
            }
            "use_face" -> {
                setVisiable(useFace = View.VISIBLE)
            }
        }

        if (AppUtil.checkFingerPrint()) {
            safe_use_finger.visibility = View.VISIBLE
        } else {
            safe_use_finger.visibility = View.GONE
        }

        safe_back.setOnClickListener {
            finish()
        }

        safe_rememeber_pwd.setOnClickListener {
            this@SafeActivity.putMMKVString("login_way", "auto_login")
            setVisiable(remeberPwd = View.VISIBLE)
        }

        safe_use_pwd.setOnClickListener {
            this@SafeActivity.putMMKVString("login_way", "use_pwd")
            setVisiable(usePwd = View.VISIBLE)
        }

        safe_use_finger.setOnClickListener {
            if (AppUtil.hasFingerPring()) {
                this@SafeActivity.putMMKVString("login_way", "use_finger")
                // Records which account and server the choice belongs to, as login_username + "_"
                // + login config IP, for checkShowFingerLogin to compare later; user "a" on server
                // "x" gives "a_x".
                this@SafeActivity.putMMKVString("use_finger", this@SafeActivity.getMMKVString("login_username", "")+"_"+AppUtil.getLoginConfigIp())
                setVisiable(useFinger = View.VISIBLE)
            } else {
                // Nothing is saved; the toast asks the user to add a fingerprint in the phone
                // settings.
                ToastUtil.showShort("您还没有录入指纹, 请在手机设置中添加指纹后使用!")
            }
        }

        safe_use_face.setOnClickListener {
            this@SafeActivity.putMMKVString("login_way", "use_face")
            setVisiable(useFace = View.VISIBLE)
        }
    }

    override fun onStart() {
        super.onStart()
        if (this@SafeActivity.getMMKVString("mobile_modules") == "1") {
            showWaterMark()
        }
    }

    // Returns true only when a username is stored, login_way is "use_finger", the saved binding
    // equals the current username + "_" + login config IP, and hasFingerPring() holds. An empty
    // username counts as "use_pwd", so the result is false.
    private fun checkShowFingerLogin(): Boolean {
        var userName = this@SafeActivity.getMMKVString("login_username")
        var loginWay = if (TextUtils.isEmpty(userName)) "use_pwd" else this@SafeActivity.getMMKVString("login_way")
        var userFinger = this@SafeActivity.getMMKVString("use_finger")
        return loginWay == "use_finger" &&
                userFinger == userName+"_"+AppUtil.getLoginConfigIp() &&
                AppUtil.hasFingerPring()
    }
}
