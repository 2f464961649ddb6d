/*
 * Shows an incoming text message with its emotion codes rendered.
 */
package com.td.ispirit2019.chat.chatview

import android.content.Context
import android.support.v7.widget.AppCompatTextView
import android.text.Html
import android.view.View

import com.td.ispirit2019.R
import com.td.ispirit2019.chat.chat_emo_fragment.EmotionUtils
import com.td.ispirit2019.chat.chatview.baseview.ChatLeftViewHolder
import com.td.ispirit2019.model.Message

class ChatLeftTextViewHolder(val context: Context, itemView: View):ChatLeftViewHolder(itemView){

    override fun bindData(message: Message) {
        super.bindData(message)
        // Html.fromHtml reduces the HTML content to plain text, which EmotionUtils then turns into
        // the text shown.
        val emotionContent = EmotionUtils.getEmotionContent(context, Html.fromHtml(message.content).toString())
        itemView.findViewById<AppCompatTextView>(R.id.item_tv_chat_content).text = emotionContent
    }
}
