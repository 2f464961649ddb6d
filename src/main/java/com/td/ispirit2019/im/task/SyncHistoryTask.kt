/*
 * Builds an encrypted request asking the server for up to 100 messages of one session, going
 * backward from msgId, and handles the reply. req2buf serializes the SynReq into an exactly sized
 * buffer and encrypts it with AES-GCM. buf2resp decrypts and parses the reply as a SynRsp. It then
 * either records msgId as the session's reverse sync point or saves the returned messages, and in
 * both cases reloads the session history through ChatDataCore.
 */
package com.td.ispirit2019.im.task

import com.google.protobuf.ByteString
import com.google.protobuf.CodedOutputStream
import com.td.ispirit2019.chat.ChatDataCore
import com.td.ispirit2019.manager.CryptoManager
import com.td.ispirit2019.manager.DaoManager
import com.td.ispirit2019.manager.DataManager
import com.td.ispirit2019.proto.Imtype
import com.td.ispirit2019.proto.Syn
import com.td.ispirit2019.util.AppUtil

class SyncHistoryTask : BaseTask {
    private val TAG: String = SyncHistoryTask::class.java.simpleName

    val sessionId: String
    val msgId: Long

    constructor(sessionId: String, msgId: Long) {
        this.sessionId = sessionId
        this.msgId = msgId
    }

    override fun isNeedACk(): Boolean {
        return true
    }

    override fun req2buf(): ByteArray {
        val synReq = Syn.SynReq.newBuilder()
                .setSession(ByteString.copyFromUtf8(sessionId))
                .setSynType(Imtype.SynType.ST_BACKWARD)
                .setUserId(DataManager.current_id)
                .setMsgId(msgId)
                .setCount(100).build()
        // serializedSize gives the exact encoded length, so the array-backed stream fills the
        // buffer with no spare trailing bytes.
        val bytes = ByteArray(synReq.serializedSize)
        synReq.writeTo(CodedOutputStream.newInstance(bytes))
        AppUtil.log(TAG, "开始同步历史记录 sessionId->$sessionId,msgId->$msgId")
        return CryptoManager.instance.aesGcmEncrypt(bytes)
    }

    override fun onTaskEnd(errType: Int, errCode: Int) {

    }

    override fun cmdID(): Int {
        return Imtype.PbMsgCmdID.CID_PBMSG_SYN_REQ_VALUE
    }

    override fun buf2resp(buf: ByteArray?): Int {
        val synRsp = Syn.SynRsp.parseFrom(CryptoManager.instance.aesGcmDecrypt(buf))
        AppUtil.log(TAG, "收到同步的历史记录 消息数量:" + synRsp.session.msgListCount)
        when {
            // A reply with 0 or 1 message stores msgId as the session's reverse sync id and flags
            // that message with 1. With 2 or more messages, the messages are saved and neither
            // marker is written.
            synRsp.session.msgListCount <= 1 -> {
                DaoManager.getInstance().updateReversesysc(sessionId, msgId) //设置反向同步id
                DaoManager.getInstance().updateSingleReversesysc(msgId, 1) //设置该消息为已经反向同步
                ChatDataCore.getInstant().getHistory(sessionId)
            }
            else -> {
                ChatDataCore.getInstant().saveMessageList(sessionId, synRsp.session.msgListList)
                ChatDataCore.getInstant().getHistory(sessionId)
            }
        }
        // Returns 0 on both branches. A failed decrypt or parse throws out of this method instead
        // of returning a code.
        return 0
    }
}
