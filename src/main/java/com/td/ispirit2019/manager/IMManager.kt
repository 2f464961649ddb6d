/*
 * Connects the Mars long-link client as the logged-in user and sends its pushes to a MainService.
 * startConn first reads the account id and name from the default MMKV and gives them to
 * MarsServiceProxy. It then registers one MainService for the link-state ids and the message,
 * group, avatar, read and logout command ids. connSuccess logs the connection and sends a
 * CryptKeyTask. Callers share one manager through the synchronized lazy instant.
 */
package com.td.ispirit2019.manager

import com.td.ispirit2019.MarsTaskWrapper
import com.td.ispirit2019.base.BaseApplication
import com.td.ispirit2019.event.IMConnectTypeEvent
import com.td.ispirit2019.im.core.MainService
import com.td.ispirit2019.im.task.CryptKeyTask
import com.td.ispirit2019.proto.Imtype
import com.td.ispirit2019.util.AppUtil
import com.tencent.mars.BaseConstants
import com.tencent.mars.app.AppLogic
import com.tencent.mars.wrapper.remote.MarsServiceProxy
import com.tencent.mmkv.MMKV

class IMManager {
    companion object {
        /**
         * Naming the getter instant() keeps it from clashing in Java with getInstant().
         */
        @get:JvmName("instant")
        val instant by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { IMManager() }
        fun getInstant() = instant
    }

    /** The long link's state as the message list shows it; MainService keeps it current. */
    @Volatile
    var imConnectType: IMConnectTypeEvent.IMConnectType = IMConnectTypeEvent.IMConnectType.CONNECTING

    fun startConn() {
        // Each call creates a new MainService, and every listener below is registered with that
        // one object.
        val mainService = MainService()

        //初始化消息推送
        val kv = MMKV.defaultMMKV()
        // DataManager.current_id is the login_uid value from this same default MMKV.
        val accountInfo = AppLogic.AccountInfo(DataManager.current_id, kv.decodeString("user_name"))
        MarsServiceProxy.init(BaseApplication.context, null)
        MarsServiceProxy.inst.accountInfo = accountInfo
        //设置消息推送处理类
        run {
            MarsServiceProxy.setOnPushMessageListener(BaseConstants.LONGLINKSUCCESS, mainService)
            // The link state for imConnectType.
            MarsServiceProxy.setOnPushMessageListener(BaseConstants.CONNSTATUS_CMDID, mainService)

            MarsServiceProxy.setOnPushMessageListener(Imtype.PbMsgCmdID.CID_PBMSG_DATA_VALUE, mainService)
            MarsServiceProxy.setOnPushMessageListener(Imtype.PbGroupCmdID.CID_PBGROUP_OPTION_RSP_VALUE, mainService)
            MarsServiceProxy.setOnPushMessageListener(Imtype.PbMsgCmdID.CID_PBMSG_RECALL_VALUE, mainService)
            MarsServiceProxy.setOnPushMessageListener(Imtype.PbGroupCmdID.CID_PBGROUP_FORBID_SPEEK_VALUE, mainService)
            MarsServiceProxy.setOnPushMessageListener(Imtype.PbGroupCmdID.CID_PBGROUP_LIFT_BAN_VALUE, mainService)
            MarsServiceProxy.setOnPushMessageListener(Imtype.PbSmsCmdID.CID_PBSMS_AVATAR_VALUE, mainService)
            MarsServiceProxy.setOnPushMessageListener(Imtype.PbMsgCmdID.CID_PBMSG_READ_VALUE, mainService)
            MarsServiceProxy.setOnPushMessageListener(Imtype.PbLoginCmdID.CID_PBLOGIN_EXIT_VALUE, mainService)
            MarsServiceProxy.setOnPushMessageListener(797, mainService)

        }

    }

    /**
     * Sets DataManager.im_connection to false, logs the event, then sends a CryptKeyTask through
     * MarsServiceProxy as a MarsTaskWrapper.
     */
    fun connSuccess() {
        DataManager.im_connection = false

        AppUtil.log("im", "IM longLink connected")

        MarsServiceProxy.send(CryptKeyTask() as MarsTaskWrapper)
    }

}
