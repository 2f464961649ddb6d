/*
 * Ends the current login session and sends the user back to the login screen. As soon as the
 * dialog's activity is created, the dialog makes itself non-cancelable and posts a "destroy"
 * request with the current session. When the request returns, it clears the local login flag and
 * the message and chat caches. The only button dismisses the dialog, opens LoginActivity in the
 * "relogin" state and finishes the host activity.
 */
package com.td.ispirit2019.view.dialog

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
import com.td.ispirit2019.R
import com.td.ispirit2019.base.BaseApplication
import com.td.ispirit2019.chat.ChatDataCore
import com.td.ispirit2019.manager.MessageManager
import com.td.ispirit2019.util.AppUtil
import com.td.ispirit2019.util.ScreenUtil
import com.td.ispirit2019.view.activity.LoginActivity
import com.zhy.http.okhttp.OkHttpUtils
import com.zhy.http.okhttp.callback.StringCallback
import okhttp3.Call
import java.util.HashMap

class LoginExitDialog : DialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_login_exit, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // With both disabled, back presses and outside taps cannot close the dialog. It can be
        // left only through the button or the error path below.
        dialog.setCanceledOnTouchOutside(false)
        dialog.setCancelable(false)

        //退出登陆
        val params = HashMap<String, String?>()
        params["ATYPE"] = "destroy"
        params["P"] = AppUtil.getSession()

        // The request goes out before the user presses anything. The callbacks run later, so
        // cleanup may finish before or after the button is pressed.
        OkHttpUtils
            .post()
            .params(params)
            .url(AppUtil.getLoginIp() + "/mobile/relogin.php")
            .build()
            .execute(object : StringCallback() {
                // On a network error the local login flag and caches are cleared as on a response,
                // LoginActivity opens with the "relogin" state and the host activity is finished.
                override fun onError(call: Call, e: Exception, id: Int) {
                    // onResponse ignores its body, so passing an empty string is enough to run the
                    // same cleanup.
                    onResponse("", id)
                    activity?.apply {
                        startActivity(
                            Intent(this, LoginActivity::class.java).apply {
                                putExtra("login_state", "relogin")
                            }
                        )
                        finish()
                    }
                }

                // The response text and id are never checked, so any reply counts as logged out.
                // If one step throws, the steps after it are skipped, and the exception is only
                // printed.
                override fun onResponse(response: String, id: Int) {
                    try {
                        BaseApplication.setLogin(false)

                        MessageManager.getInstant().reset()
                        //清除chat缓存
                        ChatDataCore.getInstant().reset()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            })

        // The button dismisses first and then navigates. Any exception while starting
        // LoginActivity or finishing the host is printed and swallowed.
        requireView().findViewById<AppCompatTextView>(R.id.login_exit).setOnClickListener{
            dismiss()
            try {
                startActivity(
                    Intent(context, LoginActivity::class.java).apply {
                        putExtra("login_state", "relogin")
                    }
                )

                // 销毁当前activity
                activity?.apply {
                    finish()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }


    override fun onResume() {
        super.onResume()
        // Sized in onResume, so the size is set again each time the dialog comes back to the
        // front. The decor view gets 20 px of padding on each side.
        dialog.window?.let {


            it.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            it.decorView.setPadding(20, 20, 20, 20)
            val params = it.attributes
            it.setGravity(Gravity.CENTER)
            val width = ScreenUtil.getScreenWidth(context!!)
            // For example, 1080 px at density 3 gives 1080 − 150 = 930 px.
            val size = width - ScreenUtil.getScreenDensity(this.context!!) * 50
            params.width = size.toInt()
            it.attributes = params
        }
    }
}
