/*
 * Raises a persisted unread counter by one and shows it as a launcher badge through
 * ShortcutBadger. It then posts a notification built with no content under id 0, which replaces
 * any earlier notification with that id.
 */
package com.td.push

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import com.tencent.mmkv.MMKV
import me.leolin.shortcutbadger.ShortcutBadger

class UpdateBadgeCount {

    companion object {
        fun updateNum(context: Context?) {
            try {
                var count  = MMKV.defaultMMKV().decodeInt("unread_count", 0)
                count++
                MMKV.defaultMMKV().encode("unread_count", count)
                ShortcutBadger.applyCount(context, count)
                ShortcutBadger.applyNotification(context, Notification.Builder(context).build(), count)
                val builder = Notification.Builder(context)
                val build = builder.build()


                val mNotificationManager: NotificationManager = context?.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                mNotificationManager.notify(0, build)



            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
    }
}
