/*
 * Seeds a fixed organisation into the app's database and DataManager's cache for UI tests. It
 * initialises MMKV and DaoManager, and clears two MMKV keys and the online users so earlier tests
 * leave nothing behind. It then saves the company, two departments and four users, and caches the
 * organisation last.
 */
package com.td.ispirit2019.ui

import com.td.ispirit2019.base.BaseApplication
import com.td.ispirit2019.manager.DaoManager
import com.td.ispirit2019.manager.DataManager
import com.td.ispirit2019.model.Company
import com.td.ispirit2019.model.Dept
import com.td.ispirit2019.model.User
import com.tencent.mmkv.MMKV
import org.robolectric.RuntimeEnvironment

/**
 * A small organisation in the app's database (in memory): company 通达, 研发部 (5) with 张三 11,
 * 李四 12 and 王五 14, its sub-department 测试组 (9) with 张珊 13.
 */
object OrgTestData {
    fun seed() {
        val app = RuntimeEnvironment.getApplication()
        BaseApplication.context = app
        MMKV.initialize(app)
        MMKV.defaultMMKV().removeValueForKey("white_list_user")
        MMKV.defaultMMKV().removeValueForKey("myoa_is_group")
        val dao = DaoManager.getInstance()
        dao.init(app, null)
        DataManager.clearOnlineUser()
        dao.saveCompany(Company(null, 1, "通达"))
        // Department 9 hangs under 5 by its parent id and its path -5-9-.
        dao.saveDepts(listOf(Dept(null, 5, "研发部", "YANFABU", 0, "-5-"), Dept(null, 9, "测试组", "CESHIZU", 5, "-5-9-")))
        dao.saveUsers(listOf(user(11, "张三", "ZHANGSAN", 5, "-5-"), user(12, "李四", "LISI", 5, "-5-"),
                user(14, "王五", "WANGWU", 5, "-5-"), user(13, "张珊", "ZHANGSHAN", 9, "-5-9-")))
        // Runs last, after every row it could cache has been saved.
        DataManager.cacheOriganization()
    }

    /**
     * Only the id, name, pinyin, department and path vary; the id also forms the other two
     * strings, so user(12, …) gets "u12" and "login12". Every other field is the same for all four
     * users.
     */
    private fun user(id: Int, name: String, pinyin: String, dept: Int, path: String) =
            User(null, id, "u$id", name, pinyin, "login$id", dept, path, "职员", "3", "", "", 0,
                    "", "", "", "", "0", "0", "")
}
