/*
 * Runs the app's start screens with Robolectric against OaServer, a stub OA server backed by an
 * OaState seeded fresh for each test, and checks the result both on the screens and in the stub's
 * state. setUp stores in MMKV what the network setting and a first start would leave behind: one
 * address pointing at the stub, its index, the base url and password login. The helpers build on
 * each other: await pumps the main looper while background network work runs, awaitStarted waits
 * for the next started activity, secondStart fakes an auto-login start through the splash, and
 * loggedIn fakes the state after a login. tearDown stops the server and ends any leftover SMS
 * resend countdown thread.
 */
package com.td.ispirit2019.ui.login

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.alibaba.fastjson.JSON
import com.td.ispirit2019.R
import com.td.ispirit2019.base.BaseApplication
import com.td.ispirit2019.im.ImTestEnv
import com.td.ispirit2019.model.NetworkAddress
import com.td.ispirit2019.network.ApiRetrofit
import com.td.ispirit2019.ui.dialog.InfoDialog
import com.td.ispirit2019.ui.dialog.ListDialog
import com.td.ispirit2019.ui.view.activity.LoginActivity
import com.td.ispirit2019.ui.view.activity.MainActivity
import com.td.ispirit2019.ui.view.activity.NetworkSettingActivity
import com.td.ispirit2019.ui.view.activity.UpdatePwdActivity
import com.td.ispirit2019.ui.view.activity.WelcomeActivity
import com.td.ispirit2019.ui.view.dialog.OKCancelDialog
import com.tencent.mmkv.MMKV
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.oa.OaServer
import stubs.oa.OaState
import java.time.Duration

/** The start jobs (auto-login, SMS code, network setting, password change, logout) through the app's screens. */
@RunWith(RobolectricTestRunner::class)
class StartJobsTest {
    /**
     * JUnit builds a new instance for each test method, so every test gets its own freshly seeded
     * state.
     */
    private val state = OaState.fromSeed()
    private lateinit var oa: OaServer
    private val kv get() = MMKV.defaultMMKV()
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        ImTestEnv.resetEventBus()
        // App code compares System.currentTimeMillis with stored times; Robolectric starts near 1970.
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis())
        // Started before the address is stored, because its baseUrl goes into MMKV.
        oa = OaServer.start(0, state)
        // Must run before the first kv access below.
        MMKV.initialize(app)
        BaseApplication.context = app
        // Stored as the network setting does; baseurl as LoginPresenter.initAddress writes it.
        val address = NetworkAddress().apply { ip = oa.baseUrl(); name = "test"; isEdit = false }
        kv.encode("is_show_default", false)
        // NetworkAddress(1) goes after the real entry; in the address test it stays last and is
        // stored with an empty ip.
        kv.encode("address_list", JSON.toJSONString(listOf(address, NetworkAddress(1))))
        // Index 0 selects the stub's address, the first entry in the list.
        kv.encode("address_index", 0)
        kv.encode("baseurl", oa.baseUrl())
        // The default start mode; secondStart switches it to auto_login.
        kv.encode("login_way", "use_pwd")
        // Granted up front, so the screens find these permissions already held.
        shadowOf(app).grantPermissions("android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_PHONE_STATE")
    }

    @After
    fun tearDown() {
        // The server is stopped before the leftover threads are ended.
        oa.stop()
        // A sent SMS code starts a 180 s resend countdown, a thread posting to the main looper each
        // second. Ended here: one of its posts that ran while Robolectric set up a later test, before
        // the application existed, laid out the old login page and failed that test.
        Thread.getAllStackTraces().filter { (_, stack) ->
            stack.any { it.className.startsWith(LoginActivity::class.java.name + "\$onVerifyCodeSuccess") }
        }.keys.forEach { it.interrupt(); it.join() }
    }

    /**
     * Polls cond for up to timeoutMs of wall-clock time, 15 s by default. Each round advances the
     * main looper by 50 ms and then sleeps 10 ms of real time, which gives background threads time
     * to make progress. If cond never holds, it throws an AssertionError naming what was awaited.
     */
    private fun await(what: String, timeoutMs: Long = 15000, cond: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (System.currentTimeMillis() < end) {
            // idleFor also runs delayed posts (the splash waits 2 s before opening the login page).
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            if (cond()) return
            Thread.sleep(10)
        }
        throw AssertionError("timed out waiting for: $what")
    }

    private fun awaitStarted(what: String): Intent {
        var started: Intent? = null
        // nextStartedActivity removes the intent from the queue, so the first one found is kept
        // and not read again.
        await(what) { started = started ?: shadowOf(app).nextStartedActivity; started != null }
        return started!!
    }

    /** A second start: auto_login stored, with the user, password and a login 1 hour ago. */
    private fun secondStart(): Intent {
        kv.encode("login_way", "auto_login")
        kv.encode("login_username", "admin")
        kv.encode("password", "admin123")
        // The last login is set to one hour before now; setUp set the clock to real time so that
        // this comparison makes sense.
        kv.encode("last_login_time", System.currentTimeMillis() - 3600_000L)
        // setup() runs the splash screen, and the screen it opens after its delay is picked up by
        // awaitStarted.
        Robolectric.buildActivity(WelcomeActivity::class.java).setup()
        return awaitStarted("screen after the splash")
    }

    /** The app's state as after a login of admin. */
    private fun loggedIn(): String {
        // A real session in the stub for uid 1, so the requests that use the stored PHPSESSID are
        // accepted.
        val sid = state.createSession(1, "robolectric", false).id
        kv.encode("login_uid", 1)
        kv.encode("login_username", "admin")
        kv.encode("PHPSESSID", sid)
        // Rebuilt after the uid, username and session id are stored.
        ApiRetrofit.getInstance().initRetrofit()
        return sid
    }

    /**
     * Measured exactly at 1080×1920 and laid out, so that the RecyclerView creates view holders
     * for the rows that fit in that size.
     */
    private fun RecyclerView.laidOut(): RecyclerView {
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 1920)
        return this
    }

    /**
     * `!!` fails if the row at that position is not among the laid-out holders.
     */
    private fun RecyclerView.row(position: Int) = laidOut().findViewHolderForAdapterPosition(position)!!.itemView

    @Test
    fun secondStartWithRecentLoginGoesStraightToMain() {
        val started = secondStart()
        assertEquals(MainActivity::class.java.name, started.component!!.className)
        // The stored session id must belong to uid 1 in the stub.
        assertEquals(1, state.session(kv.decodeString("PHPSESSID"))!!.uid)
        assertTrue(BaseApplication.isLogin())
    }

    @Test
    fun smsModeAsksForTheCodeAndNeedsIt() {
        // With "sms" as a verify mode, the splash opens the login screen instead of logging in.
        state.verifyModes.add("sms")
        val started = secondStart()
        // With a verify mode the splash never logs in by itself.
        assertEquals(LoginActivity::class.java.name, started.component!!.className)
        // No session id is stored, because no login took place.
        assertNull(kv.decodeString("PHPSESSID"))
        val login = Robolectric.buildActivity(LoginActivity::class.java, started).setup().get()
        assertEquals(View.VISIBLE, login.findViewById<View>(R.id.login_verify_code).visibility)
        login.findViewById<TextView>(R.id.login_username).text = "admin"
        login.findViewById<TextView>(R.id.login_password).text = "admin123"

        login.findViewById<View>(R.id.login_verify_code_submit).performClick()
        var code: String? = null
        // Read while holding the state's monitor; verifyCodes is keyed by uid, and 1 is admin.
        await("code sent") { code = synchronized(state) { state.verifyCodes[1] }; code != null }

        // This first login has no code entered, so it must fail with the dialog tagged LOGIN_ERROR
        // and must not start another screen.
        login.findViewById<View>(R.id.login_btn_login).performClick()
        var dialog: InfoDialog? = null
        await("error dialog") {
            dialog = login.supportFragmentManager.findFragmentByTag("LOGIN_ERROR") as InfoDialog?
            dialog != null
        }
        assertEquals("验证码错误", dialog!!.arguments!!.getString("content"))
        assertNull(shadowOf(app).nextStartedActivity)

        // The code the stub sent is entered, and the second login then reaches the main screen.
        login.findViewById<TextView>(R.id.login_verify_code_text).text = code
        login.findViewById<View>(R.id.login_btn_login).performClick()
        assertEquals(MainActivity::class.java.name, awaitStarted("main screen").component!!.className)
        assertEquals(1, state.session(kv.decodeString("PHPSESSID"))!!.uid)
    }

    @Test
    fun addedAddressCanBeChosenAndBaseUrlFollows() {
        // At this point the login screen shows the name of the address stored in setUp.
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        assertEquals("test", login.findViewById<TextView>(R.id.login_address).text.toString())
        val old = NetworkAddress().apply { ip = "http://127.0.0.2"; name = "旧地址"; imIp = "127.0.0.2"; isEdit = false }
        // The list is replaced while the login screen is open: an old address first, then the
        // placeholder entry.
        kv.encode("address_list", JSON.toJSONString(listOf(old, NetworkAddress(1))))
        login.findViewById<View>(R.id.login_btn_setting).performClick()
        // The setting screen is started for a result; its intent is used to build it and later to
        // hand the result back.
        val toSetting = shadowOf(login).nextStartedActivityForResult
        val setting = Robolectric.buildActivity(NetworkSettingActivity::class.java, toSetting.intent).setup().get()
        val list = setting.findViewById<RecyclerView>(R.id.network_address_list)
        // Row 1 is the placeholder. Tapping its add area turns it into an editable row, and idle()
        // lets the list update.
        list.row(1).findViewById<View>(R.id.add_network_bg).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val row = list.row(1)
        row.findViewById<TextView>(R.id.item_network_edit_ip).text = oa.baseUrl()
        row.findViewById<TextView>(R.id.item_network_edit_name).text = "办公网"
        // The submit button is looked up in row 2, after the new editable row.
        list.row(2).findViewById<View>(R.id.item_network_submit).performClick()
        assertTrue(setting.isFinishing)
        val stored = JSON.parseArray(kv.decodeString("address_list"), NetworkAddress::class.java)
        // The new address is stored before the placeholder's empty ip, and its imIp is the host
        // part of the entered base url.
        assertEquals(listOf("http://127.0.0.2", oa.baseUrl(), ""), stored.map { it.ip })
        assertEquals("127.0.0.1", stored[1].imIp)
        assertFalse(stored[1].isEdit)

        // back on the login screen, which reads the addresses again and shows the chosen one
        shadowOf(login).receiveResult(toSetting.intent, Activity.RESULT_OK, null)
        assertEquals("http://127.0.0.2", kv.decodeString("baseurl"))
        assertEquals("旧地址", login.findViewById<TextView>(R.id.login_address).text.toString())
        login.findViewById<View>(R.id.login_address).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The tag must match exactly as the app writes it, case included.
        val chooser = login.supportFragmentManager.findFragmentByTag("SELECT_NETWORk") as ListDialog
        // Row 1 of the chooser is the added address. Choosing it moves baseurl to it and changes
        // the name shown on the login screen.
        chooser.view!!.findViewById<RecyclerView>(R.id.dialog_list).row(1)
                .findViewById<View>(R.id.item_dialog_list_text).performClick()
        assertEquals(oa.baseUrl(), kv.decodeString("baseurl"))
        assertEquals("办公网", login.findViewById<TextView>(R.id.login_address).text.toString())
    }

    /**
     * Logs in first, then fills in the old password and the new one twice and submits. It returns
     * the screen without waiting for the server's answer.
     */
    private fun changePassword(old: String, new: String): UpdatePwdActivity {
        loggedIn()
        val screen = Robolectric.buildActivity(UpdatePwdActivity::class.java).setup().get()
        screen.findViewById<TextView>(R.id.update_pwd_old_pwd).text = old
        screen.findViewById<TextView>(R.id.update_pwd_new_pwd).text = new
        screen.findViewById<TextView>(R.id.update_pwd_confim_pwd).text = new
        screen.findViewById<View>(R.id.update_pwd_submit).performClick()
        return screen
    }

    @Test
    fun changedPasswordIsTheNewLoginPassword() {
        val screen = changePassword("admin123", "Newpass456")
        await("screen closed") { screen.isFinishing }
        val admin = state.userByLogin("admin")
        // checkPassword gives null for the new password, meaning the stub now accepts it.
        assertNull(state.checkPassword(admin, "Newpass456"))
    }

    @Test
    fun wrongOldPasswordShowsTheServersMessage() {
        val screen = changePassword("nope", "Newpass456")
        val tip = screen.findViewById<TextView>(R.id.update_pwd_tip)
        await("server message") { tip.visibility == View.VISIBLE }
        val admin = state.userByLogin("admin")
        // The expected text is the stub's own answer to the same wrong old password. Because that
        // old password is wrong, this call changes nothing, as the last assert confirms.
        assertEquals(state.changePassword(admin, "nope", "Newpass456"), tip.text.toString())
        assertFalse(screen.isFinishing)
        assertNull(state.checkPassword(admin, "admin123"))
    }

    @Test
    fun logoutEndsTheSessionAndReturnsToLogin() {
        val sid = loggedIn()
        // loggedIn only writes MMKV, so the app's login flag is set here as well.
        BaseApplication.setLogin(true)
        val screen = Robolectric.buildActivity(MainActivity::class.java).setup()
        val main = screen.get()
        main.findViewById<View>(R.id.main_btn_me).performClick()
        // Each idle() runs the fragment work posted by the click before it, so the next view or
        // dialog exists.
        shadowOf(Looper.getMainLooper()).idle()
        main.findViewById<View>(R.id.my_exit).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val confirm = main.supportFragmentManager.findFragmentByTag("EXIT") as OKCancelDialog
        confirm.view!!.findViewById<View>(R.id.dialog_ok).performClick()
        val started = awaitStarted("login screen")
        assertEquals(LoginActivity::class.java.name, started.component!!.className)
        // The login screen is started with login_state "relogin".
        assertEquals("relogin", started.getStringExtra("login_state"))
        // The session has been ended in the stub as well.
        assertNull(state.session(sid))
        assertFalse(BaseApplication.isLogin())
        // the main screen finished itself: closed, it lets its tabs go (FragmentFactory keeps them)
        screen.destroy()
    }
}
