/*
 * Asks the server to recall one message. req2buf packs the session id, the current user as talker,
 * the message id and the file flag into an AES-GCM encrypted MsgRecall. No ack is requested, and
 * buf2resp ignores any reply and returns 0.
 */
package com.td.ispirit2019.im.task

import com.google.protobuf.ByteString
import com.td.ispirit2019.manager.CryptoManager
import com.td.ispirit2019.manager.DataManager
import com.td.ispirit2019.proto.Imtype
import com.td.ispirit2019.proto.MsgOuterClass

class RecallMsgTask(val sessionId:String, val msgId:Long, private val isFile:Boolean) : BaseTask() {

    override fun req2buf(): ByteArray {
       val msgRecall = MsgOuterClass.MsgRecall.newBuilder().setSession(ByteString.copyFromUtf8(sessionId)).setTalkerId(DataManager.current_id).setMsgId(msgId).setIsFile(isFile).build()

        return CryptoManager.getInstance().aesGcmEncrypt(msgRecall.toByteArray())
    }

    override fun buf2resp(buf: ByteArray): Int {
        return 0
    }

    override fun cmdID(): Int = Imtype.PbMsgCmdID.CID_PBMSG_RECALL_VALUE

    override fun isNeedACk(): Boolean = false

    override fun onTaskEnd(errType: Int, errCode: Int) {

    }
}
