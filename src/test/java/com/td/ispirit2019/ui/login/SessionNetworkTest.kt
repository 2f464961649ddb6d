package com.td.ispirit2019.ui.login

import com.td.ispirit2019.manager.DataManager
import com.td.ispirit2019.network.ApiRetrofit
import com.td.ispirit2019.presenter.MainPresenter
import com.td.ispirit2019.service.DownloadStatus
import com.td.ispirit2019.service.FileDownload
import com.td.ispirit2019.service.FileUpload
import com.td.ispirit2019.service.UploadStatus
import com.td.ispirit2019.ui.web.WebTestEnv
import com.td.ispirit2019.ui.web.WebTestEnv.Companion.await
import com.td.ispirit2019.util.AppUtil
import com.alibaba.fastjson.JSON
import com.tencent.mmkv.MMKV
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File

/** Session re-sync, keep-online and file upload/download against the OA replacement. */
@RunWith(RobolectricTestRunner::class)
class SessionNetworkTest {
    private lateinit var env: WebTestEnv
    /**
     * Looked up on each use rather than once when the test object is built.
     */
    private val kv get() = MMKV.defaultMMKV()

    @Before
    fun setUp() {
        env = WebTestEnv("admin")
        // Kept in MMKV under "password" as a login leaves it, for app code that logs in again,
        // such as the re-sync below.
        kv.encode("password", "admin123")
        // Called after WebTestEnv is created, so the client is rebuilt for this test's
        // environment.
        ApiRetrofit.getInstance().initRetrofit()
    }

    @After
    fun tearDown() = env.stop()

    @Test
    fun endedSessionIsReplacedBySync() {
        // The session id the environment stored; `!!` fails the test at once if none was stored.
        val old = kv.decodeString("PHPSESSID")!!
        // Ends the session in the stub, so the id the app holds is no longer valid there.
        env.state.destroySession(old)
        // Stays null until one of the callbacks runs; await polls on that, and the assert then
        // tells success from error.
        var result: Boolean? = null
        AppUtil.sycSession(object : AppUtil.SyncSessionCallback {
            override fun syncSuccess() { result = true }
            override fun syncError() { result = false }
        })
        await("session synced") { result != null }
        assertEquals(true, result)
        val now = kv.decodeString("PHPSESSID")
        // A re-sync must store a different id, and the stub must map that new id to the same user.
        assertNotEquals(old, now)
        assertEquals(env.user.uid, env.state.session(now)!!.uid)
    }

    @Test
    fun keepOnlineListsTheOnlineUsers() {
        val alice = env.state.userByLogin("alice")!!
        // A second session for alice, so the stub has at least two users online: alice and the
        // logged-in admin.
        env.state.createSession(alice.uid, "other", false)
        // Emptied first so that the await below passes only after getOnlineUser has filled the
        // list again.
        DataManager.onlineUsers.clear()
        MainPresenter().getOnlineUser()
        await("online users") { DataManager.onlineUsers.isNotEmpty() }
        // The list holds user ids as strings, hence the toString on both checks.
        assertTrue(DataManager.onlineUsers.contains(alice.uid.toString()))
        assertTrue(DataManager.onlineUsers.contains(env.user.uid.toString()))
    }

    @Test
    fun uploadedFileDownloadsWithTheSameBytes() {
        val dir = RuntimeEnvironment.getApplication().cacheDir
        val src = File(dir, "report.txt").apply { writeBytes("weekly report\n".toByteArray()) }
        // toList collects the flow until it completes, and runBlocking waits for that on the test
        // thread.
        val up = runBlocking { FileUpload.upload(src.path, "upload", "1").toList() }
        // single() fails unless the upload emitted exactly one status, and the cast fails if that
        // status is not a success.
        val ok = up.single() as UploadStatus.onSuccess
        // The success result is JSON whose "url" field holds a relative attach.php address.
        val url = JSON.parseObject(ok.result).getString("url")
        assertTrue(url, url.startsWith("/inc/attach.php"))

        val target = File(dir, "down/report.txt")
        // The relative url is prefixed with the login address to form the full download address.
        val down = runBlocking { FileDownload.download(AppUtil.getLoginIp() + url, target.path).toList() }
        // Only the last emitted status is checked; any statuses before it are ignored.
        assertEquals(DownloadStatus.onSuccess(target.path), down.last())
        assertArrayEquals(src.readBytes(), target.readBytes())
    }
}
