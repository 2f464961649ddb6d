package com.td.ispirit2019.manager

import com.td.ispirit2019.MarsTaskWrapper
import com.td.ispirit2019.base.BaseApplication
import com.td.ispirit2019.event.IMConnectTypeEvent
import com.td.ispirit2019.im.core.MainService
import com.td.ispirit2019.im.task.CryptKeyTask
import com.td.ispirit2019.util.AppUtil
import com.tencent.mars.app.AppLogic
import com.tencent.mars.wrapper.remote.MarsServiceProxy
import com.tencent.mmkv.MMKV

class IMManager {
    companion object {
        /**
         * One shared IMManager, created on first access under a lock.
         */
        @get:JvmName("instant")
        val instant by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { IMManager() }
        fun getInstant() = instant
    }

    /** The long link's state as the message list shows it; MainService keeps it current. */
    @Volatile
    var imConnectType: IMConnectTypeEvent.IMConnectType = IMConnectTypeEvent.IMConnectType.CONNECTING

    /**
     * The account info comes from the stored login_uid and user_name. It is assigned right after
     * the proxy is initialised.
     */
    fun startConn() {
        val mainService = MainService()

        //初始化消息推送
        val kv = MMKV.defaultMMKV()
        val accountInfo = AppLogic.AccountInfo(DataManager.current_id, kv.decodeString("user_name"))
        MarsServiceProxy.init(BaseApplication.context, null)
        MarsServiceProxy.inst.accountInfo = accountInfo
        //设置消息推送处理类
        run {
            // One MainService instance handles every push id registered below.
            MarsServiceProxy.setOnPushMessageListener(10000, mainService)
            // The link state (BaseConstants.CONNSTATUS_CMDID) for imConnectType.
            MarsServiceProxy.setOnPushMessageListener(10003, mainService)

            MarsServiceProxy.setOnPushMessageListener(2100, mainService)
            MarsServiceProxy.setOnPushMessageListener(2210, mainService)
            MarsServiceProxy.setOnPushMessageListener(2107, mainService)
            MarsServiceProxy.setOnPushMessageListener(2211, mainService)
            MarsServiceProxy.setOnPushMessageListener(2212, mainService)
            MarsServiceProxy.setOnPushMessageListener(2303, mainService)
            MarsServiceProxy.setOnPushMessageListener(2104, mainService)
            MarsServiceProxy.setOnPushMessageListener(2004, mainService)
            MarsServiceProxy.setOnPushMessageListener(797, mainService)

        }

    }

    fun connSuccess() {
        DataManager.im_connection = false

        AppUtil.log("im", "IM longLink connected")

        // Sent on every successful connect, so each reconnect sends it again.
        MarsServiceProxy.send(CryptKeyTask() as MarsTaskWrapper)
    }

}
