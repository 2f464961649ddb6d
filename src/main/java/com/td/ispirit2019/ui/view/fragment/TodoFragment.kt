/*
 * Shows the server's to-do page in a bridged WebView and sends links that the page opens to
 * separate activities. initView registers the fragment with EventBus and attaches a BridgeFunction
 * whose callbacks land in the WebViewCallBack overrides here. It then writes the stored session
 * cookie and only afterwards loads the page, so the first request carries the session. A
 * SYNC_SESSION_SUCCESS event rewrites the cookie and reloads the page, and showing the fragment
 * again also reloads it. Registration in initView is paired with unregistration in onDestroy.
 */
package com.td.ispirit2019.ui.view.fragment

import android.content.Intent
import android.webkit.CookieManager
import android.webkit.WebSettings

import com.td.core.ext.getMMKVString
import com.td.ispirit2019.R
import com.td.ispirit2019.base.BaseFragment
import com.td.ispirit2019.event.MainEvent
import com.td.ispirit2019.ui.view.webview.OnlineReadWpsWebviewActivity
import com.td.ispirit2019.ui.view.webview.WebViewActivity
import com.td.ispirit2019.ui.view.webview.WebViewOpenOtherActivity
import com.td.ispirit2019.util.AppUtil
import com.td.ispirit2019.widget.jsbridge.BridgeFunction

import kotlinx.android.synthetic.main.fm_todo.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class TodoFragment : BaseFragment(), BridgeFunction.WebViewCallBack {
    override fun setResourceId(): Int = R.layout.fm_todo

    var function: BridgeFunction? = null

    override fun initView() {
        todo_header_title.text = getMMKVString("app_title")

        EventBus.getDefault().register(this)
        // context!! throws if the fragment is not attached when initView runs.
        function = BridgeFunction(context!!, this)
        function?.apply {
            registerFunctionToWebview(webview)
        }
        synCookies()
        webview.loadUrl(AppUtil.getLoginIp() + "/pda/todo")
        todo_setting.setOnClickListener {
            val intent = Intent(context, WebViewActivity::class.java)
            // The url extra is a bare path with no host, so the receiving activity has to supply
            // one.
            intent.putExtra("url", "/pda/todo/setting.php#setting")
            startActivity(intent)
        }
    }

    /**
     * Sets a PHPSESSID cookie for the stored base url from the id saved under "PHPSESSID", then
     * flushes so the cookie is persisted before the next request.
     */
    private fun synCookies() {
        val baseurl = getMMKVString("baseurl")
        val cookieManager = CookieManager.getInstance()
        cookieManager.setAcceptCookie(true)
        cookieManager.setCookie(baseurl, "PHPSESSID=${getMMKVString("PHPSESSID")};")
        /** sync同步cookies  */
        cookieManager.flush()
    }


    /**
     * Both branches leave defaultZoom at FAR; only zoom support, wide viewport and built-in
     * controls are switched.
     */
    override fun enableZoom(state: Boolean) {
        if (state) {
            webview.settings.setSupportZoom(true)
            webview.settings.useWideViewPort = true
            webview.settings.defaultZoom = WebSettings.ZoomDensity.FAR
            webview.settings.builtInZoomControls = true
        } else {
            webview.settings.setSupportZoom(false)
            webview.settings.useWideViewPort = false
            webview.settings.defaultZoom = WebSettings.ZoomDensity.FAR
            webview.settings.builtInZoomControls = false
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRecvMainEvent(event: MainEvent) {
        when (event.event) {
            MainEvent.Event.SYNC_SESSION_SUCCESS -> {
                synCookies()
                webview.reload()
            }

            else -> {

            }
        }
    }


    override fun openUrl(url: String) {
        // Example: "/module/wps_preview?id=7" becomes readurl "<login
        // ip>/module/wps_preview?id=7&&PHPSESSID=<session>", with the session appended to the
        // query; any other url goes unchanged to WebViewOpenOtherActivity.
        if (url.startsWith("/module/wps_preview")) {
            val intent = Intent(context, OnlineReadWpsWebviewActivity::class.java)
            intent.putExtra("readurl", "${AppUtil.getLoginIp()}$url&&PHPSESSID=${AppUtil.getSession()}")
            startActivity(intent)
        } else {
            val intent = Intent(context, WebViewOpenOtherActivity::class.java)
            intent.putExtra("url", url)
            startActivity(intent)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Matches the register call in initView, so events stop reaching this fragment once it is
        // destroyed.
        EventBus.getDefault().unregister(this)
    }

    override fun setTitle(title: String) {
    }

    override fun setRight(text: String) {
    }

    override fun hideRight() {
    }

    override fun actionSheet(menus: ArrayList<String>) {
    }

    override fun closeWebview() {

    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Reloads only when the fragment becomes visible, so the list is fetched again each time
        // the user returns to it.
        if (!hidden) {
            webview.reload()
        }
    }
}
