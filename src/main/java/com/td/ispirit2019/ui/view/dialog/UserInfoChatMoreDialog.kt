/*
 * Pops up a small menu near the top-right corner that lets the host activity toggle the disabled
 * state of a user or delete them. The "isdisable" argument picks the first row's label and whether
 * it calls onUnDisable or onDisable. The second row calls onDeleteClick, and each click dismisses
 * afterwards. onAttach requires the host context to implement UserInfoChatCallback and throws
 * otherwise, and onStart sizes and positions the window.
 */
package com.td.ispirit2019.ui.view.dialog

import android.annotation.SuppressLint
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

import com.td.core.util.ScreenUtil
import com.td.ispirit2019.R

@SuppressLint("SetTextI18n")
class UserInfoChatMoreDialog : DialogFragment() {
	private var callback: UserInfoChatCallback? = null
	private var disable:Boolean = false

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
		// requestWindowFeature must run before the dialog's content view is set, which
		// DialogFragment does after onCreateView returns.
		dialog!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
		return inflater.inflate(R.layout.dialog_user_info_chat, container, false)
	}

	override fun onActivityCreated(savedInstanceState: Bundle?) {
		super.onActivityCreated(savedInstanceState)
		// The flag is kept in a field so the click handler acts on the same value the label was
		// chosen from.
		disable = arguments?.getBoolean("isdisable")?:false
		if(disable){
			view!!.findViewById<AppCompatTextView>(R.id.dialog_user_info_disable).text = "解除禁言"
		}else {
			view!!.findViewById<AppCompatTextView>(R.id.dialog_user_info_disable).text = "禁言"
		}
		view!!.findViewById<LinearLayout>(R.id.network_more_edit).setOnClickListener {
			// The row acts on the current state: a disabled user is re-enabled, any other is
			// disabled.
			if(disable) {
				callback?.onUnDisable()
			}else{
				callback?.onDisable()
			}
			dismiss()
		}
		view!!.findViewById<LinearLayout>(R.id.network_more_delete).setOnClickListener {
			callback?.onDeleteClick()
			dismiss()
		}
	}

	@SuppressLint("NewApi")
	override fun onStart() {
		super.onStart()
		val window = dialog!!.window?: return
		window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
		// Clearing the decor padding lets the 250 dp width below apply to the content without
		// inset.
		window.decorView.setPadding(0, 0, 0, 0)
		val wl = window.attributes
		// Example: at density 2 the menu is 500 px wide, 24 px in from the right and 60 px down
		// from the top, since x and y count inward from the TOP|RIGHT gravity edges.
		wl.width = (ScreenUtil.getScreenDensity(context!!) * 250).toInt()
		wl.height = WindowManager.LayoutParams.WRAP_CONTENT
		wl.gravity = Gravity.TOP or Gravity.RIGHT
		wl.x = (12 * ScreenUtil.getScreenDensity(context!!)).toInt()
		wl.y = (30 * ScreenUtil.getScreenDensity(context!!)).toInt()
		window.attributes = wl
	}

	interface UserInfoChatCallback {
		fun onDeleteClick()
		fun onDisable()
		fun onUnDisable()
	}

	override fun onAttach(context: Context) {
		super.onAttach(context)
		try {
			// A host that does not implement UserInfoChatCallback fails here at attach time,
			// before any row can be clicked.
			callback = context as UserInfoChatCallback
		} catch (e: ClassCastException) {
			throw ClassCastException("$context must implement" + "on " + "NetworkManagerMoreDialog_NetworkMoreCallback")
		}
	}
}
