/*
 * Loads the document address from the readurl extra into a WebView. Before loading, it sets the
 * stored session id as a cookie for the login server, and it shows the page's title in the top
 * bar. Back steps through the WebView history before closing the screen. With no address the
 * activity closes at once. On each start the watermark is shown when mobile_modules is "1".
 */
package com.td.ispirit2019.ui.view.webview

import android.annotation.SuppressLint
import android.os.Bundle
import android.webkit.CookieManager
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView
import com.td.core.ext.getMMKVString
import com.td.ispirit2019.R
import com.td.ispirit2019.base.BaseWaterMarkActivity
import com.td.ispirit2019.util.AppUtil

/**
 * Reads a document online through the OA server's preview pages (/module/wps_preview,
 * /module/zoffice). The full address, session included, comes in the extra "readurl".
 */
class OnlineReadWpsWebviewActivity : BaseWaterMarkActivity() {

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_online_read)
        val title = findViewById<TextView>(R.id.online_read_title)
        val webView = findViewById<WebView>(R.id.online_read_webview)
        findViewById<android.view.View>(R.id.online_read_back).setOnClickListener {
            if (webView.canGoBack()) webView.goBack() else finish()
        }
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        webView.settings.useWideViewPort = true
        webView.settings.loadWithOverviewMode = true
        webView.settings.builtInZoomControls = true
        webView.settings.displayZoomControls = false
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // a browser.
        webView.webViewClient = WebViewClient()
        webView.webChromeClient = object : WebChromeClient() {
            override fun onReceivedTitle(view: WebView, t: String?) {
                // A title starting with "http" is treated as an address rather than a document
                // title and is skipped, so the previous title stays.
                if (t != null && !t.startsWith("http")) title.text = t
            }
        }
        val cookieManager = CookieManager.getInstance()
        cookieManager.setAcceptCookie(true)
        cookieManager.setCookie(AppUtil.loginIp, "PHPSESSID=" + getMMKVString("PHPSESSID") + ";")
        cookieManager.flush()
        val readUrl = intent.getStringExtra("readurl")
        if (readUrl.isNullOrEmpty()) {
            finish()
            return
        }
        webView.loadUrl(readUrl)
    }

    override fun onStart() {
        super.onStart()
        if (getMMKVString("mobile_modules") == "1") {
            showWaterMark()
        }
    }
}
