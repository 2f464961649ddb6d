package com.td.ispirit2019.ui.web

import android.webkit.CookieManager
import android.webkit.WebView
import com.td.ispirit2019.base.BaseApplication
import com.td.ispirit2019.config.FileConstant
import com.td.ispirit2019.im.ImTestEnv
import com.tencent.mmkv.MMKV
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowEnvironment
import stubs.oa.OaServer
import stubs.oa.OaState
import java.io.File
import java.net.HttpURLConnection
import java.net.URL

/** The OA replacement on 127.0.0.1 and the app's server setting and session as after a login. */
class WebTestEnv(login: String) {
    val state: OaState = OaState.fromSeed()
    val oa: OaServer = OaServer.start(0, state)
    val user: OaState.User = state.userByLogin(login)!!

    init {
        ImTestEnv.resetEventBus()
        val app = RuntimeEnvironment.getApplication()
        MMKV.initialize(app)
        BaseApplication.context = app
        val kv = MMKV.defaultMMKV()
        kv.encode("baseurl", oa.baseUrl())
        kv.encode("login_uid", user.uid)
        kv.encode("login_username", login)
        kv.encode("PHPSESSID", state.createSession(user.uid, "robolectric", false).id)
    }

    fun stop() = oa.stop()

    companion object {
        /** Runs the main looper until the condition holds; fails after the time. */
        fun await(what: String, timeoutMs: Long = 10000, cond: () -> Boolean) = ImTestEnv.await(what, timeoutMs, cond)

        /**
         * FileConstant fixed its paths when first loaded (an earlier test's external storage under
         * Robolectric); a device keeps one external storage, so this test's is pointed there too
         * (the app's file provider hands out files under it).
         */
        fun keepTheAppsExternalStorage() = ShadowEnvironment.setExternalStorageDirectory(File(FileConstant.root).parentFile.toPath())

        /** The page a web view was last asked for, fetched as the web view would (with its cookie). */
        fun page(webView: WebView): String {
            val url = shadowOf(webView).lastLoadedUrl
            val conn = URL(url).openConnection() as HttpURLConnection
            conn.setRequestProperty("Cookie", CookieManager.getInstance().getCookie(url))
            return conn.inputStream.use { it.readBytes().toString(Charsets.UTF_8) }
        }
    }
}
