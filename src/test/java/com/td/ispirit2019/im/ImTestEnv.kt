package com.td.ispirit2019.im

import android.app.Application
import android.content.ComponentName
import android.os.Looper
import com.td.ispirit2019.base.BaseApplication
import com.td.ispirit2019.manager.DaoManager
import com.tencent.mars.wrapper.remote.MarsServiceProxy
import com.tencent.mars.wrapper.service.MarsServiceNative
import com.tencent.mmkv.MMKV
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.HandlerPoster
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import stubs.im.ImServer
import stubs.oa.OaServer
import stubs.oa.OaState

/**
 * The OA and IM replacements on 127.0.0.1 over one seeded state, and the app set up as after an
 * OA login of a seed user: its server setting, session and IM port in MMKV, its database, and the
 * Mars service bound the way MarsServiceProxy binds it.
 */
class ImTestEnv(private val app: Application) {
    val state: OaState = OaState.fromSeed()
    val oa: OaServer = OaServer.start(0, state)
    val im: ImServer = ImServer.start(0, state)

    init {
        resetEventBus()
    }


    /** Stores what the OA login would store for the user; returns the OA session id. */
    fun loginOa(login: String, session: String? = null): String {
        val user = state.userByLogin(login)!!
        val sid = session ?: state.createSession(user.uid, "robolectric", false).id
        MMKV.initialize(app)
        BaseApplication.context = app
        val kv = MMKV.defaultMMKV()
        kv.encode("baseurl", oa.baseUrl())
        kv.encode("port", im.port())
        kv.encode("login_uid", user.uid)
        kv.encode("login_username", login)
        kv.encode("user_name", user.name)
        kv.encode("password", user.password)
        kv.encode("PHPSESSID", sid)
        kv.encode("synRecentTime", 0)
        DaoManager.getInstance().init(app, "${user.uid}_127.0.0.1")
        return sid
    }

    /** Makes bindService hand out the binder of a created MarsServiceNative (Robolectric starts no services). */
    fun bindMarsService() {
        val service = Robolectric.buildService(MarsServiceNative::class.java).create().get()
        shadowOf(app).setComponentNameAndServiceForBindService(
            ComponentName(app.packageName, MarsServiceProxy.SERVICE_DEFAULT_CLASSNAME),
            service.onBind(null))
    }

    fun stop() {
        MarsServiceProxy.inst?.onDestory()
        im.stop()
        oa.stop()
    }

    companion object {
        /**
         * A main-thread post still queued when an earlier test ended went with that test's looper
         * queue, leaving EventBus's main poster marked busy with a stale queue: it would never
         * deliver again in this JVM. Sets it back as a new process has it.
         */
        fun resetEventBus() {
            val poster = field(EventBus::class.java, "mainThreadPoster").get(EventBus.getDefault())
            field(HandlerPoster::class.java, "handlerActive").setBoolean(poster, false)
            val queue = field(HandlerPoster::class.java, "queue").get(poster)
            field(queue.javaClass, "head").set(queue, null)
            field(queue.javaClass, "tail").set(queue, null)
        }

        private fun field(type: Class<*>, name: String) = type.getDeclaredField(name).apply { isAccessible = true }

        /** Runs the main looper until the condition holds; fails after the time. */
        fun await(what: String, timeoutMs: Long = 10000, cond: () -> Boolean) {
            // Counted, not timed: in these (instrumented) classes System.currentTimeMillis is
            // Robolectric's clock, which does not move while the test sleeps.
            repeat((timeoutMs / 10).toInt()) {
                shadowOf(Looper.getMainLooper()).idle()
                if (cond()) return
                Thread.sleep(10)
            }
            throw AssertionError("timed out waiting for: $what")
        }
    }
}
