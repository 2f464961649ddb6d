/*
 * On creation, copies the push extras remind_url, sms_type and work_id into a JSON string,
 * broadcasts the url and that JSON straight to PushReceiver, then closes itself.
 */
package com.td.ispirit2019.pushreceiver

import android.content.ComponentName
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity

import com.alibaba.fastjson.JSONObject

class EmptyActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        try {
            val remindUrl = intent.getStringExtra("remind_url")
            val json = JSONObject()
            json.put("remind_url", intent.getStringExtra("remind_url"))
            json.put("sms_type", intent.getStringExtra("sms_type"))
            json.put("work_id", intent.getStringExtra("work_id"))
            // This local intent shadows the activity's incoming intent, so every extra has to be
            // read above, before it is declared.
            val intent = Intent()
            intent.action = "com.td.ispirit2019.pushreceiver"
            intent.putExtra("url", remindUrl)
            intent.putExtra("json", json.toString())
            // Lets the broadcast reach the receiver even when the app's package is in the stopped
            // state.
            intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES)
            intent.setClassName("com.td.ispirit2019", "com.td.ispirit2019.pushreceiver.PushReceiver") // 显式指定广播接收者
            intent.component = ComponentName("com.td.ispirit2019", "com.td.ispirit2019.pushreceiver.PushReceiver")
            sendBroadcast(intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Called after both success and a caught exception, so the activity closes in every case.
        finish()
    }
}
