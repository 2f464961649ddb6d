/*
 * Synchronizes recent sessions since the last sync time kept in MMKV under synRecentTime. req2buf
 * sends the current user id with that time. buf2resp resets ChatDataCore, saves each returned
 * session's messages and read markers, and collects a Recent with the unread count for each
 * session. It then stores the server's time for the next request, saves the recents and refreshes
 * the recent list.
 */
package com.td.ispirit2019.im.task

import com.google.protobuf.CodedOutputStream
import com.td.ispirit2019.chat.ChatDataCore
import com.td.ispirit2019.manager.CryptoManager
import com.td.ispirit2019.manager.DaoManager
import com.td.ispirit2019.manager.DataManager
import com.td.ispirit2019.manager.MessageManager
import com.td.ispirit2019.model.Recent
import com.td.ispirit2019.proto.Imtype
import com.td.ispirit2019.proto.Syn
import com.td.ispirit2019.util.AppUtil
import com.tencent.mmkv.MMKV

class RequestRecentTask : BaseTask() {
    override fun cmdID(): Int = Imtype.PbMsgCmdID.CID_PBMSG_SYN_PUSH_VALUE

    override fun req2buf(): ByteArray {

        // Defaults to 0 when no sync time has been recorded yet.
        val decodeInt = MMKV.defaultMMKV().decodeInt("synRecentTime", 0)
        val pushReq = Syn.PushReq.newBuilder().setUserId(DataManager.current_id).setTime(decodeInt).build()
        val bs = ByteArray(pushReq.serializedSize)
        pushReq.writeTo(CodedOutputStream.newInstance(bs))
        AppUtil.log(TAG, "开始请求最近联系人 ,requstTime:$decodeInt  userId:${DataManager.current_id}")
        return CryptoManager.getInstance().aesGcmEncrypt(bs)
    }

    override fun buf2resp(buf: ByteArray): Int {
        val pushRsp = Syn.PushRsp.parseFrom(CryptoManager.getInstance().aesGcmDecrypt(buf))
        AppUtil.log(TAG, "最近联系人请求成功 ,请求条数:${pushRsp.sessionListCount}")
        val instant = ChatDataCore.instant
        instant.reset()
        val recents = mutableListOf<Recent>()
        pushRsp.sessionListList.forEach {
            instant.saveMessageList(it.session.toStringUtf8(), it.msgListList)
            val recent = Recent()
            recent.setSessionId(it.session.toStringUtf8())
            recent.setUnReadCount(it.unread)
            recents.add(recent)
            // Each maxRead entry records, for this session, the last message id read by that user.
            it.maxReadListList.forEach { readItem ->
                DataManager.saveRead(it.session.toStringUtf8(), readItem.userId, readItem.msgId)
            }
        }
        // Saved only after every session is processed; if an earlier step throws, the old time
        // stays and the next sync asks from it again.
        MMKV.defaultMMKV().encode("synRecentTime", pushRsp.time)
        DaoManager.getInstance().saveAllRecent(recents)
        MessageManager.instant.refreshRecent()
        return 0
    }

    override fun isNeedACk(): Boolean = true


    override fun onTaskEnd(errType: Int, errCode: Int) {

    }

    private val TAG = this::class.java.simpleName

}
