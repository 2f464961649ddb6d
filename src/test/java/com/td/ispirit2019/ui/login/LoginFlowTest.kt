/*
 * Drives LoginActivity against a local OaServer with a fresh OaState for each test, one test per
 * kind of login reply: success, wrong password, empty name, expired password, unbound device, and
 * a password change followed by a new login. setUp stores the server address and password login in
 * MMKV before any activity is built. loginAs fills both fields and clicks the button. Each test
 * then polls for a started activity, a tagged dialog or a toast, and checks MMKV and the server's
 * sessions.
 */
package com.td.ispirit2019.ui.login

import android.os.Looper
import android.view.View
import android.widget.EditText
import com.alibaba.fastjson.JSON
import com.td.ispirit2019.R
import com.td.ispirit2019.base.BaseApplication
import com.td.ispirit2019.im.ImTestEnv
import com.td.ispirit2019.model.NetworkAddress
import com.td.ispirit2019.ui.dialog.ConfirmDialog
import com.td.ispirit2019.ui.dialog.InfoDialog
import com.td.ispirit2019.ui.view.activity.LoginActivity
import com.td.ispirit2019.ui.view.activity.MainActivity
import com.td.ispirit2019.ui.view.activity.UpdatePwdActivity
import com.td.ispirit2019.util.AppUtil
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
import org.robolectric.shadows.ShadowToast
import stubs.oa.OaServer
import stubs.oa.OaState

/** LoginActivity (BaseLoginActivity.login) against the OA replacement, one test per reply. */
@RunWith(RobolectricTestRunner::class)
class LoginFlowTest {
    private val state = OaState.fromSeed()
    private lateinit var oa: OaServer
    /**
     * Fetched on each use, so it is only read after setUp has initialised MMKV.
     */
    private val kv get() = MMKV.defaultMMKV()

    @Before
    fun setUp() {
        ImTestEnv.resetEventBus()
        // Port 0 picks a free port; baseUrl() reports it for the stored address.
        oa = OaServer.start(0, state)
        val app = RuntimeEnvironment.getApplication()
        MMKV.initialize(app)
        BaseApplication.context = app
        // The login screen picks its address from the stored list (LoginPresenter.initAddress).
        val address = NetworkAddress().apply { ip = oa.baseUrl(); name = "test" }
        kv.encode("is_show_default", false)
        kv.encode("address_list", JSON.toJSONString(listOf(address)))
        kv.encode("login_way", "use_pwd")
    }

    @After
    fun tearDown() = oa.stop()

    private fun loginAs(user: String, pwd: String): LoginActivity {
        val activity = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        activity.findViewById<EditText>(R.id.login_username).setText(user)
        activity.findViewById<EditText>(R.id.login_password).setText(pwd)
        activity.findViewById<View>(R.id.login_btn_login).performClick()
        return activity
    }

    /**
     * Gives every wait in this class the same 15 s limit.
     */
    private fun await(what: String, cond: () -> Boolean) = ImTestEnv.await(what, 15000, cond)

    /**
     * Each call removes and returns the next started intent, or null when none is queued.
     */
    private fun nextStarted() = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity

    @Test
    fun loginOkOpensMainAndStoresTheSession() {
        loginAs("admin", "admin123")
        var started: android.content.Intent? = null
        // `started ?:` keeps the first intent found, because a later poll would already have
        // removed it.
        await("main screen started") { started = started ?: nextStarted(); started != null }
        assertEquals(MainActivity::class.java.name, started!!.component!!.className)
        // The PHPSESSID stored in MMKV must name a live server session, and that session must
        // belong to uid 1.
        val session = state.session(kv.decodeString("PHPSESSID"))
        assertEquals(1, session!!.uid)
        assertEquals(1, kv.decodeInt("login_uid"))
        assertTrue(kv.decodeLong("last_login_time") > 0)
        assertTrue(BaseApplication.isLogin())
    }

    @Test
    fun wrongPasswordShowsTheServersMessage() {
        val activity = loginAs("admin", "nope")
        var dialog: InfoDialog? = null
        await("error dialog") {
            dialog = activity.supportFragmentManager.findFragmentByTag("LOGIN_ERROR") as InfoDialog?
            dialog != null
        }
        // The expected text is computed by state.checkPassword for the same user and password.
        assertEquals(state.checkPassword(state.userByLogin("admin"), "nope"), dialog!!.arguments!!.getString("content"))
        assertNull(nextStarted())
        // A failed login stores no session id.
        assertNull(kv.decodeString("PHPSESSID"))
    }

    @Test
    fun emptyUserNameIsRefusedBeforeAnyRequest() {
        val activity = loginAs("", "admin123")
        // Runs pending main-looper work, which includes the toast.
        shadowOf(Looper.getMainLooper()).idle()
        // The empty name disables the button; a click that still arrives is refused with a toast.
        assertFalse(activity.findViewById<View>(R.id.login_btn_login).isEnabled)
        assertEquals("请输入用户名", ShadowToast.getTextOfLatestToast())
        assertNull(nextStarted())
        assertNull(kv.decodeString("PHPSESSID"))
    }

    @Test
    fun expiredPasswordOpensTheChangeScreen() {
        // Carol's seeded password is treated as expired, yet her session is still created and
        // stored, as the uid checks below show.
        loginAs("carol", "carol123")
        var started: android.content.Intent? = null
        await("password change started") { started = started ?: nextStarted(); started != null }
        assertEquals(UpdatePwdActivity::class.java.name, started!!.component!!.className)
        assertEquals(4, state.session(kv.decodeString("PHPSESSID"))!!.uid)
        assertEquals(4, kv.decodeInt("login_uid"))
    }

    @Test
    fun unboundDeviceIsBoundAfterConfirming() {
        // Dave has no bound device, so the login stops at a confirm dialog instead of opening the
        // main screen.
        val activity = loginAs("dave", "dave123")
        var dialog: ConfirmDialog? = null
        await("bind dialog") {
            dialog = activity.supportFragmentManager.findFragmentByTag("BIND_DEVICE") as ConfirmDialog?
            dialog?.view != null
        }
        dialog!!.view!!.findViewById<View>(R.id.dialog_ok).performClick()
        await("bind result") { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("绑定成功", ShadowToast.getTextOfLatestToast())
        // After confirming, the server holds this device's id as dave's bound device, and no
        // screen is started.
        assertEquals(AppUtil.getDeviceId(), state.userByLogin("dave")!!.boundDevice)
        assertNull(nextStarted())
    }

    @Test
    fun changedPasswordLeadsToTheLoginScreenWhereTheNewOneLogsIn() {
        // Drains started intents until one matches; any unmatched ones ahead of it are discarded,
        // and the sequence ends at the first null.
        fun started(name: String) = generateSequence { nextStarted() }.any { it.component!!.className == name }
        loginAs("admin", "admin123")
        var intent: android.content.Intent? = null
        await("main screen started") { intent = intent ?: nextStarted(); intent != null }
        // The controller is kept so the main screen can be destroyed later.
        val main = Robolectric.buildActivity(MainActivity::class.java, intent).setup()
        main.get().findViewById<View>(R.id.main_btn_me).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        main.get().findViewById<View>(R.id.my_update_pwd).performClick()
        // Taken from the started-for-result queue so the result can be fed back to this same
        // request.
        val change = shadowOf(main.get()).nextStartedActivityForResult.intent
        val screen = Robolectric.buildActivity(UpdatePwdActivity::class.java, change).setup().get()
        screen.findViewById<EditText>(R.id.update_pwd_old_pwd).setText("admin123")
        screen.findViewById<EditText>(R.id.update_pwd_new_pwd).setText("admin456")
        screen.findViewById<EditText>(R.id.update_pwd_confim_pwd).setText("admin456")
        screen.findViewById<View>(R.id.update_pwd_submit).performClick()
        await("password changed") { screen.isFinishing }
        // Hands the password screen's result code and intent back to the main screen, as if
        // UpdatePwdActivity had returned.
        shadowOf(main.get()).receiveResult(change, shadowOf(screen).resultCode, shadowOf(screen).resultIntent)
        // Given that result, the main screen starts the login screen and finishes itself.
        assertTrue(started(LoginActivity::class.java.name) && main.get().isFinishing)
        // the main screen finished itself; on Android, unbindService does not call onServiceDisconnected
        shadowOf(RuntimeEnvironment.getApplication()).setUnbindServiceCallsOnServiceDisconnected(false)
        // Destroyed only after the unbind behaviour above has been set.
        main.destroy()
        // The new password must now log in, on a fresh login screen.
        loginAs("admin", "admin456")
        await("main screen started again") { started(MainActivity::class.java.name) }
        // what the next start's automatic login sends
        assertEquals("admin456", kv.decodeString("password"))
    }
}
