package com.td.ispirit2019.manager

import com.td.ispirit2019.model.Dept
import com.td.ispirit2019.model.User
import com.tencent.mmkv.MMKV

object DataManager {
    /**
     * Read from MMKV on every access, so it always reflects the currently stored login_uid.
     */
    val current_id: Int
        get() = MMKV.defaultMMKV().decodeInt("login_uid")

    var im_connection = false
    var count = 0
    /** Ids of the users online now, as the server lists them ("12"). */
    var onlineUsers = arrayListOf<String>()
    var deptStructs = hashMapOf<Int, Dept>()

    /** For the callers that write getDeptStructs(). */
    @JvmName("deptStructsMap")
    fun getDeptStructs(): HashMap<Int, Dept> = deptStructs

    /** The online user ids as numbers; entries that are not numbers are skipped. */
    val allOnlineUserId: List<Int>
        get() = onlineUsers.mapNotNull { it.trim().toIntOrNull() }

    /** For the callers that write getAllOnlineUserId(). */
    @JvmName("allOnlineUserIdList")
    fun getAllOnlineUserId(): List<Int> = allOnlineUserId

    fun getUserOnlineStatus(uid: Int): Boolean = onlineUsers.contains(uid.toString())

    fun clearOnlineUser() {
        onlineUsers.clear()
    }

    fun clearDept() {
        deptStructs.clear()
    }

    /**
     * Rebuilds the in-memory department map from the database after a login (the contacts
     * download may have replaced the departments).
     */
    fun cacheOriganization() {
        clearDept()
        cacheDeptStructus()
    }

    /** The title of a session: the user's, group's or department's name, "" when unknown. */
    fun getNameBySessionId(sessionId: String): String = DaoManager.getInstance().getNameBySessionId(sessionId) ?: ""

    fun cacheDeptStructus() {
        val list = DaoManager.getInstance().allDeptsNoGroup

        for (dept in list) {
            // A repeated dept_id replaces the earlier entry; entries from earlier calls stay until
            // clearDept().
            deptStructs.put(dept.dept_id, dept)
        }
    }

    private val readMap = hashMapOf<String, HashMap<Int, Long>>()

    fun saveRead(sessionId: String, userId: Int, msgId: Long) {
        var map = readMap.get(sessionId)
        if (null == map) map = hashMapOf()
        // The last call wins for each user, even when its msgId is lower.
        map.put(userId, msgId)
        readMap.put(sessionId, map)
    }

    fun checkIsRead(sessionId: String, userId: Int, msgId: Long): Boolean {
        val map = readMap.get(sessionId)
        if (null != map) {
            val lastReadMsgId = map.get(userId)
            if (null != lastReadMsgId) {
                // With 50 stored, messages 50 and 49 count as read and 51 does not.
                if (msgId <= lastReadMsgId) return true
            }
        }
        return false
    }

    fun getUser(userId: Int): User? {
        return DaoManager.getInstance().getUserByUserId(userId)
    }

    /** The same look-up for an id as text (a member of a comma list); null when not stored. */
    fun getUser(userId: String): User? {
        return DaoManager.getInstance().getUserByUserId(userId)
    }
}
