/*
 * Dispatches messages pushed over the Mars channel by command id. Each payload is decrypted with
 * AES-GCM, parsed into the matching protobuf type, and turned into database writes, session-list
 * updates and EventBus events. Incoming chat data also decides whether to raise a local push
 * notification. sendNotify builds that text from the message type, and getAtNameStr turns mention
 * tokens into user names. Group option responses either request fresh group info through a
 * RequestGroupInfoTask or delete the group locally. handleRecvMessage returns false on every path
 * that completes.
 */
package com.td.ispirit2019.im.core

import android.text.TextUtils
import com.google.protobuf.InvalidProtocolBufferException
import com.td.ispirit2019.base.BaseApplication
import com.td.ispirit2019.chat.ChatDataCore
import com.td.ispirit2019.chat.event.MessageEvent
import com.td.ispirit2019.event.GroupEvent
import com.td.ispirit2019.event.PushEvent
import com.td.ispirit2019.im.task.RequestGroupInfoTask
import com.td.ispirit2019.manager.CryptoManager
import com.td.ispirit2019.manager.DaoManager
import com.td.ispirit2019.manager.DataManager
import com.td.ispirit2019.manager.MessageManager
import com.td.ispirit2019.proto.Group
import com.td.ispirit2019.proto.Imtype
import com.td.ispirit2019.proto.MsgOuterClass
import com.td.ispirit2019.proto.Sms
import com.td.push.jiguan.LocalJpushManager
import com.tencent.mars.wrapper.remote.MarsServiceProxy
import com.tencent.mars.wrapper.remote.PushMessage
import com.tencent.mars.xlog.Log
import com.tencent.mmkv.MMKV
import org.greenrobot.eventbus.EventBus

class MessageHandler : BusinessHandler() {

    companion object {
        var TAG = MessageHandler::class.java.simpleName
    }

    override fun handleRecvMessage(pushMessage: PushMessage): Boolean {
        // A null buffer becomes an empty array, so the parse calls below still get input; an empty
        // array parses to a message with default field values.
        val rawBuffer =
            if (pushMessage.buffer == null) ByteArray(0) else CryptoManager.getInstance().aesGcmDecrypt(pushMessage.buffer)

        Log.i(TAG, "recvive cmdId->%d", pushMessage.cmdId)
        when (pushMessage.cmdId) {
            // Command 797 reads no payload and only posts an empty PushEvent.
            797 -> {
                EventBus.getDefault().post(PushEvent())
            }
            Imtype.PbMsgCmdID.CID_PBMSG_DATA_VALUE -> { //收到消息，更新会话表
                try {
                    val rsp = MsgOuterClass.MsgRecv.parseFrom(rawBuffer)

                    //更新消息表
                    ChatDataCore.instant.saveMessage(rsp.getSession().toStringUtf8(), rsp.getMsg())

                    // The flag is 0 when the current user sent the message and 1 otherwise, so a
                    // user's own messages are passed to the session list differently.
                    val isOtherFlag = if (rsp.getMsg().talkerId == DataManager.current_id) 0 else 1//会话设置不被自己已读

                    //更新会话表
                    MessageManager.instant.updateSessionList(rsp.getSession().toStringUtf8(),
                        rsp.msg.text.toStringUtf8(), rsp.msg.time, isOtherFlag, rsp.getMsg().typeValue)


                    val isFlag = rsp.getMsg().talkerId != DataManager.current_id
                    // Mention messages from others notify only when the text holds "[@all] " or
                    // "[@<current_id>] ", including the trailing space; they skip the background
                    // and setting checks below.
                    if (rsp.getMsg().type == Imtype.MsgType.MT_AT && isFlag) {
                        if (rsp.getMsg().text.toStringUtf8().contains("[@all] ")) {
                            sendNotify(rsp)
                        } else if (rsp.getMsg().text.toStringUtf8()
                                .contains("[@" + DataManager.current_id + "] ")
                        ) {
                            sendNotify(rsp)
                        }
                    } else {
                        // Other messages notify only if the app is in the background, the sender
                        // is someone else, and the stored "chat_need_noity" setting is true, which
                        // is the default when it is unset.
                        val b = MMKV.defaultMMKV().decodeBool("chat_need_noity", true)
                        if (BaseApplication.appIsBack && isFlag && b)
                            sendNotify(rsp)
                    }
                } catch (e: InvalidProtocolBufferException) {
                    e.printStackTrace()
                }

            }
            Imtype.PbMsgCmdID.CID_PBMSG_READ_VALUE -> {
                //更新消息表
                val rsp = MsgOuterClass.MsgRead.parseFrom(rawBuffer)
                ChatDataCore.instant.updateMsgRead(rsp)

            }
            Imtype.PbMsgCmdID.CID_PBMSG_RECALL_VALUE -> { //消息撤回
                val rsp = MsgOuterClass.MsgRecall.parseFrom(rawBuffer)

                // The recall text depends on the sender: the current user, the other party in a
                // session ending in "_p2p", or a group member named from the local user table; an
                // unknown member gives an empty name before the suffix.
                val sendName = if (rsp.talkerId == DataManager.current_id) {
                    "您撤回一条消息"
                } else {
                    if (rsp.session.toStringUtf8().endsWith("_p2p")) {
                        "对方撤回了一条消息"
                    } else {
                        (DaoManager.getInstance()
                            .getUserByUserId(rsp.talkerId)?.user_name ?: "") + "撤回了一条消息"
                    }

                }

                // The stored message is updated to the recall text first, then RECALL_MSG is
                // posted with the message id, that text and the session.
                DaoManager.getInstance().updateRecallMsg(rsp.msgId, sendName)
                EventBus.getDefault().post(
                    MessageEvent(
                        MessageEvent.Event.RECALL_MSG,
                        rsp.msgId,
                        sendName,
                        rsp.session.toStringUtf8()
                    )
                )

                // b is true when checkIsRead reports the recalled message as unread; the session
                // entry then gets the flag -1, otherwise 0.
                val b =
                    !DataManager.checkIsRead(rsp.session.toStringUtf8(), rsp.talkerId, rsp.msgId)
                // The session preview becomes the recall text, stamped with the current time in
                // whole seconds and typed as plain text.
                MessageManager.instant.updateSessionList(rsp.session.toStringUtf8(),
                    sendName,
                    (System.currentTimeMillis() / 1000).toInt(),
                    if (b) -1 else 0, Imtype.MsgType.MT_TEXT_VALUE)
            }

            Imtype.PbGroupCmdID.CID_PBGROUP_FORBID_SPEEK_VALUE -> {
                EventBus.getDefault().post(MessageEvent(MessageEvent.Event.FORBIDSPEAK))
            }
            Imtype.PbGroupCmdID.CID_PBGROUP_LIFT_BAN_VALUE -> {
                EventBus.getDefault().post(MessageEvent(MessageEvent.Event.LIFTBAN))
            }
            Imtype.PbSmsCmdID.CID_PBSMS_AVATAR_VALUE -> {

                val userAttr = Sms.UpdateAttr.parseFrom(rawBuffer)

                Log.i(TAG, "userId" + userAttr.userId + "  userAttr:" + userAttr.attr)
                DaoManager.getInstance()
                    .updateUserAvatar(userAttr.userId, userAttr.attr)

                EventBus.getDefault().post(
                    MessageEvent(
                        MessageEvent.Event.REFRESH_AVATAR
                    )
                )
            }
            Imtype.PbGroupCmdID.CID_PBGROUP_OPTION_RSP_VALUE -> {//更新群组
                val mRsp = Group.OptionRsp.parseFrom(rawBuffer)
                when (mRsp.option) {
                    // Add and update options take the same path: they ask the server for the
                    // group's info instead of changing local data here.
                    Imtype.OptionType.OPTION_ADD -> {
                        println("Imtype.OptionType.OPTION_ADD")
                        MarsServiceProxy.send(RequestGroupInfoTask(mRsp.getSession().toStringUtf8()))
                    }
                    Imtype.OptionType.OPTION_DEL -> {
                        println("Imtype.OptionType.OPTION_DEL")
                        // A deleted group is removed locally before EXIT_GROUP is posted, so
                        // listeners act after the row is gone.
                        DaoManager.getInstance().deleteGroup(mRsp.getSession().toStringUtf8())
                        EventBus.getDefault().post(
                            GroupEvent(
                                mRsp.getSession().toStringUtf8(),
                                GroupEvent.Event.EXIT_GROUP
                            )
                        )
                    }
                    Imtype.OptionType.OPTION_UPD -> {
                        println("Imtype.OptionType.OPTION_UPD")
                        MarsServiceProxy.send(RequestGroupInfoTask(mRsp.getSession().toStringUtf8()))
                    }
                    else -> {
                    }
                }
            }
            else -> {

            }
        }
        return false
    }

    /**
     * Builds the notification text from the message type, prefixes the sender's name when the user
     * lookup finds one, and hands it to LocalJpushManager with the message id. Types not listed
     * here leave the body empty, so only the name prefix is shown.
     */
    private fun sendNotify(msgData: MsgOuterClass.MsgRecv) {
        var msgStr = ""
        when (msgData.msg.typeValue) {
            Imtype.MsgType.MT_TEXT_VALUE -> {
                msgStr = msgData.msg.text.toStringUtf8()
            }
            Imtype.MsgType.MT_FILE_VALUE -> {
                // 文件类型
                msgStr = "[文件]"
            }
            Imtype.MsgType.MT_IMAGE_VALUE -> {
                // 图片类型
                msgStr = "[图片]"
            }
            Imtype.MsgType.MT_VOICE_VALUE -> {
                // 语音类型
                msgStr = "[语音]"
            }
            Imtype.MsgType.MT_LOCATION_VALUE -> {
                // 位置类型
                msgStr = "[定位]"
            }
            Imtype.MsgType.MT_IMAGE_TEXT_VALUE -> {
                // 图文混合类型
                msgStr = "[图文]"
            }
            Imtype.MsgType.MT_AT_VALUE -> {
                var atStr = msgData.msg.text.toStringUtf8()
                // Replaces each "[im]...[/im]" span with the image label. For "a[im]x[/im]b", i=1
                // and end=6, so substring(1, 11) takes the 5-character closing tag as well. The
                // loop stops at the first "[im]" that has no closing tag.
                while (true) {
                    val i = atStr.indexOf("[im]")
                    if (i == -1) {
                        break
                    }
                    val end = atStr.indexOf("[/im]", i)
                    if (end == -1) {
                        break
                    }
                    val str = atStr.substring(i, end + 5)
                    atStr = atStr.replace(str, "[图片]")
                }
                // The label is chosen before the token is removed. Because every "[@all] " is
                // stripped, getAtNameStr's own all-member replacement does not apply on this path.
                if (atStr.contains("[@all] ")) {
                    msgStr = getAtNameStr("[有全体消息]" + atStr.replace("[@all] ", ""))
                } else if (atStr.contains("[@" + DataManager.current_id + "] ")) {
                    msgStr = getAtNameStr("[有人@我]" + atStr.replace("[@" + DataManager.current_id + "] ", ""))
                } else {
                    msgStr = getAtNameStr(atStr)
                }

            }
        }

        val userByUserId = DaoManager.getInstance().getUserByUserId(msgData.msg.talkerId)
        userByUserId?.let {
            msgStr = "${userByUserId.user_name}:$msgStr"
        }
        LocalJpushManager.sendPush(msgStr, msgData.msg.id, BaseApplication.context)
    }


    private fun getAtNameStr(atIdStr: String): String {
        try {
            var atStr = atIdStr.replace("[@all] ", "@全体人员 ")
            val result = arrayListOf<String>()


            // 替换@id数据
            run {
                while (atStr.isNotEmpty()) {
                    val indexOf = atStr.indexOf("[@")
                    if (indexOf != -1) {
                        if (atStr.substring(0, indexOf).isEmpty()) {
                            // sub runs from "[@" through the next "] ". Its id is the text between
                            // the two-character markers at each end.
                            val sub = atStr.substring(0, atStr.indexOf("] ") + 2)

                            // Any exception from the lookup or from reading the name is caught.
                            // That mention is then left out of the result while the rest of the
                            // text is kept.
                            try {
                                val user_id = sub.substring(2, sub.length - 2)
                                val userByUserId = DaoManager.getInstance().getUserByUserId(user_id)
                                val userName = userByUserId.user_name
                                result.add("@$userName ")
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                            // The loop advances by sub's length even when the lookup failed, so
                            // every pass shortens atStr.
                            atStr = atStr.substring(indexOf + sub.length)
                        } else {
                            result.add(atStr.substring(0, indexOf))
                            atStr = atStr.substring(indexOf)
                        }
                    } else {
                        if (TextUtils.isEmpty(atStr)) {
                            break
                        } else {
                            result.add(atStr)
                            atStr = ""
                        }
                    }
                }
            }
            // 拼接字符串
            var showStr = ""
            if (result.isNotEmpty()) {
                for (i in result) {
                    showStr += i
                }
            }
            return showStr
        } catch (e: Exception) {
            return ""
        }
    }
}
