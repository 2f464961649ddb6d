/*
 * Shows the list of recent chat sessions in a RecyclerView, one row per Recent. The adapter holds
 * the current list, which refreshRecents replaces as a whole before redrawing. onBindViewHolder
 * passes each item to MessageViewHolder.bindData, which fills the row's badge, time, preview, @
 * notice, pinned icon, name and avatar. The name, avatar and @ state are looked up by session id
 * through DataManager, MessageManager and ChatUtil rather than read from the Recent.
 */
package com.td.ispirit2019.ui.view.adapter

import android.support.v7.widget.AppCompatImageView
import android.support.v7.widget.AppCompatTextView
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.td.ispirit2019.R
import com.td.ispirit2019.chat.AtType
import com.td.ispirit2019.manager.DataManager
import com.td.ispirit2019.manager.MessageManager
import com.td.ispirit2019.model.Recent
import com.td.ispirit2019.proto.Imtype
import com.td.ispirit2019.ui.util.ViewUtil
import com.td.ispirit2019.util.ChatUtil
import com.td.ispirit2019.util.DateUtil
import com.td.ispirit2019.widget.BadgeView

class MessageAdapter(var recents: List<Recent>) : RecyclerView.Adapter<MessageAdapter.MessageViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MessageViewHolder {
        return MessageViewHolder(
                LayoutInflater.from(parent.context)
                        .inflate(R.layout.item_session_list, parent, false)

        )
    }

    override fun getItemCount(): Int {
        return recents.size
    }

    override fun onBindViewHolder(holder: MessageViewHolder, position: Int) {
        // Any exception thrown while binding is printed and swallowed. A recycled row may then
        // keep values from its previous binding.
        try {
            // The index is checked against the current list before it is read, so a position past
            // the end binds nothing.
            if (position < recents.size) {
                holder.bindData(recents.get(position), position)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Redraws every row through notifyDataSetChanged, with no per-item diff.
     */
    fun refreshRecents(recentList: List<Recent>) {
        this@MessageAdapter.recents = recentList
        notifyDataSetChanged()
    }

    class MessageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bindData(recent: Recent, position: Int) {
            // Holders are recycled, so the @ label is made visible again on every bind. The ATALL
            // and ATME branches below only set its text and rely on this reset.
            itemView.findViewById<AppCompatTextView>(R.id.item_session_at_content).setVisibility(View.VISIBLE)
            // A count of 0 hides the badge; any other value, such as 3, shows that number.
            if (recent.unReadCount == 0) {
                itemView.findViewById<BadgeView>(R.id.item_session_badge).setVisibility(View.GONE)
            } else {
                itemView.findViewById<BadgeView>(R.id.item_session_badge).setVisibility(View.VISIBLE)
                itemView.findViewById<BadgeView>(R.id.item_session_badge)
                        .setBadgeCount(recent.unReadCount)
            }

            // The stored time is converted to Long and formatted by DateUtil.getTimeRange.
            itemView.findViewById<AppCompatTextView>(R.id.item_session_time)
                    .setText(DateUtil.getTimeRange(recent.time.toLong()))
            // Preview text chosen by message type
            itemView.findViewById<AppCompatTextView>(R.id.item_session_msg)
                    .setText(
                            when (recent.msgType) {
                                Imtype.MsgType.MT_TEXT_VALUE -> ChatUtil.replaceHtmlText(recent.msg)
                                // Image, voice, location and file messages show a fixed bracketed
                                // label instead of their content.
                                Imtype.MsgType.MT_IMAGE_VALUE -> "[图片]"
                                Imtype.MsgType.MT_VOICE_VALUE -> "[语音]"
                                Imtype.MsgType.MT_LOCATION_VALUE -> "[定位]"
                                Imtype.MsgType.MT_IMAGE_TEXT_VALUE -> ChatUtil.replaceImage(recent.msg)
                                Imtype.MsgType.MT_FILE_VALUE -> "[文件]"
                                // An @ message first goes through replaceAt, and replaceImage then
                                // runs on that result.
                                Imtype.MsgType.MT_AT_VALUE -> ChatUtil.replaceImage(
                                        ChatUtil.replaceAt(recent.msg)
                                )
                                else -> ChatUtil.replaceHtmlText(recent.msg ?: "")
                            }

                    )

            // The @ notice depends on MessageManager's state for this session, not on this
            // message's type. A session that is not marked, or has an AtType other than ATALL or
            // ATME, hides the label.
            if (MessageManager.getInstant().isAt(recent.sessionId)) {
                when (MessageManager.getInstant().getAtType(recent.sessionId)) {
                    AtType.ATALL -> itemView.findViewById<AppCompatTextView>(R.id.item_session_at_content)
                            .setText("[有全体消息]")
                    AtType.ATME -> itemView.findViewById<AppCompatTextView>(R.id.item_session_at_content)
                            .setText("[有人@我]")
                    else -> itemView.findViewById<AppCompatTextView>(R.id.item_session_at_content).setVisibility(
                            View.GONE
                    )
                }
            } else {
                itemView.findViewById<AppCompatTextView>(R.id.item_session_at_content).setVisibility(View.GONE)
            }

            // isStick controls whether the pinned icon is shown.
            if (recent.isStick) {
                itemView.findViewById<AppCompatImageView>(R.id.item_session_top).setVisibility(View.VISIBLE)
            } else {
                itemView.findViewById<AppCompatImageView>(R.id.item_session_top).setVisibility(View.GONE)
            }
            itemView.findViewById<AppCompatTextView>(R.id.item_session_name)
                    .setText(DataManager.getNameBySessionId(recent.sessionId))
            val imgPath = ChatUtil.getAvatarBySessionId(recent.sessionId)

            ViewUtil.showAvatar(imgPath, itemView.findViewById<AppCompatImageView>(R.id.item_session_avator), "0")

        }
    }

}
