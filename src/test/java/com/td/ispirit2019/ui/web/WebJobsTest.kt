package com.td.ispirit2019.ui.web

import android.app.Activity
import android.content.Intent
import android.support.v4.app.DialogFragment
import android.support.v4.app.FragmentActivity
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.webkit.CookieManager
import android.widget.EditText
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.baidu.MyRecognizer
import com.caltemex.showpdf.DJContentView
import com.td.ispirit2019.R
import com.td.ispirit2019.config.FileConstant
import com.td.ispirit2019.network.ApiRetrofit
import com.td.ispirit2019.ui.view.activity.AIActivity
import com.td.ispirit2019.ui.view.activity.HandWriteActivity
import com.td.ispirit2019.ui.view.activity.LocalFileActivity
import com.td.ispirit2019.ui.view.activity.MainActivity
import com.td.ispirit2019.ui.view.webview.WebViewActivity
import com.td.ispirit2019.ui.view.webview.WebViewOpenOtherActivity
import com.td.ispirit2019.ui.view.webview.WorkBeachWebviewActivity
import com.td.ispirit2019.ui.web.WebTestEnv.Companion.await
import com.td.ispirit2019.widget.jsbridge.BridgeFunction
import com.td.ispirit2019.widget.jsbridge.BridgeWebView
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNotSame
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
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder

/**
 * The workbench and todo pages from the OA replacement (what the web view is asked to load, fetched
 * with the cookie the screen set, and the page's bridge calls back), local files, and an
 * attachment download.
 */
@RunWith(RobolectricTestRunner::class)
class WebJobsTest {
    private lateinit var env: WebTestEnv
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        env = WebTestEnv("admin")
        ApiRetrofit.getInstance().initRetrofit()
    }

    @After
    fun tearDown() = env.stop()

    /** The page a web view was last asked for, fetched as the web view would (with its cookie). */
    private fun page(webView: BridgeWebView): String {
        val url = shadowOf(webView).lastLoadedUrl
        assertTrue(url, url.startsWith(env.oa.baseUrl() + "/"))
        val conn = URL(url).openConnection() as HttpURLConnection
        conn.setRequestProperty("Cookie", CookieManager.getInstance().getCookie(url))
        return conn.inputStream.use { it.readBytes().toString(Charsets.UTF_8) }
    }

    /** The page calls handler [name] with [data], as the bridge script delivers it (yy:// URLs). */
    private fun pageCalls(webView: BridgeWebView, name: String, data: String) {
        val client = webView.bridgeWebViewClient
        assertTrue(client.shouldOverrideUrlLoading(webView, "yy://__QUEUE_MESSAGE__/"))
        val call = JSONObject(true).apply { put("handlerName", name); put("data", data); put("callbackId", "cb_1") }
        val queue = URLEncoder.encode(JSONArray().apply { add(call) }.toJSONString(), "UTF-8").replace("+", "%20")
        assertTrue(client.shouldOverrideUrlLoading(webView, "yy://return/_fetchQueue/$queue"))
        shadowOf(android.os.Looper.getMainLooper()).idle()
    }

    private fun nextStarted(): Intent = shadowOf(app).nextStartedActivity

    @Test
    fun workbenchIsChosenAndLoadsFromTheOa() {
        val chooser = Robolectric.buildActivity(WorkBeachWebviewActivity::class.java).setup().get()
        val chooserView = chooser.findViewById<BridgeWebView>(R.id.webview)
        val html = page(chooserView)
        assertTrue(html, html.contains("Office") && html.contains("Workflow"))
        pageCalls(chooserView, "enableZoom", "{\"state\":true}")
        assertTrue(chooserView.settings.supportZoom())
        // the page's link for "Workflow" as it calls the app
        pageCalls(chooserView, "selectedWorkbench",
                "{\"workBenchId\":\"2\",\"workBenchUrl\":\"pda/workbench/view.php?id=2\",\"workBenchTitle\":\"Workflow\"}")
        assertEquals(Activity.RESULT_OK, shadowOf(chooser).resultCode)
        assertTrue(chooser.isFinishing)

        // with a workbench chosen the main screen opens it
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(android.os.Looper.getMainLooper()).idle()
        val bench = main.findViewById<BridgeWebView>(R.id.webview_container)
        assertEquals(env.oa.baseUrl() + "/pda/workbench/view.php?id=2", shadowOf(bench).lastLoadedUrl)
        assertTrue(page(bench).contains("Approvals"))
        pageCalls(bench, "openUrl", "{\"url\":\"/pda/approve_center\"}")
        val opened = nextStarted()
        assertEquals(WebViewOpenOtherActivity::class.java.name, opened.component!!.className)
        assertEquals("/pda/approve_center", opened.getStringExtra("url"))
    }

    @Test
    fun todoPageLoadsFromTheOaAndOpensAnItem() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<View>(R.id.main_btn_todo).performClick()
        shadowOf(android.os.Looper.getMainLooper()).idle()
        val todo = main.findViewById<BridgeWebView>(R.id.webview)
        val html = page(todo)
        assertTrue(html, html.contains("Approve the leave request of Bob") && !html.contains("Review the release plan"))
        pageCalls(todo, "enableZoom", "{\"state\":true}")
        assertTrue(todo.settings.supportZoom())
        pageCalls(todo, "openUrl", "{\"url\":\"/pda/workflow/index.php?RUN_ID=1\"}")
        val opened = nextStarted()
        assertEquals(WebViewOpenOtherActivity::class.java.name, opened.component!!.className)
        assertEquals("/pda/workflow/index.php?RUN_ID=1", opened.getStringExtra("url"))
    }

    @Test
    fun originalFormOpensFromAWorkflowPage() {
        val flow = Robolectric.buildActivity(WebViewOpenOtherActivity::class.java,
                Intent().putExtra("url", env.oa.baseUrl() + "/pda/workflow/index.php?RUN_ID=7")).setup().get()
        flow.showOriginalForm("", "7", "3", "2", "2", "0")
        val form = Robolectric.buildActivity(WebViewOpenOtherActivity::class.java, nextStarted()).setup().get()
        val html = page(form.findViewById(R.id.webview_container))
        assertTrue(html, html.contains("RUN_ID 7"))
    }

    @Test
    fun localFileIsRenamedAndOpened() {
        // FileConstant fixed its paths when first loaded (an earlier test's external storage
        // under Robolectric); a device keeps one external storage, so point this test's there too.
        ShadowEnvironment.setExternalStorageDirectory(File(FileConstant.root).parentFile.toPath())
        val file = File(FileConstant.attachments + "/77/minutes.txt")
        file.parentFile.mkdirs()
        file.writeText("minutes of the meeting")
        val screen = Robolectric.buildActivity(LocalFileActivity::class.java).setup().get()
        val list = screen.findViewById<RecyclerView>(R.id.local_file_list)
        fun row(): View {
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
            list.layout(0, 0, 1080, 1920)
            return list.findViewHolderForAdapterPosition(0)!!.itemView
        }
        fun dialog(): View {
            shadowOf(android.os.Looper.getMainLooper()).idle()
            return (screen.supportFragmentManager.fragments.last() as DialogFragment).view!!
        }
        assertEquals(1, list.adapter!!.itemCount)
        row().findViewById<View>(R.id.item_local_file_more).performClick()
        dialog().findViewById<View>(R.id.local_file_more_rename).performClick()
        val rename = dialog()
        rename.findViewById<EditText>(R.id.dialog_rename).setText("notes")
        rename.findViewById<View>(R.id.dialog_ok).performClick()
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast())
        val renamed = File(file.parent, "notes.txt")
        assertTrue(renamed.exists() && !file.exists())
        assertEquals("notes.txt", row().findViewById<android.widget.TextView>(R.id.item_local_file_name).text.toString())

        row().findViewById<View>(R.id.item_local_file_more).performClick()
        dialog().findViewById<View>(R.id.local_file_more_open).performClick()
        val open = nextStarted()
        assertEquals(Intent.ACTION_VIEW, open.action)
        assertEquals("text/plain", open.type)
        assertTrue(open.data.toString(), open.data.toString().endsWith("/TongDa/attachments/77/notes.txt"))
    }

    @Test
    fun attachmentDownloadsFromTheOa() {
        val bytes = "quarterly figures\n".toByteArray()
        val attachment = env.state.addAttachment("figures.txt", bytes, "workflow", env.user.uid)
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val webView = BridgeWebView(host)
        BridgeFunction(host, object : BridgeFunction.WebViewCallBack {
            override fun openUrl(url: String) {}
            override fun setRight(text: String) {}
            override fun hideRight() {}
            override fun setTitle(title: String) {}
            override fun actionSheet(menus: ArrayList<String>) {}
            override fun closeWebview() {}
            override fun enableZoom(state: Boolean) {}
        }).registerFunctionToWebview(webView)
        pageCalls(webView, "showAttachment",
                "{\"url\":\"/inc/attach.php?ATTACHMENT_ID=${attachment.id}&ATTACHMENT_NAME=figures.txt&DOWN_PRIV=1\",\"canEdit\":false}")
        val menu = host.supportFragmentManager.findFragmentByTag("ATTACHMENT_MENU") as DialogFragment
        val down = menu.view!!.findViewById<View>(R.id.dialog_attachment_down)
        assertEquals(View.VISIBLE, down.visibility)
        down.performClick()
        val saved = File(FileConstant.attachments + "/${attachment.id}/figures.txt")
        await("download finished") { ShadowToast.getTextOfLatestToast() == "下载完成!" }
        assertArrayEquals(bytes, saved.readBytes())
    }

    @Test
    fun assistantAsksTheOaAndOpensTheModuleItNames() {
        System.setProperty(MyRecognizer.TEXT_PROPERTY, "打开邮件")
        try {
            // opened as the workbench's voice button opens it
            val assistant = Robolectric.buildActivity(AIActivity::class.java).setup().get()
            await("the assistant's answer") { assistant.isFinishing }
            val opened = nextStarted()
            assertEquals(WebViewActivity::class.java.name, opened.component!!.className)
            assertEquals("/pda/email", opened.getStringExtra("url"))
        } finally {
            System.clearProperty(MyRecognizer.TEXT_PROPERTY)
        }
    }

    @Test
    fun handwritingOpensTheDocumentAndSavingUploadsIt() {
        val pdf = "%PDF-1.4 leave form\n".toByteArray()
        val doc = env.state.addAttachment("form.pdf", pdf, "workflow", env.user.uid)
        val base = env.oa.baseUrl()
        // what a page's handWrite call hands the screen (WebViewActivity.handWrite)
        val data = JSONObject(true).apply {
            put("visiable", true)
            put("url", "$base/inc/attach.php?ATTACHMENT_ID=${doc.id}&ATTACHMENT_NAME=form.pdf")
            put("uploadUrl", "$base/pda/office/upload.php?ATTACHMENT_ID=${doc.id}")
            put("userName", "admin")
            put("password", "")
            put("djIp", base)
            put("permissionList", JSONObject().apply { put("write", 1); put("seal", 1) })
        }
        val screen = Robolectric.buildActivity(HandWriteActivity::class.java,
                Intent(app, HandWriteActivity::class.java).putExtra("data", data.toJSONString())).setup().get()
        val area = screen.findViewById<ViewGroup>(R.id.api_parent)
        await("document shown") { area.childCount > 0 && area.getChildAt(area.childCount - 1) is DJContentView }
        // the touch setup runs only for a document that opened
        assertNotNull(shadowOf(screen.contentView).onTouchListener)
        screen.findViewById<View>(R.id.save).performClick()
        await("saved") { screen.isFinishing }
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast())
        // the upload replaced the OA's copy, with the same bytes (nothing was drawn on it)
        assertNotSame(pdf, doc.data)
        assertArrayEquals(pdf, doc.data)
    }
}
