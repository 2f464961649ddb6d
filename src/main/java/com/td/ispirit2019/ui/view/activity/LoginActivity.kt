/*
 * Drives the login screen: init wires every view listener, restores the saved username, password
 * and server address from MMKV, and chooses a start mode (fingerprint, password, auto login or
 * relogin) from the string LoginPresenter.initLoginConfig returns. The inherited-style calls login
 * and getVerifyCode start requests, and their results come back through the view callbacks here:
 * loginSuccess, loginError, bindError, deviceBind and updatePassword, plus the fingerprint
 * dialog's checkSuccess and changePwd. MMKV keys such as "login_username", "password", "sms",
 * "login_way", "use_finger" and "vpnModel" are the shared state. The finger-login button is shown
 * again after each change to the username, password or address, and the verify-code row follows
 * the stored "sms" flag through refreshUI.
 */
package com.td.ispirit2019.ui.view.activity

import android.app.Activity
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Bundle
import android.support.v7.widget.AppCompatEditText
import android.text.InputType
import android.text.TextUtils
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View
import com.alibaba.fastjson.JSON
import com.td.core.ext.getMMKVBool
import com.td.core.ext.getMMKVLong
import com.td.core.ext.getMMKVParcelable
import com.td.core.ext.getMMKVString
import com.td.core.ext.gotoPage
import com.td.core.ext.gotoPageForResult
import com.td.core.ext.logv
import com.td.core.ext.putMMKVBool
import com.td.core.ext.putMMKVInt
import com.td.core.ext.putMMKVParcelable
import com.td.core.ext.putMMKVString
import com.td.core.util.SoftKeyBoardUtil
import com.td.ispirit2019.R
import com.td.ispirit2019.base.BaseApplication
import com.td.ispirit2019.base.BaseLoginActivity
import com.td.ispirit2019.config.FileConstant
import com.td.ispirit2019.listener.OnTextChangedListener
import com.td.ispirit2019.manager.DataManager
import com.td.ispirit2019.network.ApiRetrofit
import com.td.ispirit2019.presenter.LoginPresenter
import com.td.ispirit2019.thread.CreateDrawableService
import com.td.ispirit2019.ui.dialog.ConfirmDialog
import com.td.ispirit2019.ui.dialog.InfoDialog
import com.td.ispirit2019.ui.dialog.ListDialog
import com.td.ispirit2019.ui.view.dialog.FingerLoginDialog
import com.td.ispirit2019.ui.view.view.ILoginView
import com.td.ispirit2019.util.AppUtil
import com.td.ispirit2019.util.FileUtil
import com.td.ispirit2019.util.InputMethodUtils
import com.td.ispirit2019.util.ToastUtil
import com.td.ispirit2019.util.VPNUtil
import com.td.vpn.LoginVPN
import com.td.vpn.LoginVPNActivity
import com.td.vpn.VPNModel
import com.tencent.mmkv.MMKV
import com.zhy.http.okhttp.OkHttpUtils
import com.zhy.http.okhttp.callback.StringCallback
import java.util.Locale
import kotlin.concurrent.thread
import kotlinx.android.synthetic.main.activity_login.*
import okhttp3.Call

class LoginActivity : BaseLoginActivity(), ILoginView, FingerLoginDialog.FingerLoginResult {

    override fun setPwd(text: String) {
        // Looks the field up by id instead of using the synthetic property; the effect is the
        // same.
        findViewById<AppCompatEditText>(R.id.login_password).setText(text)
    }

    /**
     * Runs after the fingerprint check passes and logs in with the stored credentials; the !!
     * throws a NullPointerException if "login_username" or "password" was never saved.
     */
    override fun checkSuccess() {
        loading_view.visibility = View.VISIBLE
        login(getMMKVString("login_username")!!, getMMKVString("password")!!)
    }

    override fun changePwd() {
        loading_view.visibility = View.GONE
        gotoPage(UpdatePwdActivity::class.java)
    }

    /**
     * Created on first use in fingerLogin and kept, so later taps show the same dialog instance.
     */
    private var fingerDialog: FingerLoginDialog? = null
    override fun createWaterMark() {
        // Passes an empty Intent, so the service gets no extras from this screen.
        CreateDrawableService.enqueueWork(this,Intent())
    }

    override fun onDestroy() {
        // Hides the spinner in case a login request is still showing it when the screen closes.
        loading_view.visibility = View.GONE
        super.onDestroy()
    }

    override fun showMessage(msg: String) {
        ToastUtil.showShort(msg)
    }

    override fun initAddress(addressName:String) {
        login_address.text = addressName
    }

    override fun pwdLogin(userName: String) {
        // Fills in the username and clears the password, so the user has to type the password
        // again.
        login_username.setText(userName)
        login_password.setText("")
    }

    override fun fingerLogin() {
        if (fingerDialog == null) {
            fingerDialog = FingerLoginDialog()
        }
        // The tag "FINGER" identifies this dialog in the fragment manager.
        fingerDialog?.show(supportFragmentManager, "FINGER")
        login_use_finger_login.visibility = View.VISIBLE
    }

    override fun showLoginError(msg: String) {
        // Does nothing while the activity is finishing or the app is in the background. The dialog
        // is posted to the UI thread because callers may run on other threads, and exceptions from
        // show are caught and printed. In that case the spinner stays visible.
        if (!isFinishing) {
            if (!com.td.core.util.AppUtil.isBackground(this)) {
                this.runOnUiThread {
                    try {
                        val dialog = InfoDialog()
                        val bundle = Bundle()
                        bundle.putString("title", "登录失败!")
                        bundle.putString("content", msg)
                        dialog.arguments = bundle
                        dialog.show(supportFragmentManager, "LOGIN_ERROR")
                        loading_view.visibility = View.GONE
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        }
    }

    override fun onVerifyCodeSuccess() {
        // Disables the send button and dims it to 40% opacity for the countdown.
        ToastUtil.show("验证码已发送!", 2000)
        login_verify_code_submit.alpha = 0.4f
        login_verify_code_submit.isEnabled = false
        // Runs the countdown on a plain background thread and posts each label change to the UI
        // thread.
        thread {
            // The loop posts the labels 180 down to 1, one each second, and stops when time
            // reaches 0. After about 180 seconds the button is enabled again at full opacity.
            var time = 180
            do {
                runOnUiThread(Runnable {
                    login_verify_code_submit.text = "重新发送(" + time + ")"
                })
                Thread.sleep(1000)
                time = time - 1
            } while (time > 0)
            runOnUiThread(Runnable {
                login_verify_code_submit.text = "重新发送"
                login_verify_code_submit.isEnabled = true
                login_verify_code_submit.alpha = 1.0f
            })
        }

    }

    override fun getLayoutId(): Int {
        return R.layout.activity_login
    }

    /**
     * Created in init; every use goes through ?. so calls made before init do nothing.
     */
    var presenter: LoginPresenter? = null

    override fun init() {
        presenter = LoginPresenter()

        logv("LoginActivity onCreate start")
        // Starts the VPN only when one is needed and its status is 0. The login button later
        // refuses to proceed unless the status is 1.
        if (VPNUtil.needVPN() && LoginVPN.VPNSTATUS == 0) {
            val vpnModel = getMMKVParcelable("vpnModel", VPNModel::class.java)
            LoginVPN().startVPNInitAndLogin(vpnModel, application, this)
        }
        // A missing extra becomes "", and that value is also what initLoginConfig receives.
        val loginState = this.intent.getStringExtra("login_state") ?: ""
        if (loginState == "showErrorMsg") {
            val msg = intent.getStringExtra("error_msg")
            showLoginError(msg)
        }

        refreshUI()


        login_address.text = presenter?.initAddress()

        // Preloads the saved password. The "use_pwd" branch clears it again, while "relogin" sets
        // it explicitly.
        login_password.setText(getMMKVString("password"))
        // A null presenter or an unrecognised mode matches no branch and leaves the fields as they
        // are.
        when (presenter?.initLoginConfig(loginState)) {
            "use_finger" -> fingerLogin()
            "use_pwd" -> pwdLogin(getMMKVString("login_username")!!)

            "auto_login" -> {
                val lastLoginTime = getMMKVLong("last_login_time")
                // The window is 15 days: 15*24*60*60*1000 = 1,296,000,000 ms. That fits in an Int
                // and is widened when compared with the Long elapsed time. An older last login
                // falls back to password entry.
                if (System.currentTimeMillis() - lastLoginTime < 15 * 24 * 60 * 60 * 1000) {
                    login(getMMKVString("login_username")!!, getMMKVString("password")!!)
                    loading_view.visibility = View.VISIBLE
                } else {
                    pwdLogin(getMMKVString("login_username")!!)
                }
            }
            "relogin" -> {
                pwdLogin(getMMKVString("login_username")!!)
                setPwd(getMMKVString("password")!!)
            }

        }
        //首次登录的用户分配一个登录用户名
        val nickName = String.format(Locale.getDefault(), "%04d", (Math.random() * 1000 + 1).toInt())
        // Runs after the mode switch and overwrites the username field with the stored name.
        // Without a stored name it uses a random one: random*1000+1 truncates to 1..1000, and %04d
        // pads it, so 0.4567 gives 457 and then "0457".
        login_username.setText(getMMKVString("login_username", nickName))
        login_btn_login.setOnClickListener({
            // Checks in order: VPN connected, username not empty, then trims the username and
            // writes it back. Emptiness is tested before the trim. The verify-code text is sent
            // even when that row is hidden.
            if (VPNUtil.needVPN() && LoginVPN.VPNSTATUS != 1) {
                ToastUtil.show("vpn未连接", 1)
                return@setOnClickListener
            }
            logv("LoginActivity loginButton onclick")

            if (TextUtils.isEmpty(login_username.text.toString())) {
                ToastUtil.show("请输入用户名", 1)
                return@setOnClickListener
            }
            login_username.setText(login_username.text.toString().trim())
            loading_view.visibility = View.VISIBLE
            login(login_username.text.toString(), login_password.text.toString(), login_verify_code_text.text.toString())
        })
        login_verify_code_submit.setOnClickListener({
            // Needs only a non-empty username; the password is passed along as currently typed.
            val userName = login_username.text.toString()
            if (TextUtils.isEmpty(userName)) {
                ToastUtil.show("请输入用户名", 1)
                return@setOnClickListener
            }
            getVerifyCode(userName, login_password.text.toString())
        })

        login_username.addTextChangedListener(object : OnTextChangedListener {
            // Enables the login button only for a non-empty name. It also re-checks finger
            // eligibility, because that depends on the username.
            override fun onTextChanged(s: String) {
                if (TextUtils.isEmpty(s)) {
                    login_btn_login.isEnabled = false
                    login_btn_login.setBackgroundResource(R.mipmap.icon_disable_login)
                } else {
                    login_btn_login.isEnabled = true
                    login_btn_login.setBackgroundResource(R.mipmap.icon_enable_login)
                }
                if (checkShowFingerLogin()) {
                    login_use_finger_login.visibility = View.VISIBLE
                } else {
                    login_use_finger_login.visibility = View.GONE

                }
                InputMethodUtils.getSupportSoftInputHeight(this@LoginActivity)
            }
        })
        login_pwd_show.setOnClickListener({
            // A null tag counts as false, so the first tap reveals the password.
            login_pwd_show.tag = !(login_pwd_show.tag as Boolean? ?: false) //默认值false
            if (login_pwd_show.tag as Boolean) {
                login_password.transformationMethod = HideReturnsTransformationMethod.getInstance()
                login_password.inputType = InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                login_pwd_show.setImageResource(R.mipmap.login_password_show)
            } else {
                //密文
                login_pwd_show.setImageResource(R.mipmap.login_password_un_show)
                login_password.transformationMethod = PasswordTransformationMethod.getInstance()
            }
            // Moves the cursor back to the end, because changing the transformation method resets
            // the selection.
            login_password.setSelection(login_password.text.toString().length)
        })

        login_username.setOnFocusChangeListener { _, hasFocus ->
            setLineColor(line1, hasFocus)
        }
        login_password.setOnFocusChangeListener { _, hasFocus ->
            setLineColor(line2, hasFocus)
        }

        login_use_finger_login.setOnClickListener({
            fingerLogin()
        })
        login_logo.setOnClickListener({
            SoftKeyBoardUtil.hideSoftKeyBoard(this, it)
        })
        login_password.addTextChangedListener(object : OnTextChangedListener {
            // Re-evaluates the finger-login button on every password edit.
            override fun onTextChanged(s: String) {
                if (checkShowFingerLogin()) {
                    login_use_finger_login.visibility = View.VISIBLE
                } else {
                    login_use_finger_login.visibility = View.GONE

                }
            }
        })
        // Returning true consumes the touch. performClick is called so click handling and
        // accessibility still see a click.
        login_bg.setOnTouchListener({ v, event ->
            SoftKeyBoardUtil.hideSoftKeyBoard(this, v)
            v.performClick()
            true
        })

        login_add_vpn.setOnClickListener({
            // Opens the VPN editor with the saved model or a new default one; the result returns
            // as request 2000.
            val vpnModel = getMMKVParcelable("vpnModel", VPNModel::class.java) ?: VPNModel()
            val intent = Intent(this, LoginVPNActivity::class.java)
            intent.putExtra("vpnModel", vpnModel)
            startActivityForResult(intent, 2000)
        })
        login_btn_setting.setOnClickListener({
            // The result returns as request 1000 and refreshes the address.
            gotoPageForResult(NetworkSettingActivity::class.java, 1000)
        })
        login_address.setOnClickListener({
            logv("LoginActivity addressLoginButton onclick")
            // Shows the list only when the presenter returns at least one address name.
            val addressNames = presenter?.getAddressNames()
            if (addressNames != null && addressNames.size > 0) {
                ListDialog.create(ArrayList(addressNames.asList()), object : ListDialog.OnItemClickListener {
                    override fun onItemClick(position: Int) {
                        // Stores the chosen index and name and then re-initialises ApiRetrofit, so
                        // the address change happens before any new requests.
                        presenter?.setAddressIndex(position)
                        putMMKVInt("address_index", position)
                        putMMKVString("address_name", addressNames[position])
                        login_address.text = addressNames[position]
                        login_use_finger_login.visibility = View.GONE
                        ApiRetrofit.getInstance().initRetrofit()

                        // The finger button reappears only if the stored "use_finger" value equals
                        // "<username>_<config ip>" and the device has fingerprint support.
                        if (getMMKVString("use_finger") == login_username.text.toString() + "_" + AppUtil.getLoginConfigIp() && AppUtil.hasFingerPring()) {
                            login_use_finger_login.visibility = View.VISIBLE
                        }

                        //验证码
                        OkHttpUtils.get().url(AppUtil.getLoginIp() + "/ispirit/interface/interface.php?ACTION=get_verify_code_mode")
                                .build()
                                .execute(object : StringCallback() {
                                    override fun onError(call: Call, e: Exception, id: Int) {
                                        // A failed request disables SMS codes and hides the row.
                                        putMMKVBool("sms", false)
                                        refreshUI()
                                    }

                                    override fun onResponse(response: String, id: Int) {
                                        try {
                                            // An empty reply or "RELOGIN" is treated as no SMS
                                            // support.
                                            if (TextUtils.isEmpty(response) || "RELOGIN" == response) {
                                                putMMKVBool("sms", false)
                                                refreshUI()
                                                return
                                            }
                                            val jsonObject = JSON.parseObject(response)
                                            // "sms" is true only when status is 1 and the data
                                            // array contains "sms". For example,
                                            // {"status":1,"data":["sms"]} shows the row. A parse
                                            // exception stores nothing and leaves the row
                                            // unchanged.
                                            if (jsonObject.getIntValue("status") == 1) {
                                                putMMKVBool("sms", jsonObject.getJSONArray("data").contains("sms"))
                                            } else {
                                                putMMKVBool("sms", false)
                                            }
                                            refreshUI()
                                        } catch (e: Exception) {
                                            e.printStackTrace()
                                        }
                                    }
                                })

                    }
                }).show(supportFragmentManager, "SELECT_NETWORk")
            }
        })
        // Uses a cached logo image if one exists; if decoding returns null, the default logo
        // stays.
        if (FileUtil.checkFileExist(FileConstant.iconCache + "/login.jpg")) {
            val bitmap = BitmapFactory.decodeFile(FileConstant.iconCache + "/login.jpg")
            if (bitmap != null) {
                login_logo.setImageBitmap(bitmap)
            }
        }
    }


    override fun loginSuccess() {
        // Hides the spinner on the UI thread, marks the app as logged in, caches the organisation
        // data, then opens MainActivity. finish removes the login screen from the back stack.
        this@LoginActivity.runOnUiThread {
            loading_view.visibility = View.GONE
        }
        BaseApplication.setLogin(true)
        DataManager.cacheOriganization()
        gotoPage(MainActivity::class.java)
        finish()
    }

    override fun loginError(errorMessage: String) {
        // Forwards to showLoginError, which handles threading and background checks.
        showLoginError(errorMessage)
    }

    override fun bindError(errorMessage: String) {
        // Offers to bind by scanning a QR code; OK opens BindUserQRCodeActivity for the username
        // currently typed.
        loading_view.visibility = View.GONE
        val dialog = ConfirmDialog.create(object : ConfirmDialog.ConfirmResult {
            override fun onOk(tag: String, editText: String) {
                val intent = Intent(this@LoginActivity, BindUserQRCodeActivity::class.java)
                intent.putExtra("login_username", login_username.text.toString())
                startActivity(intent)
            }
        })

        val bundle = Bundle()
        bundle.putString("dialog_msg", errorMessage)
        bundle.putString("dialog_title", "绑定失败")
        bundle.putString("dialog_ok_text", "扫码绑定")
        dialog.arguments = bundle
        dialog.show(supportFragmentManager, "BIND_DEVICE")
    }

    override fun deviceBind(uid: String) {
        // Asks whether to bind this device, showing its id. OK sends uid, phone number, device id
        // and the source "login" to the presenter. It reuses the "BIND_DEVICE" tag from bindError.
        loading_view.visibility = View.GONE
        val dialog = ConfirmDialog.create(object : ConfirmDialog.ConfirmResult {
            override fun onOk(tag: String, editText: String) {
                presenter?.bindUser(uid, AppUtil.getTelePhone(), AppUtil.getDeviceId(), "login")
            }
        })

        val bundle = Bundle()
        bundle.putString("dialog_msg", AppUtil.getDeviceId() + "(要更换请联系管理员)")
        bundle.putString("dialog_title", "是否绑定此设备?")
        dialog.arguments = bundle
        dialog.show(supportFragmentManager, "BIND_DEVICE")
    }
    override fun updatePassword() {
        // The spinner is hidden on the UI thread, so this callback can be invoked from other
        // threads.
        runOnUiThread { loading_view.visibility = View.GONE }
        gotoPage(UpdatePwdActivity::class.java)
    }

    private fun setLineColor(view: View, hasFocus: Boolean) {
        // The underline is fully opaque while its field has focus and 20% opaque otherwise.
        if (hasFocus) {
            view.alpha = 1.0f
        } else {
            view.alpha = 0.2f
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Ignores cancelled results. Request 1000 reloads the address and finger button; request
        // 2000 persists the returned VPN model when there is one.
        if (Activity.RESULT_OK == resultCode) {
            when (requestCode) {
                1000 -> {
                    login_address.text = presenter?.initAddress()
                    if (checkShowFingerLogin()) {
                        login_use_finger_login.visibility = View.VISIBLE
                    } else {
                        login_use_finger_login.visibility = View.GONE
                    }
                }
                2000 -> {
                    val vpnModel = data?.getParcelableExtra<VPNModel>("vpnModel")
                    if (vpnModel != null) {
                        putMMKVParcelable("vpnModel", vpnModel)
                    }
                }
            }
        }
    }

    /**
     * 检查是否显示指纹登录按钮
     */
    private fun checkShowFingerLogin(): Boolean {
        val loginName = login_username.text.toString()
        // An empty username forces "use_pwd", so the finger button hides while the field is blank.
        val loginWay = if (TextUtils.isEmpty(loginName)) {
            //输入框没输入 设置为不是指纹登录
            "use_pwd"
        } else {
            getMMKVString("login_way")
        }
        // Both the stored mode and the "use_finger" entry must match. For username "0457" and
        // config ip "host", the entry must read "0457_host". Even then, the result depends on
        // whether the device has fingerprint hardware.
        if (loginWay == "use_finger" && MMKV.defaultMMKV().decodeString("use_finger") == login_username.text.toString() + "_" + AppUtil.getLoginConfigIp()) {
            return AppUtil.hasFingerPring()
        }
        return false
    }

    fun refreshUI() {
        // Shows the verify-code row only when "sms" is stored as true. It is called from init and
        // after each address change.
        if (getMMKVBool("sms")) {
            login_verify_code.visibility = View.VISIBLE
        } else {
            login_verify_code.visibility = View.GONE
        }
    }


}
