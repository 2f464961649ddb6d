/*
 * Keeps the in-memory chat cache in step with a file recipient change: updateFileRecvIds scans the
 * session's cached messages for the matching msgId and stores the StringUtil.delStrIds result in
 * its unRecvList.
 */
package com.td.ispirit2019.proxy

import com.td.core.util.StringUtil
import com.td.ispirit2019.chat.ChatDataCore
import com.td.ispirit2019.model.Message

class CacheProxy {

    companion object {
        /**
         * One shared instance, built on first access under a lock so concurrent callers get the
         * same object.
         */
        val instant: CacheProxy by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            CacheProxy()
        }
    }

    fun updateFileRecvIds(msgId: Long, fileRecvId: Int, sessionId: String) {
        val sessionMessageList = ChatDataCore.instant.getSessionMessageList(sessionId)
        for (message in sessionMessageList) {
            if (message.msgId == msgId) {
                // 更新内存
                message.unRecvList = StringUtil.delStrIds(message.unRecvList, fileRecvId.toString())
                // msgId picks a single message, so the scan stops at the first match; no match
                // leaves the cache unchanged.
                break
            }
        }
    }

}
