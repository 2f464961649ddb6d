/*
 * Shows a full-screen confirmation for a login requested from another client, described by the
 * "source" and "codeId" arguments. onActivityCreated picks the prompt text from the source. It
 * wires the back button to dismiss and the confirm button to UserPresenter.codeLogin, passing a
 * callback that dismisses the dialog. onStart then stretches the window to match the screen in
 * both directions.
 */
package com.td.ispirit2019.ui.view.dialog

import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.support.v7.widget.AppCompatTextView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.TextView

import com.td.ispirit2019.R
import com.td.ispirit2019.presenter.UserPresenter

class ScanLoginDialogFragment : DialogFragment() {

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
		return inflater.inflate(R.layout.scan_login, container, false)
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		// setStyle only takes effect if called before the dialog is built, which happens after
		// onCreate.
		setStyle(DialogFragment.STYLE_NO_FRAME, android.R.style.Theme_Light_NoTitleBar)
	}

	override fun onActivityCreated(savedInstanceState: Bundle?) {
		super.onActivityCreated(savedInstanceState)
		val source = arguments?.getString("source") ?: ""
		val codeId = arguments?.getString("codeId") ?: ""
		// An empty or unknown source matches no branch, so scan_msg keeps the text from the
		// layout.
		when (source) {
			"pc" -> view!!.findViewById<TextView>(R.id.scan_msg).text = "Windows客户端登录确认"
			"mac" -> view!!.findViewById<TextView>(R.id.scan_msg).text = "Mac客户端登录确认"
			"web" -> view!!.findViewById<TextView>(R.id.scan_msg).text = "网页版登录确认"
		}
		view!!.findViewById<AppCompatTextView>(R.id.scan_login_back).setOnClickListener { dismiss() }
		view!!.findViewById<Button>(R.id.btn_scan_login).setOnClickListener {
			UserPresenter.getInstance().codeLogin(codeId, source) {
				dismiss()
			}
		}
	}

	override fun onStart() {
		super.onStart()

		// Without a window there is nothing to resize, so the default size stays.
		val window = dialog!!.window ?: return

		val windowParams = window.attributes

		windowParams.width = WindowManager.LayoutParams.MATCH_PARENT
		windowParams.height = WindowManager.LayoutParams.MATCH_PARENT

		window.attributes = windowParams
	}
}
