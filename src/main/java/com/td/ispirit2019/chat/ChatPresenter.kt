/*
 * recallMessage hands the recall to the IM link and then updates local state at once: the stored
 * message, an EventBus event, the session list entry and the view's list. refreshDisable works out
 * a mute state in up to two steps. The first is an Rx check_forbidden request run on the io
 * scheduler and observed on the main thread; the second is an OkHttp get_all_forbidden call.
 * Results reach the view through banned(state, endTime), where -1 means neither kind of mute. The
 * Rx subscription is held in compositeDisposable, which detachView clears before detaching.
 */
package com.td.ispirit2019.chat

import com.alibaba.fastjson.JSON
import com.td.ispirit2019.base.BasePresenter
import com.td.ispirit2019.chat.event.MessageEvent
import com.td.ispirit2019.im.task.RecallMsgTask
import com.td.ispirit2019.manager.DaoManager
import com.td.ispirit2019.manager.DataManager
import com.td.ispirit2019.manager.MessageManager
import com.td.ispirit2019.model.Message
import com.td.ispirit2019.network.ApiRetrofit
import com.td.ispirit2019.proto.Imtype
import com.td.ispirit2019.util.AppUtil
import com.td.ispirit2019.util.ChatUtil
import com.td.ispirit2019.util.ToastUtil
import com.tencent.mars.wrapper.remote.MarsServiceProxy
import com.tencent.mmkv.MMKV
import com.zhy.http.okhttp.OkHttpUtils
import com.zhy.http.okhttp.callback.StringCallback
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import okhttp3.Call
import org.greenrobot.eventbus.EventBus

/**
 * Chat screen work: recalling a message over the IM link, and the mute state of the current user
 * in a group or discussion group from the OA server.
 */
class ChatPresenter : BasePresenter<IChatView>(), IChatPresenter {

    private val TAG = ChatPresenter::class.java.simpleName
    private val compositeDisposable = CompositeDisposable()

    override fun detachView() {
        compositeDisposable.clear()
        super.detachView()
    }

    /**
     * Sends MsgRecall (cmd 2107) and marks the message recalled here at once, as the server's echo
     * of the recall would (the same update, so the echo changes nothing).
     */
    override fun recallMessage(sessionId: String, message: Message) {
        // Without an IM connection nothing is sent, and the local copy stays as it was.
        if (!DataManager.im_connection) {
            ToastUtil.showShort("网络未连接,撤回失败")
            return
        }
        // Files, images and voice also drop their attachment on the server.
        val isFile = message.msgType == Imtype.MsgType.MT_FILE_VALUE || message.msgType == Imtype.MsgType.MT_IMAGE_VALUE || message.msgType == Imtype.MsgType.MT_VOICE_VALUE
        // The task carries isFile, which is true only for file, image and voice messages.
        MarsServiceProxy.send(RecallMsgTask(sessionId, message.msgId, isFile))
        val text = "您撤回一条消息"
        try {
            // A failed database update is only printed; the event, the session list and the view
            // are still updated.
            DaoManager.getInstance().updateRecallMsg(message.msgId, text)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        EventBus.getDefault().post(MessageEvent(MessageEvent.Event.RECALL_MSG, message.msgId, text, sessionId))
        // The session preview becomes the recall text, shown as a text message and stamped in
        // seconds, so 1700000000123 ms gives 1700000000.
        MessageManager.instant.updateSessionList(sessionId, text, (System.currentTimeMillis() / 1000).toInt(), 0, Imtype.MsgType.MT_TEXT_VALUE)
        getView()?.get()?.refreshChatList()
    }

    /**
     * Only groups and discussion groups can be muted. check_forbidden says whether the current
     * user may speak there; if not, get_all_forbidden tells a muted group (0) from a timed ban of
     * this user (1, until the ban's end time).
     */
    override fun refreshDisable(sessionId: String) {
        val type = ChatUtil.getTypeBySessionId(sessionId)
        if (type != Imtype.SessionType.ST_GROUP_VALUE && type != Imtype.SessionType.ST_DISCUSS_VALUE) {
            getView()?.get()?.banned(-1, 0)
            return
        }
        val groupId = ChatUtil.getIdWithSessionId(sessionId)
        // Without a chatRequest the method returns, and the view keeps its previous state.
        val request = ApiRetrofit.instance.chatRequest ?: return
        // Only the slot that matches the type gets the id with a trailing comma, so group 15 sends
        // "15," as the group and "" as the discussion.
        val disposable = request.checkForbidden(
            null, null,
            if (type == Imtype.SessionType.ST_GROUP_VALUE) "$groupId," else "",
            if (type == Imtype.SessionType.ST_DISCUSS_VALUE) "$groupId," else ""
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                val json = JSON.parseObject(it.string())
                // A status other than "1" leaves the view unchanged.
                if (json.getString("status") != "1") return@subscribe
                if (json.getString("msg").isNullOrEmpty()) {
                    getView()?.get()?.banned(-1, 0)
                } else {
                    loadBanDetail(type, groupId)
                }
            }, {
                // A failed request is only logged, and the view is not told.
                AppUtil.log(TAG, "查询禁言状态失败:" + (it.message ?: ""))
            })
        compositeDisposable.add(disposable)
    }

    private fun loadBanDetail(type: Int, groupId: Int) {
        val params = HashMap<String, String>()
        // The session id stored at login is sent as P, and the URL is built from the stored
        // baseurl.
        params["P"] = MMKV.defaultMMKV().decodeString("PHPSESSID", "") ?: ""
        params["action"] = "get_all_forbidden"
        params["group_id"] = groupId.toString()
        params["type"] = type.toString()
        val url = (MMKV.defaultMMKV().decodeString("baseurl", "") ?: "") + "/ispirit/im/message.php"
        OkHttpUtils.post().params(params).url(url).build().execute(object : StringCallback() {
            override fun onResponse(response: String?, id: Int) {
                try {
                    val json = JSON.parseObject(response)
                    // A group-wide mute takes precedence: per-user bans are not checked when
                    // forbidden_all is "1".
                    if (json.getString("forbidden_all") == "1") {
                        getView()?.get()?.banned(0, 0)
                        return
                    }
                    val me = DataManager.current_id.toString()
                    // Each banned_info element is parsed again as an object, and the first whose
                    // uid equals current_id is used. For example, id 7 with entries for 3 and 7
                    // reports 1 with the second entry's end_time.
                    val ban = json.getJSONArray("banned_info")
                        ?.map { JSON.parseObject(it.toString()) }
                        ?.firstOrNull { it.getString("uid") == me }
                    if (ban != null) {
                        getView()?.get()?.banned(1, ban.getIntValue("end_time"))
                    } else {
                        getView()?.get()?.banned(-1, 0)
                    }
                } catch (e: Exception) {
                    // A reply that cannot be parsed is only logged, and the view stays as it was.
                    AppUtil.log(TAG, "禁言信息解析失败:" + (e.message ?: ""))
                }
            }

            override fun onError(call: Call?, e: Exception?, id: Int) {
                AppUtil.log(TAG, "获取禁言信息失败:" + (e?.message ?: ""))
            }
        })
    }
}
