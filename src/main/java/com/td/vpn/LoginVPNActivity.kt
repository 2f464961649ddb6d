/*
 * Shows a form for a VPN server address, user name, password and three options, and logs in
 * through the Sangfor auth manager. The VPNModel arrives in the "vpnModel" extra and goes back the
 * same way with RESULT_OK, either after a successful login or when back is pressed. The login
 * button copies the form into the model, checks the address, registers a status listener and
 * starts the password login. The manager then reports through this activity's LoginResultListener
 * callbacks, and the login state is kept in the shared LoginVPN.VPNSTATUS.
 */
package com.td.vpn

import android.app.Activity
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.AppCompatButton
import android.support.v7.widget.AppCompatCheckBox
import android.support.v7.widget.AppCompatEditText
import android.support.v7.widget.AppCompatImageView
import android.text.TextUtils
import android.widget.Toast
import com.sangfor.ssl.BaseMessage
import com.sangfor.ssl.IConstants
import com.sangfor.ssl.LoginResultListener
import com.sangfor.ssl.RandCodeListener
import com.sangfor.ssl.SFException
import com.sangfor.ssl.SangforAuthManager
import com.sangfor.ssl.common.ErrorCode
import java.net.URL

class LoginVPNActivity : AppCompatActivity(), LoginResultListener, RandCodeListener {
    private var mSFManager: SangforAuthManager? = null
    private val mVpnMode = IConstants.VPNMode.L3VPN
    private var vpnModel: VPNModel = VPNModel()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login_vpn)

        // The launching intent must carry a VPNModel under "vpnModel", since this field is
        // non-null.
        vpnModel = intent.getParcelableExtra("vpnModel")
        findViewById<AppCompatEditText>(R.id.et_username).setText(vpnModel.vpnUserName)
        findViewById<AppCompatEditText>(R.id.et_server_address).setText(vpnModel.vpnAddress)
        findViewById<AppCompatCheckBox>(R.id.check_rember_pwd).isChecked = vpnModel.vpnKeepPwd
        // The password is pre-filled only when the model says to remember it.
        if (vpnModel.vpnKeepPwd) {
            findViewById<AppCompatEditText>(R.id.et_pwd).setText(vpnModel.vpnPwd)
        }
        findViewById<AppCompatCheckBox>(R.id.auto_login).isChecked = vpnModel.vpnAutoLogin
        findViewById<AppCompatCheckBox>(R.id.vpn_enable).isChecked = vpnModel.vpnEnable

        // 连接
        findViewById<AppCompatButton>(R.id.login_btn_login_vpn).setOnClickListener {
            startVPNInitAndLogin()
        }

        findViewById<AppCompatImageView>(R.id.left_back).setOnClickListener {
            // Back copies only the three checkboxes. Edits to the address, user name or password
            // reach the model only through the login button.
            vpnModel.vpnKeepPwd = findViewById<AppCompatCheckBox>(R.id.check_rember_pwd).isChecked
            vpnModel.vpnAutoLogin = findViewById<AppCompatCheckBox>(R.id.auto_login).isChecked
            vpnModel.vpnEnable = findViewById<AppCompatCheckBox>(R.id.vpn_enable).isChecked
            val intent = Intent()
            intent.putExtra("vpnModel", vpnModel)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
    }


    /**
     * 登录vpn
     */
    private fun startVPNInitAndLogin() {
        // Clicks that arrive while the activity is finishing are ignored.
        if (this.isFinishing) {
            return
        }

        initLoginParms()
        try {
            // The model takes the typed values before the address is checked, so an invalid
            // address still leaves them in the model.
            vpnModel.vpnAddress = findViewById<AppCompatEditText>(R.id.et_server_address).text.toString()
            vpnModel.vpnUserName = findViewById<AppCompatEditText>(R.id.et_username).text.toString()
            vpnModel.vpnPwd = findViewById<AppCompatEditText>(R.id.et_pwd).text.toString()
            vpnModel.vpnKeepPwd = findViewById<AppCompatCheckBox>(R.id.check_rember_pwd).isChecked
            vpnModel.vpnAutoLogin = findViewById<AppCompatCheckBox>(R.id.auto_login).isChecked
            vpnModel.vpnEnable = findViewById<AppCompatCheckBox>(R.id.vpn_enable).isChecked

            var url: URL? = null
            try {
                url = URL(vpnModel.vpnAddress)
                if (TextUtils.isEmpty(url.host)) {
                    throw IllegalArgumentException("Failed requirement.")
                }
            } catch (e: Exception) {
                Toast.makeText(this, "vpn地址不符合url规范，是否忘记添加https://或者http://", Toast.LENGTH_LONG).show()
                return
            }

            addStatusChangedListener()
            // url is non-null here, because every failed parse returns above.
            mSFManager!!.startPasswordAuthLogin(application, this, mVpnMode, url, vpnModel.vpnUserName, vpnModel.vpnPwd)
        } catch (e: SFException) {
            e.printStackTrace()
        }
    }


    /**
     * 添加网络状态监听
     */
    private fun addStatusChangedListener() {
        mSFManager!!.addStatusChangedListener { status, reason ->
            LoginVPN.VPNSTATUS = when (status) {
                IConstants.VPNStatus.VPNONLINE -> 1 //在线
                IConstants.VPNStatus.VPNOFFLINE -> 0 //离线
                IConstants.VPNStatus.VPNRECONNECTED -> 2 //重连
            }
        }
    }

    /**
     * 初始化认证参数
     */
    private fun initLoginParms() {
        mSFManager = SangforAuthManager.getInstance()
        try {
            mSFManager?.setLoginResultListener(this)
        } catch (e: SFException) {
        }
        mSFManager?.setAuthConnectTimeOut(8)
    }

    override fun onShowRandCode(drawable: Drawable?) {
        //暂时没有用
    }

    override fun onLoginProcess(code: Int, msg: BaseMessage?) {

    }

    override fun onLoginSuccess() {
        //登录成功回调
        Toast.makeText(this, "连接成功", Toast.LENGTH_LONG).show()
        // The status is set to online directly rather than waiting for the status listener. The
        // checkbox states are then read again, so changes made during login are returned.
        LoginVPN.VPNSTATUS = 1
        vpnModel.vpnKeepPwd = findViewById<AppCompatCheckBox>(R.id.check_rember_pwd).isChecked
        vpnModel.vpnAutoLogin = findViewById<AppCompatCheckBox>(R.id.auto_login).isChecked
        vpnModel.vpnEnable = findViewById<AppCompatCheckBox>(R.id.vpn_enable).isChecked
        val intent = Intent()
        intent.putExtra("vpnModel", vpnModel)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }


    /**
     * The activity is not finished, so the form stays open for another try.
     */
    override fun onLoginFailed(errorcode: ErrorCode?, message: String?) {
        //登录失败回调
        Toast.makeText(this, "连接失败", Toast.LENGTH_LONG).show()
    }


    //将请求码为1的结果交给认证管理器处理
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Other request codes go only to the superclass.
        if (requestCode == 1) {
            mSFManager?.onActivityResult(requestCode, resultCode)
        }
        super.onActivityResult(requestCode, resultCode, data)
    }
}
