/*
 * Lets the user choose how to log in: remembered password, password, fingerprint or face. The
 * choice is stored in MMKV under login_way. On entry the stored value decides which checkmark icon
 * is shown, and a click on any row rewrites the value and moves the checkmark. Choosing
 * fingerprint also stores the current username and login-config IP under use_finger, and
 * checkShowFingerLogin compares that binding on the next entry.
 */
package com.td.ispirit2019.view.activity

import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.v7.widget.AppCompatImageView
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import com.td.ispirit2019.R
import com.td.ispirit2019.base.BaseWaterMarkActivity
import com.td.ispirit2019.util.AppUtil
import com.td.ispirit2019.util.ToastUtil
import com.tencent.mmkv.MMKV

class SafeActivity : BaseWaterMarkActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_safe)
        // An unset value marks no option on entry.
        when (MMKV.defaultMMKV().decodeString("login_way")) {
            "auto_login" -> {
                setVisiable(remeberPwd = View.VISIBLE)
            }
            "use_pwd" -> {
                setVisiable(usePwd = View.VISIBLE)
            }
            "use_finger" -> {
                // A stored fingerprint choice shows its checkmark only while the binding still
                // holds; otherwise the password icon is shown, but login_way itself is not
                // changed.
                if (checkShowFingerLogin()) {
                    setVisiable(useFinger = View.VISIBLE)
                } else {
                    setVisiable(usePwd = View.VISIBLE)
                }
            }
            "use_face" -> {
                setVisiable(useFace = View.VISIBLE)
            }
        }
        // The fingerprint row is offered only when AppUtil.checkFingerPrint passes; this is
        // separate from which checkmark was chosen above.
        if (AppUtil.checkFingerPrint()) {
            findViewById<ConstraintLayout>(R.id.safe_use_finger).visibility =
                    View.VISIBLE
        } else {
            findViewById<ConstraintLayout>(R.id.safe_use_finger).visibility =
                    View.GONE
        }
        findViewById<AppCompatImageView>(R.id.safe_back).setOnClickListener { finish() }
        findViewById<ConstraintLayout>(R.id.safe_rememeber_pwd).setOnClickListener {
            MMKV.defaultMMKV().encode("login_way", "auto_login")
            setVisiable(remeberPwd = View.VISIBLE)
        }
        findViewById<ConstraintLayout>(R.id.safe_use_pwd).setOnClickListener {
            MMKV.defaultMMKV().encode("login_way", "use_pwd")
            setVisiable(usePwd = View.VISIBLE)
        }
        findViewById<ConstraintLayout>(R.id.safe_use_finger).setOnClickListener {
            // Fingerprint can be selected only when AppUtil.hasFingerPring passes; otherwise
            // nothing is stored and a toast asks the user to add a fingerprint in the phone
            // settings.
            if (AppUtil.hasFingerPring()) {
                MMKV.defaultMMKV().encode("login_way", "use_finger")
                // Binds the choice to username_ip, so it no longer matches once the user or the
                // server address changes.
                MMKV.defaultMMKV().encode(
                    "use_finger",
                    MMKV.defaultMMKV().decodeString("login_username", "") +
                            "_" + AppUtil.getLoginConfigIp()
                )
                setVisiable(useFinger = View.VISIBLE)
            } else {
                ToastUtil.showShort("您还没有录入指纹, 请在手机设置中添加指纹后使用!")
            }
        }
        findViewById<ConstraintLayout>(R.id.safe_use_face).setOnClickListener {
            MMKV.defaultMMKV().encode("login_way", "use_face")
            setVisiable(useFace = View.VISIBLE)
        }
    }

    /**
     * Every parameter defaults to GONE, so passing only one of them as VISIBLE hides the other
     * three icons.
     */
    private fun setVisiable(
        remeberPwd: Int = View.GONE, usePwd: Int = View.GONE,
        useFinger: Int = View.GONE, useFace: Int = View.GONE
    ) {
        findViewById<ImageView>(R.id.remember_pwd_icon).visibility = remeberPwd
        findViewById<ImageView>(R.id.use_pwd_icon).visibility = usePwd
        findViewById<ImageView>(R.id.use_finger_icon).visibility = useFinger
        findViewById<ImageView>(R.id.use_face_icon).visibility = useFace

    }

    override fun onStart() {
        super.onStart()
        if (MMKV.defaultMMKV().decodeString("mobile_modules") == "1") {
            showWaterMark()
        }
    }

    /**
     * True only when login_way is use_finger, the stored binding equals the current username and
     * login-config IP, and AppUtil.hasFingerPring passes. With no stored username the way is taken
     * as use_pwd, so the result is false.
     */
    private fun checkShowFingerLogin(): Boolean {
        val loginUserName = MMKV.defaultMMKV().decodeString("login_username")
        val loginWay = if (TextUtils.isEmpty(loginUserName)) {
            "use_pwd"
        } else {
            MMKV.defaultMMKV().decodeString("login_way")
        }
        return (loginWay == "use_finger"
                && MMKV.defaultMMKV().decodeString("use_finger") ==
                loginUserName + "_" + AppUtil.getLoginConfigIp()
                && AppUtil.hasFingerPring())
    }
}
