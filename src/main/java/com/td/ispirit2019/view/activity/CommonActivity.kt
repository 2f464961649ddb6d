/*
 * Shows a settings screen with a back button and one on/off image whose state is the
 * "ai_voice_helper" boolean in the default MMKV store, read as off when no value is stored. The
 * image is set from the stored value on create, and each tap writes the opposite value and swaps
 * the image to match.
 */
package com.td.ispirit2019.view.activity

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.AppCompatImageView
import com.td.ispirit2019.R
import com.tencent.mmkv.MMKV

class CommonActivity : AppCompatActivity() {


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_common)
        findViewById<AppCompatImageView>(R.id.notify_back).setOnClickListener {
            finish()
        }

        if (MMKV.defaultMMKV().decodeBool("ai_voice_helper", false))
            findViewById<AppCompatImageView>(R.id.chat_aivoice_helper).setImageResource(R.mipmap.toggle_select_icon)
        else
            findViewById<AppCompatImageView>(R.id.chat_aivoice_helper).setImageResource(R.mipmap.toggle_unselect_icon)
        findViewById<AppCompatImageView>(R.id.chat_aivoice_helper).setOnClickListener {

            // Decides from the stored value rather than from the current image, so the saved flag
            // always drives the toggle.
            if (MMKV.defaultMMKV().decodeBool("ai_voice_helper", false)) {
                MMKV.defaultMMKV().encode("ai_voice_helper", false)
                findViewById<AppCompatImageView>(R.id.chat_aivoice_helper).setImageResource(R.mipmap.toggle_unselect_icon)
            } else {
                MMKV.defaultMMKV().encode("ai_voice_helper", true)
                findViewById<AppCompatImageView>(R.id.chat_aivoice_helper).setImageResource(R.mipmap.toggle_select_icon)
            }
        }
    }
}
