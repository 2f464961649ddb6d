/*
 * Settings screen for three on/off preferences stored in MMKV: the voice helper, saving images to
 * the album and the default way to open files. At creation each toggle icon is set from its stored
 * value. Each click reads the current value, stores the opposite and swaps the icon to match. The
 * voice helper defaults to false and the other two default to true. Every read of a key must use
 * the same default, or the first tap on an unset preference would store the wrong value.
 */
package com.td.ispirit2019.ui.view.activity

import android.os.Bundle
import com.td.core.ext.getMMKVBool
import com.td.core.ext.putMMKVBool
import com.td.ispirit2019.R
import com.td.ispirit2019.base.BaseWaterMarkActivity
import kotlinx.android.synthetic.main.activity_common.*

class CommonActivity : BaseWaterMarkActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_common)

        notify_back.setOnClickListener {
            finish()
        }

        //智能语音助手
        if (getMMKVBool("ai_voice_helper", false)) {
            chat_aivoice_helper.setImageResource(R.mipmap.toggle_select_icon)
        } else {
            chat_aivoice_helper.setImageResource(R.mipmap.toggle_unselect_icon)
        }

        //保存图片到相册
        if (getMMKVBool("image_to_photo", true)) {
            image_to_photoalbum_btn.setImageResource(R.mipmap.toggle_select_icon)
        } else {
            image_to_photoalbum_btn.setImageResource(R.mipmap.toggle_unselect_icon)
        }

        //文件默认打开方式
        if (getMMKVBool("file_default_open", true)) {
            file_default_btn.setImageResource(R.mipmap.toggle_select_icon)
        } else {
            file_default_btn.setImageResource(R.mipmap.toggle_unselect_icon)
        }

        // The value is read again at click time rather than cached, so the icon always follows
        // what MMKV holds.
        chat_aivoice_helper.setOnClickListener {
            if (getMMKVBool("ai_voice_helper", false)) {
                putMMKVBool("ai_voice_helper", false)
                chat_aivoice_helper.setImageResource(R.mipmap.toggle_unselect_icon)
            } else {
                putMMKVBool("ai_voice_helper", true)
                chat_aivoice_helper.setImageResource(R.mipmap.toggle_select_icon)
            }
        }

        image_to_photoalbum_btn.setOnClickListener {
            // With no stored value this reads true, so the first tap stores false, matching the
            // selected icon shown at start.
            if (getMMKVBool("image_to_photo", true)) {
                putMMKVBool("image_to_photo", false)
                image_to_photoalbum_btn.setImageResource(R.mipmap.toggle_unselect_icon)
            } else {
                putMMKVBool("image_to_photo", true)
                image_to_photoalbum_btn.setImageResource(R.mipmap.toggle_select_icon)
            }
        }

        file_default_btn.setOnClickListener {
            // Same toggle pattern as above, with a default of true that matches the initial read.
            if (getMMKVBool("file_default_open", true)) {
                putMMKVBool("file_default_open", false)
                file_default_btn.setImageResource(R.mipmap.toggle_unselect_icon)
            } else {
                putMMKVBool("file_default_open", true)
                file_default_btn.setImageResource(R.mipmap.toggle_select_icon)
            }
        }
    }
}
