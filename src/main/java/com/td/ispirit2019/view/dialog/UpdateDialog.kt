/*
 * Downloads the app's APK and hands it to the system installer, showing progress while it runs.
 * onActivityCreated makes the dialog non-cancelable, builds the download URL from two values
 * stored in MMKV and starts an OkHttpUtils file download into FileConstant.apk. The callback
 * updates the progress bar and size text, launches an install intent for the finished file through
 * getUriByPath, and dismisses the dialog on success or error. onResume sizes and centres the
 * window.
 */
package com.td.ispirit2019.view.dialog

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

import com.td.ispirit2019.R
import com.td.ispirit2019.config.FileConstant
import com.td.ispirit2019.manager.DataManager
import com.td.ispirit2019.util.AppUtil
import com.td.ispirit2019.util.ScreenUtil
import com.tencent.mmkv.MMKV
import com.zhy.http.okhttp.OkHttpUtils
import com.zhy.http.okhttp.callback.FileCallBack

import java.io.File

import okhttp3.Call

class UpdateDialog : DialogFragment() {


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_update, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Both touch outside and back are disabled, so the dialog stays up until the download ends
        // in success or error.
        dialog!!.setCanceledOnTouchOutside(false)
        dialog!!.setCancelable(false)
        // The URL is the stored base URL and the stored download path joined by a slash.
        val downloadUrl: String = MMKV.defaultMMKV().decodeString("baseurl") + "/" + MMKV.defaultMMKV().decodeString("downloadUrl")

        OkHttpUtils.get().url(downloadUrl).build()
                .execute(object : FileCallBack(FileConstant.apk + "/", "ispirit_for_Android.apk") {
                    // The dismissal allows state loss because the network callback can arrive
                    // after the host has saved its state.
                    override fun onError(call: Call?, e: Exception?, id: Int) {
                        e?.printStackTrace()
                        dismissAllowingStateLoss()
                    }

                    override fun onResponse(response: File?, id: Int) {

                        // A null file is ignored and nothing is installed.
                        if(response==null) return
                        try {
                            // Before launching the installer, stores 0 under a key built from the
                            // current user id and the login IP.
                            MMKV.defaultMMKV().encode("m_time_" + DataManager.current_id + "_" + AppUtil.getLoginIp(),0)
                            // Opens the file as an APK in a new task, with read permission granted
                            // so the installer can open a FileProvider URI; any failure here is
                            // only logged and leaves the dialog open.
                            val intent = Intent(Intent.ACTION_VIEW)
                            val uri = getUriByPath(response)
                            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                            intent.setDataAndType(uri, "application/vnd.android.package-archive")
                            startActivity(intent)
                            this@UpdateDialog.dismissAllowingStateLoss()
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }

                    }


                    // progress is taken as a fraction and scaled by 100 for the bar, while total
                    // bytes become megabytes by integer division by 1024 and then float division,
                    // e.g. total 5,242,880 and progress 0.5 give 50 on the bar and "2.5MB/5.0MB";
                    // errors, such as a missing view, are only logged.
                    override fun inProgress(progress: Float, total: Long, id: Int) {

                        try {
                            view!!.findViewById<ProgressBar>(R.id.update_progress).progress = (progress * 100).toInt()
                            val maxText = (total / 1024 / 1024.0f)

                            view!!.findViewById<AppCompatTextView>(R.id.update_progress_text).text = String.format("%.1f", progress * maxText) + "MB" + "/" + String.format("%.1f", maxText) + "MB"


                        } catch (e: Exception) {
                            e.printStackTrace()
                        }

                    }



                })
    }

    /**
     * 根据文件返回URI
     *
     * (1)根据Android7.0新特性，需要使用FileProvider来获取安装途径
     *
     * @param file file
     * @return Uri
     */
    private fun getUriByPath(file: File): Uri {
        return if (Build.VERSION.SDK_INT >= 24) {
            FileProvider.getUriForFile(context!!, "com.td.ispirit2019.fileprovider", file)
        } else Uri.fromFile(file)
    }

    /**
     * On every resume: transparent background, 20 px padding on the decor view, centred, width
     * screen width minus 50 times density, e.g. 1080 − 150 = 930 at density 3.
     */
    override fun onResume() {
        super.onResume()
        val dialog = dialog
        val window = dialog!!.window
        if (window != null) {
            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            window.decorView.setPadding(20, 20, 20, 20)
            val params = window.attributes
            window.setGravity(Gravity.CENTER)
            params.width = (ScreenUtil.getScreenWidth(context!!) - 50 * ScreenUtil.getScreenDensity(
                    context!!
            )).toInt()
            window.attributes = params
        }
    }
}
