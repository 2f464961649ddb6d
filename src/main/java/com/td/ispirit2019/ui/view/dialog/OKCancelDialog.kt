/*
 * Shows a confirm/cancel dialog whose message comes from the DIALOG_MSG argument. The host
 * activity must implement OnResult. On OK the dialog closes and the host's onOk receives this
 * fragment's tag, so one host can tell several confirmations apart by the tag used when showing
 * each. Cancel only closes the dialog.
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
import android.view.Window

import com.td.core.util.ScreenUtil
import com.td.ispirit2019.R

class OKCancelDialog : DialogFragment() {
    private var myDialogOnclick: OnResult? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_ok_cancel, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        view!!.findViewById<AppCompatTextView>(R.id.dialog_ok).setOnClickListener {
            dismiss()
            // A dialog shown without a tag reports an empty string.
            myDialogOnclick?.onOk(tag ?: "")
        }

        view!!.findViewById<AppCompatTextView>(R.id.dialog_cancel).setOnClickListener { dismiss() }

        val msgView = this.view!!.findViewById<AppCompatTextView>(R.id.dialog_msg)
        // Without the argument, the message view shows no text.
        msgView.text = arguments?.getString(DIALOG_MSG)

    }

    /**
     * Sizing runs on every resume, so it is reapplied after the dialog returns from the
     * background.
     */
    override fun onResume() {
        super.onResume()
        if (dialog?.window == null) return
        val window: Window = dialog?.window!!
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        val windowParams = window.attributes
        window.setGravity(Gravity.CENTER)
        // 设置弹出窗体的宽
        windowParams.width = (ScreenUtil.getScreenWidth(context!!) - ScreenUtil.getScreenDensity(context!!) * 84).toInt()
        window.attributes = windowParams
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        try {
            myDialogOnclick = context as OnResult
        } catch (e: ClassCastException) {
            throw ClassCastException("$context must implementon " + "OkcancelDialog_onresult")
        }

    }

    override fun onDestroy() {
        // Clears the host reference set in onAttach once the fragment is destroyed.
        myDialogOnclick = null
        super.onDestroy()
    }

    interface OnResult {
        fun onOk(tag: String)
    }

    companion object {
        const val DIALOG_MSG = "dialog_msg"
    }

}
