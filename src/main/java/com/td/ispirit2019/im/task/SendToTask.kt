/*
 * Sends one piece of content to several sessions in a single encrypted MsgTransSend with the given
 * type. No ack is requested and replies are ignored.
 */
package com.td.ispirit2019.im.task

import com.alibaba.fastjson.JSON
import com.google.protobuf.ByteString
import com.td.ispirit2019.manager.CryptoManager
import com.td.ispirit2019.proto.Imtype
import com.td.ispirit2019.proto.MsgOuterClass

class SendToTask( var content: String, private val sessionList: List<ByteString>, private val msgType: Int) : BaseTask(){
    override fun cmdID(): Int = Imtype.PbMsgCmdID.CID_PBMSG_TRANS_SEND_VALUE

    override fun req2buf(): ByteArray {
        // Text and AT content is sent unchanged. For any other type, content is replaced by the
        // content field of its JSON, so {"content":"hi"} becomes hi.
        if (msgType == Imtype.MsgType.MT_TEXT_VALUE || msgType == Imtype.MsgType.MT_AT_VALUE) {

        } else {
            val jsonObject = JSON.parseObject(content)
            content = jsonObject.getString("content")
        }

        val msgTransSend = MsgOuterClass.MsgTransSend.newBuilder().addAllSession(sessionList).setTypeValue(msgType).setText(ByteString.copyFromUtf8(content)).build()
        return CryptoManager.getInstance().aesGcmEncrypt(msgTransSend.toByteArray())
    }

    override fun buf2resp(buf: ByteArray): Int {
        return 0
    }

    override fun isNeedACk(): Boolean = false

    override fun onTaskEnd(errType: Int, errCode: Int) {

    }
}
