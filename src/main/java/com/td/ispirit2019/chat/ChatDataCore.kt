/*
 * Keeps an in-memory cache of chat messages per session, turns protobuf messages into stored
 * Message rows, and loads history pages either from the database or by asking the server to sync.
 * It also splits image-text and @ messages into separate display items, works out read and unread
 * state, uploads attachment files and forwards selected messages. The lazy singleton registers
 * with EventBus when it is built, handles recall events on the main thread, and posts
 * MessageEvents about received messages, loaded history, reads and send results. Forwarding needs
 * setSendToList and setSendToSession to run before startSendTo. The outer map is concurrent, but
 * the per-session lists and both send lists are plain ArrayLists.
 */
package com.td.ispirit2019.chat

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.google.protobuf.ByteString
import com.td.ispirit2019.chat.core.ChatReceiveImageServer
import com.td.ispirit2019.chat.event.MessageEvent
import com.td.ispirit2019.im.task.SendMsgTask
import com.td.ispirit2019.im.task.SendToTask
import com.td.ispirit2019.im.task.SyncHistoryTask
import com.td.ispirit2019.manager.DaoManager
import com.td.ispirit2019.manager.DataManager
import com.td.ispirit2019.manager.NetWorkManager
import com.td.ispirit2019.model.Message
import com.td.ispirit2019.proto.Imtype
import com.td.ispirit2019.proto.MsgOuterClass
import com.td.ispirit2019.util.AppUtil
import com.td.ispirit2019.util.ChatUtil
import com.td.ispirit2019.util.ToastUtil
import com.tencent.mars.wrapper.remote.MarsServiceProxy
import com.tencent.mmkv.MMKV
import com.zhy.http.okhttp.OkHttpUtils
import java.io.File
import java.util.concurrent.ConcurrentHashMap
import android.os.Handler
import android.os.Looper
import com.td.ispirit2019.model.Group
import com.td.ispirit2019.network.ApiRetrofit
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ChatDataCore {

    companion object {
        /**
         * Without the JvmName both the property getter and getInstant() would compile to
         * getInstant(), a JVM signature clash, so the getter is exposed to Java as instant().
         */
        @get:JvmName("instant")
        val instant by lazy { ChatDataCore() }
        fun getInstant() = instant
    }

    private val TAG = ChatDataCore::class.java.simpleName
    /**
     * Each list keeps the oldest loaded message at index 0: getHistory puts older pages in front
     * and saveMessage appends new ones. getHistory uses index 0 as its paging cursor.
     */
    private val allMessageList = ConcurrentHashMap<String, ArrayList<Message>>()//聊天消息列表
    /**
     * Holds the messages chosen for forwarding; setSendToList fills it and startSendTo sends from
     * it.
     */
    private val sendToList = ArrayList<Message>()
    /**
     * Target session ids for forwarding; adding does not check for duplicates.
     */
    val sendToSessionList = ArrayList<String>()

    init {
        // The singleton starts getting onMessageEvent calls from the moment it is first used; this
        // class never unregisters it.
        EventBus.getDefault().register(this)
    }

    //重置数据
    fun reset() {
        // Clears only the message cache; the forwarding lists keep their contents.
        allMessageList.clear()
    }

    //获取聊天消息列表
    fun getSessionMessageList(sessionId: String): ArrayList<Message> {
        // On a miss an empty list is stored and returned, so later calls for the same session get
        // and change that same list object.
        var result = allMessageList[sessionId]
        if (result == null) {
            result = ArrayList()
            allMessageList[sessionId] = result
        }
        return result
    }

    //获取需要转发消息的数量
    fun setSendToList(messageList: ArrayList<Message>): Int {
        // Voice and location messages are dropped. Five messages with one voice message among them
        // return 4. Earlier target sessions are also cleared, so a new forward starts empty.
        sendToList.clear()
        sendToSessionList.clear()
        messageList.forEach {
            if (!(it.msgType == Imtype.MsgType.MT_VOICE_VALUE || it.msgType == Imtype.MsgType.MT_LOCATION_VALUE)) {
                sendToList.add(it)
            }
        }

        return sendToList.size
    }

    fun setSendToSession(sessionId: String) {
        // A session added twice is sent to twice; removeSendToSession removes only the first
        // occurrence.
        sendToSessionList.add(sessionId)
    }

    fun removeSendToSession(sessionId: String) {
        sendToSessionList.remove(sessionId)
    }

    fun resetSendTo() {
        sendToSessionList.clear()
        sendToList.clear()
    }

    //同步消息保存
    fun saveMessageList(sessionId: String, msgList: List<MsgOuterClass.Msg>) {
        val messageList = ArrayList<Message>()
        var forwardsync = 0L
        // forwardsync takes the id of the first element in msgList even when that message is
        // already stored; an empty msgList leaves it at 0.
        msgList.forEachIndexed { index, it ->

            if (index == 0)
                forwardsync = it.id

            // Messages already in the database, checked by id, are skipped, so a repeated sync
            // does not store duplicates.
            if (!DaoManager.getInstance().checkMessageExist(it.id)) {
                val message = Message()
                message.sessionId = sessionId
                message.talkId = it.talkerId
                message.msgTime = it.time
                message.msgId = it.id
                message.msgType = it.typeValue
                message.content = it.text.toStringUtf8()
                // Both sync flags are set to 1, so getHistory, which only goes to the server for
                // rows with reversesysc 0, treats these rows as complete.
                message.reversesysc = 1
                message.forwardsysc = 1
                ChatUtil.convertMsgContentByMsgType(message)

                messageList.add(message)
            }
        }
        DaoManager.getInstance().saveMessageList(messageList)
        DaoManager.getInstance().updateReversesysc(sessionId, forwardsync)
    }

    //消息保存
    fun saveMessage(sessionId: String, msg: MsgOuterClass.Msg) {
        val message = Message()
        message.sessionId = sessionId
        message.talkId = msg.talkerId
        message.msgTime = msg.time
        message.msgId = msg.id
        message.msgType = msg.typeValue
        message.content = msg.text.toStringUtf8()
        ChatUtil.convertMsgContentByMsgType(message)

        // Single image messages are passed straight to the image handler here; image-text and @
        // messages reach their handlers through checkImageText.
        if (message.msgType == Imtype.MsgType.MT_IMAGE_VALUE)
            ChatReceiveImageServer.instant.receiverImageHandler(msg.id, message.content!!)

        // Image-text and @ messages go into the cache as several split items with the same msgId,
        // while the database below stores the single unsplit message.
        if (message.msgType == Imtype.MsgType.MT_IMAGE_TEXT_VALUE || message.msgType == Imtype.MsgType.MT_AT_VALUE) {
            val textImageMessageList = arrayListOf(message)
            getSessionMessageList(sessionId).addAll(checkImageText(textImageMessageList))
        } else {
            getSessionMessageList(sessionId).add(message)
        }
        DaoManager.getInstance().saveMessage(message)
        // Unread counts are refreshed only when the current user sent the message.
        if (msg.talkerId == DataManager.current_id) {
            refreshUnRead(sessionId)
        }
        EventBus.getDefault().post(MessageEvent(MessageEvent.Event.RECEIVER_MSG, message))
    }

    //获取历史记录 (fromStart: 打开会话时从最新一页开始，丢弃缓存)
    fun getHistory(sessionId: String, fromStart: Boolean = false) {
        // With fromStart the cache is emptied, so startId becomes 0 and the first page is read
        // again.
        if (fromStart) getSessionMessageList(sessionId).clear()
        // Pages go backwards from the oldest cached message. With a cache of [m100, m101] the
        // query is made with startId 100.
        val startId = if (getSessionMessageList(sessionId).isEmpty()) 0L else getSessionMessageList(sessionId)[0].msgId
        var forwardsysc = 0L
        var needGetNet = false
        val messageList = DaoManager.getInstance().getMessageList(startId, sessionId)
        // Offline, rows with reversesysc 0 are shown as they are instead of being fetched again.
        if (DataManager.im_connection) {
            //首条未反向同步的消息需要从服务器拉取
            for (it in messageList) {
                if (it.reversesysc == 0) {
                    needGetNet = true
                    forwardsysc = it.msgId
                    break
                }
            }
        }
        // When a server sync is sent, the local page is not added and no LOAD_HISTORY_SUCCESS is
        // posted from here.
        if (DataManager.im_connection && needGetNet) {
            MarsServiceProxy.send(SyncHistoryTask(sessionId, forwardsysc))
        } else {
            // The page is reversed and then inserted ahead of the cached messages, after its
            // image-text items have been split.
            messageList.reverse()
            getSessionMessageList(sessionId).addAll(0, checkImageText(messageList))
            refreshUnRead(sessionId)
            EventBus.getDefault().post(MessageEvent(MessageEvent.Event.LOAD_HISTORY_SUCCESS))
        }

    }

    //图文混排处理
    private fun checkImageText(msgEntities: List<Message>): java.util.ArrayList<Message> {
        val result = java.util.ArrayList<Message>()
        for (message in msgEntities) {
            // Every message type other than image-text and @ passes through unchanged as one item.
            if (message.msgType != Imtype.MsgType.MT_IMAGE_TEXT_VALUE && message.msgType != Imtype.MsgType.MT_AT_VALUE) {
                if (message.msgType == Imtype.MsgType.MT_IMAGE_VALUE) {
                    AppUtil.log("zzrlog", "add imagemsg to queue")
                    ChatReceiveImageServer.instant.receiverImageHandler(message.msgId, message.content!!)
                }

                //普通消息直接添加
                result.add(message)
            } else {//图文混排 解析数据
                try {
                    // The content is a JSON array. Each element with type 1 becomes a text item
                    // holding its "text"; any other type becomes an image item whose content is
                    // the element's whole JSON. [{"type":1,"text":"hi"},{"type":3,...}] gives two
                    // items, both with the parent's msgId.
                    for (obj in JSON.parseArray(message.content)) {
                        val json = JSON.parseObject(obj.toString())
                        val msg = Message()
                        msg.sessionId = message.sessionId
                        msg.talkId = message.talkId
                        msg.msgTime = message.msgTime
                        msg.msgId = message.msgId
                        msg.messageStatus = message.messageStatus
                        if (json.getIntValue("type") == 1) {
                            //文字
                            msg.msgType = Imtype.MsgType.MT_TEXT_VALUE
                            msg.content = JSON.parseObject(obj.toString()).getString("text")
                        } else {
                            //图片
                            msg.content = obj.toString()
                            msg.msgType = Imtype.MsgType.MT_IMAGE_VALUE
                            ChatReceiveImageServer.instant.receiverTextImageHandler(msg.msgId, msg.content!!)
                        }
                        result.add(msg)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    AppUtil.log(TAG, "图文混排解析失败,错误原因${e.message}  图文Content:${message.content}")
                }
            }
        }
        return result
    }

    /**
     * 创建讨论组 (ACTION=disc_group_new)。成功时保存服务器返回的讨论组，并在主线程回调新讨论组的 id；
     * 失败时提示服务器给出的原因。
     * @param users 成员 id，逗号分隔
     */
    fun createDisc(users: String, name: String, onDone: (Int) -> Unit) {
        val request = ApiRetrofit.instance.userRequest
        // When no request object is available the user sees a toast and onDone is never called.
        if (request == null) {
            ToastUtil.showShort("创建讨论组失败")
            return
        }
        // Both toasts and onDone are posted to the main looper, so they run on the main thread
        // whatever thread Retrofit calls back on.
        val main = Handler(Looper.getMainLooper())
        request.createDisc(users, name).enqueue(object : Callback<String> {
            override fun onResponse(call: Call<String>, response: Response<String>) {
                try {
                    val json = JSON.parseObject(response.body())
                    // Only the string status "1" counts as success; the server's msg is shown if
                    // it is non-empty, and a generic text otherwise.
                    if (json.getString("status") != "1") {
                        main.post { ToastUtil.showShort(json.getString("msg").takeUnless { it.isNullOrEmpty() } ?: "创建讨论组失败") }
                        return
                    }
                    val data = json.getJSONObject("data")
                    val group = Group()
                    group.group_id = data.getIntValue("group_id")
                    group.group_name = data.getString("group_name")
                    group.group_uid = data.getString("group_uid")
                    group.group_num = data.getIntValue("group_num")
                    group.group_creator = data.getString("group_creator")
                    group.group_username = data.getString("group_username")
                    group.group_subject = data.getString("group_subject")
                    group.remark = data.getString("remark")
                    group.forbidden_all = data.getString("forbidden_all")
                    // type falls back to "disc" when the response has none.
                    group.type = data.getString("type") ?: "disc"
                    DaoManager.getInstance().saveGroup(group)
                    main.post { onDone(group.group_id) }
                } catch (e: Exception) {
                    AppUtil.log(TAG, "创建讨论组失败:${e.message} 内容:${response.body()}")
                    main.post { ToastUtil.showShort("创建讨论组失败") }
                }
            }

            override fun onFailure(call: Call<String>, t: Throwable) {
                AppUtil.log(TAG, "创建讨论组失败:${t.message}")
                main.post { ToastUtil.showShort("创建讨论组失败") }
            }
        })
    }

    //附件类型消息上传
    fun uploadFile(msgItem: Message) {
        // The local file path comes from "url", or from "originalUrl" for image messages.
        var url = JSON.parseObject(msgItem.content).getString("url")
        if (msgItem.msgType == Imtype.MsgType.MT_IMAGE_VALUE) {
            url = JSON.parseObject(msgItem.content).getString("originalUrl")
        }
        // Only voice messages send a real duration; other types send 0f, which toString renders as
        // "0.0".
        var duration = 0f
        if (msgItem.msgType == Imtype.MsgType.MT_VOICE_VALUE) {
            duration = JSON.parseObject(msgItem.content).getFloat("duration")
        }
        // If the path is empty or the file is missing, nothing is uploaded and the message status
        // and events stay unchanged.
        if (url.isNotEmpty() && File(url).exists()) {
            val file = File(url)
            val hashMap = HashMap<String, String>()
            val skey = MMKV.defaultMMKV().decodeString("PHPSESSID", "")
            hashMap["P"] = skey
            hashMap["ACTION"] = "set_upload"
            hashMap["TYPE"] = "mobile"
            hashMap["DEST_UID"] = msgItem.sessionId.toString()
            hashMap["MESSAGE_TYPE"] = msgItem.msgType.toString()
            hashMap["DURATION"] = duration.toString()

            // The multipart POST goes to the stored base URL with the session key from MMKV;
            // FileCallback handles the result asynchronously.
            OkHttpUtils.post()
                    .url(MMKV.defaultMMKV().decodeString("baseurl", "") + "/ispirit/interface/interface.php")
                    .params(hashMap)
                    .addFile("ATTACHMENT", file.name, file)
                    .build()
                    .execute(FileCallback(msgItem))

            NetWorkManager.getInstance().loginRequest
        }
    }

    //更新消息已读状态
    fun updateMsgRead(msgRead: MsgOuterClass.MsgRead) {
        // The read marker is always saved. CLEAR_UNREAD_COUNT goes out only when the reader is the
        // current user, while MESSAGE_READ goes out for every reader.
        DataManager.saveRead(msgRead.session.toStringUtf8(), msgRead.readerId, msgRead.maxMsgId)
        if (msgRead.readerId == DataManager.current_id) {
            EventBus.getDefault().post(MessageEvent(MessageEvent.Event.CLEAR_UNREAD_COUNT, msgRead.session.toStringUtf8()))
        }
        EventBus.getDefault().post(MessageEvent(MessageEvent.Event.MESSAGE_READ, msgRead.session.toStringUtf8()))
    }

    //更新图文混排图片消息内容
    fun updateImageContent(sessionId: String, messageId: Long) {
        // Every cached item with the id is checked, because split image-text messages share one
        // msgId.
        for (message in getSessionMessageList(sessionId)) {
            if (message.msgId == messageId) {
                val msg = DaoManager.getInstance().getMessage(messageId) ?: continue
                // Only image items are updated; text items split from the same message keep their
                // content.
                if (message.msgType == Imtype.MsgType.MT_IMAGE_VALUE) {
                    // A plain image message has only one cached item, so the break ends the whole
                    // scan.
                    if (msg.msgType == Imtype.MsgType.MT_IMAGE_VALUE) {
                        message.content = msg.content
                        break
                    }
                    if (msg.msgType == Imtype.MsgType.MT_IMAGE_TEXT_VALUE) {
                        val contentList = JSON.parseArray(msg.content, JSONObject::class.java)
                        for (obj in contentList) {
                            // Elements of type 3 are matched to the cached item by comparing their
                            // "content" with the item's "url". This break leaves only the inner
                            // loop, so the other split images of the message are still checked.
                            if (obj.getIntValue("type") == 3) {
                                if (obj.getString("content") == JSON.parseObject(message.content).getString("url")) {
                                    message.content = obj.toString()
                                    break
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    //刷新未读人数数据
    fun refreshUnRead(sessionId: String) {
        try {
            // For "25_p2p" the peer id is 25, and every message the peer has read gets status 4.
            if (sessionId.endsWith("p2p")) {
                for (message in getSessionMessageList(sessionId)) {
                    if (DataManager.checkIsRead(sessionId, sessionId.replace("_p2p", "").toInt(), message.msgId)) {
                        message.messageStatus = 4
                    }
                }
            } else if (sessionId.endsWith("_lsgroup") || sessionId.endsWith("_imgroup")) {
                for (message in getSessionMessageList(sessionId)) {
                    DaoManager.getInstance().getGroupById(message.sessionId)?.let {
                        // Members come from the comma-separated group_uid. Empty entries, the
                        // current user and users DataManager does not know are skipped. With
                        // "1,2,3", current user 1 and user 3 having read the message, unReadCount
                        // becomes [2].
                        val userList = it.group_uid.split(",")

                        message.unReadCount.clear()

                        // The set removes duplicate ids in group_uid, so each member is counted
                        // once.
                        var uidSet = mutableSetOf<String>()
                        for (uid in userList) {
                            if (uid.isNullOrEmpty() || uid.toInt() == DataManager.current_id || DataManager.getUser(uid.toInt())==null) {
                                continue
                            }
                            if (!DataManager.checkIsRead(sessionId, uid.toInt(), message.msgId)) {
                                uidSet.add(uid)
                            }
                        }
                        uidSet.forEach {
                            message.unReadCount.add(it.toInt())
                        }
                    }
                }
            } else if (sessionId.endsWith("_dpgroup")) {
                for (message in getSessionMessageList(sessionId)) {
                    // Every user in the department except the current user is added, then removed
                    // again if they have read the message.
                    val userList = DaoManager.getInstance().getUserByDeptId(sessionId.replace("_dpgroup", "").toInt())

                    message.unReadCount.clear()

                    for (user in userList) {
                        if (user.user_id == DataManager.current_id)
                            continue

                        message.unReadCount.add(user.user_id)
                        if (DataManager.checkIsRead(sessionId, user.user_id, message.msgId)) {
                            message.unReadCount.remove(user.user_id)
                        }
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    fun startSendTo() {
        // Each message is sent once with all targets attached, and the target ids are encoded as
        // UTF-8.
        val targetList = ArrayList<ByteString>()
        for (sessionId in sendToSessionList) {
            targetList.add(ByteString.copyFromUtf8(sessionId))
        }


        for (message in sendToList) {
            // This changes the Message object itself, so any other list that refers to the same
            // object also sees it as text.
            if (message.msgType == Imtype.MsgType.MT_AT_VALUE) {
                message.msgType = Imtype.MsgType.MT_TEXT_VALUE
            }
            MarsServiceProxy.send(SendToTask(message.content!!, targetList, message.msgType))
        }
        // The toast appears even when there was nothing to send. The send lists are not cleared
        // here; resetSendTo does that.
        ToastUtil.showShort("已发送")
    }

    //事件回调处理
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: com.td.ispirit2019.chat.event.MessageEvent) {
        event.event?.let {
            when (it) {
                // RECALL_MSG is the only event handled; all others are ignored.
                MessageEvent.Event.RECALL_MSG -> {
                    for (message in getSessionMessageList(event.sessionId)) {
                        if (message.msgId == event.msgId) {
                            // The first matching item becomes the system notice, which protects it
                            // from the removal loop below.
                            message.msgType = Imtype.MsgType.MT_SYSTEM_VALUE
                            message.content = event.content

                            //移除同一消息拆分出的其余条目
                            var index = 0
                            // Items split from the recalled message are removed. An image-text
                            // message split into three items with id 50 ends up as one notice
                            // after two removals. The index does not advance after a removal
                            // because the following items shift down.
                            while (index < getSessionMessageList(event.sessionId).size) {
                                if (getSessionMessageList(event.sessionId)[index].msgId == message.msgId) {
                                    if (instant.getSessionMessageList(event.sessionId)[index].msgType != Imtype.MsgType.MT_SYSTEM_VALUE) {
                                        getSessionMessageList(event.sessionId).removeAt(index)
                                        continue
                                    }
                                }
                                index++
                            }
                            EventBus.getDefault().post(MessageEvent(MessageEvent.Event.SEND_MSG_SUCCESS))
                            // The list was changed while the for-each was iterating over it, so
                            // the loop must stop here; going on would throw
                            // ConcurrentModificationException.
                            break
                        }
                    }
                }
                else -> {
                }
            }
        }
    }

    //获取会话图片地址列表
    fun getImagesBysessionId(sessionId: String): java.util.ArrayList<String> {
        val messageList = getSessionMessageList(sessionId)
        val imageList = java.util.ArrayList<String>()

        try {
            for(message in messageList){
                if (message.msgType==Imtype.MsgType.MT_IMAGE_VALUE){
                    val content = JSON.parseObject(message.content).getString("content")
                    val isDownload = JSON.parseObject(message.content).getBooleanValue("isDownload")
                    // Downloaded images use their local originalUrl. Others are read from content
                    // of the form "[im]123|a.jpg[/im]", which gives ATTACHMENT_ID=123 and
                    // ATTACHMENT_NAME=a.jpg.
                    if (isDownload){
                        imageList.add(JSON.parseObject(message.content).getString("originalUrl"))
                    }else{
                        if (content.contains("[im]") && content.contains("[/im]")){
                            val img = content.replace("[im]","").replace("[/im]","").split("|")
                            imageList.add(AppUtil.loginIp +
                                    "/ispirit/im/down.php?ATTACHMENT_ID=${img[0]}&ATTACHMENT_NAME=${img[1]}&P=${AppUtil.session}" )

                        }
                    }
                }
            }
        }catch (e : Exception){
            e.printStackTrace()
        }

        return imageList
    }

    /**
     * An inner class, so it can use the outer TAG. It holds the message whose attachment is being
     * uploaded.
     */
    private inner class FileCallback(val msgItem: Message) : com.zhy.http.okhttp.callback.StringCallback() {
        override fun onError(call: okhttp3.Call?, e: Exception?, id: Int) {
            AppUtil.log(TAG, "发送附件消息失败,失败原因:${e?.message}")
            // After a failed upload the message is saved with status 2, and SEND_MSG_SUCCESS is
            // still posted.
            msgItem.messageStatus = 2
            DaoManager.getInstance().saveMessage(msgItem)
            EventBus.getDefault().post(MessageEvent(MessageEvent.Event.SEND_MSG_SUCCESS))
        }

        override fun onResponse(response: String?, id: Int) {
            try {
                val obj = JSON.parseObject(msgItem.content)
                // The server's data.content replaces the local "content" before the message is
                // sent. A parse failure is logged and the message is saved with status 2, as
                // after a failed upload.
                obj["content"] = JSON.parseObject(response).getJSONObject("data").getString("content")

                msgItem.content = obj.toString()
                // The message goes to SendMsgTask only after its content has been rewritten with
                // the server's value.
                MarsServiceProxy.send(SendMsgTask(msgItem))
            } catch (e: Exception) {
                AppUtil.log(TAG, "发送附件消息成功,解析失败 失败原因:${e.message}  内容:$response")
                msgItem.messageStatus = 2
                DaoManager.getInstance().saveMessage(msgItem)
                EventBus.getDefault().post(MessageEvent(MessageEvent.Event.SEND_MSG_SUCCESS))
            }
        }
    }

}
