/*
 * Drives MainPresenter.scanResult with a JSON payload holding codeuid and source against
 * WebTestEnv logged in as alice. A stub IMainView records the codes it is asked to confirm, and
 * the other view callbacks do nothing. The first test then shows ScanLoginDialogFragment on a bare
 * host activity, presses its confirm button, and waits until the stub marks the code confirmed.
 * The second test scans a codeuid the stub does not know and expects a failure toast with no
 * dialog.
 */
package com.td.ispirit2019.ui.web

import android.os.Bundle
import android.support.v4.app.FragmentActivity
import android.view.View
import com.td.ispirit2019.presenter.MainPresenter
import com.td.ispirit2019.R
import com.td.ispirit2019.ui.view.dialog.ScanLoginDialogFragment
import com.td.ispirit2019.ui.view.view.IMainView
import com.td.ispirit2019.ui.web.WebTestEnv.Companion.await
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/** A scanned login code of the PC client: MainPresenter.scanResult → confirm dialog → confirmed. */
@RunWith(RobolectricTestRunner::class)
class ScanLoginTest {
    private lateinit var env: WebTestEnv
    /**
     * Every showScanLoginDialog call adds a (codeuid, source) pair here.
     */
    private val dialogs = mutableListOf<Pair<String, String>>()
    private val view = object : IMainView {
        override fun closeMain() {}
        override fun disableWorkBeanch() {}
        override fun exitLogin() {}
        override fun startWebView(url: String) {}
        override fun showScanLoginDialog(codeuid: String, source: String) { dialogs.add(codeuid to source) }
    }

    @Before
    fun setUp() {
        env = WebTestEnv("alice")
    }

    @After
    fun tearDown() = env.stop()

    @Test
    fun scannedLoginCodeIsConfirmedThroughTheDialog() {
        val code = env.state.createScanCode("pc")
        val presenter = MainPresenter()
        presenter.attachView(view)
        // The scanned text is JSON holding the stub's codeuid and the source "pc".
        presenter.scanResult("{\"codeuid\":\"${code.codeuid}\",\"source\":\"pc\"}")
        await("confirm dialog asked for") { dialogs.isNotEmpty() }
        assertEquals(code.codeuid to "pc", dialogs[0])
        // The scan alone has already marked the code as scanned by the logged-in user, before any
        // confirmation.
        assertEquals(env.user.uid, code.scannedBy)

        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val dialog = ScanLoginDialogFragment().apply {
            // The dialog reads the codeuid and source from the arguments "codeId" and "source".
            arguments = Bundle().apply { putString("codeId", code.codeuid); putString("source", "pc") }
        }
        dialog.show(host.supportFragmentManager, "SCAN_LOGIN_DIALOG")
        // The view exists only once the fragment transaction has run, which is why the test waits
        // for it.
        await("dialog shown") { dialog.view != null }
        dialog.view!!.findViewById<View>(R.id.btn_scan_login).performClick()
        await("login confirmed") { code.confirmed }
    }

    @Test
    fun expiredCodeShowsNoDialog() {
        val presenter = MainPresenter()
        presenter.attachView(view)
        // "gone" was never created in the stub, so scanResult has no valid code to confirm.
        presenter.scanResult("{\"codeuid\":\"gone\",\"source\":\"web\"}")
        await("failure shown") { ShadowToast.getTextOfLatestToast() == "扫码失败!" }
        assertTrue(dialogs.isEmpty())
    }
}
