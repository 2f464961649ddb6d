/*
 * Renames one file on disk through a small centred dialog. The file path comes from the "filePath"
 * argument. The user types a new base name, and the OK handler adds back the old extension, checks
 * the input and calls File.renameTo inside the same folder. onAttach takes the hosting context as
 * OnResult and throws if it is some other type. The host is told only when the rename succeeds.
 */
package com.td.ispirit2019.view.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.support.v7.widget.AppCompatEditText
import android.support.v7.widget.AppCompatImageView
import android.support.v7.widget.AppCompatTextView
import android.text.TextUtils
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.td.ispirit2019.R
import com.td.ispirit2019.util.ScreenUtil
import com.td.ispirit2019.util.ToastUtil
import java.io.File

class LocalFileRenameDialog : DialogFragment() {

    interface OnResult {
        fun onRenameSuccess()
    }

    /**
     * Set in onAttach from the hosting context. It stays null when that context is null, and then
     * a successful rename simply notifies no one.
     */
    private var myDialogOnclick: OnResult? = null
    private var filePath:String? = ""

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_local_file_rename, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Read here and not in onCreateView, so the OK handler below always uses the path from the
        // current arguments.
        filePath = arguments?.getString("filePath")
        // The clear icon only empties the edit field. It does not close the dialog.
        requireView().findViewById<AppCompatImageView>(R.id.dialog_clean_icon).setOnClickListener {   requireView().findViewById<AppCompatEditText>(R.id.dialog_rename).setText(""); }
        requireView().findViewById<AppCompatTextView>(R.id.dialog_ok).setOnClickListener {
            val file = File(filePath)
            val fileName = file.name
            // Takes the last dot and the text after it, e.g. "a.v2.pdf" gives ".pdf". With no dot,
            // there is no suffix, e.g. "README" gives "".
            val curFileLast = if (fileName.contains(".")) "." + fileName.substring(fileName.lastIndexOf(".") + 1) else ""
            // The typed text is compared with the suffix added back, so typing "report" for
            // "report.pdf" counts as no change. The dialog then stays open.
            if (file.name == requireView().findViewById<AppCompatEditText>(R.id.dialog_rename).text.toString() + curFileLast) {
                ToastUtil.showLong("未修改文件名称")
                return@setOnClickListener
            }
            if (TextUtils.isEmpty(requireView().findViewById<AppCompatEditText>(R.id.dialog_rename).text)) {
                ToastUtil.showLong("文件名不能为空")
                return@setOnClickListener
            }
            // The 30-character limit counts only the typed text, not the suffix. So 30 characters
            // plus ".pdf" is still accepted.
            if (requireView().findViewById<AppCompatEditText>(R.id.dialog_rename).text.toString().length > 30) {
                ToastUtil.showLong("文件名太长")
                return@setOnClickListener
            }
            val newName = requireView().findViewById<AppCompatEditText>(R.id.dialog_rename).text.toString() + curFileLast
            val newFile = File(file.parent, newName)
            // An existing target is rejected before renameTo is tried, and the dialog stays open
            // so the user can type another name.
            if (newFile.exists()) {
                ToastUtil.showLong("已有同名文件")
                return@setOnClickListener
            }
            // renameTo reports every failure as plain false, so any failure, whatever its cause,
            // shows the same toast.
            if (file.renameTo(newFile)) {
                ToastUtil.showLong("修改成功")
                myDialogOnclick?.onRenameSuccess()
            } else {
                ToastUtil.showLong("文件名不能含有特殊字符")
            }
            // Reached only after a rename attempt, whether it worked or not. Every validation
            // failure above returns early and leaves the dialog open.
            dismiss()
        }
        requireView().findViewById<AppCompatTextView>(R.id.dialog_cancel).setOnClickListener { dismiss() }
    }


    override fun onStart() {
        super.onStart()
        dialog.window?.let {
            it.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            val params = it.attributes
            it.setGravity(Gravity.CENTER)
            // The width is the screen width minus 84 density-scaled units. For example, 1080 px at
            // density 3 gives 1080 − 252 = 828 px.
            val width = ScreenUtil.getScreenWidth(context!!)
            val size = width - ScreenUtil.getScreenDensity(this.context!!) * 84
            params.width = size.toInt()
            it.attributes = params
        }
    }

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        try {
            // A null context casts to null without an error. A context that does not implement
            // OnResult raises the rethrown ClassCastException.
            myDialogOnclick = context as OnResult?
        } catch (e: ClassCastException) {
            throw ClassCastException("$context must implementon OkcancelDialog_onresult")
        }
    }
}
