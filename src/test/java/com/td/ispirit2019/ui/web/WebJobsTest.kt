package com.td.ispirit2019.ui.web

import android.app.Activity
import android.content.Intent
import android.support.v4.app.DialogFragment
import android.support.v4.app.FragmentActivity
import android.support.v7.widget.RecyclerView
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.baidu.MyRecognizer
import com.caltemex.showpdf.DJContentView
import com.td.ispirit2019.R
import com.td.ispirit2019.base.BaseApplication
import com.td.ispirit2019.config.FileConstant
import com.td.ispirit2019.contact.ContactActivity
import com.td.ispirit2019.contact.ContactInfoActivity
import com.td.ispirit2019.network.ApiRetrofit
import com.td.ispirit2019.ui.OrgTestData
import com.td.ispirit2019.ui.view.activity.AIActivity
import com.td.ispirit2019.ui.view.activity.HandWriteActivity
import com.td.ispirit2019.ui.view.activity.LocalFileActivity
import com.td.ispirit2019.ui.view.activity.MainActivity
import com.td.ispirit2019.ui.view.activity.SealsActivity
import com.td.ispirit2019.ui.view.activity.WriteSignatureActivity
import com.td.ispirit2019.ui.view.webview.WebViewActivity
import com.td.ispirit2019.ui.view.webview.WebViewOpenOtherActivity
import com.td.ispirit2019.ui.view.webview.WorkBeachWebviewActivity
import com.td.ispirit2019.ui.web.WebTestEnv.Companion.await
import com.td.ispirit2019.util.AppUtil
import com.td.ispirit2019.widget.jsbridge.BridgeFunction
import com.td.ispirit2019.widget.jsbridge.BridgeWebView
import com.tencent.mmkv.MMKV
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast
import stubs.oa.OaState
import java.io.File
import java.net.URLEncoder

/**
 * The workbench and todo pages from the OA replacement (what the web view is asked to load, fetched
 * with the cookie the screen set, and the page's bridge calls back), local files, an attachment
 * download, the address book and the seal list of the handwriting screen.
 */
@RunWith(RobolectricTestRunner::class)
class WebJobsTest {
    private lateinit var env: WebTestEnv
    /**
     * Taken once, when the test object is built, and used to read the started activities.
     */
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        env = WebTestEnv("admin")
        ApiRetrofit.getInstance().initRetrofit()
    }

    /**
     * Filled by openMain and emptied of work in tearDown, where every recorded controller is
     * destroyed.
     */
    private val mains = mutableListOf<ActivityController<MainActivity>>()

    @After
    fun tearDown() {
        // closed as the app closes it, which lets its tab fragments go (FragmentFactory keeps them)
        mains.forEach { it.destroy() }
        env.stop()
    }

    private fun openMain(): MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().also { mains.add(it) }.get()

    /** The page a web view was last asked for, fetched as the web view would (with its cookie). */
    private fun page(webView: BridgeWebView): String {
        val url = shadowOf(webView).lastLoadedUrl
        // The loaded URL must lie under the stub's base url before the page is fetched.
        assertTrue(url, url.startsWith(env.oa.baseUrl() + "/"))
        return WebTestEnv.page(webView)
    }

    /** The address the page's link [name] hands to openUrl. */
    private fun link(html: String, name: String) =
            Regex("openUrl\\(&quot;([^&]*)&quot;\\); return false;'>$name<").find(html)!!.groupValues[1]

    /**
     * Laid out 4000 px tall, so that rows beyond the first screenful also have view holders.
     */
    private fun RecyclerView.row(position: Int): View {
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 4000)
        return findViewHolderForAdapterPosition(position)!!.itemView
    }

    /** The page calls handler [name] with [data], as the bridge script delivers it (yy:// URLs). */
    private fun pageCalls(webView: BridgeWebView, name: String, data: String) {
        val client = webView.bridgeWebViewClient
        // The first URL reports that a message is waiting; the client must take it over (return
        // true) before the queue is delivered.
        assertTrue(client.shouldOverrideUrlLoading(webView, "yy://__QUEUE_MESSAGE__/"))
        // JSONObject(true) keeps the keys in insertion order. The callbackId cb_1 is what a reply
        // to the page carries, as the user-pick test checks.
        val call = JSONObject(true).apply { put("handlerName", name); put("data", data); put("callbackId", "cb_1") }
        // URLEncoder writes spaces as "+", which is replaced with %20 so that the queue is
        // percent-encoded as in a URL.
        val queue = URLEncoder.encode(JSONArray().apply { add(call) }.toJSONString(), "UTF-8").replace("+", "%20")
        assertTrue(client.shouldOverrideUrlLoading(webView, "yy://return/_fetchQueue/$queue"))
        // Runs the handler work that the bridge posted to the main looper.
        shadowOf(android.os.Looper.getMainLooper()).idle()
    }

    /**
     * Returns and removes the next started intent, or null if none is queued.
     */
    private fun nextStarted(): Intent = shadowOf(app).nextStartedActivity

    /** The workbench "Workflow" as its chooser stores it for this server and user. */
    private fun chooseWorkbench() {
        // The keys are prefixed with getUUIDStr of the login address and "admin", so the stored
        // choice belongs to this server and user.
        val prefix = AppUtil.getUUIDStr(AppUtil.getLoginIp(), "admin")
        MMKV.defaultMMKV().encode(prefix + "workBenchId", "2")
        MMKV.defaultMMKV().encode(prefix + "workBenchUrl", "pda/workbench/view.php?id=2")
        MMKV.defaultMMKV().encode(prefix + "workBenchTitle", "Workflow")
    }

    @Test
    fun workbenchIsChosenAndLoadsFromTheOa() {
        val chooser = Robolectric.buildActivity(WorkBeachWebviewActivity::class.java).setup().get()
        val chooserView = chooser.findViewById<BridgeWebView>(R.id.webview)
        val html = page(chooserView)
        assertTrue(html, html.contains("Office") && html.contains("Workflow"))
        // The enableZoom call with state true must turn on zoom support in the web view's
        // settings.
        pageCalls(chooserView, "enableZoom", "{\"state\":true}")
        assertTrue(chooserView.settings.supportZoom())
        // the page's link for "Workflow" as it calls the app
        pageCalls(chooserView, "selectedWorkbench",
                "{\"workBenchId\":\"2\",\"workBenchUrl\":\"pda/workbench/view.php?id=2\",\"workBenchTitle\":\"Workflow\"}")
        // The selectedWorkbench call ends the chooser with RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(chooser).resultCode)
        assertTrue(chooser.isFinishing)

        // with a workbench chosen the main screen opens it
        val main = openMain()
        // Runs the main screen's posted work, so the workbench page has been asked for before the
        // URL is read.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        val bench = main.findViewById<BridgeWebView>(R.id.webview_container)
        // The loaded address is the base url, a "/", and the stored workBenchUrl.
        assertEquals(env.oa.baseUrl() + "/pda/workbench/view.php?id=2", shadowOf(bench).lastLoadedUrl)
        val approvals = link(page(bench), "Approvals")
        // The page's "Approvals" address goes back through openUrl, and the app opens it in
        // WebViewOpenOtherActivity with the full address.
        pageCalls(bench, "openUrl", "{\"url\":\"$approvals\"}")
        val opened = nextStarted()
        assertEquals(WebViewOpenOtherActivity::class.java.name, opened.component!!.className)
        assertEquals(env.oa.baseUrl() + "/pda/approve_center", opened.getStringExtra("url"))
    }

    @Test
    fun todoPageLoadsFromTheOaAndOpensAnItem() {
        val main = openMain()
        main.findViewById<View>(R.id.main_btn_todo).performClick()
        shadowOf(android.os.Looper.getMainLooper()).idle()
        val todo = main.findViewById<BridgeWebView>(R.id.webview)
        val html = page(todo)
        assertTrue(html, html.contains("Approve the leave request of Bob") && !html.contains("Review the release plan"))
        pageCalls(todo, "enableZoom", "{\"state\":true}")
        assertTrue(todo.settings.supportZoom())
        pageCalls(todo, "openUrl", "{\"url\":\"${link(html, "Approve the leave request of Bob")}\"}")
        val opened = nextStarted()
        assertEquals(WebViewOpenOtherActivity::class.java.name, opened.component!!.className)
        // the page gives a full address, which the screen loads as it is
        val screen = Robolectric.buildActivity(WebViewOpenOtherActivity::class.java, opened).setup().get()
        val item = page(screen.findViewById(R.id.webview_container))
        assertTrue(item, item.contains("工作流") && item.contains("Approve the leave request of Bob"))
    }

    @Test
    fun originalFormOpensFromAWorkflowPage() {
        val flow = Robolectric.buildActivity(WebViewOpenOtherActivity::class.java,
                Intent().putExtra("url", env.oa.baseUrl() + "/pda/workflow/index.php?RUN_ID=7")).setup().get()
        // Called directly with the workflow ids; it starts another WebViewOpenOtherActivity, whose
        // page has to show RUN_ID 7.
        flow.showOriginalForm("", "7", "3", "2", "2", "0")
        val form = Robolectric.buildActivity(WebViewOpenOtherActivity::class.java, nextStarted()).setup().get()
        val html = page(form.findViewById(R.id.webview_container))
        assertTrue(html, html.contains("RUN_ID 7"))
    }

    @Test
    fun localFileIsRenamedAndOpened() {
        WebTestEnv.keepTheAppsExternalStorage()
        // A single file under attachments/77, so the list has exactly one row at position 0.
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
            // The most recently added fragment is the dialog opened last: first the more menu,
            // then the rename dialog.
            return (screen.supportFragmentManager.fragments.last() as DialogFragment).view!!
        }
        assertEquals(1, list.adapter!!.itemCount)
        row().findViewById<View>(R.id.item_local_file_more).performClick()
        dialog().findViewById<View>(R.id.local_file_more_rename).performClick()
        val rename = dialog()
        // The name is entered without its extension, and the file becomes notes.txt, keeping its
        // ".txt".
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
        // The open intent is ACTION_VIEW with type text/plain for the .txt file, and its data ends
        // with the file's path under TongDa/attachments.
        assertTrue(open.data.toString(), open.data.toString().endsWith("/TongDa/attachments/77/notes.txt"))
    }

    /** A workflow page's bridge on a screen of its own. */
    private fun workflowPage(): Pair<FragmentActivity, BridgeWebView> {
        // A bare host activity with its own BridgeWebView. The handlers are registered with no-op
        // callbacks, so the only effects come from the bridge functions themselves, such as menus
        // and downloads.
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
        return host to webView
    }

    /** The menu the page's showAttachment opens for the attachment. */
    private fun attachmentMenu(page: Pair<FragmentActivity, BridgeWebView>, attachment: OaState.Attachment): View {
        // Passes a relative attach.php address with DOWN_PRIV=1 and canEdit false; the menu that
        // opens is looked up by its tag, ATTACHMENT_MENU.
        pageCalls(page.second, "showAttachment",
                "{\"url\":\"/inc/attach.php?ATTACHMENT_ID=${attachment.id}&ATTACHMENT_NAME=${attachment.name}&DOWN_PRIV=1\",\"canEdit\":false}")
        return (page.first.supportFragmentManager.findFragmentByTag("ATTACHMENT_MENU") as DialogFragment).view!!
    }

    @Test
    fun attachmentDownloadsFromTheOa() {
        val bytes = "quarterly figures\n".toByteArray()
        val attachment = env.state.addAttachment("figures.txt", bytes, "workflow", env.user.uid)
        val down = attachmentMenu(workflowPage(), attachment).findViewById<View>(R.id.dialog_attachment_down)
        assertEquals(View.VISIBLE, down.visibility)
        down.performClick()
        // The download is saved under attachments/<attachment id>/<name>.
        val saved = File(FileConstant.attachments + "/${attachment.id}/figures.txt")
        // The download runs in the background, so the test waits for the completion toast before
        // reading the file.
        await("download finished") { ShadowToast.getTextOfLatestToast() == "下载完成!" }
        assertArrayEquals(bytes, saved.readBytes())
    }

    @Test
    fun viewingTwoAttachmentsOneAfterTheOtherOpensBoth() {
        WebTestEnv.keepTheAppsExternalStorage()
        val page = workflowPage()
        // Both attachments are opened through the same page and bridge, one after the other.
        for (name in listOf("first.txt", "second.txt")) {
            val attachment = env.state.addAttachment(name, "$name\n".toByteArray(), "workflow", env.user.uid)
            attachmentMenu(page, attachment).findViewById<View>(R.id.dialog_attachment_read).performClick()
            var opened: Intent? = null
            // Keeps the first intent found, because nextStartedActivity removes it from the queue.
            await("$name opened") { opened = opened ?: shadowOf(app).nextStartedActivity; opened != null }
            assertEquals(Intent.ACTION_VIEW, opened!!.action)
            assertTrue(opened!!.data.toString(), opened!!.data.toString().endsWith("/$name"))
            // Advancing the looper by 1 s runs the delayed posts of this opening before the next
            // attachment is asked for.
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1))
        }
    }

    @Test
    fun assistantAsksTheOaAndOpensTheModuleItNames() {
        // The recognised text is taken from this system property; the finally block clears it so
        // that later tests do not see it.
        System.setProperty(MyRecognizer.TEXT_PROPERTY, "打开邮件")
        try {
            // opened as the workbench's voice button opens it
            val assistant = Robolectric.buildActivity(AIActivity::class.java).setup().get()
            // The assistant finishes once it has its answer; the started WebViewActivity gets the
            // relative url "/pda/email".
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
        // Bytes starting with a PDF header, so the stub serves the attachment as a document.
        val pdf = "%PDF-1.4 leave form\n".toByteArray()
        val doc = env.state.addAttachment("form.pdf", pdf, "workflow", env.user.uid)
        val base = env.oa.baseUrl()
        // what a page's handWrite call hands the screen (WebViewActivity.handWrite)
        val data = JSONObject(true).apply {
            // The keys are spelled as the handwriting screen reads them, "visiable" included.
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
        // Waits until the last child of the document area is a DJContentView, which means the
        // document has opened.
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

    @Test
    fun addressBookListsItsEntriesAndOpensACard() {
        val book = Robolectric.buildActivity(ContactActivity::class.java).setup().get()
        val list = book.findViewById<RecyclerView>(R.id.contact_book_recycler)
        // The entries arrive from the network, so the test waits until the adapter has at least
        // one.
        await("address book") { list.adapter!!.itemCount > 0 }
        // admin's own entries and the public one, by their letters
        val names = (0 until list.adapter!!.itemCount).map { list.row(it).findViewById<TextView>(R.id.textName).text.toString() }
        assertEquals(listOf("Building Services", "Grace Lee", "王芳"), names)
        list.row(1).findViewById<View>(R.id.item_contact_book).performClick()
        val card = Robolectric.buildActivity(ContactInfoActivity::class.java, nextStarted()).setup().get()
        val fields = card.findViewById<RecyclerView>(R.id.link_recyclerview)
        await("card") { fields.adapter!!.itemCount > 0 }
        // Row 11 of the card's fields holds the phone number that is checked here.
        assertEquals("13900000001", fields.row(11).findViewById<TextView>(R.id.tv2).text.toString())
    }

    @Test
    fun sealListShowsTheUsersSealsAndOneIsChosen() {
        val doc = env.state.addAttachment("form.pdf", "%PDF-1.4\n".toByteArray(), "workflow", env.user.uid)
        // The screen is given a relative workflow url; it hosts the page that sends the handWrite
        // call below.
        val web = Robolectric.buildActivity(WebViewActivity::class.java, Intent().putExtra("url", "pda/workflow/index.php")).setup().get()
        val data = JSONObject(true).apply {
            put("visiable", true)
            put("userName", env.user.userId)
            put("url", "${env.oa.baseUrl()}/inc/attach.php?ATTACHMENT_ID=${doc.id}&ATTACHMENT_NAME=form.pdf")
            put("uploadUrl", "${env.oa.baseUrl()}/pda/office/upload.php")
            // Here write is 0 and seal is 1, so this test opens the document for sealing only.
            put("permissionList", JSONObject().apply { put("write", 0); put("seal", 1) })
        }
        // The handWrite bridge call starts HandWriteActivity, whose intent is read with
        // nextStarted.
        pageCalls(web.findViewById(R.id.webview_container), "handWrite", data.toJSONString())
        val hand = Robolectric.buildActivity(HandWriteActivity::class.java, nextStarted()).setup().get()
        // the buttons are wired once the document is fetched
        await("document opened") { hand.findViewById<View>(R.id.addSeal).hasOnClickListeners() }
        hand.findViewById<View>(R.id.addSeal).performClick()
        val pick = nextStarted()
        val seals = Robolectric.buildActivity(SealsActivity::class.java, pick).setup().get()
        val list = seals.findViewById<ListView>(R.id.sealListView)
        // Builds each row with the adapter's getView and reads its seal name; the stub holds two
        // seals for the user.
        val names = (0 until list.adapter.count).map { list.adapter.getView(it, null, list).findViewById<TextView>(R.id.sname).text.toString() }
        assertEquals(listOf("Admin personal seal", "Demo Company contract seal"), names)
        shadowOf(list).performItemClick(0)
        // the chosen seal's image comes from the seal server by its id
        shadowOf(hand).receiveResult(pick, shadowOf(seals).resultCode, shadowOf(seals).resultIntent)
        assertTrue(ShadowToast.showedToast("已选择印章Admin personal seal"))
    }

    @Test
    fun userPickedForTheTodoPageComesBackToIt() {
        // Seeded so that user 12 exists, with the name the answer is checked for.
        OrgTestData.seed()
        val main = openMain()
        main.findViewById<View>(R.id.main_btn_todo).performClick()
        shadowOf(android.os.Looper.getMainLooper()).idle()
        val todo = main.findViewById<BridgeWebView>(R.id.webview)
        // A single-pick selectUser call starts the user picker for a result.
        pageCalls(todo, "selectUser", "{\"multiple\":false}")
        val picker = shadowOf(main).nextStartedActivityForResult.intent
        // what the picker returns for 李四
        shadowOf(main).receiveResult(picker, Activity.RESULT_OK, Intent().putExtra("chooseuser", "12"))
        val answer = shadowOf(todo).lastLoadedUrl
        // The answer reaches the page as a loaded URL that holds the callback id cb_1, the picked
        // id and the user's name.
        assertTrue(answer, answer.contains("cb_1") && answer.contains("12") && answer.contains("李四"))
    }

    @Test
    fun sessionResyncReloadsTheWorkbench() {
        // A chosen workbench makes the main screen load it, and the stored password is there for
        // the re-sync's login.
        chooseWorkbench()
        MMKV.defaultMMKV().encode("password", "admin123")
        val main = openMain()
        shadowOf(android.os.Looper.getMainLooper()).idle()
        val bench = shadowOf(main.findViewById<BridgeWebView>(R.id.webview_container))
        // a chooser opened while the session is being renewed waits for the new one
        BaseApplication.appIsSyncSession = true
        val chooser = Robolectric.buildActivity(WorkBeachWebviewActivity::class.java).setup().get()
        BaseApplication.appIsSyncSession = false
        // The reload count from before the sync, so that the await detects a new reload.
        val reloads = bench.reloadInvocations
        AppUtil.sycSession(object : AppUtil.SyncSessionCallback {
            override fun syncSuccess() {}
            override fun syncError() {}
        })
        await("workbench reloaded") { bench.reloadInvocations > reloads }
        // After the sync, the waiting chooser loads the workbench list page.
        assertEquals(env.oa.baseUrl() + "/pda/workbench/", shadowOf(chooser.findViewById<BridgeWebView>(R.id.webview)).lastLoadedUrl)
    }

    @Test
    fun workbenchVoiceButtonOpensTheAssistant() {
        chooseWorkbench()
        // Turns on the voice helper, which makes the workbench show its voice button on the home
        // tab.
        MMKV.defaultMMKV().encode("ai_voice_helper", true)
        val main = openMain()
        main.findViewById<View>(R.id.main_btn_home).performClick()
        val voice = main.findViewById<View>(R.id.workbeach_voice)
        assertTrue(voice.isShown)
        voice.performClick()
        val opened = nextStarted()
        assertEquals(AIActivity::class.java.name, opened.component!!.className)
        // the assistant opens; closing it ends its animation threads
        Robolectric.buildActivity(AIActivity::class.java, opened).setup().destroy()
    }

    @Test
    fun drawnWorkflowSignatureIsStored() {
        File(FileConstant.takePhoto).mkdirs() // made when FileConstant loaded, under an earlier test's storage
        val form = Robolectric.buildActivity(WebViewActivity::class.java,
                Intent().putExtra("url", "pda/workflow/index.php?RUN_ID=1")).setup().get()
        // a callback that is not a function name would be run as script later: no pad opens for it
        form.WriteSignature("3", "1", "12", "", "signed()")
        assertNull(shadowOf(form).nextStartedActivityForResult)
        // the form page's Android.WriteSignature(flow, run, item, bind data, callback)
        form.WriteSignature("3", "1", "12", "", "signed")
        // The valid callback name opens the pad, started for a result.
        val started = shadowOf(form).nextStartedActivityForResult
        val pad = Robolectric.buildActivity(WriteSignatureActivity::class.java, started.intent).setup().get()
        val canvas = pad.findViewById<LinearLayout>(R.id.layout).getChildAt(0)
        // Three events at y 40, at x 20, 50 and 80 (20 + 30·i), draw one stroke of down, move and
        // up on the pad's canvas.
        listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP).forEachIndexed { i, action ->
            canvas.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 20f + 30 * i, 40f, 0))
        }
        // Saving uploads the signature; the test waits for the success toast.
        pad.findViewById<View>(R.id.button1).performClick()
        await("signature saved") { ShadowToast.getTextOfLatestToast() == "保存成功" }
        // The stub logs the upload as a "write_sign" entry holding the flow, run and item ids and
        // the id of a stored, non-empty attachment.
        val entry = env.state.logs.last { it.getString("kind") == "write_sign" }
        assertEquals(listOf("3", "1", "12"), listOf(entry.getString("flow_id"), entry.getString("run_id"), entry.getString("item_id")))
        assertTrue(env.state.attachment(entry.getString("attachment_id"))!!.data.isNotEmpty())
    }
}
