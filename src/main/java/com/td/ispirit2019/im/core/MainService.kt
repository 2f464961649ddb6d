/*
 * Dispatches each push from the Mars stack by its cmdId. The two link notices map onto
 * IMConnectTypeEvent values stored in IMManager. The exit command clears DataManager.im_connection
 * and posts LOGIN_EXIT on EventBus, and every other command goes to a single MessageHandler.
 * Connection events reach subscribers only through setConnectType, which posts just on a change.
 */
package com.td.ispirit2019.im.core

import com.td.ispirit2019.event.IMConnectTypeEvent
import com.td.ispirit2019.event.MainEvent
import com.td.ispirit2019.manager.DataManager
import com.td.ispirit2019.manager.IMManager
import com.td.ispirit2019.proto.Imtype
import com.tencent.mars.BaseConstants
import com.tencent.mars.stn.StnLogic
import com.tencent.mars.wrapper.remote.PushMessage
import com.tencent.mars.wrapper.remote.PushMessageHandler
import com.tencent.mars.xlog.Log
import org.greenrobot.eventbus.EventBus
import java.nio.ByteBuffer

/**
 * Takes every push IMManager.startConn registers: the link notices (10000 connected, 10003 link
 * state) update IMManager.imConnectType, 2004 is the forced logout, and the IM pushes go to
 * MessageHandler.
 */
class MainService : PushMessageHandler {

    /**
     * Created once and reused for every push handled in the else branch.
     */
    private val messageHandler = MessageHandler()

    override fun process(message: PushMessage) {
        when (message.cmdId) {
            // The CONNECTED event is posted before IMManager.connSuccess runs.
            BaseConstants.LONGLINKSUCCESS -> {
                setConnectType(IMConnectTypeEvent.IMConnectType.CONNECTED)
                IMManager.instant.connSuccess()
            }
            BaseConstants.CONNSTATUS_CMDID -> {
                // The status is read as a big-endian int from the first four bytes. A null or
                // shorter buffer becomes NETWORK_UNKNOWN and so lands in the failure branch.
                val status = if (message.buffer != null && message.buffer.size >= 4) ByteBuffer.wrap(message.buffer).int else StnLogic.NETWORK_UNKNOWN
                when (status) {
                    StnLogic.CONNECTED -> setConnectType(IMConnectTypeEvent.IMConnectType.CONNECTED)
                    StnLogic.CONNECTTING -> setConnectType(IMConnectTypeEvent.IMConnectType.CONNECTING)
                    else -> {
                        // Only the failure and exit paths clear im_connection; nothing here sets
                        // it back to true.
                        DataManager.im_connection = false
                        setConnectType(IMConnectTypeEvent.IMConnectType.CONNECTFAILED)
                    }
                }
            }
            Imtype.PbLoginCmdID.CID_PBLOGIN_EXIT_VALUE -> {
                // The server ended this login (another device, or the OA session ended).
                Log.i(TAG, "forced logout by the IM server")
                DataManager.im_connection = false
                EventBus.getDefault().post(MainEvent(MainEvent.Event.LOGIN_EXIT))
            }
            else -> {
                try {
                    messageHandler.handleRecvMessage(message)
                } catch (e: Exception) {
                    // One bad push must not stop the ones after it.
                    Log.e(TAG, "push %d not handled: %s", message.cmdId, e.toString())
                }
            }
        }
    }

    private fun setConnectType(type: IMConnectTypeEvent.IMConnectType) {
        val manager = IMManager.instant
        // Repeated statuses post nothing, e.g. two CONNECTING notices in a row give one event.
        if (manager.imConnectType == type) return
        manager.imConnectType = type
        EventBus.getDefault().post(IMConnectTypeEvent(type))
    }

    companion object {
        private const val TAG = "MainService"
    }
}
