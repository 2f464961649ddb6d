/*
 * A general confirm dialog. Its message comes from the DIALOG_MSG argument. Each button dismisses
 * the dialog first and then calls the host's OnResult with this fragment's tag, so a host that
 * shows several of these can tell them apart. The listener is taken from the context in onAttach
 * and cleared in onDestroy.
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

class OKCancelDialog: DialogFragment() {


    interface OnResult {
        fun onOk(tag: String?)
        fun onCancel(tag: String?)
    }

    /**
     * Taken from the context in onAttach and set to null in onDestroy, so later clicks reach no
     * host.
     */
    private var myDialogOnclick: OnResult? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_ok_cancel, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // tag is the tag given when the fragment was shown. It is null if none was given, and it
        // is passed on as it is.
        requireView().findViewById<AppCompatTextView>(R.id.dialog_ok).setOnClickListener {
            dismiss()
            myDialogOnclick?.let {
                it.onOk(tag)
            }
        }
        requireView().findViewById<AppCompatTextView>(R.id.dialog_cancel).setOnClickListener {
            dismiss()
            myDialogOnclick?.let {
                it.onCancel(tag)
            }
        }

        // If the argument is absent, null is set as the text and the view shows nothing.
        requireView().findViewById<AppCompatTextView>(R.id.dialog_msg).text = arguments?.getString(DIALOG_MSG)

    }



    override fun onResume() {
        super.onResume()
        dialog.window?.let {
            it.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            val params = it.attributes
            it.setGravity(Gravity.CENTER)
            val width = ScreenUtil.getScreenWidth(context!!)
            // The same sizing as the rename dialog, screen width minus 84 density units, but it is
            // set again on every resume.
            val size = width - ScreenUtil.getScreenDensity(this.context!!) * 84
            params.width = size.toInt()
            it.attributes = params
        }
    }

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        try {
            myDialogOnclick = context as OnResult?
        } catch (e: ClassCastException) {
            throw ClassCastException("$context must implementon OkcancelDialog_onresult")
        }
    }

    override fun onDestroy() {
        // Clearing it here stops the fragment from holding the host activity after destruction.
        myDialogOnclick = null
        super.onDestroy()
    }

    companion object {
        const val DIALOG_MSG = "dialog_msg"
    }
}
