package com.td.ispirit2019.view.fragment

import android.content.Intent
import android.os.Build
import android.webkit.CookieManager
import android.webkit.CookieSyncManager

import com.td.ispirit2019.R
import com.td.ispirit2019.base.BaseFragment
import com.td.ispirit2019.event.MainEvent
import com.td.ispirit2019.util.AppUtil
import com.td.ispirit2019.view.webview.WebViewOpenOtherActivity
import com.td.ispirit2019.widget.jsbridge.BridgeFunction
import com.tencent.mmkv.MMKV
import kotlinx.android.synthetic.main.fm_todo.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class TodoFragment:BaseFragment(),BridgeFunction.WebViewCallBack {
    override fun openUrl(url: String) {
        val intent = Intent(context, WebViewOpenOtherActivity::class.java)
        intent.putExtra("url", url)
        startActivity(intent)
    }

    override fun setTitle(title: String) {

    }

    override fun setRight(text: String) {

    }

    override fun hideRight() {

    }

    override fun closeWebview() {

    }

    override fun setResourceId(): Int = R.layout.fm_todo

    override fun initView() {
        // Paired with unregister in onDestroy; registering the same subscriber twice makes
        // EventBus throw.
        EventBus.getDefault().register(this)
        function = BridgeFunction(context!!,this)
        function?.registerFunctionToWebview(webview)

        // Cookies are set before loadUrl so the first request already carries the session.
        synCookies()
        webview.loadUrl(AppUtil.loginIp+"/pda/todo")
    }

    var function:BridgeFunction?=null

    /**
     * Sets PHPSESSID, read from MMKV, as a cookie for the base URL also read from MMKV. On
     * Lollipop and later, flush persists it; older versions use CookieSyncManager.sync instead.
     */
    private fun synCookies() {
        val cookieSyncManager = CookieSyncManager.createInstance(context)
        val url = MMKV.defaultMMKV().decodeString("baseurl")
        val cookieManager = CookieManager.getInstance()
        cookieManager.setAcceptCookie(true)
        // 输入你要改的url，并且把cookies值放进去
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cookieManager.setCookie(url, "PHPSESSID=" + MMKV.defaultMMKV().decodeString("PHPSESSID") + ";");
            cookieManager.flush();
        } else {
            // 输入你要改的url，并且把cookies值放进去
            cookieManager.setCookie(url, "PHPSESSID=" + MMKV.defaultMMKV().decodeString("PHPSESSID") + ";");
            cookieSyncManager.sync();
        }
    }

    override fun onResume() {
        super.onResume()
        // Every resume reloads whatever page the WebView currently shows, not necessarily the
        // to-do URL.
        webview.reload()
    }

    /**
     * 会话发生变化
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRecvMainEvent(event: MainEvent.Event) {
        // Only a successful session sync triggers work here; any other event value is ignored.
        when (event) {
            MainEvent.Event.SYNC_SESSION_SUCCESS -> {
                synCookies()
                webview.reload()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun actionSheet(menus: ArrayList<String>) {

    }


}
