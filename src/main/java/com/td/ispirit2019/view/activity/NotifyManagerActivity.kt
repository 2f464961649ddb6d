/*
 * Shows and toggles the chat notification switch, which is stored in MMKV under "chat_need_noity"
 * and defaults to true. The icon shows the stored value when the screen opens.
 */
package com.td.ispirit2019.view.activity

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.AppCompatImageView
import com.td.ispirit2019.R
import com.tencent.mmkv.MMKV

class NotifyManagerActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_notify_manager)
        findViewById<AppCompatImageView>(R.id.notify_back).setOnClickListener {
            finish()
        }
        if(MMKV.defaultMMKV().decodeBool("chat_need_noity",true)){
            findViewById<AppCompatImageView>(R.id.chat_message_notify).setImageResource(R.mipmap.toggle_select_icon)
        } else {
            findViewById<AppCompatImageView>(R.id.chat_message_notify).setImageResource(R.mipmap.toggle_unselect_icon)
        }
        findViewById<AppCompatImageView>(R.id.chat_message_notify).setOnClickListener {
            // Each tap reads the current stored value, writes its opposite and swaps the icon, so
            // the image always matches what is stored.
            if(MMKV.defaultMMKV().decodeBool("chat_need_noity",true)){
                MMKV.defaultMMKV().encode("chat_need_noity",false)
                findViewById<AppCompatImageView>(R.id.chat_message_notify).setImageResource(R.mipmap.toggle_unselect_icon)
            } else {
                MMKV.defaultMMKV().encode("chat_need_noity",true)
                findViewById<AppCompatImageView>(R.id.chat_message_notify).setImageResource(R.mipmap.toggle_select_icon)
            }
        }
    }
}
