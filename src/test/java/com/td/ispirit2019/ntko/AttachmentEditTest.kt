package com.td.ispirit2019.ntko

import android.content.ComponentName
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.os.Environment
import android.os.Looper
import android.support.v4.app.FragmentActivity
import android.view.View
import android.widget.EditText
import com.alibaba.fastjson.JSON
import com.evtania.app.base.view.loading.FileDownloadActivity
import com.evtania.app.support.Params
import com.evtania.app.wps.RHOfficeService
import com.td.ispirit2019.R
import com.td.ispirit2019.base.BaseApplication
import com.td.ispirit2019.im.ImTestEnv
import com.td.ispirit2019.model.NetworkAddress
import com.td.ispirit2019.ui.dialog.AttachmentMenuDialog
import com.td.ispirit2019.ui.view.activity.LoginActivity
import com.tencent.mmkv.MMKV
import cn.wps.moffice.service.OfficeService
import cn.wps.moffice.service.StandInOfficeService
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowToast
import stubs.oa.OaServer
import stubs.oa.OaState
import java.io.File
import java.net.URLEncoder
import java.time.Duration

/**
 * The attachments menu's edit action against the OA replacement: the document is downloaded by the
 * SDK, opened in the WPS stand-in, saved there and uploaded back, with the SDK's licence refusal
 * shown as its per-open check shows it.
 */
@RunWith(RobolectricTestRunner::class)
class AttachmentEditTest {
    private val app = RuntimeEnvironment.getApplication()
    private val state = OaState.fromSeed()
    private lateinit var oa: OaServer
    private val kv get() = MMKV.defaultMMKV()

    @Before
    fun setUp() {
        ImTestEnv.resetEventBus()
        // The OA server enables the document-editing component for this user (login fields
        // ntko_mobile_office, ntko_mobile_code, ntko_user_apply).
        state.ntkoMobileOffice = "1"
        state.ntkoMobileCode = "1"
        state.userByLogin("admin")!!.ntkoApply = "1"
        oa = OaServer.start(0, state)
        MMKV.initialize(app)
        BaseApplication.context = app
        kv.encode("is_show_default", false)
        kv.encode("address_list", JSON.toJSONString(listOf(NetworkAddress().apply { ip = oa.baseUrl(); name = "test" })))
        kv.encode("login_way", "use_pwd")
    }

    @After
    fun tearDown() = oa.stop()

    private fun await(what: String, timeoutMs: Long = 20000, cond: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            if (cond()) return
            Thread.sleep(10)
        }
        throw AssertionError("timed out waiting for: $what (toasts: ${ShadowToast.shownToastCount()} ${ShadowToast.getTextOfLatestToast()})")
    }

    private fun login() {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.findViewById<EditText>(R.id.login_username).setText("admin")
        login.findViewById<EditText>(R.id.login_password).setText("admin123")
        login.findViewById<View>(R.id.login_btn_login).performClick()
        await("login") { kv.decodeString("PHPSESSID") != null && shadowOf(app).nextStartedActivity != null }
    }

    /** WPS Office installed, its Office service and the SDK's RHOfficeService reachable by bindService. */
    private fun installWps(): OfficeService {
        shadowOf(app.packageManager).installPackage(PackageInfo().apply {
            packageName = StandInOfficeService.PACKAGE_NAME
            applicationInfo = ApplicationInfo().apply { packageName = StandInOfficeService.PACKAGE_NAME; enabled = true }
        })
        val wps = Robolectric.buildService(StandInOfficeService::class.java).create().get()
        val wpsIntent = Intent(StandInOfficeService.SERVICE_ACTION).setPackage(StandInOfficeService.PACKAGE_NAME)
        val wpsBinder = wps.onBind(wpsIntent)
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(wpsIntent,
                ComponentName(StandInOfficeService.PACKAGE_NAME, StandInOfficeService::class.java.name), wpsBinder)
        val rh = Robolectric.buildService(RHOfficeService::class.java).create().get()
        val rhIntent = Intent(app, RHOfficeService::class.java)
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(rhIntent,
                ComponentName(app, RHOfficeService::class.java), rh.onBind(rhIntent))
        // the SDK's service binds WPS from a thread of its own: the test goes on once it has
        await("the SDK's service connected to WPS") { wps.isAppOpened }
        return OfficeService.Stub.asInterface(wpsBinder)
    }

    /** The url the OA page hands to the menu (bridge call showAttachment); names in GBK, as oa_domestic 0 says. */
    private fun attachmentUrl(a: OaState.Attachment): String {
        val name = URLEncoder.encode(a.name, "GBK")
        return "inc/attach.php?MODULE=office&YM=2612&ATTACHMENT_ID=${a.id}&ATTACHMENT_NAME=$name" +
                "&ORG_ATTACHMENT_NAME=$name&DOWN_PRIV=1&P=${kv.decodeString("PHPSESSID")}"
    }

    /** Opens the menu for the attachment in [host] and presses its edit action. */
    private fun pressEdit(host: FragmentActivity, a: OaState.Attachment) {
        val menu = AttachmentMenuDialog.getAttachmentMenuDialog(attachmentUrl(a), true, false, {}, {})
        menu.show(host.supportFragmentManager, "ATTACHMENT_MENU")
        shadowOf(Looper.getMainLooper()).idle()
        menu.view!!.findViewById<View>(R.id.dialog_attachment_edit).performClick()
    }

    /** The SDK's download screen, next among the started activities (WPS's own are passed over). */
    private fun nextDownload(host: FragmentActivity): Intent {
        var started: Intent? = null
        await("download screen started") {
            started = shadowOf(host).nextStartedActivity
            started != null && started!!.component?.className == FileDownloadActivity::class.java.name
        }
        return started!!
    }

    @Test
    fun editedWordDocumentIsUploadedBack_andExcelAndSlidesTakeTheSamePath() {
        val uid = state.userByLogin("admin")!!.uid
        val doc = state.addAttachment("季度报告.docx", "季度报告正文".toByteArray(), "office", uid)
        login()
        assertEquals(2, kv.decodeInt("ntko_state"))
        val wps = installWps()
        // The SDK's screens ask for these before they start their work. With the phone state
        // readable the menu's listener reports each open to the OA server (write_log) and, until
        // it has once succeeded, to the vendor's site: marked done, so no request leaves 127.0.0.1.
        shadowOf(app).grantPermissions("android.permission.INTERNET", "android.permission.READ_PHONE_STATE",
                "android.permission.ACCESS_WIFI_STATE", "android.permission.ACCESS_NETWORK_STATE",
                "android.permission.WRITE_EXTERNAL_STORAGE")
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        kv.encode("ntko_ok_website", 1)
        // Ten opens already refused: from now on the per-open licence check shows its toast.
        app.getSharedPreferences("LicenseCheckData", 0).edit().putInt("round", 10).commit()

        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        pressEdit(host, doc)
        val download = nextDownload(host)
        assertTrue(ShadowToast.showedToast(app.getString(com.evtania.app.R.string.mosdk_app_eva_toast)))

        // The SDK's download screen fetches the document; WPS then opens it.
        Robolectric.buildActivity(FileDownloadActivity::class.java, download).setup()
        await("document open in WPS") { wps.activeDocument != null }
        val opened = wps.activeDocument
        assertEquals("季度报告正文", String(File(opened.path).readBytes()))

        // The user types in WPS and saves: the SDK uploads the file to the attachment it came from.
        opened.selection.typeText("（已审阅）")
        assertTrue(opened.save(false))
        val saved = File(opened.path).readBytes()
        await("upload") { synchronized(state) { state.attachment(doc.id).data.contentEquals(saved) } }
        assertArrayEquals("（已审阅）季度报告正文".toByteArray(), state.attachment(doc.id).data)

        // Excel and PowerPoint attachments go to the same download with their own file types.
        for ((name, type) in listOf("预算.xlsx" to Params.RawFileType.EXCEL_X, "汇报.pptx" to Params.RawFileType.POWER_POINT_X)) {
            pressEdit(host, state.addAttachment(name, byteArrayOf(1), "office", uid))
            val params = nextDownload(host).extras!!.getParcelable<Params>("params")!!
            assertEquals(type, params.rawFileType)
        }
    }
}
