/*
 * Builds an encrypted file-receive request for one message of a session. The local user is named
 * as receiver and srcId as sender. buf2resp returns 0 without reading the buffer.
 */
package com.td.ispirit2019.im.task

import com.google.protobuf.ByteString
import com.td.ispirit2019.manager.CryptoManager
import com.td.ispirit2019.manager.DataManager
import com.td.ispirit2019.proto.MsgOuterClass

class FileDownTask(sessionId: String, msgId: Long, srcId: Int) : BaseTask() {

    val sessionId: String = sessionId
    val msgId: Long = msgId
    val srcId: Int = srcId

    override fun req2buf(): ByteArray {
        // The receiver id is read from DataManager.current_id when req2buf runs, not when the task
        // is built. The serialized protobuf is AES-GCM encrypted through CryptoManager before it
        // is returned.
        val req: MsgOuterClass.MsgFileRecv = MsgOuterClass.MsgFileRecv
                .newBuilder()
                .setSession(ByteString.copyFromUtf8(sessionId))
                .setMsgId(msgId)
                .setRecvId(DataManager.current_id)
                .setSenderId(srcId)
                .build()

        return CryptoManager.getInstance().aesGcmEncrypt(req.toByteArray())
    }

    override fun buf2resp(buf: ByteArray?): Int {
        return 0
    }

    override fun onTaskEnd(errType: Int, errCode: Int) {

    }

    override fun cmdID(): Int {
        return 2120
    }

    override fun isNeedACk(): Boolean {
        return false
    }
}
