/*
 * Shows a small menu anchored at the top right of the screen with a toggle entry and a delete
 * entry, and reports the choice to the hosting context. The isdisable argument sets the disable
 * flag, which picks the toggle's label and whether a tap calls onDisable or onUnDisable, while the
 * delete entry calls onDeleteClick. Each entry dismisses the dialog after its callback.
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
import android.view.Window
import android.view.WindowManager
import android.widget.LinearLayout

import com.td.ispirit2019.R
import com.td.ispirit2019.util.ScreenUtil

class UserInfoChatMoreDialog : DialogFragment() {

    /**
     * Set in onActivityCreated and read by the click listener, so the shown label and the callback
     * chosen stay in step.
     */
    private var disable= false
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The title is removed before inflation, since a window feature must be requested before
        // the dialog's content is set.
        dialog!!.requestWindowFeature(Window.FEATURE_NO_TITLE) //无title
        return inflater.inflate(R.layout.dialog_user_info_chat, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
         // Defaults to false when the Bundle or the argument is missing.
         disable = arguments?.getBoolean("isdisable")?:false

        if (disable) {
            view!!.findViewById<AppCompatTextView>(R.id.dialog_user_info_disable).text = "解除禁言"
        }else{
            view!!.findViewById<AppCompatTextView>(R.id.dialog_user_info_disable).text = "禁言"
        }
        view!!.findViewById<LinearLayout>(R.id.network_more_edit).setOnClickListener {
            if (disable){
                callback?.onUnDisable()
            }else{
                callback?.onDisable()
            }
           this.dismiss()
        }
        view!!.findViewById<LinearLayout>(R.id.network_more_delete).setOnClickListener {
            callback?.onDeleteClick()
            this.dismiss()
        }
    }
    override fun onStart() {
        super.onStart()
        val dialog = dialog
        val window = dialog!!
                .window
        if (window != null) {
            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            window.decorView.setPadding(0, 0, 0, 0)
            val params = window.attributes
            // Fixed width of 200 times the density with top-right gravity, so x and y offset from
            // the right and top edges; at density 3 the menu is 600 wide, 36 from the right and 90
            // from the top.
            params.width = (ScreenUtil.getScreenDensity(context!!) * 200).toInt()
            params.height = WindowManager.LayoutParams.WRAP_CONTENT
            params.gravity = Gravity.TOP or Gravity.RIGHT

            params.x = (12 * ScreenUtil.getScreenDensity(context!!)).toInt()
            params.y = (30 * ScreenUtil.getScreenDensity(context!!)).toInt()
            window.attributes = params
        }
    }


    private var callback: UserInfoChatCallback?=null

     /**
      * The host must implement UserInfoChatCallback, or the cast fails and a ClassCastException
      * naming the context is thrown.
      */
     override fun onAttach(context: Context?) {
        super.onAttach(context)
        try {
             callback = context as UserInfoChatCallback?
        } catch (e: ClassCastException) {
            throw ClassCastException(context!!.toString() + " must implementon NetworkManagerMoreDialog_NetworkMoreCallback")
        }

    }

    interface UserInfoChatCallback{

        fun onDisable()
        fun onUnDisable()
        fun onDeleteClick()
    }
}
