/*
 * Shows a recalled message by writing its content text straight into the row's one TextView,
 * without calling the base bindData.
 */
package com.td.ispirit2019.chat.chatview

import android.view.View
import android.widget.TextView
import com.td.ispirit2019.R
import com.td.ispirit2019.chat.chatview.baseview.ChatBaseViewHolder
import com.td.ispirit2019.model.Message

class ChatRecallViewHolder(itemView: View) : ChatBaseViewHolder(itemView) {
    override fun bindData(message: Message) {
        itemView.findViewById<TextView>(R.id.item_message_recall_tv).text = message.content
    }
}
