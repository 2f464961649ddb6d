/*
 * Popup menu dialog for a local file, with open, rename and delete entries. It reads x, y and
 * filePath from its arguments in onActivityCreated. Each entry acts and then dismisses the dialog.
 * onStart places the window at the top right, with the y argument as the vertical offset. Rename
 * and delete hand off to LocalFileRenameDialog and OKCancelDialog, shown on the same fragment
 * manager.
 */
package com.td.ispirit2019.ui.view.dialog

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.LinearLayout
import com.td.core.util.FileUtil
import com.td.core.util.ScreenUtil
import com.td.ispirit2019.R
import com.td.ispirit2019.util.ToastUtil

/**
 * A simple [Fragment] subclass.
 */
class LocalFileMoreDialog : DialogFragment() {

    private var x: Int = 0
    /**
     * Vertical offset in pixels, read in onActivityCreated, which runs before onStart applies it.
     */
    private var y: Int = 0
    /**
     * Null when the argument is absent; the open handler then passes an empty path.
     */
    private var filePath: String? = ""

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        //去除title
        dialog!!.requestWindowFeature(STYLE_NO_TITLE);
        return inflater.inflate(R.layout.dialog_local_file_more, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Because of arguments!!, the dialog must be shown with a Bundle; a missing key reads as
        // 0.
        x = arguments!!.getInt("x")
        y = arguments!!.getInt("y")
        filePath = arguments?.getString("filePath")

        view!!.findViewById<LinearLayout>(R.id.local_file_more_open).setOnClickListener {
            try {
                // Any exception from building or starting the intent, such as no app being able to
                // open the file, shows a toast instead of crashing.
                startActivity(FileUtil.getOpenFileIntent(filePath ?: ""))
            } catch (e: Exception) {
                e.printStackTrace()
                ToastUtil.showLong("未安装可打开此文件的应用程序!")
            }
            this@LocalFileMoreDialog.dismiss()
        }
        view!!.findViewById<LinearLayout>(R.id.local_file_more_rename).setOnClickListener {
            val renameDialog = LocalFileRenameDialog()

            val bundle = Bundle()
            bundle.putString("filePath", filePath)
            renameDialog.arguments = bundle
            // The rename dialog is shown before this one is dismissed, so it does not depend on
            // this dialog staying open.
            renameDialog.show(fragmentManager, "RENAME")
            this@LocalFileMoreDialog.dismiss()
        }
        view!!.findViewById<LinearLayout>(R.id.local_file_more_delete).setOnClickListener {
            val delDialog = OKCancelDialog()
            val bundle = Bundle()
            bundle.putString("dialog_msg", "确定删除此文件?")
            delDialog.arguments = bundle
            delDialog.show(fragmentManager, "DELETE_FILE")

            this@LocalFileMoreDialog.dismiss()
        }
    }

    override fun onStart() {
        super.onStart()
        val window = dialog!!.window ?: return
        window.setBackgroundDrawable(ColorDrawable(0))
        window.decorView.setPadding(0, 0, 0, 0)
        //获得window窗口的属性
        val params = window.attributes
        // Density is multiplied before truncating: 2.75 gives 550 px.
        params.width = (ScreenUtil.getScreenDensity(context!!) * 200).toInt()
        //设置窗口高度为包裹内容
        params.height = WindowManager.LayoutParams.WRAP_CONTENT
        //设置窗口显示位置
        params.gravity = Gravity.TOP or Gravity.RIGHT
        // With Gravity.RIGHT, x counts from the right edge. That is 12 times the
        // density.
        params.x = (ScreenUtil.getScreenDensity(context!!) * 12).toInt()
        // Because the gravity includes TOP, y counts down from the top edge.
        params.y = y
        //将属性设置给窗口
        window.attributes = params

    }
}
