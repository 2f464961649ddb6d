/*
 * Shows a small popup menu with edit and delete entries for one list item. The arguments "x", "y"
 * and "position" must be given before it is shown, because each is read with a non-null assertion.
 * Each entry sends the stored position to the host's NetworkMoreCallback and then dismisses.
 * onStart pins the window to the top right, using the given y as its offset from the top.
 */
package com.td.ispirit2019.view.dialog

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
import android.view.WindowManager
import android.widget.LinearLayout
import com.td.ispirit2019.R
import com.td.ispirit2019.util.ScreenUtil

class NetworkManagerMoreDialog: DialogFragment() {

    interface NetworkMoreCallback {
        fun onEditClick(position: Int)

        fun onDeleteClick(position: Int)
    }



    private var x = 0

    /**
     * Used in onStart as the window's y offset in pixels, measured from the top.
     */
    private var y =  0

    /**
     * Sent back unchanged to whichever callback method is chosen. An absent key reads as 0.
     */
    private var position = 0
    private var callback:NetworkMoreCallback? = null
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // A window feature must be requested before content is set, so this runs in onCreateView
        // before inflating.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        return inflater.inflate(R.layout.dialog_network_address_more, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        x = arguments!!.getInt("x")
        y = arguments!!.getInt("y")
        position = arguments!!.getInt("position")
        requireView().findViewById<LinearLayout>(R.id.network_more_edit).setOnClickListener {
            //修改
            try {
                if (callback != null)
                    callback!!.onEditClick(position)
                dismiss()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        requireView().findViewById<LinearLayout>(R.id.network_more_delete).setOnClickListener {
            //删除
            if (callback != null)
                callback!!.onDeleteClick(position)
            dismiss()
        }
    }


    override fun onStart() {
        super.onStart()
        dialog.window?.let {
            it.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            it.decorView.setPadding(0, 0, 0, 0)
            val params = it.attributes
            // The density is multiplied before truncating, so at density 2.75 the width is 550 px.
            params.width = (ScreenUtil.getScreenDensity(context!!) * 200).toInt()
            params.height = WindowManager.LayoutParams.WRAP_CONTENT
            // With RIGHT gravity, params.x is measured from the right edge, so the menu sits 12
            // density units in from that edge.
            params.gravity = Gravity.RIGHT or Gravity.TOP
            // For example, at density 3 this gives 36 px.
            params.x = (ScreenUtil.getScreenDensity(context!!) * 12).toInt()
            params.y = y
            it.attributes = params
        }
    }

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        try {
            // A null context casts to null. A context of the wrong type triggers the rethrown
            // ClassCastException.
            callback = context as NetworkMoreCallback?
        } catch (e: ClassCastException) {
            throw ClassCastException("$context must implementon NetworkManagerMoreDialog_NetworkMoreCallback")
        }
    }



}
