/*
 * Follows the same flow as OppoAppPush but on the compatible callback base class. After the
 * superclass runs, each message's content and description are logged, then updateNum is called.
 */
package com.td.push.oppo

import android.content.Context

import com.heytap.msp.push.mode.DataMessage
import com.heytap.msp.push.service.CompatibleDataMessageCallbackService
import com.td.push.UpdateBadgeCount

class OppoPushReceiver : CompatibleDataMessageCallbackService() {
    override fun processMessage(context: Context?, dataMessage: DataMessage?) {
        super.processMessage(context, dataMessage)
        println("oppo获取到的消息:" + dataMessage?.content + "===" + dataMessage?.description);
        UpdateBadgeCount.updateNum(context)
    }
}
