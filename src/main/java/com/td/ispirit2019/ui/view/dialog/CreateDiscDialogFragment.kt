/*
 * Dialog that asks for a discussion group name and passes it to a listener, together with a
 * chooseUser string from its arguments. onAttach takes the listener from the target fragment, so
 * the caller must set a target fragment that implements CreateDiscListener before showing the
 * dialog. onActivityCreated then wires the clear, OK and cancel buttons on the inflated view, and
 * onStart sizes the window once it exists. Only a non-empty name reaches the listener and closes
 * the dialog.
 */
package com.td.ispirit2019.ui.view.dialog

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.support.v7.widget.AppCompatEditText
import android.support.v7.widget.AppCompatImageView
import android.support.v7.widget.AppCompatTextView
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import com.td.core.util.ScreenUtil
import com.td.ispirit2019.R
import com.td.ispirit2019.util.ToastUtil

/**
 * A simple [Fragment] subclass.
 */
class CreateDiscDialogFragment : DialogFragment() {
    /**
     * Listener cast from the target fragment in onAttach, before any button can be tapped.
     */
    private var myDialogOnclick: CreateDiscListener? = null

    interface CreateDiscListener {
        fun createDisc(chooseUser: String, discName: String)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_create_disc, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        view!!.findViewById<AppCompatImageView>(R.id.dialog_create_clean).setOnClickListener {
            view!!.findViewById<AppCompatEditText>(R.id.dialog_create_name).setText("")
        }
        view!!.findViewById<AppCompatEditText>(R.id.dialog_create_name).isFocusable = true
        view!!.findViewById<AppCompatEditText>(R.id.dialog_create_name).requestFocus()
        view!!.findViewById<AppCompatTextView>(R.id.dialog_create_ok).setOnClickListener {
            // Empty text shows a toast and leaves the dialog open for another try.
            if (view!!.findViewById<AppCompatEditText>(R.id.dialog_create_name)
                    .text!!.isNotEmpty()
            ) {
                // A missing chooseUser argument is sent as an empty string rather than null.
                myDialogOnclick?.createDisc(
                        arguments?.getString("chooseUser") ?: "",
                        view!!.findViewById<AppCompatEditText>(R.id.dialog_create_name)
                                .text.toString())
                dismiss()

            } else
                ToastUtil.show("请输入讨论组名称", 1000)
        }
        view!!.findViewById<AppCompatTextView>(R.id.dialog_create_canel).setOnClickListener {
            this.dismiss()
        }
    }

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        // A target that does not implement the listener, or a missing target, makes the cast fail,
        // and attach throws a ClassCastException.
        try {
            //当前fragment有可能是通过targetFragment去调用的
            myDialogOnclick = targetFragment as CreateDiscListener
        } catch (e: ClassCastException) {
            throw ClassCastException("${context!!} must implement" + "on FingerLoginResult")
        }
    }

    override fun onStart() {
        super.onStart()
        // Returns early if the dialog has no window. A color of 0 makes the background
        // transparent.
        val window = dialog!!.window ?: return
        window.setBackgroundDrawable(ColorDrawable(0))
        window.setGravity(Gravity.CENTER)
        val params = window.attributes
        // Width is 90% of the screen width, truncated: a 1080 px screen gives 972 px.
        params.width = (ScreenUtil.getScreenWidth(context) * 0.9).toInt()
        params.height = WindowManager.LayoutParams.WRAP_CONTENT
        window.attributes = params
    }
}
