/*
 * Sends one chat message and persists it once the server acknowledges it. req2buf picks the text
 * by message type and sends an encrypted MsgSend. buf2resp takes the server's message id from the
 * MsgAck, sets status 3, saves the message and posts SEND_MSG_SUCCESS.
 */
package com.td.ispirit2019.im.task

import com.alibaba.fastjson.JSON
import com.google.protobuf.ByteString
import com.td.ispirit2019.chat.event.MessageEvent
import com.td.ispirit2019.manager.CryptoManager
import com.td.ispirit2019.manager.DaoManager
import com.td.ispirit2019.model.Message
import com.td.ispirit2019.proto.Imtype
import com.td.ispirit2019.proto.MsgOuterClass
import org.greenrobot.eventbus.EventBus

class SendMsgTask(private val message: Message) : BaseTask() {
    override fun cmdID(): Int = Imtype.PbMsgCmdID.CID_PBMSG_DATA_VALUE

    override fun req2buf(): ByteArray {
        var text = ""
        // Text messages send their content and AT messages send their AT content. Every other type
        // expects its content to be a JSON object and sends that object's content field.
        when (message.getMsgType()) {
            Imtype.MsgType.MT_TEXT_VALUE -> {
                text = message.getContent()
            }
            Imtype.MsgType.MT_AT_VALUE -> {

                text = message.getAtContent()
            }
            else -> {
                val jsonObject = JSON.parseObject(message.getContent())
                text = jsonObject.getString("content")
            }
        }
        val msgSend = MsgOuterClass.MsgSend.newBuilder().setSession(ByteString.copyFromUtf8(message.getSessionId()))
                .setText(ByteString.copyFromUtf8(text)).setTypeValue(message.getMsgType()).setClientId(System.currentTimeMillis()).build()
        return CryptoManager.getInstance().aesGcmEncrypt(msgSend.toByteArray())
    }

    override fun buf2resp(buf: ByteArray): Int {
        val msgAck = MsgOuterClass.MsgAck.parseFrom(CryptoManager.getInstance().aesGcmDecrypt(buf))
        message.setMsgId(msgAck.msgId)
        message.setMessageStatus(3)
        // AT messages go to their own DAO save method, and all others go to saveMessage.
        if (message.getMsgType() == Imtype.MsgType.MT_AT_VALUE) {
            DaoManager.getInstance().saveAtMessage(message)
        } else {
            DaoManager.getInstance().saveMessage(message)
        }
        EventBus.getDefault().post(MessageEvent(MessageEvent.Event.SEND_MSG_SUCCESS))
        return 0
    }

    override fun isNeedACk(): Boolean = true

    override fun onTaskEnd(errType: Int, errCode: Int) {

    }


}
