/*
 * Opens SelectUserActivity from the intent that getSelectUserIntent builds, with the white-list,
 * multiple and maximum options, over the org data from OrgTestData.seed. The helpers lay out the
 * frame list, tap the row of a given department or user, read the user ids the frame shows, and
 * read the result code together with the "chooseuser" extra. In the seed, department 5 shows users
 * 11, 12 and 14.
 */
package com.td.ispirit2019.ui.view.user_selector

import android.app.Activity
import android.os.Looper
import android.support.v7.widget.RecyclerView
import android.widget.EditText
import com.td.ispirit2019.R
import com.td.ispirit2019.ui.OrgTestData
import com.tencent.mmkv.MMKV
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** The shared user picker: browse by department, pick with its rules, return `chooseuser`. */
@RunWith(RobolectricTestRunner::class)
class SelectUserActivityTest {

    @Before
    fun setUp() = OrgTestData.seed()

    /**
     * The defaults are no white list, multiple pick and a maximum of 0; the two leading string
     * arguments are empty.
     */
    private fun open(whiteList: Boolean = false, multiple: Boolean = true, max: Int = 0): SelectUserActivity {
        val intent = SelectUserActivity.getSelectUserIntent(RuntimeEnvironment.getApplication(), "", "", whiteList, multiple, max)
        return Robolectric.buildActivity(SelectUserActivity::class.java, intent).setup().get()
    }

    /**
     * Idles the main looper, then measures with a zero spec and lays out 4000 px tall, so that the
     * list's rows have view holders.
     */
    private fun SelectUserActivity.list(id: Int): RecyclerView = findViewById<RecyclerView>(id).also {
        shadowOf(Looper.getMainLooper()).idle()
        it.measure(0, 0)
        it.layout(0, 0, 1080, 4000)
    }

    /** Taps the row of the frame list showing this department or user. */
    private fun SelectUserActivity.tap(deptId: Int = 0, userId: Int = 0) {
        val frame = list(R.id.select_user_frame)
        val rows = (frame.adapter as SelectUserDeptAdapterTD).data
        // A nonzero deptId searches department rows; otherwise the search is for the user row with
        // userId, so only one of the two should be passed.
        val pos = rows.indexOfFirst { if (deptId != 0) it.type == SelectUserEntity.Type.DEPT && it.deptId == deptId else it.type == SelectUserEntity.Type.USER && it.userId == userId }
        assertTrue("row for dept $deptId / user $userId", pos >= 0)
        frame.findViewHolderForAdapterPosition(pos)!!.itemView.performClick()
    }

    private fun SelectUserActivity.shownUsers() =
            (list(R.id.select_user_frame).adapter as SelectUserDeptAdapterTD).data.filter { it.type == SelectUserEntity.Type.USER }.map { it.userId }

    /**
     * Pairs the result code with the "chooseuser" extra, which is null when no result intent was
     * set.
     */
    private fun SelectUserActivity.result(): Pair<Int, String?> =
            shadowOf(this).resultCode to shadowOf(this).resultIntent?.getStringExtra("chooseuser")

    @Test
    fun multiplePickStopsAtTheMaximumAndReturnsTheChosenIds() {
        val activity = open(max = 2)
        activity.tap(deptId = 5)
        assertEquals(listOf(11, 12, 14), activity.shownUsers())
        // select-all would pass the maximum: refused, nothing picked
        activity.findViewById<android.view.View>(R.id.select_currect_select_all).performClick()
        assertEquals("最多只能选2人!", ShadowToast.getTextOfLatestToast())
        activity.tap(userId = 11)
        activity.tap(userId = 12)
        // The third pick would make 3 picked against a maximum of 2, so it is refused with the
        // same toast.
        activity.tap(userId = 14)
        assertEquals("最多只能选2人!", ShadowToast.getTextOfLatestToast())
        activity.tap(userId = 11) // unpick, which makes room again
        activity.tap(userId = 14)
        activity.findViewById<android.view.View>(R.id.select_user_ok).performClick()
        assertTrue(activity.isFinishing)
        // Ids come back in the order they were picked, each one followed by a comma: 12 and then
        // 14 gives "12,14,".
        assertEquals(Activity.RESULT_OK to "12,14,", activity.result())
    }

    @Test
    fun singlePickReturnsAtOnce() {
        // With single pick, tapping a user finishes the screen at once, and the result is the bare
        // id with no comma.
        val activity = open(multiple = false)
        activity.tap(deptId = 5)
        activity.tap(userId = 12)
        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_OK to "12", activity.result())
    }

    @Test
    fun whiteListedUsersCannotBePickedFromDepartmentOrSearch() {
        // The white list is stored in MMKV in the same "id," form that the result uses.
        MMKV.defaultMMKV().encode("white_list_user", "12,")
        val activity = open(whiteList = true)
        activity.tap(deptId = 5)
        // User 12 is on the white list, so department 5 shows only 11 and 14.
        assertEquals(listOf(11, 14), activity.shownUsers())
        activity.findViewById<android.view.View>(R.id.select_user_search_icon).performClick()
        val search = activity.findViewById<EditText>(R.id.search_content)
        val results = activity.findViewById<RecyclerView>(R.id.select_user_search_result).adapter as SelectUserSearchAdapterTD
        search.setText("李")
        // The results hold user ids. The one user matching this query is 12, who is hidden, so
        // nothing is listed.
        assertEquals(emptyList<Int>(), results.data)
        search.setText("zhang")
        // The search covers users outside department 5 (13 here). It is compared as a set, so the
        // order does not matter.
        assertEquals(setOf(11, 13), results.data.toSet())
        // without the white-list option the same user is offered
        val plain = open()
        plain.tap(deptId = 5)
        assertEquals(listOf(11, 12, 14), plain.shownUsers())
    }
}
