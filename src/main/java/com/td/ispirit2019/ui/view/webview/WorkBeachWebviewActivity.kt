/*
 * Shows the server's workbench page in a bridge web view and hands the user's workbench choice
 * back to the calling screen. onCreate registers the bridge functions, the selectedWorkbench
 * handler and an event bus subscription, then copies the session id into a cookie. It loads the
 * page at once unless BaseApplication.appIsSyncSession is set; in that case the
 * SYNC_SESSION_SUCCESS event refreshes the cookie and loads the page instead. A choice is stored
 * under keys prefixed by an id built from the login address and user name, and the screen then
 * finishes with RESULT_OK. A close request from the page finishes with a cancel code instead, and
 * the title, right-button and menu callbacks do nothing.
 */
package com.td.ispirit2019.ui.view.webview

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.webkit.CookieManager
import android.webkit.WebSettings

import com.alibaba.fastjson.JSON
import com.td.core.ext.getMMKVString
import com.td.core.ext.putMMKVString
import com.td.ispirit2019.R
import com.td.ispirit2019.base.BaseApplication
import com.td.ispirit2019.base.BaseWaterMarkActivity
import com.td.ispirit2019.event.MainEvent
import com.td.ispirit2019.ui.view.activity.MainActivity
import com.td.ispirit2019.util.AppUtil
import com.td.ispirit2019.widget.jsbridge.BridgeFunction
import com.td.ispirit2019.widget.jsbridge.BridgeHandler
import com.td.ispirit2019.widget.jsbridge.BridgeWebView
import com.td.ispirit2019.widget.jsbridge.CallBackFunction

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class WorkBeachWebviewActivity : BaseWaterMarkActivity(), BridgeFunction.WebViewCallBack {
    private var bridgeFunction: BridgeFunction? = null

    /**
     * Handles the page's selectedWorkbench call. It expects JSON with workBenchId, workBenchUrl
     * and workBenchTitle, stores each value under the user-specific prefix, and finishes with
     * RESULT_OK. If parsing or storing fails, the error is only logged, so the screen stays open
     * and the page's callback is never answered.
     */
    private val selectedWorkbench = BridgeHandler { data: String, _: CallBackFunction ->
        try {
            val objData = JSON.parseObject(data)
            // All three keys share this prefix, so any reader must build it from the same login
            // address and stored user name to find the values.
            val keyPrefix = AppUtil.getUUIDStr(AppUtil.loginIp,getMMKVString(this,"login_username"))
            putMMKVString(this,"${keyPrefix}workBenchId",objData.getString("workBenchId"))
            putMMKVString(this, "${keyPrefix}workBenchUrl",objData.getString("workBenchUrl"))
            putMMKVString(this, "${keyPrefix}workBenchTitle",objData.getString("workBenchTitle"))
            setResult(Activity.RESULT_OK)
            finish()
        }catch (e :Exception){
            e.printStackTrace()
        }

    }
    override fun closeWebview() {
        // This result code lets the caller tell a plain close apart from a workbench choice
        // (RESULT_OK).
        setResult(MainActivity.WORK_BENCH_RESPONSE_CANCEL)
        finish()
    }

    override fun setRight(text:String) {

    }
    override fun hideRight() {

    }

    override fun setTitle(title: String) {

    }

    /**
     * Both branches change the same four settings on the same webview, and the far default zoom is
     * set either way.
     */
    override fun enableZoom(state: Boolean) {
        if (state) {

            findViewById<BridgeWebView>(R.id.webview).settings.setSupportZoom(true)

            findViewById<BridgeWebView>(R.id.webview).settings.useWideViewPort = true
            findViewById<BridgeWebView>(R.id.webview).settings.defaultZoom = WebSettings.ZoomDensity.FAR
            findViewById<BridgeWebView>(R.id.webview).settings.builtInZoomControls = true
        } else {

            findViewById<BridgeWebView>(R.id.webview).settings.setSupportZoom(false)

            findViewById<BridgeWebView>(R.id.webview).settings.useWideViewPort = false
            findViewById<BridgeWebView>(R.id.webview).settings.defaultZoom = WebSettings.ZoomDensity.FAR
            findViewById<BridgeWebView>(R.id.webview).settings.builtInZoomControls = false
        }

    }

    override fun openUrl(url: String) {
        // WPS preview paths are relative. For example, "/module/wps_preview?id=5" becomes the
        // login address followed by "/module/wps_preview?id=5&&PHPSESSID=" and the session id, and
        // it opens in the preview screen. Any other URL opens unchanged in the general web view
        // screen.
        if(url.startsWith("/module/wps_preview")) {
            val intent = Intent(this, OnlineReadWpsWebviewActivity::class.java)
            intent.putExtra("readurl", AppUtil.loginIp + url+"&&PHPSESSID="+ AppUtil.session)
            startActivity(intent)
        }else{
            val intent = Intent(this, WebViewActivity::class.java)
            intent.putExtra("url", url)
            startActivity(intent)
        }
    }

    override fun actionSheet(menus: ArrayList<String>) {

    }

    /**
     * Any error from the base start or from showing the watermark is logged and ignored. The
     * watermark appears only when the stored mobile_modules value is "1".
     */
    override fun onStart() {
        try {
            super.onStart()
            if (getMMKVString(this,"mobile_modules") == "1") {
                this.showWaterMark()
            }
        }catch(e : Throwable){
            e.printStackTrace()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_workbeach)
        bridgeFunction = BridgeFunction(this, this)

        if (bridgeFunction != null) {
            bridgeFunction!!.registerFunctionToWebview(findViewById<BridgeWebView>(R.id.webview))
        }
        // Registered here and unregistered in onDestroy, so the session-sync event reaches this
        // screen for its whole lifetime.
        EventBus.getDefault().register(this)

        // Exposes this activity to page scripts under the name "Android", alongside the bridge
        // handlers registered above.
        findViewById<BridgeWebView>(R.id.webview).addJavascriptInterface(this,"Android");
        findViewById<BridgeWebView>(R.id.webview).registerHandler("selectedWorkbench",selectedWorkbench)
        // The cookie is set before any loadUrl call, so the first page request already carries the
        // session id.
        synCookies()
        if (!BaseApplication.appIsSyncSession) {
            findViewById<BridgeWebView>(R.id.webview).loadUrl("${AppUtil.loginIp}/pda/workbench/")
        }
    }

    private fun synCookies() {
        val cookieManager = CookieManager.getInstance()
        cookieManager!!.setAcceptCookie(true)
        // 只设置一个cookie，每个key-value以分号结尾
        cookieManager.setCookie(AppUtil.loginIp, "PHPSESSID=" + AppUtil.session + ";")
        // Writes the cookie to persistent storage right away instead of waiting for the cookie
        // manager's own timing.
        cookieManager.flush()
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRecvMainEvent(event: MainEvent) {
        // Other event kinds are ignored. A successful sync first rewrites the cookie with the
        // current session, then loads the workbench page.
        if (event.event == MainEvent.Event.SYNC_SESSION_SUCCESS) {
            synCookies()
            findViewById<BridgeWebView>(R.id.webview).loadUrl("${AppUtil.loginIp}/pda/workbench/")
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }
}
