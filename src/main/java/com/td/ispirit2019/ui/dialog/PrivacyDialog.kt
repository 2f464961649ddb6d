/*
 * Fits a notice layout into a dialog with a transparent background, sized to the screen. onAttach
 * binds the host as callback, onActivityCreated wires the buttons once the view exists, and
 * onStart sizes the window each time the dialog starts.
 */
package com.td.ispirit2019.ui.dialog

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

/**
 * The privacy notice. It can only be left through its two buttons; the host activity, which must
 * implement [PrivacyCallback], is told which one was pressed.
 */
class PrivacyDialog : DialogFragment() {

    private var callback: PrivacyCallback? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_privacy, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Both flags together block outside taps and the back key, so only the buttons close the
        // dialog.
        dialog?.setCanceledOnTouchOutside(false)
        dialog?.setCancelable(false)
        view!!.findViewById<AppCompatTextView>(R.id.privacy_cancel).setOnClickListener {
            // The dialog is dismissed before the host hears of the choice, in both handlers.
            dismiss()
            callback?.onCancel()
        }
        view!!.findViewById<AppCompatTextView>(R.id.privacy_ok).setOnClickListener {
            dismiss()
            callback?.onOk()
        }
    }

    override fun onStart() {
        super.onStart()
        // Without a window, the default size and background stay.
        val window = dialog?.window ?: return
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window.setGravity(Gravity.CENTER)
        val params = window.attributes
        // Leaves a 50 dp margin in all: a 1080 px wide screen at density 3 gives 1080 - 150 = 930
        // px.
        params.width = (ScreenUtil.getScreenWidth(context!!) - 50 * ScreenUtil.getScreenDensity(context!!)).toInt()
        window.attributes = params
    }

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        try {
            // A failed cast is rethrown naming the host.
            callback = context as PrivacyCallback
        } catch (e: ClassCastException) {
            throw ClassCastException("$context must implement PrivacyDialog.PrivacyCallback")
        }
    }

    interface PrivacyCallback {
        fun onCancel()
        fun onOk()
    }
}
