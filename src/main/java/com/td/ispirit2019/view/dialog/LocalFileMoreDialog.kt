/*
 * Shows a small popup menu for one local file with open, rename and delete rows. The caller passes
 * "x", "y" and "filePath" in the arguments. onActivityCreated reads them and wires the three rows.
 * onStart pins the window to the top-right corner with the y argument as its vertical offset.
 * Rename and delete each show a further dialog on the same fragmentManager and then dismiss this
 * one.
 */
package com.td.ispirit2019.view.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.LinearLayout
import com.td.ispirit2019.R
import com.td.ispirit2019.util.FileUtil
import com.td.ispirit2019.util.ScreenUtil
import com.td.ispirit2019.util.ToastUtil

class LocalFileMoreDialog : DialogFragment() {
    private var x: Int = 0
    private var y: Int = 0
    private var filePath: String? = ""

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // A window feature has to be requested before content is set, so this is done before
        // inflating.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        return inflater.inflate(R.layout.dialog_local_file_more, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // arguments!! throws if no Bundle was set; a missing "x" or "y" key reads as 0.
        x = arguments!!.getInt("x")
        y = arguments!!.getInt("y")
        filePath = arguments?.getString("filePath")

        view!!.findViewById<LinearLayout>(R.id.local_file_more_open).setOnClickListener {
            try {
                // A null path, or no app able to handle the intent, throws inside this try and
                // shows the same toast; the menu is dismissed in every case.
                val intent = FileUtil.openLocalFile(filePath!!)
                startActivity(intent)
            } catch (e: Exception) {
                e.printStackTrace()
                ToastUtil.showLong("没有找到应用打开该类型的文件")
            }
            dismiss()
        }
        view!!.findViewById<LinearLayout>(R.id.local_file_more_rename).setOnClickListener {
            val dialog = LocalFileRenameDialog()
            val bundle = Bundle()
            bundle.putString("filePath", filePath)
            dialog.arguments = bundle
            // The rename dialog receives only the file path in its own Bundle.
            dialog.show(fragmentManager, "RENAME")
            dismiss()
        }
        view!!.findViewById<LinearLayout>(R.id.local_file_more_delete).setOnClickListener {
            val dialog = OKCancelDialog()
            val bundle = Bundle()
            bundle.putString("dialog_msg", "确定删除此文件?")
            dialog.arguments = bundle
            // The confirmation dialog receives only its message text, not the file path.
            dialog.show(fragmentManager, "DELETE_FILE")
            dismiss()
        }
    }

    override fun onStart() {
        super.onStart()
        val dialogWindow = dialog.window ?: return
        dialogWindow.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialogWindow.decorView.setPadding(0, 0, 0, 0)
        val lp = dialogWindow.attributes
        // Density is multiplied before truncating to an Int: density 3 gives 600px, and 2.75 gives
        // 550px.
        lp.width = (ScreenUtil.getScreenDensity(context!!) * 200).toInt()
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT
        // With TOP|RIGHT gravity, lp.x is measured in from the right edge and lp.y down from the
        // top. The menu therefore sits 12dp from the right edge, with the y argument used as raw
        // pixels.
        lp.gravity = Gravity.TOP or Gravity.RIGHT
        lp.x = (ScreenUtil.getScreenDensity(context!!) * 12).toInt()
        lp.y = y
        dialogWindow.attributes = lp
    }
}
