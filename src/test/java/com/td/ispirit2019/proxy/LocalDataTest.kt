/*
 * Exercises the DAO proxies and DataManager lookups against a database seeded anew before each
 * test with four departments and four users. setUp initializes MMKV, then the DaoManager, clears
 * DataManager's online set and saves the seed, so each test starts from the same rows. Department
 * lookups walk the seeded tree by parent id and by dash-delimited path; user lookups combine those
 * paths with names, pinyin, role strings, group member strings, the MMKV white list and the
 * in-memory online set. Messages, recent sessions and home apps are saved through the DaoManager
 * and read back through it or the proxies.
 */
package com.td.ispirit2019.proxy

import com.td.ispirit2019.manager.DaoManager
import com.td.ispirit2019.manager.DataManager
import com.td.ispirit2019.model.CustomGroup
import com.td.ispirit2019.model.Dept
import com.td.ispirit2019.model.HomeAppEntity
import com.td.ispirit2019.model.Message
import com.td.ispirit2019.model.Recent
import com.td.ispirit2019.model.Role
import com.td.ispirit2019.model.User
import com.tencent.mmkv.MMKV
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The contact, chat and home-page queries on the app's greenDAO database (in memory here). */
@RunWith(RobolectricTestRunner::class)
class LocalDataTest {

    private val dao get() = DaoManager.getInstance()
    private val users get() = UserDaoProxy.instant

    /**
     * The same name fills both name arguments; path lists the ancestor ids between dashes, e.g.
     * "-1-5-9-" for department 9 under 5 under 1.
     */
    private fun dept(id: Int, name: String, parent: Int, path: String) = Dept(null, id, name, name, parent, path)

    /**
     * mainRole holds one role id and auxRoles a comma-terminated list of role ids; all other
     * fields are fixed filler.
     */
    private fun user(id: Int, name: String, pinyin: String, dept: Int, path: String, mainRole: String = "", auxRoles: String = "") =
            User(null, id, "u$id", name, pinyin, "login$id", dept, path, "", mainRole, auxRoles, "", 0,
                    "", "", "", "", "0", "0", "")

    @Before
    fun setUp() {
        val context = RuntimeEnvironment.getApplication()
        MMKV.initialize(context)
        dao.init(context, null)
        // The online set lives in DataManager rather than the database, so it is cleared here to
        // keep one test's entries from reaching the next.
        DataManager.clearOnlineUser()
        dao.saveDepts(listOf(dept(1, "总部", 0, "-1-"), dept(5, "研发部", 1, "-1-5-"), dept(9, "测试组", 5, "-1-5-9-"), dept(2, "销售部", 0, "-2-")))
        // Each user's path equals its department's path, e.g. user 12 in department 9 carries
        // "-1-5-9-".
        dao.saveUsers(listOf(
                user(11, "张三", "ZHANGSAN", 5, "-1-5-", "3", "4,6,"),
                user(12, "李四", "LISI", 9, "-1-5-9-", "4"),
                user(13, "张珊", "ZHANGSHAN", 2, "-2-", "6", "14,"),
                user(14, "王五", "WANGWU", 1, "-1-")))
    }

    @Test
    fun departmentTreeAndItsUsers() {
        // Departments with parent 0 are the roots, here 1 and 2.
        assertEquals(listOf(1, 2), DeptDaoProxy.getInstant().getDeptsByParentId(0).map { it.dept_id })
        assertEquals("研发部", DeptDaoProxy.getInstant().getDeptByDeptId(5)?.dept_name)
        assertEquals(null, DeptDaoProxy.getInstant().getDeptByDeptId(99))
        // Only direct members count: 11 and 12 sit in departments below 1.
        assertEquals(listOf(14), users.getUsersByDeptId(1).map { it.user_id })
        // By path, "-1-" takes in 14 ("-1-"), 11 ("-1-5-") and 12 ("-1-5-9-") but not 13 ("-2-").
        assertEquals(setOf(14, 11, 12), users.getAllUserByDeptPath("-1-").map { it.user_id }.toSet())
        assertEquals(setOf(11, 12), users.getAllUserByDeptId(5).map { it.user_id }.toSet())
        // Department id 0 yields every seeded user.
        assertEquals(4, users.getAllUserByDeptId(0).size)
        // Runs before the cache reads below; the session id "12_p2p" resolves to user 12's name.
        DataManager.cacheOriganization()
        assertEquals("测试组", DataManager.getDeptStructs()[9]?.dept_name)
        assertEquals("李四", DataManager.getNameBySessionId("12_p2p"))
    }

    @Test
    fun keywordSearchOverNameAndPinyinAndWhiteList() {
        assertEquals(setOf(11, 13), users.getUserByKeyword("张", "").map { it.user_id }.toSet())
        // Lower-case "zhang" matches the upper-case pinyin of both ZHANGSAN and ZHANGSHAN.
        assertEquals(setOf(11, 13), users.getUserByKeyword("zhang", "").map { it.user_id }.toSet())
        // within a range the pinyin letters match in order: "zs" finds ZHANGSAN and ZHANGSHAN
        assertEquals(listOf(11), users.getUserByKeyword("zs", "11,12,14,").map { it.user_id })
        // With the third argument true, users listed in white_list_user drop out: 13 is removed
        // from the "zhang" result while dept 1 still shows 14, until 14 itself is listed.
        MMKV.defaultMMKV().encode("white_list_user", "13")
        assertEquals(listOf(11), users.getUserByKeyword("zhang", "", true).map { it.user_id })
        assertEquals(listOf(14), users.getUsersByDeptId(1, true).map { it.user_id })
        MMKV.defaultMMKV().encode("white_list_user", "14")
        assertTrue(users.getUsersByDeptId(1, true).isEmpty())
    }

    @Test
    fun onlineUsers() {
        DataManager.onlineUsers.addAll(listOf("11", "13", "x"))
        // The entry "x" yields no id, so only 11 and 13 come back.
        assertEquals(listOf(11, 13), DataManager.getAllOnlineUserId())
        assertTrue(DataManager.getUserOnlineStatus(13))
        assertFalse(DataManager.getUserOnlineStatus(12))
        assertEquals(setOf(11, 13), users.getOnlineUser(false).map { it.user_id }.toSet())
        assertEquals(listOf(11), users.getOnlineUsersByDeptId(5).map { it.user_id })
        // Of the candidates 12 and 13, only 13 is online and matches "zhang".
        assertEquals(listOf(13), users.getOnlineUsersByKeyword(listOf(12, 13), "zhang").map { it.user_id })
        DataManager.clearOnlineUser()
        assertTrue(users.getOnlineUser(false).isEmpty())
    }

    @Test
    fun customGroupAndRoleMembers() {
        // Member 99 has no stored user, so the group resolves to 12 and 11 in member-string order.
        dao.saveMyCustomGroup(listOf(CustomGroup(null, "g1", "项目组", "12,11,99,", null)))
        dao.savePublicCustomGroup(listOf(CustomGroup(null, "g2", "全员", "14", null)))
        val mine = dao.myCustomGroup.single()
        assertEquals("项目组", dao.getCustomGroup(mine.id).name)
        assertEquals(listOf(12, 11), users.getUsersByCustomGroup(mine.id, false).map { it.user_id })
        // A member string without a trailing comma still resolves to user 14.
        assertEquals(listOf(14), users.getUsersByCustomGroup(dao.publicCustomGroup.single().id, false).map { it.user_id })

        dao.saveRoles(listOf(Role(null, 3, "经理", 0), Role(null, 4, "开发", 5), Role(null, 6, "销售", 2), Role(null, 7, "测试", 5)))
        // main role or one of the auxiliary roles; "4" must not match inside "14"
        assertEquals(setOf(11, 12), users.getUsersByRoleId("4", false).map { it.user_id }.toSet())
        assertEquals(setOf(11, 13), users.getUsersByRoleId("6", false).map { it.user_id }.toSet())
        // The roles' department ids 0, 5, 2, 5 come back as 2 and 5: 0 is left out and 5 appears
        // once.
        assertEquals(listOf(2, 5), dao.getDeptByRoleGroup().map { it.PRIV_DEPT_ID })
        assertEquals(listOf("开发", "测试"), dao.getRolesByDeptId(5).map { it.PRIV_NAME })
        // getRoleByRoleId takes the row id, not USER_PRIV, so the row is found first.
        val manager = dao.roles.first { it.USER_PRIV == 3 }
        assertEquals("经理", dao.getRoleByRoleId(manager.id).PRIV_NAME)
    }

    @Test
    fun messagesSaveLoadRecallAndFileReceivers() {
        for (id in 1L..12L) dao.saveMessage(Message(id, 11, "11_p2p", "m$id", id.toInt(), 1, 0, 0, false))
        // A message in another session, kept out of the 11_p2p pages.
        dao.saveMessage(Message(99, 12, "12_p2p", "other", 1, 1, 0, 0, false))
        // newest first, ten a page, then the older ones below the last id seen
        assertEquals((12L downTo 3L).toList(), dao.getMessageList(0, "11_p2p").map { it.msgId })
        // With 3 as the last id seen, only ids below it remain: 2 and 1.
        assertEquals(listOf(2L, 1L), dao.getMessageList(3, "11_p2p").map { it.msgId })
        // saveMessage stores reversesysc as 1.
        assertEquals(1, dao.getMessage(5).reversesysc)
        // a stored message keeps its content when it comes again
        dao.saveMessage(Message(5, 11, "11_p2p", "changed", 5, 1, 0, 0, false))
        assertEquals("m5", dao.getMessage(5).content)

        dao.updateRecallMsg(12, "撤回了一条消息")
        // Recalling message 12, the newest, turns the session's last message into type 7.
        assertEquals(7, dao.getLastMsg("11_p2p").msgType)

        val file = Message(200, 11, "11_imgroup", "f", 20, 5, 0, 0, false)
        file.unRecvList = "12,14,"
        dao.saveMessageNoSync(file)
        // Removing receiver 12 from "12,14," leaves "14,".
        MessageDaoProxy.instant.delMsgFileRecv(200, 12)
        assertEquals("14,", dao.getMessageByMsgId(200).unRecvList)
        dao.removeMessage(200)
        assertTrue(!dao.checkMessageExist(200))
    }

    @Test
    fun recentAndStickySessions() {
        dao.saveAllRecent(listOf(Recent(null, "11_p2p", 2), Recent(null, "5_imgroup", 0)))
        // The second save replaces the first list instead of adding to it.
        dao.saveAllRecent(listOf(Recent(null, "12_p2p", 1)))
        assertEquals(listOf("12_p2p" to 1), dao.allRecent.map { it.sessionId to it.unReadCount })

        dao.saveStick("12_p2p")
        assertTrue(dao.checkStick("12_p2p"))
        assertFalse(dao.checkStick("11_p2p"))
        dao.deleteSitck("12_p2p")
        assertFalse(dao.checkStick("12_p2p"))
    }

    @Test
    fun homeAppsFollowClicks() {
        // An empty configuration shows no apps.
        assertTrue(HomeAppDaoProxy.instant.getHomeUsedApp("").isEmpty())
        // defaults are stored once, and only the configured ones are shown
        assertEquals(listOf("email", "news"), HomeAppDaoProxy.instant.getHomeUsedApp("email,news|email").map { it.appId })
        val news = HomeAppEntity()
        news.appId = "news"
        news.appName = "内部新闻"
        // One click on news moves it ahead of email in the next result.
        HomeAppDaoProxy.instant.addHomeAppClicks(news)
        assertEquals(listOf("news", "email"), HomeAppDaoProxy.instant.getHomeUsedApp("email,news").map { it.appId })
        // Eight rows are stored after the repeated reads and the click.
        assertEquals(8, dao.allHomeApp.size)
    }
}
