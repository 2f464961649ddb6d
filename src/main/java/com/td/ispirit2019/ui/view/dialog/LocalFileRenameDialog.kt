/*
 * Lets the user rename a local file given by the "filePath" argument, keeping its extension and
 * changing only the base name. The host activity must implement OnResult: onAttach casts the host
 * and keeps it, and onActivityCreated wires the clear, OK and cancel buttons once the view exists.
 * Pressing OK validates the typed name and renames the file in its own folder. It calls
 * onRenameSuccess only when the rename succeeds. onStart sizes the window each time the dialog
 * starts.
 */
package com.td.ispirit2019.ui.view.dialog

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.support.v7.widget.AppCompatEditText
import android.support.v7.widget.AppCompatImageView
import android.support.v7.widget.AppCompatTextView
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window

import com.td.core.util.ScreenUtil
import com.td.ispirit2019.R
import com.td.ispirit2019.util.ToastUtil

import java.io.File

class LocalFileRenameDialog : DialogFragment() {
    private var myDialogOnclick: OnResult? = null
    /**
     * Set from the "filePath" argument in onActivityCreated and read by the OK handler to locate
     * the file being renamed.
     */
    private var filePath: String? = ""

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_local_file_rename, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        filePath = arguments?.getString("filePath")

        view!!.findViewById<AppCompatImageView>(R.id.dialog_clean_icon).setOnClickListener {
            view!!.findViewById<AppCompatEditText>(R.id.dialog_rename).setText("")
        }

        view!!.findViewById<AppCompatTextView>(R.id.dialog_ok).setOnClickListener {
            //旧文件名字
            val file = File(filePath)
            // With a dot, this takes the last dot and the text after it: "a.txt" gives ".txt". With no
            // dot, there is no suffix: "readme" gives "".
            val suffix = if (file.name.contains(".")) "." + file.name.substring(file.name.lastIndexOf(".") + 1) else ""
            // The unchanged-name check runs before the empty and length checks. It compares the
            // full name with the typed base name plus that suffix.
            if (file.name == view!!.findViewById<AppCompatEditText>(R.id.dialog_rename).text.toString() + suffix) {
                // Example: for "report.pdf", typing "report" ends here. The dialog stays open,
                // because every failed check returns before dismiss is reached.
                ToastUtil.showLong("未修改文件名称")
                return@setOnClickListener
            }

            if (TextUtils.isEmpty(view!!.findViewById<AppCompatEditText>(R.id.dialog_rename).text)) {
                ToastUtil.showLong("文件名不能为空")
                return@setOnClickListener
            }

            // The limit counts only the typed base name, not the suffix that is added after it.
            if (view!!.findViewById<AppCompatEditText>(R.id.dialog_rename).text.toString().length > 30) {
                ToastUtil.showLong("文件名太长")
                return@setOnClickListener
            }

            val newName = view!!.findViewById<AppCompatEditText>(R.id.dialog_rename).text.toString() + suffix
            // The new file stays in the old file's parent folder, so only the name changes.
            val newFile = File(file.parent, newName)

            // A name clash keeps the dialog open so the user can type another name.
            if (newFile.exists()) {
                ToastUtil.showLong("已有同名文件")
                return@setOnClickListener
            }
            // renameTo reports failure by returning false rather than by throwing. Both outcomes
            // then close the dialog, but the listener hears only of success.
            if (file.renameTo(newFile)) {
                ToastUtil.showLong("修改成功")
                myDialogOnclick?.onRenameSuccess()
            } else {
                ToastUtil.showLong("文件名不能含有特殊字符")
            }
            dismiss()



        }
        view!!.findViewById<AppCompatTextView>(R.id.dialog_cancel).setOnClickListener { dismiss() }
    }


    override fun onStart() {
        super.onStart()
        if (dialog?.window == null) return
        val window: Window = dialog?.window!!
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        val windowParams = window.attributes
        window.setGravity(Gravity.CENTER)
        // 设置弹出窗体的宽
        windowParams.width = (ScreenUtil.getScreenWidth(context!!) - ScreenUtil.getScreenDensity(context!!) * 84).toInt()
        window.attributes = windowParams
    }


    interface OnResult {
        fun onRenameSuccess()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        try {
            // A host that does not implement OnResult fails here, at attach time, rather than
            // later when a rename succeeds.
            myDialogOnclick = context as OnResult
        } catch (e: ClassCastException) {
            throw ClassCastException("$context must implementon " + "OkcancelDialog_onresult")
        }

    }
}
