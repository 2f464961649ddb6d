package com.td.ispirit2019.proxy

import com.td.core.ext.getMMKVString
import com.td.core.util.StringUtil
import com.td.ispirit2019.dao.UserDao
import com.td.ispirit2019.db.IUserDao
import com.td.ispirit2019.db.impl.UserDaoImpl
import com.td.ispirit2019.manager.DaoManager
import com.td.ispirit2019.manager.DataManager
import com.td.ispirit2019.model.User

/**
 * The user queries of the contact screens. Every list goes through the group-version scope
 * (DaoManager.filterUsers); with whiteList true the users of the "white_list_user" list (people who
 * must not be picked) are left out too.
 */
class UserDaoProxy {

    companion object {
        /**
         * The default lazy mode is synchronized, so there is a single shared instance.
         */
        val instant: UserDaoProxy by lazy { UserDaoProxy() }

        /** For the callers that write getInstant(). */
        @JvmName("instance")
        fun getInstant(): UserDaoProxy = instant
    }
    private val iUserDao: IUserDao = UserDaoImpl()

    private val userDao: UserDao
        get() = DaoManager.getInstance().daoSession.userDao

    /** Direct members of the department. */
    fun getUsersByDeptId(deptId: Int, whiteList: Boolean = false): List<User> =
            filterWhite(DaoManager.getInstance().getUserByDeptId(deptId), whiteList)

    /** Members of the department and of all departments below it; 0 (the company) gives everyone. */
    fun getAllUserByDeptId(deptId: Int): List<User> {
        if (deptId == 0) return DaoManager.getInstance().users
        val dept = DaoManager.getInstance().getDeptByIdNoGroup(deptId) ?: return ArrayList()
        return getAllUserByDeptPath(dept.dept_path)
    }

    /** Users whose department path starts with the given one ("-1-5-" takes "-1-5-" and "-1-5-9-"). */
    fun getAllUserByDeptPath(path: String?): List<User> {
        if (path.isNullOrEmpty()) return ArrayList()
        val users = userDao.queryBuilder().where(UserDao.Properties.Dept_path.like("$path%")).list()
        return DaoManager.getInstance().filterUsers(users)
    }

    fun getOnlineUser(whiteList: Boolean): List<User> =
            filterWhite(DaoManager.getInstance().filterUsers(getUsersByIds(DataManager.allOnlineUserId)), whiteList)

    /** Direct members of the department who are online now. */
    fun getOnlineUsersByDeptId(deptId: Int): List<User> =
            getUsersByDeptId(deptId).filter { DataManager.getUserOnlineStatus(it.user_id) }

    /** Users among onlineIds whose name or pinyin contains the keyword. */
    fun getOnlineUsersByKeyword(onlineIds: List<Int>, key: String): List<User> {
        if (onlineIds.isEmpty()) return ArrayList()
        return DaoManager.getInstance().getOnlineUserByKeyWork(onlineIds.map { it.toString() }, key)
    }

    /**
     * Users whose name or pinyin contains the keyword; with a range (comma list of user ids) only
     * those users, matched on the pinyin letters in order ("zs" finds "zhangsan").
     */
    fun getUserByKeyword(key: String, range: String, whiteList: Boolean = false): List<User> {
        return if (range.isEmpty()) {
            DaoManager.getInstance().getUsersByKeyWord(key, whiteList)
        } else {
            filterWhite(DaoManager.getInstance().getUsersBykeywordRange(key, range), whiteList)
        }
    }

    /** Members of the custom group with this row id, in the group's order. */
    fun getUsersByCustomGroup(groupId: Long, whiteList: Boolean): List<User> {
        val group = DaoManager.getInstance().getCustomGroup(groupId) ?: return ArrayList()
        val users = getUsersByIds(StringUtil.idsToArray(group.users).mapNotNull { it.trim().toIntOrNull() })
        return filterWhite(DaoManager.getInstance().filterUsers(users), whiteList)
    }

    /** Users holding the role, as main role or among their auxiliary roles. */
    fun getUsersByRoleId(roleId: String, whiteList: Boolean): List<User> {
        val users = userDao.queryBuilder().whereOr(UserDao.Properties.Main_role_id.eq(roleId),
                UserDao.Properties.Auxiliary_role_id.like("%$roleId%")).list()
                .filter { it.main_role_id == roleId || StringUtil.checkExist(it.auxiliary_role_id, roleId) }
        return filterWhite(DaoManager.getInstance().filterUsers(users.toMutableList()), whiteList)
    }

    /** Stores a new avatar and the time it changed (seconds), which avatar caches key on. */
    fun updateUserAvatarTime(uid: Int, avatar: String, time: Long) {
        val user = DaoManager.getInstance().getUserByUserId(uid) ?: return
        user.user_avatar = avatar
        user.user_avatar_time = time.toString()
        userDao.update(user)
    }

    /** Users with these ids, in the order of ids (unknown ids are skipped). */
    private fun getUsersByIds(ids: List<Int>): MutableList<User> {
        val found = HashMap<Int, User>()
        // SQLite takes at most 999 parameters in one statement.
        ids.distinct().chunked(500).forEach { chunk ->
            userDao.queryBuilder().where(UserDao.Properties.User_id.`in`(chunk)).list().forEach { found[it.user_id] = it }
        }
        return ids.distinct().mapNotNull { found[it] }.toMutableList()
    }

    private fun filterWhite(users: List<User>, whiteList: Boolean): List<User> {
        if (!whiteList) return users
        val whiteIds = getMMKVString("white_list_user")
        return users.filter { !StringUtil.checkExist(whiteIds, it.user_id) }
    }
}
