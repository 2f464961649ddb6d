/*
 * Posts an immediate local JPush notification with a fixed title and the given text. Its extras
 * are a JSON string holding only sms_type set to "im".
 */
package com.td.push.jiguan

import android.content.Context

import cn.jpush.android.api.JPushInterface
import cn.jpush.android.data.JPushLocalNotification

import java.util.HashMap

import org.json.JSONObject

class LocalJpushManager {
    companion object{
        fun sendPush(
            content: String,
            msgId: Long,
            context: Context?
        ) {
            val localNotification = JPushLocalNotification()
            localNotification.setBuilderId(0L)
            localNotification.setContent(content)
            localNotification.setTitle("示例办公")
            // The caller's msgId becomes the notification id, which ties each notification to one
            // message.
            localNotification.setNotificationId(msgId)
            // Setting the broadcast time to the current time makes it show at once.
            localNotification.setBroadcastTime(System.currentTimeMillis())
            val map: MutableMap<String,String> =  HashMap();
            map.put("sms_type","im")
            localNotification.setExtras(JSONObject(map).toString())
            JPushInterface.addLocalNotification(context, localNotification)
        }
    }
}
