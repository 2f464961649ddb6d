/*
 * Checks MessageManager's recent-session list against a Robolectric database, with uid 7 as the
 * current user. The list is ordered with stuck sessions first and the rest newest first. Unread
 * counts rise for received messages and fall for recalls without going below zero. The @ state is
 * kept per session. updateSessionList, EventBus posts and refreshRecent all change the same
 * singleton list. setUp resets it so that no test sees another's sessions.
 */
package com.td.ispirit2019.manager

import com.td.ispirit2019.chat.AtType
import com.td.ispirit2019.chat.event.MessageEvent
import com.td.ispirit2019.model.Message
import com.td.ispirit2019.model.Recent
import com.td.ispirit2019.model.User
import com.tencent.mmkv.MMKV
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The message list rules: stick order, unread counts and the @ state, kept by MessageManager. */
@RunWith(RobolectricTestRunner::class)
class MessageManagerTest {

    /**
     * A getter, so every use reads the singleton afresh.
     */
    private val manager get() = MessageManager.instant
    private fun order() = manager.recentList.map { it.sessionId }

    @Before
    fun setUp() {
        val context = RuntimeEnvironment.getApplication()
        MMKV.initialize(context)
        // uid 7 is the current user: [@7] counts as at-me and [@8] does not.
        MMKV.defaultMMKV().encode("login_uid", 7)
        DaoManager.getInstance().init(context, null)
        // The singleton outlives a single test, so its list and @ state are cleared here.
        manager.reset()
    }

    @Test
    fun stuckSessionsComeFirstThenNewestFirst() {
        // The fourth argument, as these tests use it, marks a message as received (1), own (0) or
        // recalled (-1).
        manager.updateSessionList("2_p2p", "hi", 100, 1, 1)
        manager.updateSessionList("5_imgroup", "hello", 200, 1, 1)
        // Time 200 is newer than time 100, so the group comes first.
        assertEquals(listOf("5_imgroup", "2_p2p"), order())

        manager.updateStick("2_p2p", true)
        assertEquals(listOf("2_p2p", "5_imgroup"), order())
        assertTrue(DaoManager.getInstance().checkStick("2_p2p"))
        // A newer message does not lift an unstuck session above a stuck one.
        manager.updateSessionList("9_p2p", "new", 300, 1, 1)
        assertEquals(listOf("2_p2p", "9_p2p", "5_imgroup"), order())

        manager.updateStick("2_p2p", false)
        assertFalse(DaoManager.getInstance().checkStick("2_p2p"))
        // Once unstuck, 2_p2p falls back to time order: 300, then 200, then 100.
        assertEquals(listOf("9_p2p", "5_imgroup", "2_p2p"), order())
    }

    @Test
    fun unreadCountsReceivedOwnAndRecalledMessages() {
        manager.updateSessionList("2_p2p", "a", 100, 1, 1)
        manager.updateSessionList("2_p2p", "b", 101, 1, 1)
        manager.updateSessionList("2_p2p", "mine", 102, 0, 1)
        // Two received messages give 2. The own message leaves the count alone but still becomes
        // the preview text.
        assertEquals(2, manager.recentList[0].unReadCount)
        assertEquals("mine", manager.recentList[0].msg)
        manager.updateSessionList("2_p2p", "对方撤回了一条消息", 103, -1, 1)
        // The recall takes the count from 2 down to 1.
        assertEquals(1, manager.recentList[0].unReadCount)
        assertTrue(manager.unreadCount())

        // The current user read the session elsewhere (MsgRead with the own reader id).
        EventBus.getDefault().post(MessageEvent(MessageEvent.Event.CLEAR_UNREAD_COUNT, "2_p2p"))
        assertEquals(0, manager.recentList[0].unReadCount)
        assertFalse(manager.unreadCount())
        manager.updateSessionList("2_p2p", "撤回", 104, -1, 1)
        // A recall at zero leaves the count at 0, never negative.
        assertEquals(0, manager.recentList[0].unReadCount)
    }

    @Test
    fun atMeOutranksAtAllUntilTheSessionIsOpened() {
        manager.updateSessionList("5_imgroup", "[@7] 我自己发的", 100, 0, 10)
        // An own message (0) that mentions uid 7 does not set any @ state.
        assertFalse(manager.isAt("5_imgroup"))
        manager.updateSessionList("5_imgroup", "[@all] 开会", 101, 1, 10)
        assertEquals(AtType.ATALL, manager.getAtType("5_imgroup"))
        manager.updateSessionList("5_imgroup", "[@7] 看一下", 102, 1, 10)
        assertEquals(AtType.ATME, manager.getAtType("5_imgroup"))
        manager.updateSessionList("5_imgroup", "[@all] 再说一次", 103, 1, 10)
        // Once at-me is set, a later @all, or an @ of someone else, does not lower it.
        assertEquals(AtType.ATME, manager.getAtType("5_imgroup"))
        manager.updateSessionList("5_imgroup", "[@8] 别人", 104, 1, 10)
        assertEquals(AtType.ATME, manager.getAtType("5_imgroup"))

        manager.removeAt("5_imgroup")
        assertFalse(manager.isAt("5_imgroup"))
        // A session with no entry reports NONE.
        assertEquals(AtType.NONE, manager.getAtType("9_p2p"))
    }

    @Test
    fun refreshRebuildsTheListFromTheSyncedRecents() {
        val dao = DaoManager.getInstance()
        dao.saveUsers(listOf(User(null, 7, "u7", "张三", "zhangsan", "login7", 1, "-1-", "", "", "", "", 0,
            "", "", "", "", "0", "0", "")))
        dao.saveAllRecent(listOf(Recent(null, "2_p2p", 0), Recent(null, "5_imgroup", 1)))
        dao.saveMessageList(arrayListOf(
            message(11, "2_p2p", 3, 1, "早", 500),
            message(12, "5_imgroup", 8, 10, "[{\"type\":1,\"text\":\"@全体人员 开会\"},{\"type\":3,\"url\":\"x\"}]", 400)
        ))
        dao.saveStick("5_imgroup")

        manager.refreshRecent()

        // The group comes first because it is stuck, even though its message (400) is older than
        // 500.
        assertEquals(listOf("5_imgroup", "2_p2p"), order())
        val group = manager.recentList[0]
        assertEquals(1, group.unReadCount)
        assertEquals("@全体人员 开会[图片]", group.msg)
        assertEquals(AtType.ATALL, group.atType)
        assertEquals("早", manager.recentList[1].msg)
        // The session's time comes from its last message's msgTime.
        assertEquals(500, manager.recentList[1].time)
        // Removing a session keeps it out of the stored list too.
        manager.removeRecent("2_p2p")
        manager.refreshRecent()
        assertEquals(listOf("5_imgroup"), order())
    }

    /**
     * Builds a Message with only the fields that refreshRecent is checked on.
     */
    private fun message(id: Long, session: String, talker: Int, type: Int, content: String, time: Int) =
        Message().apply {
            msgId = id
            sessionId = session
            talkId = talker
            msgType = type
            this.content = content
            msgTime = time
        }
}
