/*
 * Edits a stored message's unRecvList in the database. delMsgFileRecv loads the message and
 * computes the new list with StringUtil.delStrIds, treating a null list as empty. It then hands
 * the result to updateMsgFileRecv, which loads the message again, sets the field and saves it.
 */
package com.td.ispirit2019.proxy

import com.td.core.util.StringUtil
import com.td.ispirit2019.manager.DaoManager
import com.td.ispirit2019.model.Message

class MessageDaoProxy {
    companion object {
        val instant: MessageDaoProxy by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            MessageDaoProxy()
        }
    }

    fun getMessageListBySessionId(sessionId: String) {

    }


    /**
     * 删除消息文件的未接收人
     */
    fun delMsgFileRecv(msgId: Long, delFileRecvId: Int) {
        var msg: Message? = DaoManager.getInstance().getMessageByMsgId(msgId)
        // If no message matches msgId, the call returns without writing anything.
        if (msg == null) {
            // 这个情况一般不会出现
            return
        }
        // 删除未接收的sendId
        val unRecvList = StringUtil.delStrIds(msg.unRecvList ?: "", delFileRecvId.toString())
        // 更新
        updateMsgFileRecv(msgId, unRecvList)
    }

    /**
     * 更新消息未接收人列表
     */
    fun updateMsgFileRecv(msgId: Long, fileRecvId: String) {
        // fileRecvId is stored as the whole new unRecvList, replacing the old value, not as a
        // single id to remove.
        var msg: Message = DaoManager.getInstance().getMessageByMsgId(msgId)
        // 更新数据库
        msg.unRecvList = fileRecvId
        DaoManager.getInstance().saveMessageNoSync(msg)
    }
}
