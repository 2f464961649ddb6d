/*
 * Shows a centered confirm dialog whose message, title, button labels and optional input field
 * come from the fragment arguments, and reports an OK press with the fragment tag and the typed
 * text. The listener lives in a companion field set by create(), so every instance shares it. Each
 * instance remembers the listener present when it was constructed, and on destroy it clears the
 * shared field only if the field still holds that same object. Views are filled in
 * onActivityCreated, after onCreateView has inflated the layout, and the window is sized in
 * onStart.
 */
package com.td.ispirit2019.ui.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.support.v7.widget.AppCompatEditText
import android.support.v7.widget.AppCompatTextView
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.td.core.util.ScreenUtil
import com.td.ispirit2019.R
import com.td.core.ext.requireView

/**
 * @description :普通输入交互弹出框
 */

class ConfirmDialog : DialogFragment() {

    /**
     * Captured at construction, so it holds whatever create() stored just before; onDestroy
     * compares against it so that a listener installed by a later create() is not wiped.
     */
    private val createdListener = myDialogOnclick

    interface ConfirmResult {
        fun onOk(tag: String, editText: String)
    }

    companion object {

        /**
         * Shared by all instances; the OK click reads this field at click time, not
         * createdListener.
         */
        var myDialogOnclick: ConfirmResult? = null

        const val DIALOG_MSG = "dialog_msg" //对话框中间文字
        const val DIALOG_EDIT_HINT = "dialog_edit_hint_text" //对话框中间编辑框的hint
        const val DIALOG_OK_TEXT = "dialog_ok_text"//确定按钮文字
        const val DIALOG_CANCEL_TEXT = "dialog_cancel_text" //取消按钮文字
        const val DIALOG_TITLE = "dialog_title" //标题


        /**
         * Stores the listener before constructing the dialog so the new instance's createdListener
         * picks it up. No arguments are set here; without them every getString is null, so the
         * input field and title are hidden and the message is empty.
         */
        fun create(myDialogOnclick: ConfirmResult?): ConfirmDialog {
            Companion.myDialogOnclick = myDialogOnclick
            return ConfirmDialog()
        }
    }


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        val msg = arguments?.getString(DIALOG_MSG)
        val ok = arguments?.getString(DIALOG_OK_TEXT)
        val cancel = arguments?.getString(DIALOG_CANCEL_TEXT)
        val title = arguments?.getString(DIALOG_TITLE)
        val editHint = arguments?.getString(DIALOG_EDIT_HINT)

        // An empty or missing label keeps the layout's own button text; the same rule applies to
        // the cancel button below.
        if (!TextUtils.isEmpty(ok)) {
            requireView().findViewById<AppCompatTextView>(R.id.dialog_ok).text = ok
        }

        // The input field is shown only when a hint is supplied; with no hint, the OK callback
        // still reads the hidden field's text.
        if (TextUtils.isEmpty(editHint)) {
            requireView().findViewById<AppCompatEditText>(R.id.dialog_edit_msg).visibility = View.GONE
        } else {
            requireView().findViewById<AppCompatEditText>(R.id.dialog_edit_msg).hint = editHint
            requireView().findViewById<AppCompatEditText>(R.id.dialog_edit_msg).visibility = View.VISIBLE
        }

        requireView().findViewById<AppCompatTextView>(R.id.dialog_msg).text = msg

        if (!TextUtils.isEmpty(cancel)) {
            requireView().findViewById<AppCompatTextView>(R.id.dialog_cancel).text = cancel
        }

        if (TextUtils.isEmpty(title)) {
            requireView().findViewById<AppCompatTextView>(R.id.dialog_title).visibility = View.GONE
        } else {
            requireView().findViewById<AppCompatTextView>(R.id.dialog_title).text = title
        }



        requireView().findViewById<AppCompatTextView>(R.id.dialog_ok).setOnClickListener {
            // An untagged dialog reports an empty string as its tag.
            myDialogOnclick?.onOk(tag ?: "", requireView().findViewById<AppCompatEditText>(R.id.dialog_edit_msg).text.toString())
            dismiss()
        }
        requireView().findViewById<AppCompatTextView>(R.id.dialog_cancel).setOnClickListener {
            dismiss()
        }
    }

    /**
     * Replaces the message taken from the arguments; the view must already have been created.
     */
    fun setContent(msg: String) {
        requireView().findViewById<AppCompatTextView>(R.id.dialog_msg).text = msg
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_ok_cancel, container, false)
    }

    override fun onDestroy() {
        super.onDestroy()
        if (myDialogOnclick === createdListener) {
            myDialogOnclick = null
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

        // Leaves 42 dp on each side: on a 1080 px wide screen at density 3, the width is 1080 -
        // 3*42*2 = 828 px.
        layoutParams.width = (ScreenUtil.getScreenWidth(requireContext()) - ScreenUtil.getScreenDensity(requireContext()) * 42 * 2).toInt()
        window.attributes = layoutParams
    }
}
