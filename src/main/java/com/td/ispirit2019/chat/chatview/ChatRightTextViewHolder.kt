/*
 * Shows a sent text message. Html.fromHtml strips markup and decodes entities from the content,
 * and the resulting plain text goes to EmotionUtils.getEmotionContent, whose span is set on the
 * text view.
 */
package com.td.ispirit2019.chat.chatview

import android.content.Context
import android.support.v7.widget.AppCompatTextView
import android.text.Html
import android.view.View

import com.td.ispirit2019.R
import com.td.ispirit2019.chat.chat_emo_fragment.EmotionUtils
import com.td.ispirit2019.chat.chatview.baseview.ChatRightViewHolder
import com.td.ispirit2019.model.Message

class ChatRightTextViewHolder(context: Context, itemView: View) : ChatRightViewHolder(context, itemView) {

    override fun bindData(message: Message) {
        super.bindData(message)
        val span = EmotionUtils.getEmotionContent(this.context, Html.fromHtml(message.content).toString())
        itemView.findViewById<AppCompatTextView>(R.id.item_tv_chat_content).text = span
    }

}
