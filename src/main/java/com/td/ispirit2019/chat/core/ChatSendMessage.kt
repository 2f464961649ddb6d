/*
 * Builds outgoing Message objects and routes them. Plain and @ messages go straight to the IM
 * layer through sendToIM, while voice and image messages are handed to ChatDataCore.uploadFile
 * instead. Every path starts in initSendMessage, which sets sender, session, time and unread
 * recipients. Each path then adds the message to the session's in-memory list, posts
 * START_SEND_MESSAGE and updates the session summary.
 */
package com.td.ispirit2019.chat.core

import android.text.TextUtils
import com.alibaba.fastjson.JSONObject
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

/**
 * 负责基本的消息发送
 */
class ChatSendMessage {
    companion object {
        val instant: ChatSendMessage by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            ChatSendMessage()
        }
    }

    private fun initSendMessage(sessionId : String): Message {
        val msgItem = Message()
        msgItem.talkId = DataManager.current_id
        msgItem.sessionId = sessionId
        // The millisecond clock is divided by 1000 and truncated to whole seconds so it fits
        // msgTime's Int.
        msgItem.msgTime = (System.currentTimeMillis() / 1000).toInt()
        msgItem.messageStatus = 1
        //设置未读用户
        setMsgUnreadUser(sessionId,msgItem)

        return msgItem
    }

    private fun sendToIM(msgItem: Message, sessionId: String) {
        // The send task is submitted first. The local list, the event and the session summary are
        // then updated without waiting for the send result.
        MarsServiceProxy.send(SendMsgTask(msgItem))
        ChatDataCore.instant.getSessionMessageList(sessionId).add(msgItem)
        EventBus.getDefault().post(MessageEvent(MessageEvent.Event.START_SEND_MESSAGE))
        val content = msgItem.content
        MessageManager.instant.updateSessionList(sessionId, content, msgItem.msgTime, 
        0, msgItem.msgType)
    }

    /**
     *  发送基本类型的消息
     */
    fun sendMessage(content: String, msgType: Int, sessionId: String) {
        val msgItem = initSendMessage(sessionId)
        msgItem.msgType = msgType
        msgItem.content = content
        sendToIM(msgItem, sessionId)

    }

    /**
     * Voice content carries isDownload true, the local path as url and the duration in seconds. It
     * goes through sendFileMessage, so the recording is uploaded rather than sent directly.
     */
    fun sendVoice(seconds:Float,filePath:String,sessionId: String) {
        val contentObject = JSONObject().apply {
            put("isDownload", true)
            put("url", filePath)
            put("duration", seconds)
        }
        val content = contentObject.toJSONString()
        sendFileMessage(content, Imtype.MsgType.MT_VOICE_VALUE, sessionId)

    }

    /**
     * content 文本消息，atContent:@的用户名字串
     */
    fun sendAtTextMessge(content: String, atContent: String, sessionId: String) {
        val msgItem = initSendMessage(sessionId)
        msgItem.msgType = Imtype.MsgType.MT_AT_VALUE
        msgItem.atContent = atContent
        msgItem.content = content
        sendToIM(msgItem, sessionId)
    }

    /**
     * 发送文件类消息（图片、语音），加入会话消息列表后上传文件
     */
    fun sendFileMessage(content: String, msgType: Int, sessionId: String) {
        val msgItem = initSendMessage(sessionId)
        msgItem.msgType = msgType
        msgItem.content = content
        // Unlike sendToIM, no SendMsgTask is submitted here. The message is put in the session
        // list before uploadFile receives it.
        ChatDataCore.instant.getSessionMessageList(sessionId).add(msgItem)
        ChatDataCore.instant.uploadFile(msgItem)
        EventBus.getDefault().post(MessageEvent(MessageEvent.Event.START_SEND_MESSAGE))
        MessageManager.instant.updateSessionList(sessionId, content, msgItem.msgTime,
         0, msgItem.msgType)
    }

    /**
     * 设置消息的未读用户信息
     */
    fun setMsgUnreadUser(sessionId: String, msgItem: Message) {
        try {
            // Group sessions are recognised only by these suffixes; any other session gets no
            // unread users.
            if (sessionId.endsWith("_imgroup") || sessionId.endsWith("_lsgroup")) {

                val group = DaoManager.getInstance().getGroupById(sessionId)
                if (group != null) {
                    // For example, with group_uid "3,,5,7,3" and current id 5, the empty entry and
                    // 5 (self) are skipped. 3 and 7 are kept only if DataManager knows them, and
                    // the set stores 3 once.
                    val uids = group.group_uid.split(",")
                    val uidSet = HashSet<String>()
                    for (i in uids) {
                        // A non-numeric uid makes toInt throw before any add, so no members of
                        // that group are recorded.
                        if (!TextUtils.isEmpty(i) && i.toInt() != DataManager.current_id && DataManager.getUser(i.toInt()) != null) {
                            uidSet.add(i)
                        }
                    }
                    for (i in uidSet) {
                        msgItem.unReadCount.add(i.toInt())
                    }
                }

            } else if (sessionId.endsWith("_dpgroup")) {
                // For example, "12_dpgroup" becomes department 12.
                val deptId = sessionId.replace("_dpgroup", "").toInt()
                val dbList = DaoManager.getInstance().getUserByDeptId(deptId)
                if (dbList != null) {
                    for (user in dbList) {
                        if (user != null && user.user_id != DataManager.current_id) {
                            msgItem.unReadCount.add(user.user_id)
                        }
                    }
                }
            }
        } catch (e: Exception) {
            // Errors are only printed, so the message is still built and sent with whatever unread
            // users were added.
            e.printStackTrace()
        }
    }
}
