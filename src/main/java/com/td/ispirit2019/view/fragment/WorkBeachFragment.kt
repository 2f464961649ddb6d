/*
 * Hosts the workbench web page in a bridged WebView, with the page path stored per server and
 * login name. initView registers for EventBus, attaches the JS bridge, copies the PHP session
 * cookie and loads loginIp + "/" + the stored path. It then installs a client that shows a spinner
 * dialog while each page loads. A successful session sync refreshes the cookie and reloads the
 * page. reloadUrl reloads the stored path on demand, and closeWebview and the fragment becoming
 * visible both call the main activity presenter's isDisableWorkBeanch.
 */
package com.td.ispirit2019.view.fragment

import android.app.ProgressDialog
import android.content.Intent
import android.graphics.Bitmap
import android.os.Build
import android.webkit.CookieManager
import android.webkit.CookieSyncManager
import android.webkit.WebView

import com.td.ispirit2019.R
import com.td.ispirit2019.base.BaseFragment
import com.td.ispirit2019.event.MainEvent
import com.td.ispirit2019.util.AppUtil
import com.td.ispirit2019.view.activity.MainActivity
import com.td.ispirit2019.view.webview.WebViewOpenOtherActivity
import com.td.ispirit2019.widget.jsbridge.BridgeFunction
import com.td.ispirit2019.widget.jsbridge.BridgeWebView
import com.td.ispirit2019.widget.jsbridge.BridgeWebViewClient
import com.tencent.mmkv.MMKV
import kotlinx.android.synthetic.main.fm_workbeach.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class WorkBeachFragment :BaseFragment(),BridgeFunction.WebViewCallBack {

    /**
     * Casts the host to MainActivity, so any other host activity throws ClassCastException here.
     */
    override fun closeWebview() {
        (this.activity as MainActivity).presenter?.isDisableWorkBeanch()
    }

    override fun actionSheet(menus: ArrayList<String>) {

    }

    override fun setTitle(title: String) {

    }

    override fun setRight(text: String) {

    }

    override fun hideRight() {

    }

    override fun setResourceId(): Int = R.layout.fm_workbeach

    override fun initView() {
        EventBus.getDefault().register(this)


        function = BridgeFunction(context!!,this)
        function?.registerFunctionToWebview(webview_container)
        synCookies()
        var uuidStr = AppUtil.getUUIDStr(AppUtil.loginIp, MMKV.defaultMMKV().decodeString("login_username"))
        // The key is uuidStr followed by "workBenchUrl", so each server and login name pair keeps
        // its own path.
        val workBenchUrl = MMKV.defaultMMKV().decodeString(uuidStr+"workBenchUrl")
        webview_container.loadUrl(AppUtil.loginIp+"/"+workBenchUrl)

        // Set after the bridge is registered and the first load is started; this client's
        // callbacks read progressBar, which is assigned below in this same method.
        webview_container.webViewClient = WorkBeachClient(webview_container)
        progressBar = ProgressDialog(context)
        progressBar.setProgressStyle(ProgressDialog.STYLE_SPINNER)// 设置风格为圆形进度条
        progressBar.setMessage("加载中...")
    }

    var function: BridgeFunction?=null
    /**
     * lateinit: assigned in initView and read by WorkBeachClient on every page start and finish.
     */
    lateinit var progressBar:ProgressDialog

    override fun openUrl(url: String) {
        val intent = Intent(context, WebViewOpenOtherActivity::class.java)
        intent.putExtra("url", url)
        startActivity(intent)
    }

    fun reloadUrl() {
        try {
            // Synthetic view access yields null while the fragment has no view, so the reload is
            // skipped then; any other exception is only printed.
            if(webview_container!=null){
                val uuidStr = AppUtil.getUUIDStr(AppUtil.loginIp, MMKV.defaultMMKV().decodeString("login_username"))
                var workBenchUrl = MMKV.defaultMMKV().decodeString(uuidStr+"workBenchUrl")
                webview_container.loadUrl(AppUtil.loginIp+"/"+workBenchUrl)
            }
        }catch (e:Exception){
            e.printStackTrace()
        }
    }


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
    /**
     * 会话发生变化
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRecvMainEvent(event: MainEvent.Event) {
        when (event) {
            MainEvent.Event.SYNC_SESSION_SUCCESS -> {
                synCookies()
                webview_container.reload()
            }
        }
    }


    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun onHiddenChanged(hidden: Boolean) {
        try {
            super.onHiddenChanged(hidden)
            // Only the change to visible asks the presenter; the catch also covers a failing cast
            // to MainActivity.
            if(!isHidden){
                (this.activity as MainActivity).presenter?.isDisableWorkBeanch()
            }
        }catch (e:Exception){
            e.printStackTrace()
        }
    }

    /**
     * Inner class so it can reach the fragment's progressBar; the super calls run the bridge
     * client's own handling before the dialog is shown or dismissed.
     */
    inner class WorkBeachClient(webView: BridgeWebView):BridgeWebViewClient(webView){
        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
            progressBar.show()
        }
        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)
            progressBar.dismiss()
        }
    }


}
