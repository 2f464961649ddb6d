/*
 * Handles vivo push callbacks. For a clicked notification, remind_url, sms_type and work_id are
 * copied from its params into an explicit broadcast to the app's PushReceiver. A new registration
 * id is stored in MMKV as the push token.
 */
package com.td.push.vivo

import android.content.ComponentName
import android.content.Context
import android.content.Intent

import com.td.push.PushConfig
import com.tencent.mmkv.MMKV
import com.vivo.push.model.UPSNotificationMessage
import com.vivo.push.sdk.OpenClientPushMessageReceiver

import org.json.JSONObject

class VivoPushMessage : OpenClientPushMessageReceiver() {

    override fun onNotificationMessageClicked(context: Context?, msg: UPSNotificationMessage) {


        try {
            println("用户点击后拿到的东西:" + msg.params + "=====");
            // A missing or null remind_url becomes "". A value that is not a String throws
            // ClassCastException, which is caught below, so no broadcast is sent.
            var url = msg.params.get("remind_url") as String? ?: ""
            var json = JSONObject();
            // Only these three keys are forwarded. A key absent from params gives null, and
            // JSONObject.put with null leaves that key out of the string.
            json.put("remind_url", msg.params.get("remind_url"))
            json.put("sms_type", msg.params.get("sms_type"))
            json.put("work_id", msg.params.get("work_id"))
            var intent = Intent()
            intent.action = "com.td.ispirit2019.pushreceiver"
            intent.putExtra("url", url)
            intent.putExtra("json", json.toString())
            intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES)
            intent.setClassName(
                "com.td.ispirit2019",
                "com.td.ispirit2019.pushreceiver.PushReceiver"
            )
            intent.component = ComponentName(
                "com.td.ispirit2019",
                "com.td.ispirit2019.pushreceiver.PushReceiver"
            )

            // A null context throws here and is caught, so no broadcast is sent.
            context!!.sendBroadcast(intent)
            println("发送点击广播")
        } catch (e: Exception) {
            e.printStackTrace()

        }

    }


    override fun onReceiveRegId(context: Context?, regId: String?) {
        MMKV.defaultMMKV().encode("pushToken", regId);
        // pushType tags the token as this provider's and overwrites any token stored by
        // another provider.
        MMKV.defaultMMKV().encode("pushType", PushConfig.VIVO_TYPE);
    }


}
