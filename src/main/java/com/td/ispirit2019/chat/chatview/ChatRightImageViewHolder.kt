/*
 * Shows a sent image and, on tap, opens a preview of all images in the chat. A downloaded image
 * loads from its local url path, falling back to originalUrl when that file is gone. An
 * undownloaded image shows only the error image. The tap collects every image of the message's
 * session from ChatDataCore and starts PreViewImageActivity at this image's position.
 */
package com.td.ispirit2019.chat.chatview

import android.content.Context
import android.content.Intent
import android.support.constraint.ConstraintLayout
import android.view.View

import com.alibaba.fastjson.JSON
import com.bumptech.glide.Glide
import com.td.ispirit2019.R
import com.td.ispirit2019.chat.ChatDataCore
import com.td.ispirit2019.chat.chatview.baseview.ChatRightViewHolder
import com.td.ispirit2019.model.Message
import com.td.ispirit2019.previewimage.PreViewImageActivity
import com.td.ispirit2019.util.AppUtil
import com.td.ispirit2019.widget.ChatImageView

import java.io.File

class ChatRightImageViewHolder(context: Context, itemView: View) : ChatRightViewHolder(context, itemView) {

    override fun bindData(message: Message) {
        super.bindData(message)
        AppUtil.log("zzrlog", "rightImageViewholder:${message.content}")
        val boolean = JSON.parseObject(message.content).getBoolean("isDownload")
        if (boolean) {
            try {
                val filePath = JSON.parseObject(message.content).getString("url")
                // The local copy is preferred. If it was deleted, the remote originalUrl is loaded
                // instead, and the error image covers both a pending load and a failed one.
                if (File(filePath).exists()) {
                    Glide.with(context)
                        .load(filePath)
                        .placeholder(R.mipmap.error_image)
                        .error(R.mipmap.error_image)
                        .skipMemoryCache(false)
                        .into(itemView.findViewById<ChatImageView>(R.id.item_chat_content_pic))
                } else {
                    val url = JSON.parseObject(message.content).getString("originalUrl")
                    Glide.with(context)
                        .load(url)
                        .placeholder(R.mipmap.error_image)
                        .error(R.mipmap.error_image)
                        .skipMemoryCache(false)
                        .into(itemView.findViewById<ChatImageView>(R.id.item_chat_content_pic))
                }

            } catch (e: Exception) {
                // Exceptions while reading the content or setting up the load are only logged,
                // leaving the view unchanged.
                e.printStackTrace()
            }

        } else {
            // When the image is not downloaded, no load is started and only the error image is
            // shown.
            itemView.findViewById<ChatImageView>(R.id.item_chat_content_pic).setImageResource(R.mipmap.error_image)
        }
        itemView.findViewById<ConstraintLayout>(R.id.item_chat_rl_content).setOnClickListener {
            try {
                val url = JSON.parseObject(message.content).getString("originalUrl")
                val sessionId = message.sessionId
                // Entries are compared by string equality with originalUrl, so the list must hold
                // URLs in that same form for a match.
                val data = ChatDataCore.getInstant().getImagesBysessionId(sessionId)
                val dataUrl = arrayOfNulls<String>(data.size)
                // Stays 0 when no entry matches, so the preview then opens at the first image.
                // With duplicates, the last match wins. Example: [a, b, c] with url b gives 1.
                var index = 0
                // Copies the list into the array used as the intent extra and finds the index in
                // the same pass.
                data.forEachIndexed { i, s ->
                    dataUrl[i] = s
                    if (dataUrl[i] == url) {
                        index = i
                    }
                }
                val intent = Intent(context, PreViewImageActivity::class.java)
                intent.putExtra("position", index)
                intent.putExtra("urls", dataUrl)
                context.startActivity(intent)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
