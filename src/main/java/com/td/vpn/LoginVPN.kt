/*
 * Sets up the Sangfor auth manager and starts a password login from a VPNModel, with no UI of its
 * own. startVPNInitAndLogin first configures the manager, then registers a status listener that
 * writes VPNSTATUS, then starts the login. VPNSTATUS is shared with LoginVPNActivity, which writes
 * the same codes.
 */
package com.td.vpn

import android.app.Activity
import android.app.Application
import com.sangfor.ssl.BaseMessage
import com.sangfor.ssl.IConstants
import com.sangfor.ssl.LoginResultListener
import com.sangfor.ssl.SFException
import com.sangfor.ssl.SangforAuthManager
import com.sangfor.ssl.StatusChangedReason
import com.sangfor.ssl.common.ErrorCode
import java.net.MalformedURLException
import java.net.URL

class LoginVPN : LoginResultListener {

    private var mSFManager: SangforAuthManager? = null

    companion object {
        /**
         * VPN state code: 0 is offline or unknown, 1 is online, 2 is reconnected.
         */
        var VPNSTATUS = 0
    }
    private val mVpnMode = IConstants.VPNMode.L3VPN

    /**
     * 初始化认证参数
     */
    private fun initLoginParms() {
        mSFManager = SangforAuthManager.getInstance()
        try {
            // An SFException here is ignored and setup goes on.
            mSFManager?.setLoginResultListener(this)
        } catch (e: SFException) {
        }
        mSFManager?.setAuthConnectTimeOut(8)
    }


    /**
     * 添加网络状态监听
     */
    private fun addStatusChangedListener() {
        mSFManager?.addStatusChangedListener { status: IConstants.VPNStatus?, reason: StatusChangedReason? ->
            if (status == null) {
                VPNSTATUS = 0
                return@addStatusChangedListener
            }
            // Any other status leaves VPNSTATUS as it was.
            when (status) {
                IConstants.VPNStatus.VPNONLINE -> VPNSTATUS = 1 //在线
                IConstants.VPNStatus.VPNOFFLINE -> VPNSTATUS = 0 //离线
                IConstants.VPNStatus.VPNRECONNECTED -> VPNSTATUS = 2 //重连
            }
        }
    }

    /**
     * 开启认证
     */
    @Throws(MalformedURLException::class)
    fun startVPNInitAndLogin(vpnModel: VPNModel?, application: Application, activity: Activity) {
        // This must run first because it sets mSFManager, which the next calls dereference.
        initLoginParms()
        try {
            addStatusChangedListener()
            // A malformed address throws MalformedURLException out of this method, since only
            // SFException is caught.
            val url = URL(vpnModel?.vpnAddress)
            mSFManager!!.startPasswordAuthLogin(application, activity, mVpnMode, url, vpnModel?.vpnUserName, vpnModel?.vpnPwd)
        } catch (e: SFException) {
            e.printStackTrace()
        }
    }


    override fun onLoginProcess(progress: Int, message: BaseMessage?) {
    }

    override fun onLoginSuccess() {
    }

    override fun onLoginFailed(errorCode: ErrorCode?, message: String?) {
    }
}
