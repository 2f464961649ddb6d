/*
 * Runs PullPersonThread against a local JDK HttpServer that answers the organisation request with
 * whatever status and body the test has set. The test then checks which SaveCallback method fired
 * and what DaoManager, DeptDaoProxy and UserDaoProxy return afterwards. setUp initialises MMKV and
 * the database before starting the server, and stores the server's real address under "baseurl"
 * once the port is known. download() starts the thread and pumps the main looper until a callback
 * records an outcome, so each test sets status and body before calling it.
 */
package com.td.ispirit2019.thread

import android.os.Looper
import com.sun.net.httpserver.HttpServer
import com.td.ispirit2019.manager.DaoManager
import com.td.ispirit2019.proxy.DeptDaoProxy
import com.td.ispirit2019.proxy.UserDaoProxy
import com.tencent.mmkv.MMKV
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.ByteArrayOutputStream
import java.net.InetSocketAddress
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

/**
 * The contacts download: POST /ispirit/org.php answers a zip holding the organisation XML, which
 * PullPersonThread parses into the company, the department tree and the users.
 */
@RunWith(RobolectricTestRunner::class)
class PullPersonThreadTest {

    private lateinit var server: HttpServer
    /**
     * Read by the server handler on every request, so a test can change the reply between two
     * downloads, as the error test does.
     */
    private var status = 200
    private var body = ByteArray(0)
    /**
     * Stays empty until a callback fires; download() polls it for that change.
     */
    private var result = ""

    /**
     * Each outcome maps to its own string, so an assertion on result also shows which method
     * fired.
     */
    private val callback = object : PullPersonThread.SaveCallback {
        override fun onSuccess() { result = "success" }
        override fun onNoFile() { result = "nofile" }
        override fun onError() { result = "error" }
    }

    @Before
    fun setUp() {
        val context = RuntimeEnvironment.getApplication()
        MMKV.initialize(context)
        DaoManager.getInstance().init(context, null)
        // Port 0 lets the OS pick a free port, and backlog 0 takes the system default.
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/ispirit/org.php") { exchange ->
            exchange.sendResponseHeaders(status, if (body.isEmpty()) -1 else body.size.toLong())
            if (body.isNotEmpty()) exchange.responseBody.write(body)
            exchange.close()
        }
        server.start()
        // The port is read back only after binding, because port 0 was asked for.
        MMKV.defaultMMKV().encode("baseurl", "http://127.0.0.1:${server.address.port}")
        MMKV.defaultMMKV().encode("tongda_version", "11.10.210111")
    }

    @After
    fun tearDown() {
        // A delay of 0 stops at once, without waiting for open exchanges.
        server.stop(0)
    }

    private fun download() {
        // Cleared so that an outcome left from an earlier download in the same test cannot end the
        // wait at once.
        result = ""
        // Only constructed: the test relies on construction alone starting the download.
        PullPersonThread(callback)
        // counted, not timed: System.currentTimeMillis here is Robolectric's clock, which stands still
        var rounds = 1000
        while (result.isEmpty() && rounds-- > 0) {
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    /**
     * Builds an archive with the single entry org.xml in UTF-8.
     */
    private fun zip(xml: String): ByteArray {
        val bytes = ByteArrayOutputStream()
        ZipOutputStream(bytes).use { zip ->
            zip.putNextEntry(ZipEntry("org.xml"))
            zip.write(xml.toByteArray(Charsets.UTF_8))
            zip.closeEntry()
        }
        // This is read after use{} has closed the ZipOutputStream, which writes the zip's central
        // directory; read earlier, the bytes would be an incomplete archive.
        return bytes.toByteArray()
    }

    @Test
    fun organisationXmlFillsTheDatabase() {
        // Tree: 1 holds 5, which holds 9, and 2 sits at the top level; user 11 is in 5, 12 in 9
        // and 13 in 2.
        body = zip("""<?xml version="1.0" encoding="UTF-8"?>
            <org a="0" c="通达科技">
              <d a="1" b="总部">
                <d a="5" b="研发部">
                  <d a="9" b="测试组"/>
                </d>
              </d>
              <d a="2" b="销售部"/>
              <u a="11" b="张三" i="5" c="3" c1="4,6," d="0" cn="工程师" h="zhangsan" k="13800000000" mobile_is_hidden="1" AVATAR="0" avatar_time="100"/>
              <u a="12" b="李四" i="9" c="4" d="1" k="13900000000"/>
              <u a="13" b="王五" i="2" p1="1"/>
            </org>""")
        download()

        assertEquals("success", result)
        val dao = DaoManager.getInstance()
        assertEquals("通达科技", dao.company.company_name)
        // Top-level departments come back under parent 0 in document order, so [1, 2].
        assertEquals(listOf(1, 2), DeptDaoProxy.instant.getDeptsByParentId(0).map { it.dept_id })
        assertEquals(listOf(9), DeptDaoProxy.instant.getDeptsByParentId(5).map { it.dept_id })
        // The path lists every ancestor in order: 9 sits under 5, which sits under 1, giving
        // -1-5-9-.
        assertEquals("-1-5-9-", dao.getDeptById(9).dept_path)
        // p1="1" drops the user; mobile_is_hidden hides the phone number
        assertNull(dao.getUserByUserId(13))
        val zhang = dao.getUserByUserId(11)
        assertEquals("不公开", zhang.user_telephone)
        assertEquals("ZHANGSAN", zhang.user_name_pinyin)
        // The user's path is that of department 5, the value of its i attribute.
        assertEquals("-1-5-", zhang.dept_path)
        assertEquals("13900000000", dao.getUserByUserId(12).user_telephone)
        // the whole subtree below 1, but only the direct members of 5
        assertEquals(setOf(11, 12), UserDaoProxy.instant.getAllUserByDeptId(1).map { it.user_id }.toSet())
        assertEquals(listOf(11), UserDaoProxy.instant.getUsersByDeptId(5).map { it.user_id })
    }

    @Test
    fun failedDownloadOrBrokenZipReportsAnError() {
        // A 500 with an empty body.
        status = 500
        download()
        assertEquals("error", result)

        status = 200
        // A 200 whose body is not a zip must also end in onError, not onNoFile.
        body = "<html>not a zip</html>".toByteArray()
        download()
        assertEquals("error", result)
    }
}
