/*
 * Downloads the app's APK and hands it to the system installer, showing progress in a dialog that
 * cannot be cancelled. onActivityCreated builds the URL from the stored "baseurl" and
 * "downloadUrl" values and starts an OkHttpUtils file download into FileConstant.apk. inProgress
 * updates the bar and MB text. onResponse resets a stored value keyed by user id and login IP to 0
 * and launches an install intent, while onError only dismisses. onResume centres the window at the
 * screen width less 50 dp.
 */
package com.td.ispirit2019.ui.view.dialog

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.support.v4.content.FileProvider
import android.support.v7.widget.AppCompatTextView
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar

import com.td.core.ext.getMMKVString
import com.td.core.util.ScreenUtil
import com.td.ispirit2019.R
import com.td.ispirit2019.config.FileConstant
import com.td.ispirit2019.manager.DataManager
import com.td.ispirit2019.util.AppUtil
import com.tencent.mmkv.MMKV
import com.zhy.http.okhttp.OkHttpUtils
import com.zhy.http.okhttp.callback.FileCallBack

import java.io.File

import okhttp3.Call

@SuppressLint("SetTextI18n")
class UpdateDialog : DialogFragment() {
	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
		return inflater.inflate(R.layout.dialog_update, container, false)
	}

	override fun onActivityCreated(savedInstanceState: Bundle?) {
		super.onActivityCreated(savedInstanceState)
		// With both touch-outside and back cancellation off, the dialog closes only from the
		// success or error callbacks.
		dialog!!.setCanceledOnTouchOutside(false)
		dialog!!.setCancelable(false)
		val url = "${this.getMMKVString("baseurl")}/${this.getMMKVString("downloadUrl")}"
		val build = OkHttpUtils.get().url(url).build()
		val dir = FileConstant.apk + "/"
		val fileName = "ispirit_for_Android.apk"
		// The file name is fixed, so every download targets the same path in that directory.
		build.execute(object : FileCallBack(dir, fileName) {
			override fun onResponse(response: File?, id: Int) {
				if (response == null) return
				try {
					MMKV.defaultMMKV().encode("m_time_" + DataManager.current_id + "_" + AppUtil.loginIp, 0)
					val intent = Intent(Intent.ACTION_VIEW)
					val data: Uri = getUriByPath(response)
					// NEW_TASK and the read grant let the installer open the content URI that
					// getUriByPath returns on Android N and above.
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
					intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
					intent.setDataAndType(data, "application/vnd.android.package-archive")
					startActivity(intent)
					// The state-loss variant avoids an exception if the download finishes after
					// the activity has saved its state.
					dismissAllowingStateLoss()
				} catch (e: Exception) {
					e.printStackTrace()
				}

			}

			override fun inProgress(progress: Double, total: Long, id: Int) {
				// The view may already be gone when a progress callback arrives; the catch keeps
				// the resulting null error from escaping.
				try {
					// progress is used as a 0..1 fraction, so 0.42 sets the bar to 42.
					view!!.findViewById<ProgressBar>(R.id.update_progress).progress = (progress * 100).toInt()
					// whole kilobytes first, then megabytes as a fraction
					val size = total / 1024 / 1024f
					// Example: total 10485760 bytes gives size 10.0, and at progress 0.5 the text
					// reads "5.0MB/10.0MB".
					view!!.findViewById<AppCompatTextView>(R.id.update_progress_text).text = String.format("%.1f", size * progress) + "MB/" + String.format("%.1f", size) + "MB"
				} catch (e: Exception) {
					e.printStackTrace()
				}
			}

			override fun onError(call: Call?, e: Exception?, id: Int) {
				e?.printStackTrace()
				dismissAllowingStateLoss()
			}
		})
	}

	private fun getUriByPath(file: File): Uri {
		return if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
			// Android N and later reject file URIs handed to other apps, so a FileProvider URI is
			// used; the authority must match the provider declared for the app.
			FileProvider.getUriForFile(context!!, "com.td.ispirit2019.fileprovider", file)
		} else {
			Uri.fromFile(file)
		}
	}

	override fun onResume() {
		super.onResume()

		val dialog = dialog

		val window = dialog!!.window

		if (window == null) return
		window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
		// These 20-unit paddings are raw pixels, not dp.
		window.decorView.setPadding(20, 20, 20, 20)
		val windowParams = window.attributes
		window.setGravity(Gravity.CENTER)

		val width = ScreenUtil.getScreenWidth(context!!).toFloat()
		windowParams.width = (width - 50 * ScreenUtil.getScreenDensity(context!!)).toInt()
		window.attributes = windowParams
	}
}
