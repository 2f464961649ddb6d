/*
 * Shows a small edit/delete menu for one item of a network address list, anchored near the
 * top-right of the screen. The caller passes "position" and the vertical offset "y" as arguments,
 * and onStart uses y to place the window. Either menu entry reports position back to the host
 * through NetworkMoreCallback and then closes the dialog.
 */
package com.td.ispirit2019.ui.view.dialog

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.LinearLayout

import com.td.core.util.ScreenUtil
import com.td.ispirit2019.R

class NetworkManagerMoreDialog : DialogFragment() {

    private var callback: NetworkMoreCallback? = null
    /**
     * Index of the list item this menu acts on, passed unchanged to both callback methods.
     */
    private var position: Int = 0
    private var x: Int = 0
    private var y: Int = 0

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The title feature must be requested before the content is set, which is why this happens
        // while the view is being created.
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        return inflater.inflate(R.layout.dialog_network_address_more, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The !! throws if the dialog was shown without arguments. Keys that are missing read as
        // 0.
        x = arguments!!.getInt("x")
        y = arguments!!.getInt("y")
        position = arguments!!.getInt("position")

        view!!.findViewById<LinearLayout>(R.id.network_more_edit).setOnClickListener {
            try {
                callback?.onEditClick(position)
                dismiss()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        view!!.findViewById<LinearLayout>(R.id.network_more_delete).setOnClickListener {
            callback?.onDeleteClick(position)
            dismiss()
        }
    }

    override fun onStart() {
        super.onStart()
        if (dialog?.window == null) return
        val dialogWindow: Window = dialog?.window!!
        dialogWindow.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialogWindow.decorView.setPadding(0, 0, 0, 0)
        val lp = dialogWindow.attributes
        // The density is multiplied before truncating. At 2.75 this gives 550 px.
        lp.width = (ScreenUtil.getScreenDensity(context!!) * 200).toInt()
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT
        lp.gravity = Gravity.TOP or Gravity.RIGHT

        // With RIGHT gravity, x is measured from the right edge: at density 2.75 this is 33 px.
        lp.x = (ScreenUtil.getScreenDensity(context!!) * 12).toInt()
        // y comes straight from the caller's argument and is measured from the top because of TOP
        // gravity.
        lp.y = y

        dialogWindow.attributes = lp
    }


    interface NetworkMoreCallback {
        fun onDeleteClick(position: Int)
        fun onEditClick(position: Int)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        try {
            callback = context as NetworkMoreCallback
        } catch (e: ClassCastException) {
            throw ClassCastException("$context must implementon " + "NetworkManagerMoreDialog_NetworkMoreCallback")
        }

    }
}
