/*
 * Shows a per-user workbench page in a bridged WebView. Its address and header title are read from
 * MMKV under keys prefixed by a UUID string built from the login IP and username. initView
 * registers with EventBus, attaches the BridgeFunction, writes the session cookie, loads the page
 * and installs a client that sets BaseApplication.sendNewNotify once a page finishes; the flag is
 * cleared whenever a load starts here. reloadUrl reads the stored url and title again, so it picks
 * up values changed since the last load. EventBus session events reload the page, and push events
 * call into the page's scripts.
 */
package com.td.ispirit2019.ui.view.fragment

import android.content.Intent
import android.view.View
import android.webkit.CookieManager
import android.webkit.WebSettings
import android.webkit.WebView

import com.td.core.ext.getMMKVBool
import com.td.core.ext.getMMKVString
import com.td.ispirit2019.R
import com.td.ispirit2019.base.BaseApplication
import com.td.ispirit2019.base.BaseFragment
import com.td.ispirit2019.event.MainEvent
import com.td.ispirit2019.event.PushEvent
import com.td.ispirit2019.ui.view.activity.AIActivity
import com.td.ispirit2019.ui.view.activity.MainActivity
import com.td.ispirit2019.ui.view.webview.WebViewOpenOtherActivity
import com.td.ispirit2019.ui.view.webview.WorkBeachWebviewActivity
import com.td.ispirit2019.util.AppUtil
import com.td.ispirit2019.widget.jsbridge.BridgeFunction
import com.td.ispirit2019.widget.jsbridge.BridgeWebView
import com.td.ispirit2019.widget.jsbridge.BridgeWebViewClient

import kotlinx.android.synthetic.main.fm_workbeach.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class WorkBeachFragment : BaseFragment(), BridgeFunction.WebViewCallBack {

    var function: BridgeFunction? = null

    override fun setResourceId(): Int = R.layout.fm_workbeach

    override fun initView() {
        EventBus.getDefault().register(this)
        // context!! throws if the fragment is not attached when initView runs.
        function = BridgeFunction(context!!, this)
        function?.apply {
            registerFunctionToWebview(webview_container)
        }
        synCookies()


        // Cleared before loading and set again in onPageFinished below, so it is true only after a
        // page load started here has finished.
        BaseApplication.sendNewNotify = false
        // The same prefix is used for the url and title keys, so each login IP and username pair
        // keeps its own workbench address and title.
        val uuidstr = AppUtil.getUUIDStr(AppUtil.getLoginIp(), getMMKVString("login_username"))
        val workBenchUrl = getMMKVString(uuidstr + "workBenchUrl")
        work_header_title.text = getMMKVString(uuidstr + "workBenchTitle")
        // Database storage, default cache mode and app cache are switched on before the first load
        // so the page can use them.
        webview_container.settings.apply {
            databaseEnabled = true
            cacheMode = WebSettings.LOAD_DEFAULT
            setAppCacheEnabled(true)
        }
        webview_container.loadUrl("${AppUtil.getLoginIp()}/" + workBenchUrl)

        workbeach_setting.setOnClickListener {
            val intent = Intent(activity, WorkBeachWebviewActivity::class.java)
            // Started through the activity, so the result for WORK_BENCH_RQUEST_CODE is delivered
            // to MainActivity, not to this fragment.
            activity?.startActivityForResult(intent, MainActivity.WORK_BENCH_RQUEST_CODE)
        }
        workbeach_voice.setOnClickListener {
            startActivity(Intent(activity, AIActivity::class.java))
        }

        // The cast throws ClassCastException if the layout's view is not a BridgeWebView; calling
        // super first keeps BridgeWebViewClient's own page-finished work.
        webview_container.setWebViewClient(object : BridgeWebViewClient(webview_container as BridgeWebView) {
            override fun onPageFinished(view: WebView, url: String) {
                super.onPageFinished(view, url)
                BaseApplication.sendNewNotify = true
            }
        })
    }

    override fun enableZoom(state: Boolean) {
        if (state) {
            webview_container.settings.setSupportZoom(true)
            webview_container.settings.useWideViewPort = true
            webview_container.settings.defaultZoom = WebSettings.ZoomDensity.FAR
            webview_container.settings.builtInZoomControls = true
        } else {
            webview_container.settings.setSupportZoom(false)
            webview_container.settings.useWideViewPort = false
            webview_container.settings.defaultZoom = WebSettings.ZoomDensity.FAR
            webview_container.settings.builtInZoomControls = false
        }
    }

    /**
     * Every url is opened unchanged in WebViewOpenOtherActivity, with no special case for any
     * path.
     */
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

    override fun actionSheet(menus: ArrayList<String>) {
    }

    override fun closeWebview() {
        // Throws when the fragment is detached; otherwise the host is cast to MainActivity, which
        // throws ClassCastException for any other host.
        if (activity == null) throw NullPointerException("null cannot be cast to non-null type com.td.ispirit2019.ui.view.activity.MainActivity")
        val mainPresenter = (activity as MainActivity).presenter
        // Nothing is called if the presenter is null.
        mainPresenter?.isDisableWorkBeanch()
    }

    /**
     * Public so it can be called from outside the fragment; the null check skips all work when the
     * view does not exist, and any exception is printed rather than thrown.
     */
    fun reloadUrl() {
        try {
            if (webview_container != null) {
                BaseApplication.sendNewNotify = false
                val uuidstr = AppUtil.getUUIDStr(AppUtil.getLoginIp(), getMMKVString("login_username"))
                val workBenchUrl = getMMKVString(uuidstr + "workBenchUrl")

                synCookies()
                val fullUrl = "${AppUtil.getLoginIp()}/" + workBenchUrl
                // Compared as exact strings, so if the WebView reports its current url in any
                // other form, the page is loaded fresh instead of being reloaded.
                if (webview_container.url != fullUrl) {
                    webview_container.loadUrl(fullUrl)
                } else {
                    // Same page already shown, so the page runs window.location.reload(true).
                    webview_container.loadUrl("javascript:window.location.reload(true);")
                }
                work_header_title.text = getMMKVString(uuidstr + "workBenchTitle")
                // The flag defaults to false when unset; INVISIBLE hides the button but keeps its
                // space in the layout.
                if (getMMKVBool("ai_voice_helper", false)) {
                    workbeach_voice.visibility = View.VISIBLE
                } else {
                    workbeach_voice.visibility = View.INVISIBLE
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Writes PHPSESSID from AppUtil.getSession() for the stored base url and flushes, so the
     * cookie is persisted before the page makes its requests.
     */
    private fun synCookies() {
        val baseurl = getMMKVString("baseurl")
        val cookieManager = CookieManager.getInstance()
        cookieManager.setAcceptCookie(true)
        cookieManager.setCookie(baseurl, "PHPSESSID=${AppUtil.getSession()};")
        /** sync同步cookies  */
        cookieManager.flush()
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRecvMainEvent(event: MainEvent) {
        when (event.event) {
            // The cookie is rewritten before the reload so that the reloaded page is requested
            // with the new session.
            MainEvent.Event.SYNC_SESSION_SUCCESS -> {
                synCookies()
                webview_container.reload()
            }
            else -> {}
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshBadger(pushEvent: PushEvent) {
        // Only nums equal to NEW_REMIND triggers the page's workChange call; other push events are
        // ignored.
        if (pushEvent.nums == PushEvent.NEW_REMIND) {
            webview_container.loadUrl("javascript:workChange({\"action\":\"new_remind\"});")
        }
    }
    override fun onDestroy() {
        // Unregisters before super.onDestroy, matching the register call in initView.
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

}
