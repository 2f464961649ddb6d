/*
 * Dialog that runs a fingerprint check through FingerLogin and reports success to its hosting
 * context. onAttach casts the context to FingerLoginResult. onActivityCreated creates a
 * FingerLogin and starts the check with this dialog as its CheckResult callback, and checkResult
 * then reacts to each result code. The cancel button and onDestroy share the FingerLogin instance,
 * and both call cancelFinger on it.
 */
package com.td.ispirit2019.ui.view.dialog

import android.content.Context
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
import com.td.ispirit2019.ui.view.activity.FingerLogin
import com.td.ispirit2019.util.ToastUtil

/**
 * A simple [Fragment] subclass.
 */
class FingerLoginDialog : DialogFragment(), FingerLogin.CheckResult {
    /**
     * Host context cast in onAttach; only a CHECK_SUCCESS result calls it.
     */
    private var myDialogOnclick: FingerLoginResult? = null
    /**
     * Created in onActivityCreated and null before that, so the safe call in onDestroy skips it if
     * the view was never set up.
     */
    private var fingerLogin: FingerLogin? = null


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_finger_login, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        fingerLogin = FingerLogin()
        // Passes this dialog as the callback, so results arrive through checkResult.
        fingerLogin?.startCheckFinger(this)
        view!!.findViewById<AppCompatTextView>(R.id.finger_login_cancel).setOnClickListener {
            fingerLogin?.cancelFinger()
            dismiss()
        }
    }

    override fun onStart() {
        super.onStart()
        val window = dialog!!.window ?: return
        window.setBackgroundDrawable(ColorDrawable(0))
        val params = window.attributes
        window.setGravity(Gravity.CENTER)
        // Width is the screen width minus 84 dp converted with the density: 1080 px at density 3
        // gives 1080 - 252 = 828 px.
        params.width = (ScreenUtil.getScreenWidth(context!!).toFloat() - 84 * ScreenUtil.getScreenDensity(context!!))
                .toInt()
        window.attributes = params
    }

    override fun checkResult(result: Int) {
        // Failures such as a null view, when a result arrives after the view is gone, are caught
        // and printed instead of rethrown.
        try {
            // CHECK_SUCCESS notifies the listener and closes. CHECK_FAILED keeps the dialog open
            // for another try, with red text. Every other code closes it with a toast.
            when (result) {
                FingerLogin.CHECK_SUCCESS -> {
                    myDialogOnclick?.checkSuccess()
                    dismiss()
                }
                FingerLogin.CHECK_FAILED -> {
                    view!!.findViewById<AppCompatTextView>(R.id.tv_finger_login)
                            .setText("指纹不匹配,请再试一次")
                    view!!.findViewById<AppCompatTextView>(R.id.tv_finger_login)
                            .setTextColor(Color.RED)

                }
                FingerLogin.CHECK_ERROR -> {
                    ToastUtil.showShort("尝试次数过多，请稍后重试。")
                    dismiss()
                }
                FingerLogin.CHECK_CANCEL -> {
                    dismiss()
                    ToastUtil.showShort("指纹登录已取消")
                }
                else -> {
                    dismiss()
                    ToastUtil.showShort("指纹登录已取消")
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        try {
            // The hosting Activity, not a target fragment, must implement FingerLoginResult, or
            // attach throws a ClassCastException.
            myDialogOnclick = context as FingerLoginResult
        } catch (e: ClassCastException) {
            throw ClassCastException("${context!!} must implement" + "on FingerLoginResult")
        }

    }

    interface FingerLoginResult {
        fun checkSuccess()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Also cancels the check when the dialog is destroyed after closing on a success, error or
        // cancel code, which skip the cancel button.
        fingerLogin?.cancelFinger()
    }

}
