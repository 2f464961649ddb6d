/*
 * Shows the workbench web page in a BridgeWebView and lets the page choose a workbench or ask to
 * close. onCreate registers the bridge functions, the JavaScript interface, the
 * "selectedWorkbench" handler and an EventBus subscription, then copies the PHPSESSID cookie into
 * the WebView. The page loads at once unless BaseApplication.appIsSyncSession is set. In that case
 * it waits for a SYNC_SESSION_SUCCESS event, which re-syncs cookies before loading. A chosen
 * workbench is stored in MMKV under per-session keys and the activity finishes with RESULT_OK.
 */
package com.td.ispirit2019.view.webview

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.webkit.CookieManager
import android.webkit.CookieSyncManager
import com.alibaba.fastjson.JSON
import com.td.ispirit2019.R
import com.td.ispirit2019.base.BaseApplication
import com.td.ispirit2019.base.BaseWaterMarkActivity
import com.td.ispirit2019.event.MainEvent
import com.td.ispirit2019.util.AppUtil
import com.td.ispirit2019.widget.jsbridge.BridgeFunction
import com.td.ispirit2019.widget.jsbridge.BridgeHandler
import com.td.ispirit2019.widget.jsbridge.BridgeWebView
import com.td.ispirit2019.widget.jsbridge.CallBackFunction
import com.tencent.mmkv.MMKV
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class WorkBeachWebviewActivity : BaseWaterMarkActivity() , BridgeFunction.WebViewCallBack {
    private var bridgeFunction: BridgeFunction? = null
    /**
     * The handler parses the page's JSON and builds a key from the login IP and the stored
     * username. It saves workBenchId, workBenchUrl and workBenchTitle under that key as a prefix.
     * For example, the id goes under the key plus "workBenchId". If parsing or saving throws, the
     * trace is printed and the activity stays open without a result.
     */
    private val selectedWorkbench = object : BridgeHandler {
        override fun handler(data: String?, function: CallBackFunction?) {
            try {
                val json = JSON.parseObject(data)
                val sessionKey = AppUtil.getUUIDStr(AppUtil.loginIp, MMKV.defaultMMKV().decodeString("login_username"))
                MMKV.defaultMMKV().encode(sessionKey + "workBenchId", json.getIntValue("workBenchId"))
                MMKV.defaultMMKV().encode(sessionKey + "workBenchUrl", json.getString("workBenchUrl"))
                MMKV.defaultMMKV().encode(sessionKey + "workBenchTitle", json.getString("workBenchTitle"))
                setResult(Activity.RESULT_OK)
                finish()
            }catch (e:Exception){
                e.printStackTrace()
            }


        }
    }
    override fun closeWebview() {

        // Result code 1234 lets the caller tell a close request apart from a selection, which
        // returns RESULT_OK.
        setResult(1234)
        finish()
    }

    override fun setTitle(title: String) {
    }

    override fun openUrl(url: String) {

        var i = Intent(this@WorkBeachWebviewActivity, WebViewOpenOtherActivity::class.java)
        i.putExtra("url", url)
        startActivity(i)
    }

    override fun setRight(text: String) {

    }

    override fun hideRight() {

    }

    override fun actionSheet(menus: ArrayList<String>) {

    }

    override fun onStart() {
        try {
            super.onStart()
            // The watermark is drawn only when the stored "mobile_modules" flag is exactly "1".
            if (MMKV.defaultMMKV().decodeString("mobile_modules") == "1") {
                showWaterMark()
            }
        }catch (e: Throwable){
            e.printStackTrace()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_workbeach)
        bridgeFunction = BridgeFunction(this, this)
        if (bridgeFunction != null) {
            bridgeFunction?.registerFunctionToWebview(findViewById(R.id.webview))
        }
        EventBus.getDefault().register(this)
        // The activity itself is exposed to page scripts under the name "Android".
        findViewById<BridgeWebView>(R.id.webview).addJavascriptInterface(this,"Android")
        findViewById<BridgeWebView>(R.id.webview).registerHandler("selectedWorkbench",selectedWorkbench)
        synCookies()
        // While a session sync is running, the load is deferred to onRecvMainEvent, so the page is
        // never requested with a stale cookie.
        if(!BaseApplication.appIsSyncSession){
            findViewById<BridgeWebView>(R.id.webview).loadUrl(AppUtil.loginIp + "/pda/workbench/")
        }
    }

    /**
     * Sets "PHPSESSID=<stored id>;" as a cookie for the stored base URL. It then persists the
     * cookie with flush on Lollipop and later, and with CookieSyncManager.sync on older versions.
     */
    private fun synCookies() {
        val manager = CookieSyncManager.createInstance(this)
        val baseurl = MMKV.defaultMMKV().decodeString("baseurl")
        val cookieManager = CookieManager.getInstance()
        cookieManager.setAcceptCookie(true)
        val cookie = "PHPSESSID=" + MMKV.defaultMMKV().decodeString("PHPSESSID") + ";"
        cookieManager.setCookie(baseurl, cookie)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            cookieManager.flush()

        } else {

            manager.sync()

        }

    }

    /**
     * Runs on the main thread because it touches the WebView. Only SYNC_SESSION_SUCCESS triggers a
     * cookie refresh and page load.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRecvMainEvent(event: MainEvent.Event) {
        if (event == MainEvent.Event.SYNC_SESSION_SUCCESS) {
            synCookies()
            findViewById<BridgeWebView>(R.id.webview).loadUrl(AppUtil.loginIp + "/pda/workbench/")
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregistering here pairs with the register call in onCreate, so no events reach a
        // destroyed activity.
        EventBus.getDefault().unregister(this)
    }
}
