/*
 * Drives the login screen: it implements the view callbacks that LoginPresenter calls and forwards
 * the user's input back to it. On create it fills the fields from MMKV (stored user name, or a
 * random four-digit default, and the stored password), asks the presenter for the login config,
 * and wires the listeners. The presenter then steers the flow through these callbacks: welcome,
 * device binding, password change or main screen. The fingerprint login button's visibility is
 * recomputed from MMKV each time the name, password, address or network settings change.
 */
package com.td.ispirit2019.view.activity

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import com.td.ispirit2019.R
import com.td.ispirit2019.base.BaseActivity
import com.td.ispirit2019.base.BaseApplication
import com.td.ispirit2019.config.FileConstant
import com.td.ispirit2019.network.schedulers.SchedulerProvider
import com.td.ispirit2019.presenter.ILoginPresenter
import com.td.ispirit2019.presenter.LoginPresenter
import com.td.ispirit2019.thread.CreateDrawableService
import com.td.ispirit2019.util.AppUtil
import com.td.ispirit2019.util.FileUtil
import com.td.ispirit2019.util.InputMethodUtils
import com.td.ispirit2019.util.SoftKeyBoardUtil
import com.td.ispirit2019.util.ToastUtil
import com.td.ispirit2019.view.dialog.FingerLoginDialog
import com.td.ispirit2019.view.view.ILoginView
import com.tencent.mmkv.MMKV
import kotlinx.android.synthetic.main.activity_login.*
import java.util.Locale

class LoginActivity : BaseActivity<ILoginView, ILoginPresenter>(), ILoginView, FingerLoginDialog
.FingerLoginResult {

    // Created lazily on the first fingerprint login and reused after that, so repeated taps show
    // the same dialog instance.
    private var fingerDialog: FingerLoginDialog? = null

    override fun gotoWelcome() {
        AppUtil.goToPage(this, WelcomeActivity::class.java)
        finish()
    }

    override fun setPwd(text: String) {
        login_password.setText(text)
    }

    // Logs in with the credentials stored in MMKV rather than the text fields, and shows the
    // progress bar while the request runs.
    override fun checkSuccess() {
        login_progress?.visibility = View.VISIBLE
        presenter?.login(MMKV.defaultMMKV().decodeString("login_username"),
                MMKV.defaultMMKV().decodeString("password"))
    }

    override fun changePwd() {
        login_progress?.visibility = View.GONE
        AppUtil.goToPage(this, UpdatePwdActivity::class.java)
    }

    override fun createWaterMark() {
        CreateDrawableService.enqueueWork(this, Intent())
    }

    override fun onDestroy() {
        login_progress?.visibility = View.GONE
        super.onDestroy()
    }

    override fun showMessage(msg: String) {
        ToastUtil.showShort(msg)
    }

    // The only button is the negative one, and it asks the presenter to bind uid and sessionId to
    // this device; closing the dialog any other way leaves the device unbound.
    override fun bindView(uid: String, sessionId: String) {
        login_progress?.visibility = View.GONE
        AlertDialog.Builder(this)
                .setTitle("是否绑定此设备?")
                .setMessage("${AppUtil.deviceId}(要更换请联系管理员)")
                .setNegativeButton("确定") { _, _ ->
                    run {
                        presenter?.bindUser(uid, sessionId)
                    }
                }
                .show()
    }

    override fun initAddress(addressName: String) {
        login_address.text = addressName
    }

    // Request code 1000 is the one that the settings button in onCreate uses for
    // NetworkSettingActivity.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == 1000 && Activity.RESULT_OK == resultCode) {
            // Reloads the address and then rechecks the fingerprint button, because that check
            // compares against AppUtil.loginConfigIp.
            presenter?.initAddress()
            if (checkShowFingerLogin()) {
                login_use_finger_login?.visibility = View.VISIBLE
            } else {
                login_use_finger_login?.visibility = View.GONE
            }
        }
    }

    override fun pwdLogin(userName: String) {
        login_username.setText(userName)
        // Clears only the password and keeps the given user name, so the user has to retype it.
        login_password.setText("")
    }

    override fun fingerLogin() {
        if (fingerDialog == null) {
            fingerDialog = FingerLoginDialog()
        }
        fingerDialog?.show(supportFragmentManager, "FINGER")
        login_use_finger_login.visibility = View.VISIBLE
    }

    // The app is marked as logged in before it leaves for MainActivity, and finish() removes this
    // screen from the back stack.
    override fun gotoMain() {
        BaseApplication.setLogin(true)
        login_progress?.visibility = View.GONE
        AppUtil.goToPage(this, MainActivity::class.java)
        finish()
    }

    override fun showLoginProgress() {
        login_progress?.visibility = View.VISIBLE
    }

    override fun cancelLoginProgress() {
        login_progress?.visibility = View.GONE
    }

    // The progress bar is hidden even when the activity is finishing. Only the dialog is skipped
    // then, since it would have no live window to attach to.
    override fun showLoginError(msg: String) {
        cancelLoginProgress()
        if (isFinishing) {
            return
        }

        // The dialog is posted to the UI thread, so the presenter can report errors from any
        // thread.
        runOnUiThread(Runnable {
            run {
                AlertDialog.Builder(this@LoginActivity).setIcon(android.R.drawable
                        .ic_dialog_info).setTitle("登录失败").setMessage(msg)
                        .setPositiveButton("确定", null).show()
            }
        })
    }

    override fun createPresenter(): ILoginPresenter {
        return LoginPresenter(SchedulerProvider.getInstance())
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)

        // A missing extra becomes an empty string, so the comparison below and initLoginConfig
        // never receive null.
        var isLoginState = intent.getStringExtra("login_state") ?: ""
        if (isLoginState == "showErrorMsg") {
            var errorMsg = intent.getStringExtra("error_msg")
            showLoginError(errorMsg)
        }

        login_password.setText(MMKV.defaultMMKV().decodeString("password"))

        presenter?.initLoginConfig(isLoginState)

        // Math.random()*1000+1 lies in [1, 1001). After truncation and zero padding the result
        // runs from "0001" to "1000". For example, 0.4567 gives 457.7, then 457, then "0457".
        val randomStr = String.format(Locale.getDefault(), "%04d", (Math.random() * 1000 + 1)
                .toInt())

        // The random string is used only when MMKV has no stored "login_username".
        login_username.setText(MMKV.defaultMMKV().decodeString("login_username", randomStr))

        // An empty name shows a toast and stops. Otherwise the name is trimmed in the field itself
        // before it is sent, so the field shows the exact value used for login.
        login_btn_login?.setOnClickListener {
            if (TextUtils.isEmpty(login_username.text.toString())) {
                ToastUtil.show("请输入用户名", 1)
                return@setOnClickListener
            } else {
                login_username.setText(login_username.text.toString().trim())
            }
            presenter?.login(login_username.text.toString(), login_password.text.toString())
        }

        login_username.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            // The fingerprint key includes the user name, so every edit can change whether the
            // button should appear.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (checkShowFingerLogin()) {
                    login_use_finger_login?.visibility = View.VISIBLE
                } else {
                    login_use_finger_login?.visibility = View.GONE
                }
                InputMethodUtils.getSupportSoftInputHeight(this@LoginActivity)
            }
        })
        // The underline takes one colour while the field has focus and another when it loses it.
        // The password field below does the same with line2.
        login_username.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                line1.setBackgroundColor(Color.parseColor("#0e86fe"))
            } else {
                line1.setBackgroundColor(Color.parseColor("#b4d8fd"))
            }
        }

        login_password.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                line2.setBackgroundColor(Color.parseColor("#0e86fe"))
            } else {
                line2.setBackgroundColor(Color.parseColor("#b4d8fd"))
            }
        }

        login_password.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (checkShowFingerLogin()) {
                    login_use_finger_login?.visibility = View.VISIBLE
                } else {
                    login_use_finger_login?.visibility = View.GONE
                }
            }
        })

        login_use_finger_login?.setOnClickListener {
            fingerLogin()
        }

        login_logo.setOnClickListener {
            SoftKeyBoardUtil.hideSoftKeyBoard(this, it)
        }

        // Returning true consumes every touch on the background after the keyboard is hidden.
        login_bg.setOnTouchListener { view, _ ->
            SoftKeyBoardUtil.hideSoftKeyBoard(this, view)
            true
        }

        login_btn_setting.setOnClickListener {
            AppUtil.goToPageForResult(this, NetworkSettingActivity::class.java, 1000)
        }

        login_address.setOnClickListener {
            AlertDialog.Builder(this, R.style.MyDialogStyleBottom)
                    .setTitle(null)
                    .setIcon(null)
                    .setItems(presenter?.addressNames, object : DialogInterface.OnClickListener {
                        override fun onClick(di: DialogInterface?, index: Int) {
                            presenter?.setAddressIndex(index)
                            MMKV.defaultMMKV().encode("address_index", index)
                            login_address.text = presenter?.addressNames?.get(index) ?: ""
                            // This repeats the fingerprint test inline. Unlike
                            // checkShowFingerLogin, it does not read "login_way" or check for an
                            // empty name.
                            var showFingerLogin = MMKV.defaultMMKV().decodeString("use_finger")
                            if (showFingerLogin == "${login_username.text}_${AppUtil
                                            .loginConfigIp}") {
                                if (AppUtil.hasFingerPring()) {
                                    login_use_finger_login.visibility = View.VISIBLE
                                } else {
                                    login_use_finger_login.visibility = View.GONE
                                }
                            } else {
                                login_use_finger_login.visibility = View.GONE
                            }
                        }
                    })
                    .setCancelable(true)
                    .show()
        }

        // The custom logo is shown only if the cached file exists and decodes to a bitmap.
        // Otherwise the layout's own image stays.
        if (FileUtil.checkFileExist(FileConstant.iconCache + "/login.jpg")) {
            val logoImg = (FileConstant.iconCache + "/login.jpg")
            val bitmap = BitmapFactory.decodeFile(logoImg)

            if (bitmap != null) {
                login_logo.setImageBitmap(bitmap)
            }
        }
    }

    private fun checkShowFingerLogin(): Boolean {
        // An empty user name always counts as password login
        val loginWay = if (TextUtils.isEmpty(login_username.text.toString())) "use_pwd"
        else MMKV.defaultMMKV().decodeString("login_way")
        // The button shows only if three conditions hold. "login_way" must be "use_finger",
        // "use_finger" must equal the current name and AppUtil.loginConfigIp joined by "_", and
        // the device must report fingerprint hardware. Any mismatch returns false.
        if (loginWay == "use_finger") {
            var showFingerLogin = MMKV.defaultMMKV().decodeString("use_finger")
            if (showFingerLogin == "${login_username.text}_${AppUtil.loginConfigIp}") {
                if (AppUtil.hasFingerPring()) {
                    return true
                }
            }
        }
        return false
    }
}
