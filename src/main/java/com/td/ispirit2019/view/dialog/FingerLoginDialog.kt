/*
 * Shows a fingerprint-login dialog that starts a check through FingerLogin and reacts to the
 * result codes FingerLogin passes back to checkResult. The host context must implement
 * FingerLoginResult: onAttach casts it, and only a successful match calls its checkSuccess. Both
 * the cancel button and onDestroy call cancelFinger, so the check is stopped whenever the dialog
 * goes away. onStart makes the window transparent, centred, and 84dp narrower than the screen.
 */
package com.td.ispirit2019.view.dialog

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
import com.td.ispirit2019.R
import com.td.ispirit2019.util.ScreenUtil
import com.td.ispirit2019.util.ToastUtil
import com.td.ispirit2019.view.activity.FingerLogin

class FingerLoginDialog : DialogFragment(), FingerLogin.CheckResult {
    private var fingerLogin: FingerLogin? = null
    private var myDialogOnclick: FingerLoginResult? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_finger_login, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The check starts only once the view exists; checkResult reads view!!, which would throw
        // before this point.
        fingerLogin = FingerLogin()
        fingerLogin?.startCheckFinger(this)

        view!!.findViewById<AppCompatTextView>(R.id.finger_login_cancel).setOnClickListener {
            fingerLogin?.cancelFinger()
            dismiss()
        }
    }

    override fun onStart() {
        super.onStart()
        val dialogWindow = dialog.window ?: return
        dialogWindow.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        val lp = dialogWindow.attributes
        dialogWindow.setGravity(Gravity.CENTER)
        // Subtracts 84dp in pixels from the screen width. For example, a 1080px-wide screen at
        // density 3 gives 1080 - 252 = 828px.
        lp.width = (ScreenUtil.getScreenWidth(context!!) - 84 * ScreenUtil.getScreenDensity(context!!)).toInt()
        dialogWindow.attributes = lp
    }

    // 0: success, 1: fingerprint not matched, 2: too many attempts, otherwise cancelled
    override fun checkResult(result: Int) {
        // If a result arrives after the view is gone, the view!! lookups throw; the exception is
        // printed and dropped rather than crashing.
        try {
            when (result) {
                0 -> {
                    // The host is notified before the dialog dismisses itself.
                    myDialogOnclick?.checkSuccess()
                    this.dismiss()
                }
                1 -> {
                    // On a mismatch the dialog stays open and shows the message in red, so the
                    // user can try again.
                    view!!.findViewById<AppCompatTextView>(R.id.tv_finger_login).text = "指纹不匹配,请再试一次"
                    view!!.findViewById<AppCompatTextView>(R.id.tv_finger_login).setTextColor(Color.RED)
                }
                2 -> {
                    ToastUtil.showShort("尝试次数过多，请稍后重试。")
                    this.dismiss()
                }
                3 -> {
                    this.dismiss()
                    ToastUtil.showShort("指纹登录已取消")
                }
                else -> {
                    this.dismiss()
                    ToastUtil.showShort("指纹登录已取消")
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        try {
            // A host that lacks the interface fails here at attach time, with a message naming the
            // context, instead of failing later on success.
            myDialogOnclick = context as FingerLoginResult
        } catch (e: ClassCastException) {
            throw ClassCastException(context.toString() + " must implementon FingerLoginResult")
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        fingerLogin?.cancelFinger()
    }

    interface FingerLoginResult {
        fun checkSuccess()
    }

}
