/*
 * End-to-end chat tests under Robolectric against the local OA and IM servers that ImTestEnv
 * starts. signIn logs a user in: it clears the shared message singletons and downloads the
 * organisation. It then binds the IM service and waits for the long link and the recent-session
 * sync before showing the message tab. Tests drive alice's chat screens, then sign in as bob to
 * read what arrived. Started activities are built by hand, and their results are passed back to
 * the caller. await, later and the row helpers drive the main looper and read lists as visible
 * texts. Every screen opened is tracked so signOut can destroy it.
 */
package com.td.ispirit2019.chat

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.location.Location
import android.location.LocationManager
import android.net.Uri
import android.os.Environment
import android.os.Looper
import android.os.SystemClock
import android.provider.MediaStore
import android.view.KeyEvent
import android.view.MotionEvent
import android.widget.Button
import android.widget.ListView
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.td.ispirit2019.R
import com.luck.picture.lib.PictureSelectorActivity
import com.td.ispirit2019.base.BaseApplication
import com.td.ispirit2019.chat.chat_emo_fragment.MyAudioManager
import com.td.ispirit2019.chat.chatview.ChatLeftFileViewHolder
import com.td.ispirit2019.chat.chatview.ChatLeftImageViewHolder
import com.td.ispirit2019.chat.chatview.ChatLeftLocationViewHolder
import com.td.ispirit2019.chat.chatview.ChatLeftVoiceViewHolder
import com.td.ispirit2019.config.FileConstant
import com.td.ispirit2019.fileselector.LocalFileSelector
import com.td.ispirit2019.im.ImTestEnv
import com.td.ispirit2019.manager.DaoManager
import com.td.ispirit2019.manager.DataManager
import com.td.ispirit2019.model.Message
import com.td.ispirit2019.manager.MessageManager
import com.td.ispirit2019.network.ApiRetrofit
import com.td.ispirit2019.proto.Imtype
import com.td.ispirit2019.thread.PullPersonThread
import com.td.ispirit2019.ui.view.activity.MainActivity
import com.td.ispirit2019.ui.view.activity.MapActivity
import com.td.ispirit2019.ui.view.activity.ForwordingSelectGroupActivity
import com.td.ispirit2019.ui.view.activity.ShareSelectUserActivity
import com.td.ispirit2019.ui.view.activity.selectuser.ChooseRecentActivity
import com.td.ispirit2019.ui.web.WebTestEnv
import com.td.ispirit2019.widget.AtEmoEditText
import com.tencent.mmkv.MMKV
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAudioRecord
import org.robolectric.shadows.ShadowToast
import stubs.crypto.ShadowCryptoManager
import stubs.im.ImPeer
import stubs.im.ImServer
import java.io.File
import java.io.FileOutputStream
import java.time.Duration
import java.time.Instant

/**
 * The chat jobs with the OA and IM replacements running: alice (uid 2) works the chat screen,
 * then the app is signed in as bob (uid 3), who sees what arrived in the message list and the chat.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowCryptoManager::class], qualifiers = "w360dp-h1200dp")
class ChatJobsTest {

    private val app = RuntimeEnvironment.getApplication()
    private lateinit var env: ImTestEnv
    /**
     * The signed-in user's main screen; null while nobody is signed in.
     */
    private var main: ActivityController<MainActivity>? = null
    /**
     * Every chat screen opened since the last sign-in; signOut destroys and forgets them.
     */
    private val chats = ArrayList<ActivityController<ChatActivity>>()
    /**
     * On the server, ImServer.p2p(alice, bob) keys their one-to-one session. On the device each
     * user names it after the peer: alice opens 3_p2p and bob opens 2_p2p.
     */
    private val alice = 2
    private val bob = 3

    @Before
    fun setUp() {
        // Starts Robolectric's SystemClock at the real wall time rather than its default, so times
        // the app takes are near the servers' clock.
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis())
        // Each test gets a fresh environment, which tearDown stops.
        env = ImTestEnv(app)
        shadowOf(app).grantPermissions("android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.RECORD_AUDIO",
            "android.permission.CAMERA", "android.permission.ACCESS_FINE_LOCATION",
            "android.permission.ACCESS_COARSE_LOCATION", "android.permission.READ_MEDIA_IMAGES")
        // On Android, unbindService does not call onServiceDisconnected (only a dying service does).
        shadowOf(app).setUnbindServiceCallsOnServiceDisconnected(false)
    }

    @After
    fun tearDown() {
        // The screens are destroyed first, then the servers are stopped.
        signOut()
        env.stop()
    }

    private fun signOut() {
        // Chat screens go before the main screen, each through pause, stop and destroy.
        chats.forEach { it.pause().stop().destroy() }
        chats.clear()
        main?.pause()?.stop()?.destroy()
        main = null
    }

    /** The state after an OA login of the user (organisation downloaded), then the main screen on its message tab. */
    private fun signIn(login: String) {
        // Clearing the previous user's screens and in-memory lists means bob sees only what the
        // server and sync give him, not alice's cache.
        signOut()
        MessageManager.instant.reset()
        ChatDataCore.instant.reset()
        env.loginOa(login)
        // Also stored by the OA login (BaseLoginActivity): the server version and the watermark modules.
        MMKV.defaultMMKV().encode("tongda_version", "12.0.230101")
        MMKV.defaultMMKV().encode("mobile_modules", "")
        ApiRetrofit.getInstance().initRetrofit()
        var org = ""
        // The callback sets org to one of three markers; await waits for any marker, and the
        // assert then requires success.
        PullPersonThread(object : PullPersonThread.SaveCallback {
            override fun onSuccess() { org = "ok" }
            override fun onNoFile() { org = "no file" }
            override fun onError() { org = "error" }
        })
        await("organisation of $login") { org.isNotEmpty() }
        assertEquals("ok", org)
        // The login flag is set before the IM service is bound and the main screen is built.
        BaseApplication.setLogin(true)
        env.bindMarsService()
        main = Robolectric.buildActivity(MainActivity::class.java).setup()
        val uid = DataManager.current_id
        // The server must list the uid as online, and the app must report its IM connection,
        // before anything is sent.
        await("$login on the long link") { env.im.onlineUids().contains(uid) && DataManager.im_connection }
        // The login's recent-sessions sync replaces the whole list (and the chat cache) with the
        // server's: messages sent before it answers would drop out of the list.
        await("$login's recent sessions synced") { MMKV.defaultMMKV().decodeInt("synRecentTime", 0) != 0 }
        // Switches to the message tab, which listRow reads.
        main!!.get().findViewById<View>(R.id.main_btn_msg).performClick()
    }

    private fun openChat(sessionId: String): ChatActivity {
        // The sessionId extra selects the conversation: 1_imgroup for the group, or <peer
        // uid>_p2p.
        val chat = Robolectric.buildActivity(ChatActivity::class.java,
            Intent(app, ChatActivity::class.java).putExtra("sessionId", sessionId)).setup()
        chats.add(chat)
        return chat.get()
    }

    /** The visible texts under the view, in order. */
    private fun texts(view: View): List<String> {
        val out = ArrayList<String>()
        fun walk(v: View) {
            // An invisible or gone view hides its whole subtree, so only what a user could see is
            // collected.
            if (v.visibility != View.VISIBLE) return
            // The walk is depth first, so texts come out in child order within each row.
            if (v is TextView && v.text.isNotEmpty()) out.add(v.text.toString())
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        walk(view)
        return out
    }

    private fun rows(list: RecyclerView): List<List<String>> {
        // An exact 1080x4000 layout binds a holder for every position.
        // findViewHolderForAdapterPosition returns null for unbound positions, and the !! would
        // throw.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 4000)
        return (0 until list.adapter!!.itemCount).map { texts(list.findViewHolderForAdapterPosition(it)!!.itemView) }
    }

    /** The message tab's row of the session: its texts (name, preview, badge). */
    private fun listRow(sessionId: String): List<String> {
        // Runs delayed posts first so the list has caught up.
        later(100)
        val list = main!!.get().findViewById<RecyclerView>(R.id.message_list)
        // The row index comes from the manager's recentList and is used as the adapter position.
        val i = MessageManager.instant.recentList.indexOfFirst { it.sessionId == sessionId }
        assertTrue("$sessionId in the message list", i >= 0)
        // The list hears of the new row by an event posted to the main thread from the IM thread.
        await("$sessionId shown in the message list") { list.adapter!!.itemCount > i }
        return rows(list)[i]
    }

    /**
     * Runs the main looper until the condition holds. The deadline is wall time (Instant): inside
     * the instrumented packages System.currentTimeMillis is Robolectric's clock, which idle() keeps still.
     */
    private fun await(what: String, timeoutMs: Long = 15000, cond: () -> Boolean) {
        val end = Instant.now().plusMillis(timeoutMs)
        while (Instant.now().isBefore(end)) {
            shadowOf(Looper.getMainLooper()).idle()
            if (cond()) return
            // The sleep lets the network and IM threads progress between idles of the main looper.
            Thread.sleep(10)
        }
        // The latest toast is added to the failure so the message shows what the app last told the
        // user.
        throw AssertionError("timed out waiting for: $what (last toast: ${ShadowToast.getTextOfLatestToast()})")
    }

    /** Lets the main looper's clock run on (delayed posts, the double-tap guard). */
    private fun later(ms: Long = 600) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /**
     * Depth-first search that may match the root itself. A subtree's NoSuchElementException is
     * caught so the search goes on to the next sibling, and it is thrown from the top only when no
     * view matches.
     */
    private fun <T : View> find(root: View, cls: Class<T>, cond: (T) -> Boolean = { true }): T {
        if (cls.isInstance(root) && cond(cls.cast(root))) return cls.cast(root)
        if (root is ViewGroup) for (i in 0 until root.childCount) {
            try { return find(root.getChildAt(i), cls, cond) } catch (e: NoSuchElementException) { }
        }
        throw NoSuchElementException(cls.simpleName)
    }

    /** Types the text into the chat's input and presses send. */
    private fun say(chat: ChatActivity, text: String) {
        chat.findViewById<AtEmoEditText>(R.id.edit_text).setText(text)
        chat.findViewById<View>(R.id.btn_send).performClick()
    }

    /** The row of the list whose texts contain the text. */
    private fun row(list: RecyclerView, text: String): View {
        // The row index is a position in rows(list), so it is valid for
        // findViewHolderForAdapterPosition below.
        val i = rows(list).indexOfFirst { r -> r.any { it.contains(text) } }
        assertTrue("$text in ${rows(list)}", i >= 0)
        return list.findViewHolderForAdapterPosition(i)!!.itemView
    }

    /** Picks the item of the chat's long-press menu. */
    private fun menu(chat: ChatActivity, item: String) {
        shadowOf(Looper.getMainLooper()).idle()
        // The long-press menu is a dialog fragment tagged CHAT_MORE; idling first lets its
        // transaction commit so the fragment and its view exist.
        val dialog = chat.supportFragmentManager.findFragmentByTag("CHAT_MORE")!!
        row(dialog.view!!.findViewById(R.id.dialog_list), item).findViewById<View>(R.id.item_dialog_list_text).performClick()
    }

    /** Pulls the list down far enough to refresh, as a finger does. */
    private fun pull(chat: ChatActivity) {
        val swipe = chat.findViewById<SwipeRefreshLayout>(R.id.chat_swipe_layout)
        val t = SystemClock.uptimeMillis()
        // All events share one time; moves from y 150 to 1500 in 50-px steps (28 moves) drag well
        // past the refresh distance.
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100f, 100f, 0))
        for (y in 150..1500 step 50) swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100f, y.toFloat(), 0))
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100f, 1500f, 0))
        assertTrue(swipe.isRefreshing)
        // The layout calls its listener when the spinner's move animation ends, which needs drawn
        // frames that Robolectric does not make: the listener is called as that end does.
        val listener = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
        (listener.get(swipe) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
    }

    private fun <T : Activity> started(from: Activity, cls: Class<T>): Intent {
        // Pops the next activity started for result; if none was started, reading intent throws.
        val intent = shadowOf(from).nextStartedActivityForResult.intent
        assertEquals(cls.name, intent.component!!.className)
        return intent
    }

    /** Types "hi @" in a group chat: "@" opens the member chooser, and bob is picked there. */
    private fun typeHiAndMentionBob(chat: ChatActivity, edit: AtEmoEditText) {
        // "hi " and "@" are appended separately; the lone "@" is what starts the chooser.
        edit.text!!.append("hi ")
        edit.text!!.append("@")
        val chooser = started(chat, ATChooseUserActivity::class.java)
        val choose = Robolectric.buildActivity(ATChooseUserActivity::class.java, chooser).setup().get()
        row(choose.findViewById(R.id.at_user_list), "Bob").performClick()
        // Passes the chooser's result back as onActivityResult would; the chat then inserts "@Bob
        // " after "hi ".
        shadowOf(chat).receiveResult(chooser, shadowOf(choose).resultCode, shadowOf(choose).resultIntent)
    }

    @Test
    fun emptyTextIsNotSentAndTextWithEmojiAndAtReachesTheGroup() {
        signIn("alice")
        val chat = openChat("1_imgroup")
        val edit = chat.findViewById<AtEmoEditText>(R.id.edit_text)
        // An empty field shows the more button in place of send, and send sends nothing.
        assertEquals(View.GONE, chat.findViewById<View>(R.id.btn_send).visibility)
        chat.findViewById<View>(R.id.btn_send).performClick()
        later()
        // The empty send adds nothing to the session's messages or to the recent list.
        assertTrue(ChatDataCore.instant.getSessionMessageList("1_imgroup").isEmpty())
        assertTrue(MessageManager.instant.recentList.isEmpty())
        typeHiAndMentionBob(chat, edit)
        // An emoji from the emoji keyboard.
        chat.findViewById<View>(R.id.btn_icon_emotion).performClick()
        val emos = chat.findViewById<RecyclerView>(R.id.emotion_rv)
        // Lays out the emoji grid so position 14 has a bound holder; the emoji enters the text as
        // the bracketed code that the next assert reads.
        rows(emos)
        emos.findViewHolderForAdapterPosition(14)!!.itemView.findViewById<View>(R.id.item_emotion).performClick()
        assertEquals("hi @Bob [微笑]", edit.text.toString())
        chat.findViewById<View>(R.id.btn_send).performClick()

        val group = "1_imgroup"
        await("message stored on the server") { env.im.messages(group).isNotEmpty() }
        val sent = env.im.messages(group).last()
        assertEquals(Imtype.MsgType.MT_AT_VALUE, sent.type)
        // On the wire the mention is by uid: "@Bob" goes out as "[@3]", bob's uid, in an MT_AT
        // message.
        assertEquals("hi [@3] [微笑]", sent.text())

        signIn("bob")
        await("bob's message list") { MessageManager.instant.recentList.any { it.sessionId == group } }
        val row = listRow(group)
        // Bob's row must carry the "[有人@我]" marker and a badge of 1 for the one message.
        assertTrue(row.toString(), row.contains("[有人@我]"))
        assertTrue(row.toString(), row.contains("1"))
        val bobChat = openChat(group)
        await("the message in bob's chat") { ChatDataCore.instant.getSessionMessageList(group).isNotEmpty() }
        val shown = rows(bobChat.findViewById(R.id.main_list))
        // Bob's chat shows the display form, "hi @Bob", in its newest row.
        assertTrue(shown.toString(), shown.last().any { it.contains("hi @Bob") })
    }

    @Test
    fun deleteRightAfterAMentionRemovesTheMentionAlone() {
        signIn("alice")
        val chat = openChat("1_imgroup")
        val edit = chat.findViewById<AtEmoEditText>(R.id.edit_text)
        typeHiAndMentionBob(chat, edit)
        assertEquals("hi @Bob ", edit.text.toString())
        // One delete right after a mention removes all of "@Bob ", not just the space: "hi @Bob "
        // becomes "hi ".
        edit.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL))
        assertEquals("hi ", edit.text.toString())
    }

    @Test
    fun imageFileVoiceAndLocationReachBob() {
        signIn("alice")
        val chat = openChat("3_p2p")
        val session = ImServer.p2p(alice, bob)
        // The type of the newest message the server holds for the session, or null when there is
        // none.
        fun sentType() = env.im.messages(session).lastOrNull()?.type
        val more = chat.findViewById<View>(R.id.btn_icon_function)

        // An image picked in the gallery.
        val picture = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "view.png")
        picture.parentFile!!.mkdirs()
        // An 8x8 PNG in the public pictures folder gives the gallery one item to list.
        FileOutputStream(picture).use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        more.performClick()
        chat.findViewById<View>(R.id.btn_picture).performClick()
        val pickIntent = started(chat, PictureSelectorActivity::class.java)
        val picker = Robolectric.buildActivity(PictureSelectorActivity::class.java, pickIntent).setup().get()
        val gallery = find(picker.window.decorView, ListView::class.java)
        await("gallery listed") { gallery.adapter.count > 0 }
        gallery.performItemClick(null, 0, 0)
        find(picker.window.decorView, Button::class.java) { it.text == "OK" }.performClick()
        // Each attachment follows one pattern: take the activity the chat started, act in it, and
        // feed its result back to the chat.
        shadowOf(chat).receiveResult(pickIntent, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
        await("image sent") { sentType() == Imtype.MsgType.MT_IMAGE_VALUE }

        // A file from the attachments folder.
        File(FileConstant.attachments, "report.txt").writeText("quarterly numbers")
        // Advancing the clock before each tap on the more button gets past the double-tap guard.
        later()
        more.performClick()
        chat.findViewById<View>(R.id.btn_file).performClick()
        val fileIntent = started(chat, LocalFileSelector::class.java)
        val selector = Robolectric.buildActivity(LocalFileSelector::class.java, fileIntent).setup().get()
        row(selector.findViewById(R.id.rv_file_list), "report.txt").performClick()
        selector.findViewById<View>(R.id.select_file_submit).performClick()
        shadowOf(chat).receiveResult(fileIntent, shadowOf(selector).resultCode, shadowOf(selector).resultIntent)
        await("file sent") { sentType() == Imtype.MsgType.MT_FILE_VALUE }

        // A voice clip held for about 1.5 s (the microphone stand-in gives sound).
        ShadowAudioRecord.setSource(object : ShadowAudioRecord.AudioRecordSource {
            // Every read reports size samples filled, so the recorder always has data.
            override fun readInShortArray(a: ShortArray, offset: Int, size: Int, blocking: Boolean) = size
        })
        later()
        more.performClick()
        chat.findViewById<View>(R.id.btn_voice).performClick()
        later()
        val talk = chat.findViewById<View>(R.id.btn_press_to_speak)
        assertTrue(talk.isShown)
        talk.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10f, 10f, 0))
        later(100)
        // Real time passes so the clip lasts about 1.5 s; the [vm] check below expects a duration
        // field of 1 followed by three digits, 1000 to 1999.
        Thread.sleep(1500)
        later(100)
        // Robolectric's MediaRecorder writes no file: the recording's bytes.
        File(MyAudioManager.getInstance().getmCurrentFilePath()).writeBytes(ByteArray(64))
        talk.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10f, 10f, 0))
        await("voice sent") { sentType() == Imtype.MsgType.MT_VOICE_VALUE }

        // A place picked on the map screen, around the position the device holds.
        shadowOf(app.getSystemService(LocationManager::class.java)).simulateLocation(
            Location(LocationManager.GPS_PROVIDER).apply { latitude = 31.2; longitude = 121.5 })
        later()
        more.performClick()
        chat.findViewById<View>(R.id.btn_location).performClick()
        val mapIntent = started(chat, MapActivity::class.java)
        val map = Robolectric.buildActivity(MapActivity::class.java, mapIntent).setup().get()
        // The place list has loaded once its adapter is set.
        await("places listed") { map.findViewById<RecyclerView>(R.id.map_address_list).adapter != null }
        map.findViewById<View>(R.id.map_send).performClick()
        shadowOf(chat).receiveResult(mapIntent, shadowOf(map).resultCode, shadowOf(map).resultIntent)
        await("location sent") { sentType() == Imtype.MsgType.MT_LOCATION_VALUE }
        val sent = env.im.messages(session)
        // The server holds the four messages in send order, image, file, voice and location, each
        // a tagged body with fields split by "|".
        assertTrue(sent[0].text(), sent[0].text().matches(Regex("\\[im]\\d+\\|view.png\\|\\d+\\[/im]")))
        assertTrue(sent[1].text(), sent[1].text().matches(Regex("\\[fm]\\d+\\|report.txt\\|17\\[/fm]")))
        assertTrue(sent[2].text(), sent[2].text().matches(Regex("\\[vm]\\d+\\|\\d+\\.amr\\|1\\d{3}\\[/vm]")))
        // The coordinates come from the simulated location, followed by a label that shows them to
        // five decimals.
        assertEquals("[lm]31.2|121.5|纬度 31.20000, 经度 121.50000[/lm]", sent[3].text())

        signIn("bob")
        await("bob's message list") { MessageManager.instant.recentList.any { it.sessionId == "2_p2p" } }
        val row = listRow("2_p2p")
        // Bob's row shows the sender, the location preview of the newest message and a badge of 4.
        assertTrue(row.toString(), row.containsAll(listOf("Alice", "[定位]", "4")))
        val bobChat = openChat("2_p2p")
        await("bob's chat") { ChatDataCore.instant.getSessionMessageList("2_p2p").size == 4 }
        val list = bobChat.findViewById<RecyclerView>(R.id.main_list)
        val shown = rows(list)
        // Each message type must be drawn by its own ChatLeft holder, in send order.
        val holders = (0 until 4).map { list.findViewHolderForAdapterPosition(it)!!.javaClass }
        assertEquals(listOf(ChatLeftImageViewHolder::class.java, ChatLeftFileViewHolder::class.java,
            ChatLeftVoiceViewHolder::class.java, ChatLeftLocationViewHolder::class.java), holders)
        assertTrue(shown.toString(), shown[1].contains("report.txt"))
        assertTrue(shown.toString(), shown[2].contains("1"))
        assertTrue(shown.toString(), shown[3].contains("纬度 31.20000, 经度 121.50000"))
    }

    @Test
    fun aPhotoTakenWithTheCameraReachesBob() {
        signIn("alice")
        val chat = openChat("3_p2p")
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        WebTestEnv.keepTheAppsExternalStorage()
        chat.findViewById<View>(R.id.btn_icon_function).performClick()
        chat.findViewById<View>(R.id.btn_take_picture).performClick()
        val pickIntent = started(chat, PictureSelectorActivity::class.java)
        val picker = Robolectric.buildActivity(PictureSelectorActivity::class.java, pickIntent).setup().get()
        // The picker starts the camera capture itself, for a result.
        val camera = shadowOf(picker).nextStartedActivityForResult.intent
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.action)
        // the camera app writes the photo where it is asked to
        val photo = File(FileConstant.takePhoto, camera.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!.lastPathSegment!!)
        FileOutputStream(photo).use {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it)
        }
        // RESULT_OK with no data: the picker must take the photo from the file at the output uri.
        shadowOf(picker).receiveResult(camera, Activity.RESULT_OK, null)
        shadowOf(chat).receiveResult(pickIntent, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
        await("photo sent") { env.im.messages(ImServer.p2p(alice, bob)).lastOrNull()?.type == Imtype.MsgType.MT_IMAGE_VALUE }
        val sent = env.im.messages(ImServer.p2p(alice, bob)).last().text()
        // The photo is sent as an [im] message named IMG_<digits>.jpg.
        assertTrue(sent, sent.matches(Regex("\\[im]\\d+\\|IMG_\\d+\\.jpg\\|\\d+\\[/im]")))
    }

    @Test
    fun recalledMessageShowsAsRecalledOnBothSides() {
        signIn("alice")
        val chat = openChat("3_p2p")
        say(chat, "oops")
        val session = ImServer.p2p(alice, bob)
        await("sent") { ChatDataCore.instant.getSessionMessageList("3_p2p").firstOrNull()?.messageStatus == 3 }
        val list = chat.findViewById<RecyclerView>(R.id.main_list)
        // A long press on the message's content area opens the CHAT_MORE menu.
        row(list, "oops").findViewById<View>(R.id.item_chat_rl_content).performLongClick()
        menu(chat, "撤回")
        await("recalled on the server") { env.im.messages(session)[0].recalled }
        // Alice's list then holds a single row with only the recall notice.
        assertEquals(listOf(listOf("您撤回一条消息")), rows(list))

        signIn("bob")
        await("bob's message list") { MessageManager.instant.recentList.any { it.sessionId == "2_p2p" } }
        val row = listRow("2_p2p")
        // Bob's row shows the recall notice and no unread badge.
        assertTrue(row.toString(), row.containsAll(listOf("Alice", "对方撤回了一条消息")) && !row.contains("1"))
        val bobChat = openChat("2_p2p")
        await("bob's chat") { ChatDataCore.instant.getSessionMessageList("2_p2p").size == 1 }
        assertEquals(listOf(listOf("对方撤回了一条消息")), rows(bobChat.findViewById(R.id.main_list)))
    }

    @Test
    fun forwardingReachesTheChosenSessions() {
        signIn("alice")
        // A message to the group gives it a session, so it appears as a forward target; the group
        // count below expects it as message one.
        say(openChat("1_imgroup"), "morning all")
        val chat = openChat("3_p2p")
        say(chat, "first")
        say(chat, "second")
        await("sent") { ChatDataCore.instant.getSessionMessageList("3_p2p").all { it.messageStatus == 3 } }
        // Long-press one message, choose forward, then tick a second one.
        val list = chat.findViewById<RecyclerView>(R.id.main_list)
        row(list, "first").findViewById<View>(R.id.item_chat_rl_content).performLongClick()
        menu(chat, "转发")
        // In selection mode each row has a tick, and the header's send button forwards what is
        // ticked.
        row(list, "second").findViewById<View>(R.id.item_chat_select).performClick()
        chat.findViewById<View>(R.id.header_right_send).performClick()
        val intent = started(chat, ForwordingActivity::class.java)
        val forward = Robolectric.buildActivity(ForwordingActivity::class.java, intent).setup().get()
        // the group chooser: each header shows only its own label, each group its name and tick
        forward.findViewById<View>(R.id.forwording_select_group).performClick()
        val groupIntent = started(forward, ForwordingSelectGroupActivity::class.java)
        val groups = Robolectric.buildActivity(ForwordingSelectGroupActivity::class.java, groupIntent).setup().get()
        val groupList = groups.findViewById<RecyclerView>(R.id.forwording_select_group_list)
        // Two headers, each followed by one group; only the group rows show a tick box.
        assertEquals(listOf(listOf("讨论组"), listOf("Lunch"), listOf("群组"), listOf("All Staff")), rows(groupList))
        assertEquals(listOf(false, true, false, true), (0 until 4).map {
            groupList.findViewHolderForAdapterPosition(it)!!.itemView.findViewById<View>(R.id.item_forwording_group_select).isShown })
        val targets = forward.findViewById<RecyclerView>(R.id.forwording_recent_list)
        row(targets, "All Staff").findViewById<View>(R.id.item_forwording_select).performClick()
        forward.findViewById<View>(R.id.btnOK).performClick()
        await("forwarded") { forward.isFinishing }
        // Three messages: "morning all" and the two forwarded ones.
        await("stored in the group") { env.im.messages("1_imgroup").size == 3 }
        // each forwarded message is its own send, so they may arrive in either order
        assertEquals(setOf("first", "second"), env.im.messages("1_imgroup").drop(1).map { it.text() }.toSet())
        // A forwarded copy is sent as alice, not as the original author.
        assertEquals(alice, env.im.messages("1_imgroup")[2].talker)
        shadowOf(chat).receiveResult(intent, shadowOf(forward).resultCode, null)
        // Once the forward screen's result is back, the chat's input bar is visible again.
        assertEquals(View.VISIBLE, chat.findViewById<View>(R.id.chat_keyboard).visibility)
    }

    @Test
    fun aFileSharedFromAnotherAppReachesTheChosenSessions() {
        signIn("alice")
        say(openChat("3_p2p"), "hello bob")
        say(openChat("1_imgroup"), "hello all")
        // Both sessions must be in the list to be offered as share targets.
        await("sessions in the list") { MessageManager.instant.recentList.size == 2 }
        val shared = File(app.cacheDir, "minutes.pdf").apply { writeText("%PDF minutes") }
        // the entry offers what the screen reads, a viewed file, and no SEND
        val view = Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(shared), "application/pdf")
        assertEquals(ShareSelectUserActivity::class.java.name, app.packageManager.resolveActivity(view, 0)!!.activityInfo.name)
        assertTrue(app.packageManager.queryIntentActivities(Intent(Intent.ACTION_SEND).setType("application/pdf"), 0).isEmpty())
        val share = Robolectric.buildActivity(ShareSelectUserActivity::class.java, view).setup().get()
        val intent = started(share, ChooseRecentActivity::class.java)
        val choose = Robolectric.buildActivity(ChooseRecentActivity::class.java, intent).setup().get()
        val targets = choose.findViewById<RecyclerView>(R.id.forwording_recent_list)
        row(targets, "Bob").findViewById<View>(R.id.item_forwording_select).performClick()
        row(targets, "All Staff").findViewById<View>(R.id.item_forwording_select).performClick()
        choose.findViewById<View>(R.id.btnOK).performClick()
        shadowOf(share).receiveResult(intent, shadowOf(choose).resultCode, shadowOf(choose).resultIntent)
        // Each session then holds two messages: the greeting and the shared file.
        await("shared to both") { env.im.messages("1_imgroup").size == 2 && env.im.messages(ImServer.p2p(alice, bob)).size == 2 }
        for (session in listOf("1_imgroup", ImServer.p2p(alice, bob))) {
            val file = env.im.messages(session)[1]
            assertEquals(Imtype.MsgType.MT_FILE_VALUE, file.type)
            // "%PDF minutes" is 12 bytes, the size field of each [fm] message.
            assertTrue(file.text(), file.text().matches(Regex("\\[fm]\\d+\\|minutes\\.pdf\\|12\\[/fm]")))
        }
        // The share screen finishes once the file has been sent to the chosen sessions.
        assertTrue(share.isFinishing)
    }

    @Test
    fun historyLoadsOnAFreshStartAndAnEmptyAnswerEndsTheRefresh() {
        // bob wrote 25 messages before alice's first start on this device.
        val peer = ImPeer.connect("127.0.0.1", env.im.port())
        assertTrue(peer.login("bob", bob, env.state.createSession(bob, "pc", false).id))
        peer.use { for (i in 1..25) it.send("${alice}_p2p", Imtype.MsgType.MT_TEXT_VALUE, "m$i") }
        signIn("alice")
        // she opens the chat from the message list once the start's sync has put it there
        await("bob's session in the list") { MessageManager.instant.recentList.any { it.sessionId == "3_p2p" } }
        val chat = openChat("3_p2p")
        fun shown() = ChatDataCore.instant.getSessionMessageList("3_p2p").map { it.content }
        val swipe = chat.findViewById<SwipeRefreshLayout>(R.id.chat_swipe_layout)
        // The chat first shows a page of 10, newest last.
        await("the newest page") { shown().size == 10 }
        assertEquals("m25", shown().last())
        // Each pull brings an older page; what the recent sync did not bring comes from the server.
        pull(chat)
        await("older messages") { shown().size == 20 && !swipe.isRefreshing }
        pull(chat)
        await("the oldest messages") { shown().size == 25 && !swipe.isRefreshing }
        assertEquals((1..25).map { "m$it" }, shown())
        // After the pulls, the top row of the list shows m1.
        assertEquals("m1", rows(chat.findViewById(R.id.main_list))[0].first { it.startsWith("m") })

        // A message kept on the device from before, which the server no longer has.
        DaoManager.getInstance().saveMessageList(arrayListOf(Message().apply {
            msgId = 999_999; sessionId = "4_p2p"; talkId = 4; msgType = Imtype.MsgType.MT_TEXT_VALUE; content = "old note"; msgTime = 1000; reversesysc = 0
        }))
        val old = openChat("4_p2p")
        // The pull for a session the server has no messages for must still end the refresh and
        // leave the stored message in place.
        pull(old)
        await("the refresh ends") { !old.findViewById<SwipeRefreshLayout>(R.id.chat_swipe_layout).isRefreshing }
        assertEquals(listOf("old note"), ChatDataCore.instant.getSessionMessageList("4_p2p").map { it.content })
    }
}
