/*
 * Asks the user to confirm sending content to a chat target named in the arguments, and reports
 * the choice to the host activity. onAttach casts the attaching context to OnResult and throws if
 * it is not one. onActivityCreated fills in the name and avatar, and on OK passes type, sessionId
 * and content to that listener before dismissing. onStart centres the window on a transparent
 * background at the screen width less 64 dp.
 */
package com.td.ispirit2019.ui.view.dialog

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.support.v7.widget.AppCompatImageView
import android.support.v7.widget.AppCompatTextView
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.td.core.util.ScreenUtil
import com.td.ispirit2019.R
import com.td.ispirit2019.manager.DataManager
import com.td.ispirit2019.ui.util.ViewUtil

class SendToDialog : DialogFragment() {
	private var myDialogOnclick: OnResult? = null

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
		return inflater.inflate(R.layout.dialog_send_to, container, false)
	}

	override fun onActivityCreated(savedInstanceState: Bundle?) {
		super.onActivityCreated(savedInstanceState)
		view!!.findViewById<AppCompatTextView>(R.id.send_to_name).text = arguments?.getString("username")
		// The fallback of 1 applies only when there is no arguments bundle at all; a bundle
		// lacking "type" yields 0 from getInt, which takes the single-user branch below.
		val type = arguments?.getInt("type") ?: 1
		val sessionId = arguments?.getInt("sessionId") ?: 0
		val content = arguments?.getString("content") ?: ""
		// Types 2, 3 and 4 get the group icon; any other type is looked up as a user by sessionId,
		// and the avatar is left unset if the user or its avatar is null.
		if (type == 2 || type == 3 || type == 4) {
			view!!.findViewById<AppCompatImageView>(R.id.send_to_avatar).setImageResource(R.mipmap.icon_group)
		} else {
			val user = DataManager.getUser(sessionId)
			val userAvatar = user?.user_avatar
			if (user != null && userAvatar != null) {
				ViewUtil.showAvatar(userAvatar, view!!.findViewById<AppCompatImageView>(R.id.send_to_avatar), user.user_sex.toString())
			}
		}
		view!!.findViewById<AppCompatTextView>(R.id.send_to_cancel).setOnClickListener {
			dismiss()
		}
		view!!.findViewById<AppCompatTextView>(R.id.send_to_ok).setOnClickListener {
			myDialogOnclick?.onOk(type, sessionId, content)
			dismiss()
		}
	}

	override fun onStart() {
		super.onStart()

		val dialog = dialog

		val window = dialog!!.window

		if (window == null) return
		window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
		val windowParams = window.attributes
		window.setGravity(Gravity.CENTER)

		val width = ScreenUtil.getScreenWidth(context!!).toFloat()
		// Example: a 1080 px wide screen at density 3 gives 1080 - 192 = 888 px, leaving 32 dp on
		// each side.
		windowParams.width = (width - 64 * ScreenUtil.getScreenDensity(context!!)).toInt()
		window.attributes = windowParams
	}

	interface OnResult {
		fun onOk(type: Int, sessionId: Int, content: String)
	}

	override fun onAttach(context: Context) {
		super.onAttach(context)
		try {
			// A host that does not implement OnResult fails here at attach time rather than later
			// when OK is pressed.
			myDialogOnclick = context as OnResult
		} catch (e: ClassCastException) {
			throw ClassCastException("$context must implement" + "on " + "SendTo_onresult")
		}
	}
}
