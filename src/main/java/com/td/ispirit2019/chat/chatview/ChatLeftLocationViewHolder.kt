/*
 * Shows the address of an incoming location message and opens it on a map screen when tapped.
 */
package com.td.ispirit2019.chat.chatview

import android.content.Context
import android.content.Intent
import android.support.constraint.ConstraintLayout
import android.support.v7.widget.AppCompatTextView
import android.view.View

import com.alibaba.fastjson.JSON
import com.td.ispirit2019.R
import com.td.ispirit2019.chat.MapInfoActivity
import com.td.ispirit2019.chat.chatview.baseview.ChatLeftViewHolder
import com.td.ispirit2019.model.Message

class ChatLeftLocationViewHolder(val context: Context, itemView: View):ChatLeftViewHolder(itemView){


    override fun bindData(message: Message) {
        super.bindData(message)
        val content = JSON.parseObject(message.content).getString("content")
        // Content looks like "[lm]31.2|121.5|Main Street[/lm]"; once the markers are removed,
        // index 0 is latitude, 1 longitude and 2 the address text.
        val split = content.replace("[lm]","").replace("[/lm]","").split("|")
        itemView.findViewById<AppCompatTextView>(R.id.item_chat_location_address).text=split[2]

        itemView.findViewById<ConstraintLayout>(R.id.item_chat_rl_content).setOnClickListener {
            val intent = Intent(context, MapInfoActivity::class.java)
            val content = JSON.parseObject(message.content).getString("content")
            val data = content.replace("[lm]","").replace("[/lm]","").split("|")
            intent.putExtra("lat",data[0].toDouble())
            intent.putExtra("lon",data[1].toDouble())
            intent.putExtra("locationInfo",data[2])
            context.startActivity(intent)
        }
    }
}
