/*
 * Shows a notice that cannot be cancelled, telling the user the login session has ended, and
 * returns them to the login screen. As soon as the view is set up, it posts ATYPE=destroy to the
 * relogin endpoint on the login host. Whether that request succeeds or fails, the response handler
 * clears the app's login flag and resets the message and chat stores. Both the button and a
 * request error open LoginActivity with the "relogin" state and finish the host activity.
 */
package com.td.ispirit2019.ui.view.dialog

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.support.v7.widget.AppCompatTextView
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.td.core.util.ScreenUtil
import com.td.ispirit2019.R
import com.td.ispirit2019.base.BaseApplication
import com.td.ispirit2019.chat.ChatDataCore
import com.td.ispirit2019.manager.MessageManager
import com.td.ispirit2019.ui.view.activity.LoginActivity
import com.td.ispirit2019.util.AppUtil
import com.zhy.http.okhttp.OkHttpUtils
import com.zhy.http.okhttp.callback.StringCallback

import okhttp3.Call

class LoginExitDialog : DialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_login_exit, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Together these two calls stop outside touches and the back key from closing the dialog.
        // It stays until its button is pressed or the host activity goes away.
        dialog?.setCanceledOnTouchOutside(false)
        dialog?.setCancelable(false)

        val map = HashMap<String, String>()
        map["ATYPE"] = "destroy"
        OkHttpUtils
                .post()
                .params(map)
                .url(AppUtil.getLoginIp() + "/mobile/relogin.php")
                .build()
                .execute(object : StringCallback() {

                    override fun onError(call: Call, e: Exception, id: Int) {
                        // On a request error the local state is reset as on a response, and the
                        // login screen opens with the "relogin" state before the hosting activity
                        // is finished.
                        onResponse("", id)
                        activity?.apply {
                            startActivity(Intent(this, LoginActivity::class.java).putExtra("login_state", "relogin"))
                            finish()
                        }
                    }

                    override fun onResponse(response: String, id: Int) {
                        // The resets share one try block, so a failure is printed and ignored, but
                        // any steps after the failing one are skipped.
                        try {
                            BaseApplication.isLogin = false
                            MessageManager.getInstant().reset()
                            ChatDataCore.getInstant().reset()
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                })


        view!!.findViewById<AppCompatTextView>(R.id.login_exit).setOnClickListener {
            // The dialog is dismissed before navigating. Failures while starting the login screen
            // are only printed.
            dismiss()
            try {
                val mIntent = Intent(context, LoginActivity::class.java)
                mIntent.putExtra("login_state", "relogin")
                startActivity(mIntent)
                activity?.finish()
            } catch (e: Exception) {
                e.printStackTrace()
            }


        }
    }

    override fun onResume() {
        super.onResume()
        if (dialog?.window == null) return
        val window = dialog?.window!!
        // 去掉dialog的默认边框
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // These paddings are raw pixels and are not scaled by density.
        window.decorView.setPadding(20, 20, 20, 20)
        val windowParams = window.attributes

        window.setGravity(Gravity.CENTER)
        // 设置弹出窗体的宽
        windowParams.width = (ScreenUtil.getScreenWidth(context!!) - ScreenUtil.getScreenDensity(context!!) * 50).toInt()
        window.attributes = windowParams

    }


}
