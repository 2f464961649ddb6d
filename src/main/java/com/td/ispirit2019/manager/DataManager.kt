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
    var onlineUsers = arrayListOf<String>()
    var deptStructs = hashMapOf<Int, Dept>()

    fun cacheDeptStructus() {
        val list = DaoManager.getInstance().allDeptsNoGroup

        for (dept in list) {
            // A repeated dept_id replaces the earlier entry, and entries from earlier calls are
            // never cleared.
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
}
