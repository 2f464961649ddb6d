/*
 * Renders a chat session's messages in a RecyclerView, picking one of eleven holder types from
 * each message's type and direction, and drives voice playback for the list. getItemViewType maps
 * a message to a view type number, and onCreateViewHolder inflates the matching layout.
 * onBindViewHolder hands the holder the message, the selection flag, the long-click handler and
 * whether to show a timestamp. Voice holders call back into updateVoiceState, which controls the
 * shared RecoderPlayer and the play flags stored on the messages.
 */
package com.td.ispirit2019.chat.chatview

import android.content.Context
import android.media.MediaPlayer
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup

import com.alibaba.fastjson.JSON
import com.td.ispirit2019.R
import com.td.ispirit2019.chat.ChatDataCore
import com.td.ispirit2019.chat.RecoderPlayer
import com.td.ispirit2019.chat.chatview.baseview.ChatBaseViewHolder
import com.td.ispirit2019.model.Message
import com.td.ispirit2019.proto.Imtype

class ChatAdapter(val context: Context, var msgList: ArrayList<Message>, private val longClick: ChatBaseViewHolder.ItemLongClick) : RecyclerView.Adapter<ChatBaseViewHolder>() {

    /**
     * Takes the list from ChatDataCore for the given session id instead of receiving one directly.
     */
    constructor(context: Context, sessionId: String, longClick: ChatBaseViewHolder.ItemLongClick) :
            this(context, ChatDataCore.instant.getSessionMessageList(sessionId), longClick)

    private val inflater: LayoutInflater

    init {
        inflater = LayoutInflater.from(context)
    }

    /**
     * Copied into each holder only when that holder binds, so a change shows only after the rows
     * are rebound, for example by notifyDataSetChanged.
     */
    var isSelect: Boolean = false

    // view types: 1-5 sent, 6-10 received, 11 recall
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChatBaseViewHolder {
        return when (viewType) {
            6 -> ChatLeftTextViewHolder(context, inflater.inflate(R.layout.item_chat_receive_message, parent, false))
            7 -> ChatLeftImageViewHolder(context, inflater.inflate(R.layout.item_chat_received_picture, parent, false))
            // The voice holder passes a message id to this lambda, which starts playback for that
            // message.
            8 -> ChatLeftVoiceViewHolder(context, inflater.inflate(R.layout.item_chat_receive_voice, parent, false)) {
                updateVoiceState(it)
            }
            9 -> ChatLeftFileViewHolder(context, inflater.inflate(R.layout.item_chat_receive_file, parent, false))
            10 -> ChatLeftLocationViewHolder(context, inflater.inflate(R.layout.item_chat_received_location, parent, false))
            1 -> ChatRightTextViewHolder(context, inflater.inflate(R.layout.item_chat_send_message, parent, false))
            2 -> ChatRightImageViewHolder(context, inflater.inflate(R.layout.item_chat_send_picture, parent, false))
            3 -> ChatRightVoiceViewHolder(context, inflater.inflate(R.layout.item_chat_send_voice, parent, false)) {
                updateVoiceState(it)
            }
            4 -> ChatRightFileViewHolder(context, inflater.inflate(R.layout.item_chat_send_file, parent, false))
            5 -> ChatRightLocationViewHolder(context, inflater.inflate(R.layout.item_chat_send_location, parent, false))
            11 -> ChatRecallViewHolder(inflater.inflate(R.layout.item_message_recall, parent, false))
            else -> ChatLeftTextViewHolder(context, inflater.inflate(R.layout.item_chat_send_message, parent, false))
        }
    }

    //点击语音 更改状态
    private fun updateVoiceState(msgId: Long) {
        try {
            // Any earlier clip is stopped and released before the new url is looked up and played.
            RecoderPlayer.getInstance().stop()
            RecoderPlayer.getInstance().release()
            var url = ""
            // One pass finds the tapped message's audio url in the "url" field of its JSON content
            // and clears the play flag on every other message. The tapped message's own flag is
            // left as it is.
            for (i in 0 until msgList.size) {
                if (msgList[i].msgId == msgId) {
                    url = JSON.parseObject(msgList[i].content).getString("url")
                } else {
                    msgList[i].setPlay(false)
                }
            }
            notifyDataSetChanged()
            // When the clip finishes, the player is released, every message's play flag is cleared
            // and the list is refreshed.
            RecoderPlayer.getInstance().playSound(url, context, MediaPlayer.OnCompletionListener {
                RecoderPlayer.getInstance().stop()
                RecoderPlayer.getInstance().release()
                for (i in 0 until msgList.size) {
                    msgList[i].setPlay(false)
                }
                notifyDataSetChanged()
            })
        } catch (e: Exception) {
            // A content string that fails to parse, or any other exception here, is printed and
            // swallowed, so nothing propagates back to the tapped holder.
            e.printStackTrace()
        }
    }

    override fun getItemCount(): Int {
        return msgList.size
    }

    override fun onBindViewHolder(holder: ChatBaseViewHolder, position: Int) {
        // Set before bindData so the holder already has the flag while binding.
        holder.isSelect = isSelect
        holder.bindData(msgList[position], checkShowTime(position))
        holder.setLongClick(longClick)
    }

    /**
     *  判断是否显示时间
     */
    private fun checkShowTime(position: Int): Boolean {
        // The first row always shows its time.
        if (position == 0)
            return true
        try {
            val newMsg = msgList[position]
            val oldMsg = msgList[position - 1]
            // A gap of more than 60 between neighbouring msgTime values shows the time. With 100
            // then 170 the gap is 70, so the second row shows it; with 100 then 150 it does not.
            // If reading either entry throws, the time is hidden.
            return newMsg.msgTime - oldMsg.msgTime > 60
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
        return false
    }


    override fun getItemViewType(position: Int): Int {
        when (msgList[position].msgType) {
            // Text and @ messages share the text layouts: type 1 when sent, 6 when received.
            Imtype.MsgType.MT_TEXT_VALUE, Imtype.MsgType.MT_AT_VALUE -> {
                return if (msgList[position].mess_direct == Message.Direct.SEND)
                    1
                else
                    6
            }
            Imtype.MsgType.MT_FILE_VALUE -> {
                return if (msgList[position].mess_direct == Message.Direct.SEND)
                    4
                else
                    9
            }
            Imtype.MsgType.MT_IMAGE_VALUE -> {
                return if (msgList[position].mess_direct == Message.Direct.SEND)
                    2
                else
                    7
            }
            Imtype.MsgType.MT_VOICE_VALUE -> {
                return if (msgList[position].mess_direct == Message.Direct.SEND)
                    3
                else
                    8
            }
            Imtype.MsgType.MT_SYSTEM_VALUE -> {
                // System messages get type 11 whatever their direction.
                return 11
            }
            Imtype.MsgType.MT_LOCATION_VALUE -> {
                return if (msgList[position].mess_direct == Message.Direct.SEND)
                    5
                else
                    10
            }
            else -> {
                // Any other message type falls back to the received text layout.
                return 6
            }
        }
    }

}
