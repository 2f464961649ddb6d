/*
 * Logs in through LoginActivity against an OaServer and an ImServer that share one OaState, then
 * drives real activities under Robolectric. Each test checks both the screens and the server-side
 * state. setUp stores the OA address and password login in MMKV before any activity is built,
 * because the login screen reads its address from that list. tearDown destroys every MainActivity
 * built and then stops both servers. Helpers wait for started intents, lay RecyclerViews out at a
 * fixed size to reach their rows, and read text from row views.
 */
package com.td.ispirit2019.ui

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.support.v4.app.DialogFragment
import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.alibaba.fastjson.JSON
import com.td.ispirit2019.R
import com.td.ispirit2019.base.BaseApplication
import com.td.ispirit2019.chat.ChatActivity
import com.td.ispirit2019.config.FileConstant
import com.td.ispirit2019.im.ImTestEnv
import com.td.ispirit2019.manager.DataManager
import com.td.ispirit2019.model.NetworkAddress
import com.td.ispirit2019.ui.view.activity.LoginActivity
import com.td.ispirit2019.ui.view.activity.MainActivity
import com.td.ispirit2019.ui.view.activity.MyGroupActivity
import com.td.ispirit2019.ui.view.activity.UserInfoActivity
import com.td.ispirit2019.ui.view.user_selector.SelectUserActivity
import com.td.ispirit2019.ui.view.user_selector.SelectUserDeptAdapterTD
import com.td.ispirit2019.ui.view.user_selector.SelectUserEntity
import com.td.ispirit2019.ui.view.webview.WebViewActivity
import com.td.ispirit2019.ui.web.WebTestEnv
import com.td.ispirit2019.ui.web.WebTestEnv.Companion.await
import com.tencent.mmkv.MMKV
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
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
import stubs.im.ImServer
import stubs.oa.OaServer
import stubs.oa.OaState
import java.io.File

/**
 * After a login through the login screen against the OA replacement: the home page's apps and the
 * update check, the organisation tab, a discussion group made from the message list, the user
 * card's chat and phone buttons, and the personal information page.
 */
@RunWith(RobolectricTestRunner::class)
class OrgJobsTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * JUnit makes a new test instance for each test method, so every test starts from a fresh
     * seed; sessions, groups and mutes made by one test do not reach the next.
     */
    private val state = OaState.fromSeed()
    private lateinit var oa: OaServer
    private lateinit var im: ImServer

    @Before
    fun setUp() {
        ImTestEnv.resetEventBus()
        // Robolectric's SystemClock otherwise stays fixed; setting it to the wall clock keeps it
        // in line with real-time values.
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis())
        // Port 0 picks a free port, and baseUrl() reports the address actually bound.
        oa = OaServer.start(0, state)
        im = ImServer.start(0, state)
        MMKV.initialize(app)
        BaseApplication.context = app
        val kv = MMKV.defaultMMKV()
        kv.encode("is_show_default", false)
        kv.encode("address_list", JSON.toJSONString(listOf(NetworkAddress().apply { ip = oa.baseUrl(); name = "test" })))
        kv.encode("login_way", "use_pwd")
    }

    /**
     * Filled by loginToMain so tearDown can destroy each main screen built.
     */
    private val mains = mutableListOf<ActivityController<MainActivity>>()

    @After
    fun tearDown() {
        mains.forEach { it.destroy() } // lets its tabs go (FragmentFactory keeps them)
        im.stop()
        oa.stop()
    }

    /**
     * nextStartedActivity removes the intent it returns, so `intent ?:` keeps the first one found
     * instead of polling past it; gives up after 15 s.
     */
    private fun started(what: String): Intent {
        var intent: Intent? = null
        await(what, 15000) { intent = intent ?: shadowOf(app).nextStartedActivity; intent != null }
        return intent!!
    }

    /** Logs admin in through the login screen and opens the main screen it starts. */
    private fun loginToMain(): MainActivity {
        // setup() takes the activity through create, start and resume, so its views exist before
        // the fields are filled.
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.findViewById<EditText>(R.id.login_username).setText("admin")
        login.findViewById<EditText>(R.id.login_password).setText("admin123")
        login.findViewById<View>(R.id.login_btn_login).performClick()
        val intent = started("main screen")
        assertEquals(MainActivity::class.java.name, intent.component!!.className)
        // MainActivity is built from the very intent LoginActivity started, so its extras carry
        // over.
        return Robolectric.buildActivity(MainActivity::class.java, intent).setup().also { mains.add(it) }.get()
    }

    /**
     * Measures and lays out at 1080×4000 so the RecyclerView binds its rows; a row that gets no
     * holder from this layout makes the !! throw.
     */
    private fun RecyclerView.row(position: Int): View {
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 4000)
        return findViewHolderForAdapterPosition(position)!!.itemView
    }

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    /**
     * Each row is a user, department or company row; the lookups try the user name first, then the
     * department name, then the company name. For example, after Head Office is expanded this
     * yields Demo Company, Head Office, Admin, Sales, Engineering.
     */
    private fun RecyclerView.names(): List<String> = (0 until adapter!!.itemCount).map {
        val row = row(it)
        row.findViewById<TextView>(R.id.origanization_user_name)?.text?.toString()
                ?: row.findViewById<TextView>(R.id.origanization_dept_name)?.text?.toString()
                ?: row.text(R.id.origanization_company_name)
    }

    /**
     * Alpha is how the list marks online users: 1.0 for online, 0.3 for offline, as the assertions
     * below expect.
     */
    private fun RecyclerView.userAlpha(position: Int) = row(position).findViewById<View>(R.id.origanization_user_avatar).alpha

    @Test
    fun organisationTabShowsDepartmentsUsersAndWhoIsOnline() {
        // A pc session for alice, made before login, so two people count as online: the logged-in
        // admin and alice.
        state.createSession(state.userByLogin("alice")!!.uid, "pc", false)
        val main = loginToMain()
        main.findViewById<View>(R.id.main_btn_userlist).performClick()
        lateinit var list: RecyclerView
        // The list exists only once the tab's view is built, so a missing view counts as not
        // ready; the wait ends when two rows show and Head Office's online count reads "2".
        await("online counted") {
            list = main.findViewById(R.id.origanization_list) ?: return@await false
            list.adapter?.itemCount == 2 && list.row(1).text(R.id.origanization_dept_online_num) == "2"
        }
        assertEquals(listOf("Demo Company", "Head Office"), list.names())
        // Seven people in all below Head Office.
        assertEquals("/7", list.row(1).text(R.id.organization_dept_all_num))

        // Clicking a department row expands it, inserting its entries right after it.
        list.row(1).findViewById<View>(R.id.origanization_dept).performClick()
        assertEquals(listOf("Demo Company", "Head Office", "Admin", "Sales", "Engineering"), list.names())
        // Row 3 is Sales: 1 of its 3 users is online.
        assertEquals("1/3", list.row(3).text(R.id.origanization_dept_online_num) + list.row(3).text(R.id.organization_dept_all_num))
        list.row(3).findViewById<View>(R.id.origanization_dept).performClick()
        // drop(2) skips the company and Head Office; expanding Sales puts Alice, Erin and Frank
        // between Sales and Engineering.
        assertEquals(listOf("Admin", "Sales", "Alice", "Erin", "Frank", "Engineering"), list.names().drop(2))
        // who is online shows in the avatars: admin (this login) and alice, the others dimmed
        assertEquals(listOf(1.0f, 1.0f, 0.3f), listOf(list.userAlpha(2), list.userAlpha(4), list.userAlpha(5)))
    }

    @Test
    fun userPickerListsTheDownloadedRolesWithTheirUsers() {
        val main = loginToMain()
        val picker = Robolectric.buildActivity(SelectUserActivity::class.java,
                SelectUserActivity.getSelectUserIntent(main, "", "", false, true, 0)).setup().get()
        // Switches the picker from departments to roles.
        picker.findViewById<View>(R.id.select_user_by_role).performClick()
        val frame = picker.findViewById<RecyclerView>(R.id.select_user_frame)
        // Read afresh on each call, because a click replaces the adapter's data.
        fun rows() = (frame.adapter as SelectUserDeptAdapterTD).data
        assertEquals(listOf("Administrator", "Manager", "Staff"),
                rows().filter { it.type == SelectUserEntity.Type.ROLE }.map { it.customGroupName })
        // Clicking a role row replaces the list with that role's users.
        frame.row(rows().indexOfFirst { it.customGroupName == "Manager" }).performClick()
        // alice has it as her main role, bob as an auxiliary one
        assertEquals(listOf(2, 3), rows().map { it.userId }.sorted())
    }

    @Test
    fun discussionGroupFromTheMessageListReachesGroupsAndIm() {
        val main = loginToMain()
        main.findViewById<View>(R.id.main_btn_msg).performClick()
        // The message tab builds its view later, so the create button is awaited.
        await("message list") { main.findViewById<View>(R.id.message_create_disc) != null }
        main.findViewById<View>(R.id.message_create_disc).performClick()
        val picker = started("user picker")
        assertEquals(SelectUserActivity::class.java.name, picker.component!!.className)
        // several users make a group, so the picker must let more than one be chosen
        assertTrue(picker.getBooleanExtra(SelectUserActivity.SELECT_USER_MULTIPLLE, false))
        // what the picker returns for bob and carol
        shadowOf(main).receiveResult(picker, Activity.RESULT_OK, Intent().putExtra("chooseuser", "3,4,"))
        var dialog: DialogFragment? = null
        // The name dialog is found by its tag once its view has been created.
        await("name dialog") { dialog = main.supportFragmentManager.findFragmentByTag("CREATE_DISC") as DialogFragment?; dialog?.view != null }
        dialog!!.view!!.findViewById<EditText>(R.id.dialog_create_name).setText("Release team")
        dialog!!.view!!.findViewById<View>(R.id.dialog_create_ok).performClick()

        val chat = started("new group's chat")
        assertEquals(ChatActivity::class.java.name, chat.component!!.className)
        // The chat intent's session id is how the new group is found in the IM server's state.
        val session = chat.getStringExtra("sessionId")
        val group = im.state().groupBySession(session)!!
        assertEquals("Release team", group.name)
        // The creator (uid 1, admin) plus the two picked users.
        assertEquals(setOf(1, 3, 4), group.members.toSet())

        val groups = Robolectric.buildActivity(MyGroupActivity::class.java).setup().get()
        // Page 1 holds discussion groups; idle() lets the pager create that page's fragment before
        // it is read.
        groups.findViewById<ViewPager>(R.id.my_group_pager).currentItem = 1
        shadowOf(android.os.Looper.getMainLooper()).idle()
        val discs = groups.supportFragmentManager.fragments[1].view!!.findViewById<RecyclerView>(R.id.group_list)
        val names = (0 until discs.adapter!!.itemCount).map { discs.row(it).text(R.id.item_group_name) }
        // The seeded group first, then the new one.
        assertEquals(listOf("Lunch", "Release team"), names)
    }

    @Test
    fun userCardOpensAChatWithThatUser() {
        val main = loginToMain()
        val alice = state.userByLogin("alice")!!
        val card = Robolectric.buildActivity(UserInfoActivity::class.java,
                UserInfoActivity.getUserInfoIntent(main, alice.uid)).setup().get()
        await("card filled") { card.findViewById<TextView>(R.id.user_info_name).text.toString() == "Alice" }
        card.findViewById<View>(R.id.user_info_to_msg).performClick()
        val intent = started("chat")
        assertEquals(ChatActivity::class.java.name, intent.component!!.className)
        // A one-to-one session id is the user's uid followed by "_p2p".
        assertEquals("${alice.uid}_p2p", intent.getStringExtra("sessionId"))
        val chat = Robolectric.buildActivity(ChatActivity::class.java, intent).setup().get()
        assertEquals("Alice", chat.findViewById<TextView>(R.id.title_text).text.toString())
    }

    @Test
    fun homeShowsTheSeededAppsAndTheUpdateCheck() {
        val main = loginToMain()
        // the seed offers a newer client than this one
        val update = main.supportFragmentManager.findFragmentByTag("BIND_DEVICE") as DialogFragment
        assertEquals(main.getString(R.string.localversion_lower), update.arguments!!.getString("dialog_msg"))
        // A ViewPager that is not there yet counts as 0 pages, because ?: binds tighter than >.
        await("home apps") { main.findViewById<ViewPager>(R.id.home_viewpager)?.childCount ?: 0 > 0 }
        // The first page of the home pager is the RecyclerView of apps.
        val apps = main.findViewById<ViewPager>(R.id.home_viewpager).getChildAt(0) as RecyclerView
        val names = (0 until apps.adapter!!.itemCount).map { apps.row(it).text(R.id.item_home_app_name) }
        assertEquals(listOf("Email", "Notices", "News", "Diary", "Calendar", "Attendance"), names)
        // the badge counts admin's todos under the app's address: one notice to read
        assertEquals("1", apps.row(1).text(R.id.item_home_app_num))
        assertEquals(View.VISIBLE, apps.row(1).findViewById<View>(R.id.item_home_app_num).visibility)
        // With nothing to count, Email's badge is hidden, not shown as 0.
        assertEquals(View.GONE, apps.row(0).findViewById<View>(R.id.item_home_app_num).visibility)
    }

    @Test
    fun updateNowDownloadsTheOfferedClientAndHandsItToTheInstaller() {
        WebTestEnv.keepTheAppsExternalStorage()
        val main = loginToMain()
        (main.supportFragmentManager.findFragmentByTag("BIND_DEVICE") as DialogFragment).view!!.findViewById<View>(R.id.dialog_ok).performClick()
        val install = started("the installer")
        assertEquals(Intent.ACTION_VIEW, install.action)
        assertEquals("application/vnd.android.package-archive", install.type)
        // The same resource the OA server serves, so the check below compares the file written
        // under FileConstant.apk with it byte for byte.
        val served = OaServer::class.java.getResourceAsStream("/stubs/oa/client.apk")!!.use { it.readBytes() }
        // The URI is passed as the failure message so a mismatch shows where the file went.
        assertTrue(install.data.toString(), install.data.toString().endsWith("/TongDa/apk/ispirit_for_Android.apk"))
        assertArrayEquals(served, File(FileConstant.apk, "ispirit_for_Android.apk").readBytes())
        // The download progress dialog, tagged UPDATE, must close once the installer has been
        // started.
        await("the download dialog closed") { main.supportFragmentManager.findFragmentByTag("UPDATE") == null }
    }

    @Test
    fun hiddenMobileIsNotDialledFromTheUserCard() {
        val main = loginToMain()
        // Opens a user's card, waits for it to fill, taps the phone button and returns whatever
        // activity that started, or null if none.
        fun dial(login: String): Intent? {
            val user = state.userByLogin(login)!!
            val card = Robolectric.buildActivity(UserInfoActivity::class.java,
                    UserInfoActivity.getUserInfoIntent(main, user.uid)).setup().get()
            await("card filled") { card.findViewById<TextView>(R.id.user_info_name).text.toString() == user.name }
            card.findViewById<View>(R.id.user_info_to_phone).performClick()
            return shadowOf(app).nextStartedActivity
        }
        // Alice's mobile is dialled through a tel: URI.
        assertEquals("tel:13800000002", dial("alice")!!.data.toString())
        // Erin's mobile is hidden, so tapping the phone button starts nothing.
        assertNull(dial("erin"))
    }

    @Test
    fun personalInfoPageLoadsFromTheMeTab() {
        val main = loginToMain()
        // The organisation download after login must finish first: the wait is for user 1 to
        // appear in DataManager.
        await("organisation downloaded") { DataManager.getUser(1) != null }
        main.findViewById<View>(R.id.main_btn_me).performClick()
        // Runs the tab switch so the Me page's views exist before they are clicked.
        shadowOf(Looper.getMainLooper()).idle()
        main.findViewById<View>(R.id.my_update_info).performClick()
        val web = Robolectric.buildActivity(WebViewActivity::class.java, started("personal information")).setup().get()
        // the screen asks for "<server>/" + "/pda/person_info": the server reads the doubled slash as one
        val html = WebTestEnv.page(web.findViewById(R.id.webview_container))
        // The page HTML is the failure message, so a wrong page shows what was loaded.
        assertTrue(html, html.contains("个人信息") && html.contains("admin@demo.example"))
    }

    @Test
    fun userCardLiftsAMuteAndRemovesTheMemberFromTheGroup() {
        val main = loginToMain()
        val dave = state.userByLogin("dave")!!
        // Session "2_imgroup" names the group.
        val group = state.groupBySession("2_imgroup")!! // Engineering, where dave is muted
        val card = Robolectric.buildActivity(UserInfoActivity::class.java,
                UserInfoActivity.getUserInfoIntent(main, dave.uid, "chat", group.id, 2, true)).setup().get()
        // Returns the view of the dialog fragment shown under the given tag.
        fun dialog(tag: String) = (card.supportFragmentManager.findFragmentByTag(tag) as DialogFragment).view!!
        // Opens the card's right-hand menu, runs the looper so its dialog appears, then taps one
        // item.
        fun menu(item: Int) {
            card.findViewById<View>(R.id.user_info_right_menu).performClick()
            shadowOf(android.os.Looper.getMainLooper()).idle()
            dialog("").findViewById<View>(item).performClick()
        }
        menu(R.id.network_more_edit)
        // The mute is lifted once dave's uid is gone from the group's forbidden map on the server
        // state.
        await("mute lifted") { !group.forbidden.containsKey(dave.uid) }
        menu(R.id.network_more_delete)
        shadowOf(android.os.Looper.getMainLooper()).idle()
        // Removing a member asks for confirmation first.
        dialog("CHOOSE").findViewById<View>(R.id.dialog_ok).performClick()
        // The card finishes itself once the removal is done; then membership is checked on the
        // shared state.
        await("member removed") { card.isFinishing }
        assertTrue(dave.uid !in group.members)
    }
}
