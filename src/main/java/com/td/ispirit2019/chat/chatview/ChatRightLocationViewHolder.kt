/*
 * Shows a sent location's address. On tap, it opens MapInfoActivity with the latitude, longitude
 * and address parsed from the [lm] content.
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
import com.td.ispirit2019.chat.chatview.baseview.ChatRightViewHolder
import com.td.ispirit2019.model.Message

class ChatRightLocationViewHolder(context: Context, itemView: View) : ChatRightViewHolder(context, itemView) {

    override fun bindData(message: Message) {
        super.bindData(message)
        // content format: [lm]lat|lon|address[/lm]
        val content = JSON.parseObject(message.content).getString("content")
        // Example: [lm]31.2|121.5|Main St[/lm] gives [31.2, 121.5, Main St]; only the third field
        // is shown here.
        val location : List<String> = content.replace("[lm]","").replace("[/lm]","").split("|")
        itemView.findViewById<AppCompatTextView>(R.id.item_chat_location_address).text = location[2]
        itemView.findViewById<ConstraintLayout>(R.id.item_chat_rl_content).setOnClickListener {
            val intent = Intent(context, MapInfoActivity::class.java)
            val content = JSON.parseObject(message.content).getString("content")
            val locationInfo : List<String> = content.replace("[lm]","").replace("[/lm]","").split("|")
            intent.putExtra("lat",locationInfo[0].toDouble())
            intent.putExtra("lon",locationInfo[1].toDouble())
            intent.putExtra("locationInfo",locationInfo[2])
            context.startActivity(intent)
        }
    }
}
