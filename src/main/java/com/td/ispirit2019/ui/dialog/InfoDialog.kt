/*
 * Shows a centered message box with an optional title and content read from the fragment
 * arguments, plus a single button that closes it. Views are filled in onActivityCreated, after
 * onCreateView has inflated the layout. onStart then makes the window background transparent and
 * sets its width.
 */
package com.td.ispirit2019.ui.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.support.v7.widget.AppCompatTextView
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.os.Bundle
import android.support.v4.app.DialogFragment
import com.td.core.util.ScreenUtil
import com.td.ispirit2019.R
import com.td.core.ext.requireView

/**
 * @description :提示框
 */

class InfoDialog : DialogFragment() {

  
    companion object {

        /**
         * Argument keys for the title and body text.
         */
        const val DIALOG_TITLE = "title"
        const val DIALOG_CONTENT = "content"
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_info, container, false)
    }


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Touches outside the dialog do not close it.
        dialog!!.setCanceledOnTouchOutside(false)

        val title = arguments?.getString(DIALOG_TITLE)
        val content = arguments?.getString(DIALOG_CONTENT)

        // A missing or empty title or content hides the matching view, so with no arguments only
        // the button is shown.
        if (TextUtils.isEmpty(title)) {
            requireView().findViewById<AppCompatTextView>(R.id.dialog_info_title).visibility = View.GONE
        } else {
            requireView().findViewById<AppCompatTextView>(R.id.dialog_info_title).text = title
        }


        if (TextUtils.isEmpty(content)) {
            requireView().findViewById<AppCompatTextView>(R.id.dialog_info_msg).visibility = View.GONE
        } else {
            requireView().findViewById<AppCompatTextView>(R.id.dialog_info_msg).text = content
        }







        // The button only dismisses; no result is reported to the caller.
        requireView().findViewById<AppCompatTextView>(R.id.dialog_info_ok).setOnClickListener {
            dismiss()
        }
    }


    override fun onStart() {
        super.onStart()
        val window = dialog!!.window ?: return

        //设置背景透明
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        val layoutParams = window.attributes
        //居中显示
        window.setGravity(Gravity.CENTER)

        // Screen width less 42 dp per side, e.g. 720 px at density 2 gives 720 - 2*42*2 = 552 px.
        layoutParams.width = (ScreenUtil.getScreenWidth(requireContext()) - ScreenUtil.getScreenDensity(requireContext()) * 42 * 2).toInt()
        window.attributes = layoutParams
    }
}
