/*
 * On each OPPO data message, the base class handles it first, then the content is logged and
 * UpdateBadgeCount.updateNum is called once.
 */
package com.td.push.oppo

import android.content.Context

import com.heytap.msp.push.mode.DataMessage
import com.heytap.msp.push.service.DataMessageCallbackService
import com.td.push.UpdateBadgeCount

class OppoAppPush : DataMessageCallbackService() {
    override fun processMessage(context: Context?, dataMessage: DataMessage?) {
        super.processMessage(context, dataMessage)
        println("oppoAppPush收到的消息是"+dataMessage?.content)
        UpdateBadgeCount.updateNum(context)
    }
}
