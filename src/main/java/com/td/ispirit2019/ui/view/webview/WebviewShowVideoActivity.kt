/*
 * Web view screen that plays HTML video full screen. onCreate stretches the web view to the screen
 * height and installs a chrome client. When the page asks to show a custom view, the client moves
 * that view into the fl_video frame, hides the web view and forces landscape. On hide, it undoes
 * each of those steps and returns to portrait. The two fields carry the shown view and its
 * callback between those two calls, and a non-null view marks a video as showing. When the
 * activity receives configuration changes, it swaps the full-screen window flags to match the new
 * orientation.
 */
package com.td.ispirit2019.ui.view.webview

import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.FrameLayout

import com.td.core.util.ScreenUtil
import com.td.ispirit2019.R
import com.td.ispirit2019.widget.jsbridge.BridgeWebView

class WebviewShowVideoActivity : WebViewActivity() {

    /**
     * Set on show and told that the view is hidden on hide. It is not cleared afterwards, so a
     * later hide with no new show calls the old callback again.
     */
    private var mCustomViewCallback: WebChromeClient.CustomViewCallback? = null
    /**
     * Non-null while a video view sits in the frame. While it is set, any further show request is
     * refused.
     */
    private var mCustomView: View? = null

    override val resourceId: Int
        get() = R.layout.android_webview_show_video


    override val url: String?
        get() = intent.getStringExtra("url")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val containerParams : ViewGroup.LayoutParams = findViewById<BridgeWebView>(R.id.webview_container).layoutParams;
        // Sets the container height to the height ScreenUtil reports for this activity, instead of
        // the layout's own value.
        containerParams.height = ScreenUtil.getScreenHeight(this);
        // Reassigning the params object makes the view lay out again with the changed height.
        findViewById<BridgeWebView>(R.id.webview_container).layoutParams = containerParams
        val webView = findViewById<BridgeWebView>(R.id.webview_container)

        initStartVideo(webView)
    }


    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        //监听横竖屏切换状态
        when (newConfig.orientation) {
            Configuration.ORIENTATION_LANDSCAPE -> {
                //横屏
                this.window.clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN)
                this.window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
            }
            Configuration.ORIENTATION_PORTRAIT -> {
                //竖屏
                this.window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
                this.window.addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN)
            }
        }
    }

    private fun initStartVideo(webView: WebView) {
        webView.webChromeClient = object : WebChromeClient() {
            override fun onShowCustomView(view: View?, callback: CustomViewCallback?) {
                // Only one custom view is shown at a time: a second one is dismissed at once
                // through its own callback, and the current one stays.
                if (mCustomView != null) {
                    callback?.onCustomViewHidden()
                    return
                }
                //开启webview使用HTML界面播放
                mCustomView = view!!
                mCustomView?.visibility = View.VISIBLE

                mCustomViewCallback = callback!!

                //  视屏容器
                findViewById<FrameLayout>(R.id.fl_video).addView(mCustomView)
                webView.visibility = View.GONE
                findViewById<FrameLayout>(R.id.fl_video).visibility = View.VISIBLE
                findViewById<FrameLayout>(R.id.fl_video).bringToFront()
                // Landscape gives the video the full width, and the orientation handler above
                // switches the window to full screen when landscape arrives.
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                super.onShowCustomView(view, callback)
            }

            override fun onHideCustomView() {
                if (mCustomView != null) {
                    mCustomView!!.visibility = View.GONE
                }
                // The null-tolerant lookup and removal let a hide run even when no video is in the
                // frame.
                findViewById<FrameLayout>(R.id.fl_video)?.removeView(mCustomView)
                mCustomView = null
                webView.visibility = View.VISIBLE
                findViewById<FrameLayout>(R.id.fl_video)?.visibility = View.GONE
                // Any exception from the callback is ignored, so the switch back to portrait below
                // still happens.
                try {
                    if (mCustomViewCallback != null)
                        mCustomViewCallback!!.onCustomViewHidden()
                } catch (e: Exception) {
                }
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                super.onHideCustomView()
            }
        }
    }
}
