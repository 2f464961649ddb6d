package com.td.ispirit2019.start

import android.app.Activity
import android.app.Application
import android.content.ComponentName
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.os.SystemClock
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.alibaba.fastjson.JSON
import com.td.ispirit2019.R
import com.td.ispirit2019.model.NetworkAddress
import com.td.ispirit2019.presenter.LoginPresenter
import com.td.ispirit2019.ui.view.activity.LoginActivity
import com.td.ispirit2019.ui.view.activity.WelcomeActivity
import com.tencent.mars.wrapper.remote.MarsServiceProxy
import com.tencent.mars.wrapper.service.MarsServiceNative
import com.tencent.mmkv.MMKV
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubs.im.ImServer
import stubs.oa.OaServer
import java.io.File
import java.io.FileOutputStream
import java.time.Duration
import java.time.Instant

/**
 * Run by [StartApp] (not a test: surefire does not pick it up by name). Starts the app from the
 * manifest's launcher activity with the real Application, the OA replacement and the IM replacement
 * on 127.0.0.1, and the server address entered the way the network setting screen stores it.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class StartScreens {
    private val app: Application = RuntimeEnvironment.getApplication()
    private val oa = OaServer.start(0)
    private val im = ImServer.start(0, oa.state())
    private val shots = File(System.getenv("START_SCREENSHOTS") ?: "target")

    @After
    fun stop() {
        MarsServiceProxy.inst?.onDestory()
        im.stop()
        oa.stop()
    }

    @Test
    fun start() {
        // Robolectric's clock (System.currentTimeMillis in app code) starts near 1970; a device's
        // shows the date, which the app compares with stored times (last login, session age).
        SystemClock.setCurrentTimeMillis(Instant.now().toEpochMilli())
        println("OA replacement: ${oa.baseUrl()}, IM replacement: 127.0.0.1:${im.port()}")
        enterServerAddress()
        bindMarsService()
        shadowOf(app).grantPermissions("android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_PHONE_STATE")
        // the device's position (and the app's leave to read it), if START_LOCATION ("latitude,longitude") gives one
        System.getenv("START_LOCATION")?.split(",")?.let { (lat, lon) ->
            shadowOf(app).grantPermissions("android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION")
            shadowOf(app.getSystemService(LocationManager::class.java)).simulateLocation(Location(LocationManager.GPS_PROVIDER)
                    .apply { latitude = lat.trim().toDouble(); longitude = lon.trim().toDouble() })
        }

        val launcher = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        println("launcher activity: ${launcher.component?.className}")
        val welcome = Robolectric.buildActivity(WelcomeActivity::class.java, launcher).setup().get()
        show("welcome", welcome)

        var screen = follow(welcome, 10000) ?: return
        show("login", screen)

        val user = System.getProperty(USER) ?: return
        val password = System.getProperty(PASSWORD) ?: ""
        if (screen !is LoginActivity) {
            println("!! the app did not reach the login screen, so no login")
            return
        }
        screen.findViewById<EditText>(R.id.login_username)!!.setText(user)
        screen.findViewById<EditText>(R.id.login_password)!!.setText(password)
        println("typed user '$user' and the password, pressing login")
        screen.findViewById<View>(R.id.login_btn_login)!!.performClick()
        val next = follow(screen, 20000)
        if (next == null) {
            show("login-failed", screen)
            return
        }
        screen = next
        // let the main screen load the organisation and connect the long link
        idle(3000)
        show("main", screen)
    }

    /**
     * The address a user enters in the network setting screen (server URL, IM host and port), stored
     * as that screen stores it, then picked in the login screen's address list.
     */
    private fun enterServerAddress() {
        val entered = NetworkAddress()
        entered.name = "本机OA"
        entered.ip = oa.baseUrl()
        entered.imIp = "127.0.0.1"
        entered.imPort = im.port().toString()
        entered.isEdit = false
        val kv = MMKV.defaultMMKV()
        kv.encode("is_show_default", false)
        kv.encode("address_list", JSON.toJSONString(listOf(entered, NetworkAddress(1))))
        val presenter = LoginPresenter()
        val names = presenter.getAddressNames()!!
        presenter.setAddressIndex(0)
        kv.encode("address_index", 0)
        kv.encode("address_name", names[0])
        println("server setting: ${names.toList()} -> baseurl ${kv.decodeString("baseurl")}")
    }

    /** Robolectric starts no services: bindService hands out the binder of a created MarsServiceNative. */
    private fun bindMarsService() {
        val service = Robolectric.buildService(MarsServiceNative::class.java).create().get()
        shadowOf(app).setComponentNameAndServiceForBindService(
                ComponentName(app.packageName, MarsServiceProxy.SERVICE_DEFAULT_CLASSNAME),
                service.onBind(null))
    }

    /** Runs the main looper (and its clock) until [from] starts another activity, and creates that one. */
    private fun follow(from: Activity, timeoutMs: Long): Activity? {
        val dialogBefore = ShadowDialog.getLatestDialog()
        val end = Instant.now().plusMillis(timeoutMs)
        while (Instant.now().isBefore(end)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            val dialog = ShadowDialog.getLatestDialog()
            if (dialog != null && dialog !== dialogBefore && dialog.isShowing) {
                println("!! ${from.javaClass.simpleName} opened a dialog instead of another screen")
                return null
            }
            val intent: Intent? = shadowOf(from).nextStartedActivity ?: shadowOf(app).nextStartedActivity
            if (intent != null) {
                val name = intent.component!!.className
                println("-> ${from.javaClass.simpleName} started $name")
                @Suppress("UNCHECKED_CAST")
                val cls = Class.forName(name) as Class<out Activity>
                return Robolectric.buildActivity(cls, intent).setup().get()
            }
            Thread.sleep(10)
        }
        println("!! ${from.javaClass.simpleName} started no other activity within ${timeoutMs / 1000} s")
        return null
    }

    private fun idle(ms: Long) {
        val end = Instant.now().plusMillis(ms)
        while (Instant.now().isBefore(end)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(10)
        }
    }

    /** Prints the visible text of the activity, its open dialog and the latest toast, and writes a screenshot. */
    private fun show(name: String, activity: Activity) {
        shadowOf(Looper.getMainLooper()).idle()
        println("==== ${activity.javaClass.name}")
        val lines = ArrayList<String>()
        collect(activity.window.decorView, lines)
        lines.forEach { println("  $it") }
        val dialog = ShadowDialog.getLatestDialog()
        if (dialog != null && dialog.isShowing) {
            println("  [dialog]")
            val d = ArrayList<String>()
            collect(dialog.window!!.decorView, d)
            d.forEach { println("    $it") }
        }
        ShadowToast.getTextOfLatestToast()?.let { println("  [toast] $it") }
        // screenshots need Robolectric's native graphics, which start.sh turns on where it ships
        if (System.getProperty("robolectric.graphicsMode") != "NATIVE") return
        val file = File(shots, "start-$name.png")
        screenshot(activity.window.decorView, file)
        println("  screenshot: ${file.path}")
    }

    private fun collect(view: View, out: MutableList<String>) {
        if (!view.isShown) return
        if (view is TextView) {
            val text = view.text?.toString()?.trim() ?: ""
            when {
                text.isNotEmpty() && view.transformationMethod is PasswordTransformationMethod -> out.add("[${"*".repeat(text.length)}]")
                text.isNotEmpty() -> out.add(if (view is EditText) "[$text]" else text)
                view is EditText && !view.hint.isNullOrBlank() -> out.add("[${view.hint}]")
            }
        }
        if (view is ViewGroup) {
            for (i in 0 until view.childCount) collect(view.getChildAt(i), out)
        }
    }

    private fun screenshot(view: View, file: File) {
        val w = if (view.width > 0) view.width else 720
        val h = if (view.height > 0) view.height else 1280
        val bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        canvas.drawColor(Color.WHITE)
        view.draw(canvas)
        file.absoluteFile.parentFile.mkdirs()
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    companion object {
        const val USER = "start.user"
        const val PASSWORD = "start.password"
    }
}
