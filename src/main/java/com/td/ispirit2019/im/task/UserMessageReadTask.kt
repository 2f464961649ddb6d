/*
 * Sends a read receipt telling the server that the current user has read the session up to msgId.
 * The MsgRead carries the reader id, the session as UTF-8 bytes and the maximum message id, and is
 * AES-GCM encrypted before sending. No acknowledgement is requested, and buf2resp ignores any
 * buffer and returns 0.
 */
package com.td.ispirit2019.im.task

import com.google.protobuf.ByteString
import com.td.ispirit2019.manager.CryptoManager
import com.td.ispirit2019.manager.DataManager
import com.td.ispirit2019.proto.Imtype
import com.td.ispirit2019.proto.MsgOuterClass
import com.td.ispirit2019.util.AppUtil

class UserMessageReadTask : BaseTask {
    private val TAG = UserMessageReadTask::class.java.simpleName

    val sessionId: String
    val msgId: Long

    constructor(sessionId: String, msgId: Long) {
        this.sessionId = sessionId
        this.msgId = msgId
    }

    override fun isNeedACk(): Boolean {
        return false
    }

    override fun req2buf(): ByteArray {
        AppUtil.log(TAG, "发送已读包 readId:\$" + DataManager.current_id + " readId:" + sessionId + " msgId:" + msgId)
        val build = MsgOuterClass.MsgRead.newBuilder()
                .setReaderId(DataManager.current_id)
                .setSession(ByteString.copyFromUtf8(sessionId))
                .setMaxMsgId(msgId)
                .build()
        return CryptoManager.instance.aesGcmEncrypt(build.toByteArray())
    }

    override fun onTaskEnd(errType: Int, errCode: Int) {

    }

    override fun cmdID(): Int {
        return Imtype.PbMsgCmdID.CID_PBMSG_READ_VALUE
    }

    override fun buf2resp(buf: ByteArray?): Int {
        return 0
    }
}
