/*
 * Handles JPush receiver callbacks. When the user taps a notification, its extras become an
 * explicit broadcast to the app's PushReceiver, carrying remind_url and the extras string. When a
 * notification arrives, UpdateBadgeCount.updateNum is called. onMessage only defers to the
 * superclass.
 */
package com.td.push.jiguan

import android.content.ComponentName
import android.content.Context
import android.content.Intent

import cn.jpush.android.api.CustomMessage
import cn.jpush.android.api.NotificationMessage
import cn.jpush.android.service.JPushMessageReceiver

import com.td.push.UpdateBadgeCount

import org.json.JSONObject

class JPushMessageRecever : JPushMessageReceiver() {
    override fun onMessage(context: Context?, customMessage: CustomMessage?) {
        super.onMessage(context, customMessage)

    }

    override fun onNotifyMessageOpened(context: Context?, notificationMessage: NotificationMessage?) {

        // Any exception is swallowed silently and nothing is logged, so no broadcast is sent. This
        // covers a null context and extras that do not parse as JSON.
        try {
            // A missing remind_url, sms_type or work_id reads as an empty string, so the
            // broadcast is still sent.
            var jsonObject = JSONObject(notificationMessage?.notificationExtras)
            var extras = notificationMessage?.notificationExtras
            println("用户点击后拿到的东西:" + notificationMessage?.notificationExtras + "=====");
            var url = jsonObject.optString("remind_url")
            var json = JSONObject();
            json.put("remind_url", jsonObject.optString("remind_url"))
            json.put("sms_type", jsonObject.optString("sms_type"))
            json.put("work_id", jsonObject.optString("work_id"))
            var intent = Intent()
            intent.action = "com.td.ispirit2019.pushreceiver"
            intent.putExtra("url", url)
            // The "json" extra carries the notification's extras string exactly as received, so
            // the receiver gets every key, not only the three read above.
            intent.putExtra("json", extras)
            // The broadcast also reaches the app while it is stopped.
            intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES)
            intent.setClassName(
                "com.td.ispirit2019",
                "com.td.ispirit2019.pushreceiver.PushReceiver"
            )
            // Setting the component makes the broadcast explicit, so it is delivered only to that
            // one receiver class in the target package.
            intent.component = ComponentName(
                "com.td.ispirit2019",
                "com.td.ispirit2019.pushreceiver.PushReceiver"
            )

            context!!.sendBroadcast(intent)
            println("发送点击广播")

        } catch (e: Exception) {
        }

    }

    /**
     * Each arriving notification calls updateNum once, whether or not the user later opens it.
     */
    override fun onNotifyMessageArrived(context: Context?, notificationMessage: NotificationMessage?) {
        super.onNotifyMessageArrived(context, notificationMessage)
        println("用户点击后拿到的东西:" + notificationMessage?.notificationExtras + "=====");
        UpdateBadgeCount.updateNum(context)
    }


}
