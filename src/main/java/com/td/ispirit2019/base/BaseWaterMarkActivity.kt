/*
 * Activity base that lays a full-screen watermark view, backed by BaseApplication.mDrawable, over
 * the content and keeps it hidden until showWaterMark is called. The overlay is added in onStart,
 * or by initWaterMark, and at most one path adds it. showErrorDialog shows a toast from any
 * thread.
 */
package com.td.ispirit2019.base

import android.os.Bundle
import android.os.Looper
import android.support.v7.app.AppCompatActivity
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.td.ispirit2019.util.ToastUtil
import com.tencent.bugly.crashreport.CrashReport

open class BaseWaterMarkActivity : AppCompatActivity() {


    /**
     * Set once the overlay is added, so later onStart calls do not add a second overlay.
     */
    private var isAdd = false
    private var addview: View? = null
    fun showWaterMark() {
        // Does nothing if no overlay has been added yet.
        addview?.visibility = View.VISIBLE
    }

    fun hiddenWaterMark() {
        addview?.visibility = View.GONE

    }

    override fun onStart() {

        try {
            super.onStart()
            addView()
        } catch (e: Exception) {
            e.printStackTrace()
            // Failures in onStart, including those from super, are reported to Bugly and do not
            // crash the activity.
            CrashReport.postCatchedException(e)
        }

    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    private fun addView() {
        // If no drawable is set yet, nothing is added and the next onStart tries again.
        if (isAdd || BaseApplication.mDrawable == null) {
        } else {
            addview = View(this)
            addview?.background = BaseApplication.mDrawable
            val params = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            params.gravity = Gravity.CENTER
            // addContentView stacks the overlay above the existing content, filling the parent.
            addContentView(addview, params)
            isAdd = true
            hiddenWaterMark()
        }


    }

    /**
     * onStart 未被调用时可手动初始化水印
     */

    fun initWaterMark() {
        // This guard checks addview, not isAdd. After either path has run, the other adds nothing.
        // The drawable is not checked, so a null drawable gives an overlay with no background.
        if (addview == null) {
            addview = View(this)
            addview?.background = BaseApplication.mDrawable
            val params = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            params.gravity = Gravity.CENTER
            addContentView(addview, params)
            isAdd = true
            hiddenWaterMark()
        }
    }

    fun showErrorDialog(message: String) {

        // Toasts must be shown on the main thread, so calls from other threads are posted with
        // runOnUiThread.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            ToastUtil.show(message, 1000)
        } else {
            runOnUiThread { ToastUtil.show(message, 1000) }

        }


    }

}
