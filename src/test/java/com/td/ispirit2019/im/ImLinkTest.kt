/*
 * Runs the app's real IM stack against local OA and IM server stubs that share one seeded state.
 * Each test gets a fresh ImTestEnv in setUp and stops it in tearDown. connect stores the OA login,
 * makes bindService hand out the Mars binder, and only then calls startConn. Tests then wait on
 * the server's or the database's view rather than on callbacks. bob is a raw second client on the
 * same IM port, used to check what the app sends and to push messages to it.
 */
package com.td.ispirit2019.im

import com.td.ispirit2019.chat.ChatDataCore
import com.td.ispirit2019.chat.core.ChatSendMessageManager
import com.td.ispirit2019.event.IMConnectTypeEvent
import com.td.ispirit2019.im.task.RecallMsgTask
import com.td.ispirit2019.manager.DaoManager
import com.td.ispirit2019.manager.DataManager
import com.td.ispirit2019.manager.IMManager
import com.td.ispirit2019.manager.MessageManager
import com.td.ispirit2019.proto.Imtype
import com.tencent.mars.wrapper.remote.MarsServiceProxy
import com.tencent.mmkv.MMKV
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import stubs.crypto.ShadowCryptoManager
import stubs.im.ImPeer
import stubs.im.ImServer

/**
 * The app's IM path end to end: IMManager.startConn binds the Mars service, the long link connects
 * to the IM replacement, CryptKeyTask and LoginTask run, and messages travel between the app (alice,
 * uid 2) and a second client (bob, uid 3).
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowCryptoManager::class])
class ImLinkTest {

    private lateinit var env: ImTestEnv
    private val alice = 2
    private val bob = 3

    @Before
    fun setUp() {
        env = ImTestEnv(RuntimeEnvironment.getApplication())
    }

    @After
    fun tearDown() {
        // If the ImTestEnv constructor threw, env was never set, and calling stop would raise a
        // second error that hides the first.
        if (::env.isInitialized) env.stop()
    }

    /**
     * With no session, loginOa creates a live one. A given string is stored as the session id
     * exactly as it is.
     */
    private fun connect(session: String? = null) {
        env.loginOa("alice", session)
        env.bindMarsService()
        IMManager.getInstant().startConn()
    }

    private fun connectAndLogin() {
        connect()
        // Waits on the server's list of online uids, so the wait ends only once LoginTask has been
        // accepted there.
        ImTestEnv.await("alice logged in on the IM server") { env.im.onlineUids().contains(alice) }
    }

    private fun bob(): ImPeer {
        val peer = ImPeer.connect("127.0.0.1", env.im.port())
        // bob gets his own freshly created session in the shared state, and his login must
        // succeed.
        val sid = env.state.createSession(bob, "pc", false).id
        assertTrue(peer.login("bob", bob, sid))
        return peer
    }

    @Test
    fun liveSessionLogsIn() {
        connectAndLogin()
        assertTrue(DataManager.im_connection)
        assertEquals(IMConnectTypeEvent.IMConnectType.CONNECTED, IMManager.instant.imConnectType)
    }

    @Test
    fun endedSessionIsRefusedAndTheAppResyncsItsOaSession() {
        // This id was never created in the seeded state, so the IM server has no such session to
        // accept.
        connect("0123456789abcdef")
        // LoginTask's failure branch asks the OA server for a new session (check_login).
        ImTestEnv.await("session re-synced") { MMKV.defaultMMKV().decodeString("PHPSESSID") != "0123456789abcdef" }
        // The replacement id must be a session the shared state knows, so it came from the OA
        // stub.
        assertNotNull(env.state.session(MMKV.defaultMMKV().decodeString("PHPSESSID")))
        assertFalse(env.im.onlineUids().contains(alice))
    }

    @Test
    fun messagesTravelBothWays() {
        connectAndLogin()
        bob().use { peer ->
            ChatSendMessageManager.instant.sendMessage("hi bob", Imtype.MsgType.MT_TEXT_VALUE, "${bob}_p2p")
            // Waits up to 10000 ms for a message push.
            val got = peer.nextPush(ImServer.CMD_MSG, 10000)
            assertNotNull(got)
            assertEquals("hi bob", ImPeer.recvText(got))
            // bob sees the session named by the other party's uid, just as the app addresses bob
            // as bob_p2p.
            assertEquals("${alice}_p2p", ImPeer.pushSession(got))
            // The last message in the server's store for the pair is the one just sent. Its id
            // also keys the app's local copy.
            val sent = env.im.messages(ImServer.p2p(alice, bob)).last()
            // Waits until the app's stored copy reaches status 3. The wait is labelled as the
            // stored ack.
            ImTestEnv.await("ack stored") { DaoManager.getInstance().getMessage(sent.id)?.messageStatus == 3 }

            // send returns the message id, which is then used to look the message up in the app's
            // database.
            val id = peer.send("${alice}_p2p", Imtype.MsgType.MT_TEXT_VALUE, "hi alice")
            ImTestEnv.await("alice received") { DaoManager.getInstance().getMessage(id) != null }
            val received = DaoManager.getInstance().getMessage(id)
            assertEquals("${bob}_p2p", received.sessionId)
            assertEquals(bob, received.talkId)
            // Uses contains, not equals, so the stored content may hold more than the plain text.
            assertTrue(received.content!!.contains("hi alice"))
        }
    }

    @Test
    fun recallReachesTheOtherSideAndTheSender() {
        connectAndLogin()
        bob().use { peer ->
            ChatSendMessageManager.instant.sendMessage("oops", Imtype.MsgType.MT_TEXT_VALUE, "${bob}_p2p")
            assertNotNull(peer.nextPush(ImServer.CMD_MSG, 10000))
            val sent = env.im.messages(ImServer.p2p(alice, bob)).last()
            ImTestEnv.await("ack stored") { DaoManager.getInstance().getMessage(sent.id) != null }

            // Sends the recall task straight through MarsServiceProxy, without going through any
            // UI path.
            MarsServiceProxy.send(RecallMsgTask("${bob}_p2p", sent.id, false))
            assertNotNull(peer.nextPush(ImServer.CMD_RECALL, 10000))
            // The server's own record is marked recalled as well as bob being notified.
            assertTrue(env.im.message(sent.id).recalled)
            // The sender's copy is rewritten in place: it keeps its id but becomes a system
            // message.
            ImTestEnv.await("alice's copy recalled") { DaoManager.getInstance().getMessage(sent.id).msgType == Imtype.MsgType.MT_SYSTEM_VALUE }
            assertEquals("您撤回一条消息", DaoManager.getInstance().getMessage(sent.id).content)
        }
    }

    @Test
    fun historyBeyondTheRecentSyncComesFromTheServer() {
        val ids = ArrayList<Long>()
        // bob sends 25 messages before alice connects, so at first they exist only on the server.
        bob().use { peer -> for (i in 1..25) ids.add(peer.send("${alice}_p2p", Imtype.MsgType.MT_TEXT_VALUE, "m$i")) }
        // Clears the list so that the wait below can only be met by this run's sync.
        MessageManager.instant.recentList.clear()
        connectAndLogin()
        // The recent-sessions sync brings the newest messages only; it lists the session once it
        // has stored them and marked where the server's older history begins.
        ImTestEnv.await("recent sync done") { MessageManager.instant.recentList.any { it.sessionId == "${bob}_p2p" } }
        assertNotNull(DaoManager.getInstance().getMessage(ids.last()))
        assertEquals(null, DaoManager.getInstance().getMessage(ids.first()))
        // Scrolling back: two pages from the database, then the server for what is older.
        val core = ChatDataCore.getInstant()
        core.getHistory("${bob}_p2p")
        core.getHistory("${bob}_p2p")
        // Ends only when all 25 ids are in the database, including the oldest, which the recent
        // sync left out.
        ImTestEnv.await("older messages synced") { ids.all { DaoManager.getInstance().getMessage(it) != null } }
    }
}
