/*
 * Holds one shared forwarding state: up to nine queued messages keyed by message id in insertion
 * order, plus the set of destination session ids. Callers queue messages and add targets first,
 * then call startForword. startForword sends each eligible message to every target through
 * MarsServiceProxy and clears nothing. clearForwordMsgs empties both collections.
 */
package com.td.ispirit2019.chat

import com.google.protobuf.ByteString

import com.td.ispirit2019.im.task.SendToTask
import com.td.ispirit2019.model.Message
import com.td.ispirit2019.proto.Imtype
import com.td.ispirit2019.util.ToastUtil
import com.tencent.mars.wrapper.remote.MarsServiceProxy

class ForwordService {
    //转发的消息
    val forwordMsgs: LinkedHashMap<Long, Message> = linkedMapOf()
    //转发的接受方ID
    val sessionList: MutableSet<String> = mutableSetOf()

    fun addForwordMsg(message: Message): Boolean {
        //判断数据是否已达到9个
        if (forwordMsgs.size >= 9)
            // Once nine messages are queued, even re-adding an already queued msgId is refused.
            return false
        // Re-adding the same msgId below the cap overwrites the entry without growing the map.
        forwordMsgs[message.msgId] = message
        return true
    }

    fun addSessionId(sessionId: String) {
        sessionList.add(sessionId)
    }

    fun removeSessionId(sessionId: String) {
        sessionList.remove(sessionId)
    }

    fun containsSessionId(sessionId: String): Boolean {
        return sessionList.contains(sessionId)
    }


    fun containsMessage(messageId: Long): Boolean {
        return forwordMsgs[messageId] != null
    }

    /**
     * Reports whether any queued message is of a kind that startForword skips.
     */
    fun checkVoiceOrLocaltion(): Boolean {
        forwordMsgs.values.forEach {
            if (it.msgType == Imtype.MsgType.MT_VOICE_VALUE)
                return true
            if (it.msgType == Imtype.MsgType.MT_LOCATION_VALUE)
                return true
        }
        return false
    }

    fun removeForwordMsg(msgId: Long) {
        forwordMsgs.remove(msgId)
    }

    fun clearForwordMsgs() {
        forwordMsgs.clear()
        sessionList.clear()
    }

    /**
     * 开始转发
     */
    fun startForword() {
        forwordMsgs.values.forEach {
            // This changes the queued Message object itself, so a later read of it sees text type.
            if (it.msgType == Imtype.MsgType.MT_AT_VALUE) {
                //类型10的消息按类型1转发
                it.msgType = Imtype.MsgType.MT_TEXT_VALUE
            }
            if (it.msgType != Imtype.MsgType.MT_LOCATION_VALUE && it.msgType != Imtype.MsgType.MT_VOICE_VALUE) {
                // Each message produces one SendToTask carrying all targets as UTF-8 ByteStrings.
                // For example, 3 messages and 4 targets give 3 tasks.
                MarsServiceProxy.send(
                    SendToTask(
                        it.content,
                        sessionList.map { s -> ByteString.copyFromUtf8(s) }, it.msgType
                    )
                )
            }
        }
        // The toast appears even if every message was skipped or no target was set.
        ToastUtil.showShort("已发送")
    }

    companion object {
        @get:JvmName("instance")
        val instance: ForwordService by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            ForwordService()
        }
        fun getInstance() = instance
    }
}
