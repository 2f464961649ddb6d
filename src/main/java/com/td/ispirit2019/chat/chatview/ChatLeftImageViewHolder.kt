/*
 * Shows an incoming chat image and, on tap, opens a full-screen preview of every image in the
 * conversation. What is shown depends on the JSON content. A downloaded image loads from its local
 * url if that file still exists, otherwise from originalUrl. An image not yet downloaded shows the
 * error placeholder. The preview receives all image addresses of the session plus the index of
 * this one.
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
import com.td.ispirit2019.chat.chatview.baseview.ChatLeftViewHolder
import com.td.ispirit2019.model.Message
import com.td.ispirit2019.previewimage.PreViewImageActivity
import com.td.ispirit2019.util.AppUtil
import com.td.ispirit2019.widget.ChatImageView

import java.io.File

class ChatLeftImageViewHolder(val context: Context, itemView: View):ChatLeftViewHolder(itemView){

    override fun bindData(message: Message) {
        super.bindData(message)
        AppUtil.log("zzrlog","leftImageViewholder:"+message.content)
        //已下载：本地文件存在时加载本地图片，否则加载原图地址
        if (JSON.parseObject(message.content).getBooleanValue("isDownload")){

            try {
                val string = JSON.parseObject(message.content).getString("url")
                // Falls back to the remote original when the local copy has been removed.
                if(File(string).exists()) {
                    Glide.with(context).load(string).
                            placeholder(R.mipmap.error_image).
                            error(R.mipmap.error_image).
                            skipMemoryCache(false).into(itemView.findViewById<ChatImageView>(R.id.item_chat_content_pic))
                }else{
                    val originalUrl = JSON.parseObject(message.content).getString("originalUrl")
                    Glide.with(context).load(originalUrl).
                            placeholder(R.mipmap.error_image).
                            error(R.mipmap.error_image).
                            skipMemoryCache(false).into(itemView.findViewById<ChatImageView>(R.id.item_chat_content_pic))
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }else{
            //未下载时显示默认图片
            itemView.findViewById<ChatImageView>(R.id.item_chat_content_pic).setImageResource(R.mipmap.error_image)
        }


        //预览图片
        itemView.findViewById<ConstraintLayout>(R.id.item_chat_rl_content).setOnClickListener({
            try {
                val originalUrl  = JSON.parseObject(message.content).getString("originalUrl")
                //先查该会话中的所有图片
                var imagesBysessionId = ChatDataCore.getInstant().getImagesBysessionId(message.sessionId)
                // Copies the session's image list into a String array, the form passed as the urls
                // extra.
                val arrayOfNulls = arrayOfNulls<String>(imagesBysessionId.size)
                var position=0
                // position ends at the last index equal to originalUrl; for [a, b, c] with
                // originalUrl b it becomes 1, and it stays 0 when nothing matches.
                imagesBysessionId.forEachIndexed { index, s ->
                    arrayOfNulls[index]=s
                    if(arrayOfNulls[index].equals(originalUrl)){
                        position=index
                    }
                }
                val intent = Intent(context, PreViewImageActivity::class.java).apply {
                    putExtra("position",position)
                    putExtra("urls",arrayOfNulls)
                }
                context.startActivity(intent)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        })
    }
}
