/*
 * Handles Huawei push callbacks. A new token is stored in MMKV along with a provider tag. Each
 * incoming message raises a persisted unread counter and pushes the new value to the launcher
 * badge, first through ShortcutBadger and then through Huawei's launcher badge provider.
 */
package com.td.push.huawei

import android.app.Notification
import android.net.Uri
import android.os.Bundle

import com.huawei.hms.push.HmsMessageService
import com.huawei.hms.push.RemoteMessage
import com.td.push.PushConfig
import com.tencent.mmkv.MMKV

import me.leolin.shortcutbadger.ShortcutBadger

class HWHmsMessageService : HmsMessageService() {
    override fun onNewToken(token: String?) {
        super.onNewToken(token)
        println("token:$token")
        // pushType tags the stored token as this provider's. VivoPushMessage writes its own type to
        // the same keys, so the last registration to run wins.
        MMKV.defaultMMKV().encode("pushToken", token)
        MMKV.defaultMMKV().encode("pushType", PushConfig.HUAWEI_TYPE)
    }

    override fun onMessageReceived(message: RemoteMessage?) {
        super.onMessageReceived(message)
        try {

            println("Received  HuaWeimessage$message")
            // The new count is the stored unread total plus one, so 4 stored gives 5. It is saved
            // only after both ShortcutBadger calls return, so if either of them throws, the stored
            // value stays unchanged.
            var count = MMKV.defaultMMKV().decodeInt("unread_count", 0) + 1;
            ShortcutBadger.applyCount(applicationContext, count);
            ShortcutBadger.applyNotification(applicationContext, Notification.Builder(applicationContext).build(), count)
            MMKV.defaultMMKV().encode("unread_count", count)
            // 这里是华为特有的角标设置
            val extras = Bundle()
            // 需要传入应用包名和主Activity路径
            extras.putString("package", "com.td.ispirit2019")
            extras.putString(
                "class",
                "com.td.ispirit2019.ui.view.activity.WelcomeActivity"
            )
            extras.putInt("badgenumber", count)

            // Any exception from this provider call is caught and printed below, after the counter
            // has already been saved.
            contentResolver.call(
                Uri.parse("content://com.huawei.android.launcher.settings/badge/"),
                "change_badge",
                null,
                extras
            );
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }
}
