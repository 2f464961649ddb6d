/*
 * Turns chat message notifications on or off, keeping the choice as an MMKV boolean under
 * "chat_need_noity" that defaults to true.
 */
package com.td.ispirit2019.ui.view.activity

import android.os.Bundle
import com.td.core.ext.getMMKVBool
import com.td.core.ext.putMMKVBool
import com.td.ispirit2019.R
import com.td.ispirit2019.base.BaseWaterMarkActivity
import kotlinx.android.synthetic.main.activity_notify_manager.*

/**
@Description:消息提醒页面
 */
class NotifyManagerActivity : BaseWaterMarkActivity() {


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_notify_manager)


        notify_back.setOnClickListener { finish() }

        // The toggle icon is set from the stored value each time the page opens.
        if (getMMKVBool(this, "chat_need_noity", true)) {
            chat_message_notify.setImageResource(R.mipmap.toggle_select_icon)
        } else {
            chat_message_notify.setImageResource(R.mipmap.toggle_unselect_icon)
        }

        chat_message_notify.setOnClickListener {
            // The stored value is read again on every tap instead of being cached, then flipped
            // and saved, and the icon is changed to match.
            if (getMMKVBool(this, "chat_need_noity", true)) {
                putMMKVBool(this, "chat_need_noity", false)
                chat_message_notify.setImageResource(R.mipmap.toggle_unselect_icon)
            } else {
                putMMKVBool(this, "chat_need_noity", true)
                chat_message_notify.setImageResource(R.mipmap.toggle_select_icon)
            }
        }

    }
}
