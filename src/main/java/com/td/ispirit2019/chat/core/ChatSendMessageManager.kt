/*
 * Builds outgoing chat messages and pushes them into the local session state. Every message starts
 * in initSendMessage, which stamps it with the current user id, the session, a time in seconds and
 * status 1. Text and @ messages then go through sendToIM, which queues a SendMsgTask on
 * MarsServiceProxy. File and voice messages go through sendFileMessage, which fills unRecvList and
 * hands the message to ChatDataCore.uploadFile instead. Both paths append the message to the
 * session's list, post START_SEND_MESSAGE and refresh the session list entry.
 */
package com.td.ispirit2019.chat.core

import com.alibaba.fastjson.JSONObject
import com.td.core.util.StringUtil
import com.td.ispirit2019.chat.ChatDataCore
import com.td.ispirit2019.chat.event.MessageEvent
import com.td.ispirit2019.im.task.SendMsgTask
import com.td.ispirit2019.manager.DaoManager
import com.td.ispirit2019.manager.DataManager
import com.td.ispirit2019.manager.MessageManager
import com.td.ispirit2019.model.Message
import com.td.ispirit2019.proto.Imtype
import com.tencent.mars.wrapper.remote.MarsServiceProxy
import org.greenrobot.eventbus.EventBus

class ChatSendMessageManager {

    companion object {
        @get:JvmName("instant")
        val instant: ChatSendMessageManager by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
          return@lazy ChatSendMessageManager()
        }
        fun getInstant() = instant
    }

    //初始化消息
    private fun initSendMessage(sessionId: String): Message {
        val msgItem = Message()
        msgItem.talkId = DataManager.current_id
        msgItem.sessionId = sessionId
        // Milliseconds are cut to whole seconds so the value fits an Int, for example
        // 1700000000123 becomes 1700000000.
        msgItem.msgTime = (System.currentTimeMillis() / 1000).toInt()
        msgItem.messageStatus = 1
        return msgItem
    }

    private fun sendToIM(msgItem: Message, sessionId: String) {
        MarsServiceProxy.send(SendMsgTask(msgItem))
        // The message is added to the session list and the event is posted after the task is
        // queued, so listeners see it as already being sent.
        ChatDataCore.instant.getSessionMessageList(sessionId).add(msgItem)
        EventBus.getDefault().post(MessageEvent(MessageEvent.Event.START_SEND_MESSAGE));
        MessageManager.instant.updateSessionList(sessionId, msgItem.content, msgItem.msgTime, 0, msgItem.msgType)
    }

    //发送文本消息
    fun sendMessage(content: String, msgType: Int, sessionId: String) {
        val msgItem = initSendMessage(sessionId)
        msgItem.msgType = msgType
        msgItem.content = content
        sendToIM(msgItem, sessionId)
    }

    fun sendVoice(seconds: Float, filePath: String, sessionId: String) {
        // Voice is sent as a file message whose content is JSON holding the local path as url,
        // isDownload true and the duration in seconds.
        val jsonObject = JSONObject()
        jsonObject.put("isDownload", true);
        jsonObject.put("url", filePath);
        jsonObject.put("duration", seconds);
        sendFileMessage(jsonObject.toString(), Imtype.MsgType.MT_VOICE_VALUE, sessionId)
    }

    // 发送at组消息
    fun sendAtTextMessge(content: String, atContent: String, sessionId: String) {
        val msgItem = initSendMessage(sessionId)
        msgItem.msgType = Imtype.MsgType.MT_AT_VALUE
        msgItem.atContent = atContent
        msgItem.content = content
        sendToIM(msgItem, sessionId)
    }

    fun sendFileMessage(content: String, msgType: Int, sessionId: String) {
        val msgItem = initSendMessage(sessionId)
        msgItem.msgType = msgType
        msgItem.content = content


        // For a peer-to-peer session the peer id is the session id without its suffix, for example
        // "42_p2p" gives unRecvList "42".
        if (sessionId.endsWith("p2p")) {
            msgItem.unRecvList = sessionId.replace("_p2p", "")
        } else {
            val group = DaoManager.getInstance().getGroupById(sessionId)
            // For a group, unRecvList is the group's member id string with the current user's id
            // removed by StringUtil.delStrIds.
            msgItem.unRecvList = StringUtil.delStrIds(group.group_uid, DataManager.current_id.toString())
        }

        ChatDataCore.instant.getSessionMessageList(sessionId).add(msgItem)
        // Unlike sendToIM, nothing goes to MarsServiceProxy here; the message is passed to
        // uploadFile.
        ChatDataCore.instant.uploadFile(msgItem)
        EventBus.getDefault().post(MessageEvent(MessageEvent.Event.START_SEND_MESSAGE));
        MessageManager.instant.updateSessionList(sessionId, content, msgItem.msgTime, 0, msgItem.msgType)
    }
}
