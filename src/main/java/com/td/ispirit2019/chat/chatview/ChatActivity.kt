/*
 * Runs one chat conversation, picked by the sessionId intent extra, and passes what the user does
 * in it to shared singletons. Messages live in ChatDataCore's per-session list and ChatAdapter
 * draws that list. EventBus events from sending, receiving, history loading, read receipts and
 * mute changes lead to a notifyDataSetChanged and, depending on the event, a scroll to the last
 * item. Sends go through ChatSendMessage and ChatSendFileServer, and the picker, map, file,
 * mention, forwarding and manager screens report back through onActivityResult by request code. A
 * forward selection mode (isSendToStatus, sendToList and the adapter's isSelect) and a mute
 * countdown on the handle Handler keep state shared across the callbacks.
 */
package com.td.ispirit2019.chat.chatview

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.media.AudioManager
import android.os.Bundle
import android.os.Handler
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.app.AlertDialog
import android.support.v7.widget.AppCompatImageView
import android.support.v7.widget.AppCompatTextView
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout

import com.alibaba.fastjson.JSONObject
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.td.ispirit2019.R
import com.td.ispirit2019.base.BaseActivity
import com.td.ispirit2019.base.BaseApplication
import com.td.ispirit2019.chat.ATChooseUserActivity
import com.td.ispirit2019.chat.ChatDataCore
import com.td.ispirit2019.chat.ChatPresenter
import com.td.ispirit2019.chat.DiscManagerActivity
import com.td.ispirit2019.chat.IChatPresenter
import com.td.ispirit2019.chat.IChatView
import com.td.ispirit2019.chat.RecoderPlayer
import com.td.ispirit2019.chat.chat_emo_fragment.AudioButton
import com.td.ispirit2019.chat.chat_emo_fragment.EmotionKeyboard
import com.td.ispirit2019.chat.chatview.baseview.ChatBaseViewHolder
import com.td.ispirit2019.chat.chatview.baseview.ChatSpacesItemDecoration
import com.td.ispirit2019.chat.core.ChatFile
import com.td.ispirit2019.chat.core.ChatSendFileServer
import com.td.ispirit2019.chat.core.ChatSendMessage
import com.td.ispirit2019.chat.event.MessageEvent
import com.td.ispirit2019.event.GroupEvent
import com.td.ispirit2019.fileselector.LocalFileSelector
import com.td.ispirit2019.im.task.UserMessageReadTask
import com.td.ispirit2019.manager.DaoManager
import com.td.ispirit2019.manager.DataManager
import com.td.ispirit2019.model.Message
import com.td.ispirit2019.util.AppJavaUtil
import com.td.ispirit2019.util.AppUtil
import com.td.ispirit2019.util.ChatUtil
import com.td.ispirit2019.util.InputMethodUtils
import com.td.ispirit2019.util.PhotoManager
import com.td.ispirit2019.util.ToastUtil
import com.td.ispirit2019.view.activity.ForwordingActivity
import com.td.ispirit2019.view.activity.MapActivity
import com.td.ispirit2019.view.activity.UserInfoActivity
import com.td.ispirit2019.widget.AtEmoEditText
import com.tencent.mars.wrapper.remote.MarsServiceProxy
import com.tencent.mmkv.MMKV

import java.util.Locale

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Serves as the view for ChatPresenter and as the target of the view holders' long-click, select,
 * avatar and resend callbacks.
 */
class ChatActivity : BaseActivity<IChatView, IChatPresenter>(), IChatView, ChatBaseViewHolder.ItemLongClick {
    override fun createPresenter(): IChatPresenter {
        return ChatPresenter()
    }

    /**
     * The time the current mute ends, in epoch seconds. DisableRunnable subtracts the current time
     * (milliseconds divided by 1000) from it to get the seconds left.
     */
    internal var endTime: Int = 0
    /**
     * True while forward selection mode is showing. longClick returns at once while it is set, so
     * no options dialog opens on top of the selection.
     */
    private var isSendToStatus = false
    /**
     * Request codes for startActivityForResult. onActivityResult tells the returning screens apart
     * by these values, after first testing PictureConfig.CHOOSE_REQUEST, so each must differ from
     * the others and from that constant.
     */
    private val CHAT_MANAGER = 5
    private val LOCATION_CODE = 2
    private val FILE_RESULT_CODE = 9
    private val SEND_TO_CODE = 1
    private val AT_CODE = 6
    private var chatAdapter: ChatAdapter? = null
    /**
     * While true, the next LOAD_HISTORY_SUCCESS scrolls to the newest message and then clears the
     * flag. So only the first history load jumps to the end, and later pull-to-refresh loads keep
     * the scroll position.
     */
    private var needEnd: Boolean = true
    internal lateinit var mEmotionKeyboard: EmotionKeyboard
    /**
     * Messages picked for forwarding. onSelectClick caps it at 9, and sendTo hands it to
     * ChatDataCore.
     */
    internal val sendToList = ArrayList<Message>()
    /**
     * msgId of the newest incoming message that arrived while the app was in the background. 0
     * means none is pending; onResume sends its read receipt and resets it.
     */
    private var backMsgid: Long = 0
    /**
     * Created without a looper argument, so it posts to the looper of the thread that builds the
     * activity. It carries DisableRunnable, and onDestroy empties it.
     */
    internal val handle = Handler()
    /**
     * Set from the intent in initView and empty until then. Every ChatDataCore, DaoManager and
     * send call in this class keys on it.
     */
    internal var sessionId = ""
    /**
     * One shared instance, so banned can remove exactly the callback it posted.
     */
    private val disableRunnable = DisableRunnable()

    /**
     * Issues a new send with the message's content, using sendMessage for type 1 and
     * sendFileMessage for every other type. It then removes the passed object from the session
     * list. The adapter is not refreshed here.
     */
    override fun reSendMsg(msg: Message) {
        if (msg.msgType == 1) {
            ChatSendMessage.getInstant().sendMessage(msg.content, msg.msgType, msg.sessionId)
        } else {
            ChatSendMessage.getInstant().sendFileMessage(msg.content, msg.msgType, msg.sessionId)
        }
        ChatDataCore.getInstant().getSessionMessageList(sessionId).remove(msg)
    }

    /**
     * Toggles a message in or out of the forward selection. With 9 already chosen, tapping a tenth
     * flips isSelect to true, fails the size check, shows the limit toast and flips it back, so
     * the list stays at 9. On deselect, the entry is found by msgId rather than by identity. The
     * view tag changes only when the state really changes, and the whole adapter then redraws.
     */
    override fun onSelectClick(view: AppCompatImageView, message: Message) {
        message.isSelect = !message.isSelect
        if (!message.isSelect) {
            view.tag = "unselect"
            // Breaking right after remove keeps the for-each iterator from advancing over the
            // changed list, which would throw ConcurrentModificationException.
            for (m in sendToList) {
                if (m.msgId == message.msgId) {
                    sendToList.remove(m)
                    break
                }
            }
        } else {
            if (sendToList.size >= 9) {
                ToastUtil.showShort("最多选择9条消息")
                message.isSelect = false
            } else {
                view.tag = "select"
                sendToList.add(message)
            }

        }
        chatAdapter?.notifyDataSetChanged()
    }

    /**
     * Opens the user profile. For _lsgroup and _imgroup sessions whose stored creator id equals
     * the current user, it also passes action, groupId and groupType. If such a group is not found
     * in DaoManager, no profile opens at all.
     */
    override fun avatarClick(userId: Int) {
        val intent = Intent(this@ChatActivity, UserInfoActivity::class.java)
        intent.putExtra("user_id", userId)

        if (sessionId.endsWith("_lsgroup") || sessionId.endsWith("_imgroup")) {
            val group = DaoManager.getInstance().getGroupById(sessionId) ?: return
            if (Integer.parseInt(group.group_creator) == DataManager.current_id) {
                intent.putExtra("action", "chat")
                intent.putExtra("groupId", group.group_id)
                intent.putExtra("groupType", ChatUtil.getTypeBySessionId(sessionId))
            }
        }
        startActivity(intent)
    }

    /**
     * Builds the long-press menu from the sender, the message type and the message's age. Only own
     * messages under 120 seconds old get recall, only type 1 gets copy, and forward is always
     * offered. Example: an own type 1 message with msgTime 1000, pressed at second 1119, shows
     * recall, copy, forward. At second 1120 it shows copy, forward. Another user's non-type-1
     * message shows forward only.
     */
    override fun longClick(message: Message) {
        if (isSendToStatus) return
        val options: Array<CharSequence>
        if (message.talkId == DataManager.current_id) {
            options = if (message.msgType == 1) {
                // msgTime is compared in seconds, so the current time is divided down from
                // milliseconds first.
                if (System.currentTimeMillis() / 1000 - message.msgTime >= 120) {
                    arrayOf("复制", "转发")
                } else {
                    arrayOf("撤回", "复制", "转发")
                }
            } else {
                if (System.currentTimeMillis() / 1000 - message.msgTime >= 120) {
                    arrayOf("转发")
                } else {
                    arrayOf("撤回", "转发")
                }
            }
        } else {
            options =
                    if (message.msgType == 1)
                        arrayOf("复制", "转发")
                    else
                        arrayOf("转发")
        }
        if (options.isEmpty()) return



        // Items are dispatched by their label text, so the strings matched below must equal those
        // used to build options.
        AlertDialog.Builder(this@ChatActivity)
                .setItems(options) { di, position ->
                    when (options[position].toString()) {
                        "复制" -> {
                            val clipboardManager = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                            val clipData = ClipData.newPlainText("text", message.content)
                            clipboardManager.primaryClip = clipData
                            ToastUtil.showShort("内容已复制到剪贴板")
                        }
                        "撤回" -> presenter?.recallMessage(sessionId, message)
                        "转发" -> {
                            // Forward enters selection mode. The keyboard is hidden, the adapter
                            // switches to selection display and the header send button appears.
                            // The shared and local send lists are cleared and every message's
                            // isSelect is reset before the pressed message is preselected as the
                            // first item.
                            InputMethodUtils.hideKeyboard(this@ChatActivity)
                            chatAdapter?.isSelect = true
                            showSend()
                            ChatDataCore.getInstant().resetSendTo()
                            sendToList.clear()
                            for (m in ChatDataCore.getInstant().getSessionMessageList(sessionId)) {
                                m.isSelect = false
                            }
                            message.isSelect = true
                            sendToList.add(message)
                            chatAdapter?.notifyDataSetChanged()
                        }
                    }
                    di.dismiss()
                }
                .setIcon(null)
                .setTitle(null)
                .show()

    }

    /**
     * The watermark appears when the default MMKV key mobile_sms holds "1". It is checked on every
     * start, so a changed flag applies when the user returns to the screen.
     */
    override fun onStart() {
        super.onStart()
        if ("1" == MMKV.defaultMMKV().decodeString("mobile_sms")) {
            showWaterMark()
        }
    }

    fun onFile() {
        AppUtil.goToPageForResult(this, LocalFileSelector::class.java, FILE_RESULT_CODE)
    }

    fun onTakePhoto() {
        PhotoManager.getInstance().OpenTakePhoto(this, false)
    }

    fun onPhoto() {
        PhotoManager.getInstance().OpenGalleryNoCompress(this@ChatActivity, 2, true)
    }

    fun onLocation() {
        startActivityForResult(Intent(this, MapActivity::class.java), LOCATION_CODE)
    }

    /**
     * Switches the header into forward mode: shows the send text, hides the menu icon and the
     * whole input bar, and sets isSendToStatus.
     */
    private fun showSend() {
        isSendToStatus = true
        val sendTextView = findViewById<View>(R.id.header_right_send) as AppCompatTextView
        sendTextView.visibility = View.VISIBLE
        val manager = findViewById<View>(R.id.header_right_tv_menu) as AppCompatImageView
        manager.visibility = View.GONE
        val emo = findViewById<View>(R.id.chat_keyboard)
        emo.visibility = View.GONE
    }

    /**
     * Undoes showSend. Here the menu icon comes back according to the session suffix, while
     * initView sets it by ChatUtil.getTypeBySessionId.
     */
    private fun hideSend() {
        isSendToStatus = false

        val emo = findViewById<View>(R.id.chat_keyboard)
        emo.visibility = View.VISIBLE

        val sendTextView = findViewById<View>(R.id.header_right_send) as AppCompatTextView
        sendTextView.visibility = View.GONE

        if (!sessionId.endsWith("_lsgroup") && !sessionId.endsWith("_imgroup")) {
            val manager = findViewById<View>(R.id.header_right_tv_menu) as AppCompatImageView
            manager.visibility = View.GONE
        } else {
            val manager = findViewById<View>(R.id.header_right_tv_menu) as AppCompatImageView
            manager.visibility = View.VISIBLE
        }
    }

    /**
     * EventBus is registered before initView, so any event posted as a result of its history
     * request can reach onMessageEvent. The emotion keyboard is built before initView because
     * listeners installed there read the lateinit mEmotionKeyboard. Everything sits in one try, so
     * a failure is only printed and the screen keeps whatever was set up before it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        try {
            super.onCreate(savedInstanceState)
            setContentView(R.layout.activity_chat)
            setVolumeControlStream(AudioManager.STREAM_MUSIC)
            EventBus.getDefault().register(this)
            initEmotionMainFragment()
            initView()


            val back = findViewById<View>(R.id.chat_back) as AppCompatImageView
            back.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    // The back arrow closes the keyboard, posts CLEAR_UNREAD_COUNT for this
                    // session and finishes. It bypasses onBackPressed, so it neither leaves
                    // selection mode nor closes panels step by step.
                    mEmotionKeyboard.closeKeyBoard()
                    EventBus.getDefault().post(MessageEvent(MessageEvent.Event.CLEAR_UNREAD_COUNT, sessionId))
                    finish()
                }

            })


            val manager_disc = findViewById<View>(R.id.header_right_tv_menu) as AppCompatImageView
            manager_disc.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    InputMethodUtils.hideKeyboard(this@ChatActivity)
                    val intent = Intent(this@ChatActivity, DiscManagerActivity::class.java)
                    intent.putExtra("sessionId", sessionId)
                    // The result returns under CHAT_MANAGER, and an exitDisc action there closes
                    // this chat.
                    startActivityForResult(intent, CHAT_MANAGER)
                }

            })

            // Swallows clicks on the mute overlay
            val maskView = findViewById<View>(R.id.tuceng) as LinearLayout
            maskView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                }
            })


            val sendTextView = findViewById<View>(R.id.header_right_send) as AppCompatTextView
            sendTextView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    // An empty selection does nothing. If any selected message has type 4 or 5,
                    // which the dialog names as unsupported voice and location, the user must
                    // confirm before sendTo runs.
                    if (!sendToList.isEmpty()) {
                        var isTip = false
                        for (msg in sendToList) {
                            if (msg.msgType == 4 || msg.msgType == 5) {
                                isTip = true
                                break
                            }
                        }
                        if (isTip) {
                            AlertDialog.Builder(this@ChatActivity)
                                    .setMessage("不支持转发语音和位置消息,是否继续?").setNegativeButton("取消", null)
                                    .setPositiveButton("继续") { dialog, which -> sendTo() }
                                    .show()
                        } else {
                            sendTo()
                        }
                    }

                }

            })

            //记录输入法高度
            try {
                val window = window
                AppJavaUtil.getInputHeight(window.decorView, this)
            } catch (e: Exception) {
                e.printStackTrace()
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Hands sendToList to ChatDataCore. Only a non-zero Int result opens ForwordingActivity under
     * SEND_TO_CODE, and selection mode stays on until that screen returns RESULT_OK.
     */
    internal fun sendTo() {
        val files = ChatDataCore.getInstant().setSendToList(sendToList)
        if (0 != files) {
            startActivityForResult(Intent(this@ChatActivity, ForwordingActivity::class.java), SEND_TO_CODE)
        }
    }

    /**
     * Must run after setContentView, because each findViewById here needs the inflated layout. The
     * mute text view (jinyan) and the overlay (tuceng) are bound alongside the input views.
     */
    private fun initEmotionMainFragment() {
        mEmotionKeyboard = EmotionKeyboard.with(this)
                .bindEmoRecycler(findViewById(R.id.emotion_rv))
                .setFunctionView(findViewById(R.id.layout_function))
                .setEmotionView(findViewById(R.id.layout_emotion))
                .setVoiceView(findViewById(R.id.btn_press_to_speak))
                .bindContent(findViewById(R.id.chat_content_view))
                .bindEditText(findViewById(R.id.edit_text))
                .bindEmotionButton(findViewById(R.id.btn_icon_emotion))
                .bindFunctionButton(findViewById(R.id.btn_icon_function))
                .bindVoiceButton(findViewById(R.id.btn_icon_voice))
                .bindDisableTextView(findViewById(R.id.jinyan))
                .bindDisableView(findViewById(R.id.tuceng))
                .build()
    }

    /**
     * Reads sessionId, clears its unread count, binds the list and the input listeners, and loads
     * history if nothing is cached. It then sends a read receipt for the last stored message and
     * sets the header menu's visibility.
     */
    fun initView() {
        try {
            sessionId = intent.getStringExtra("sessionId")
            EventBus.getDefault().post(MessageEvent(MessageEvent.Event.CLEAR_UNREAD_COUNT, sessionId))
            val name = findViewById<View>(R.id.title_text) as AppCompatTextView
            name.text = DaoManager.getInstance().getNameBySessionId(sessionId)

            val manager = LinearLayoutManager(this)
            val mainList = findViewById<View>(R.id.main_list) as RecyclerView
            mainList.layoutManager = manager

            val editText = findViewById<View>(R.id.edit_text) as AtEmoEditText
            // The @ picker opens only in _lsgroup, _imgroup and _dpgroup sessions. Elsewhere,
            // typing @ triggers nothing here.
            editText.setAtInputListener { // 显示@用户选择列表
                if ( sessionId.endsWith("_lsgroup") || sessionId.endsWith("_imgroup") || sessionId.endsWith("_dpgroup")){
                    mEmotionKeyboard.closeKeyBoard()
                    val i = Intent(this@ChatActivity, ATChooseUserActivity::class.java)
                    i.putExtra("sessionId", sessionId)
                    startActivityForResult(i,AT_CODE)
                }
            }

            val mainRecycler = findViewById<View>(R.id.main_list) as RecyclerView
            mainRecycler.addItemDecoration(ChatSpacesItemDecoration(12))
            chatAdapter = ChatAdapter(this, ChatDataCore.getInstant().getSessionMessageList(sessionId), this)
            mainRecycler.adapter = chatAdapter
            // Starts at the newest message. When the cached list is empty, getHistory is
            // requested, and the LOAD_HISTORY_SUCCESS handler does the scroll once data arrives,
            // guided by needEnd.
            mainList.scrollToPosition(ChatDataCore.getInstant().getSessionMessageList(sessionId).size - 1)
            if (ChatDataCore.getInstant().getSessionMessageList(sessionId).isEmpty()) {
                ChatDataCore.getInstant().getHistory(sessionId)
            }
            needEnd = true

            val swipeLayout = findViewById<View>(R.id.chat_swipe_layout) as SwipeRefreshLayout
            // Pull-to-refresh requests more history for the same session. The spinner is stopped
            // only in the LOAD_HISTORY_SUCCESS handler.
            swipeLayout.setOnRefreshListener { ChatDataCore.getInstant().getHistory(sessionId) }


            // Reacts to the list's bottom edge moving, as when the soft keyboard opens or closes.
            // If the bottom moves up (say 1800 to 1100), the last message is scrolled into view
            // after layout through post. If it moves down by more than 100 pixels (1100 back to
            // 1800), the edit text loses focus. A small drop such as 1800 to 1760 changes nothing.
            mainRecycler.addOnLayoutChangeListener { v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom ->
                if (bottom < oldBottom) {
                    mainRecycler.post {
                        mainRecycler.scrollToPosition(ChatDataCore.getInstant().getSessionMessageList(sessionId).size - 1)
                    }
                }
                if (bottom > oldBottom) {
                    if (bottom - oldBottom > 100) {
                        editText.clearFocus()
                    }

                }
            }

            // The listener returns hideLayout's Boolean, so a touch that closed an input panel is
            // consumed and does not reach the list.
            mainRecycler.setOnTouchListener { v, event -> mEmotionKeyboard.hideLayout() }

            name.text = DaoManager.getInstance().getNameBySessionId(sessionId)
            val msgEntity = DaoManager.getInstance().getLastMsg(sessionId)
            if (msgEntity != null) {
                // Opening the chat sends a read receipt up to the last stored message through a
                // Mars task.
                sendReadFlag(msgEntity.msgId!!)
            }

            val manager_disc = findViewById<View>(R.id.header_right_tv_menu) as AppCompatImageView
            manager_disc.visibility = View.GONE
            // The header menu starts hidden and is shown only when ChatUtil reports session type 2
            // or 3.
            if (ChatUtil.getTypeBySessionId(sessionId) == 2
                    || ChatUtil.getTypeBySessionId(sessionId) == 3) {
                manager_disc.visibility = View.VISIBLE
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    private fun sendReadFlag(lastId: Long) {
        MarsServiceProxy.send(UserMessageReadTask(sessionId, lastId))
    }

    /**
     * AudioButton's handler and handle are emptied before unregistering, so no queued recorder
     * callback or mute countdown tick runs after destruction.
     */
    override fun onDestroy() {

        (findViewById<View>(R.id.btn_press_to_speak) as AudioButton).handler.removeCallbacksAndMessages(null)
        handle.removeCallbacksAndMessages(null)
        (findViewById<View>(R.id.btn_press_to_speak) as AudioButton).onDestory()
        (findViewById<View>(R.id.btn_press_to_speak) as AudioButton).destoryVibrator()

        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    /**
     * Each resume puts the Mars service in the foreground and asks the presenter to re-check this
     * session's mute state. It also sends the read receipt held in backMsgid, if one is pending.
     */
    override fun onResume() {
        super.onResume()
        try {
            if (MarsServiceProxy.inst != null) {
                MarsServiceProxy.inst.setForeground(true)
            }
            presenter?.refreshDisable(sessionId)
            if (backMsgid != 0L) {
                sendReadFlag(backMsgid)
                backMsgid = 0
            }
        } catch (e: NoSuchElementException) {
            e.printStackTrace()
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Runs on the main thread. Only RECEIVER_MSG and MESSAGE_READ compare the event's session with
     * this one. The other cases refresh and scroll this screen for any event of their kind.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: MessageEvent) {
        when (event.event) {
            MessageEvent.Event.SEND_MSG_SUCCESS -> {
                chatAdapter?.notifyDataSetChanged()
                val mainList = findViewById<View>(R.id.main_list) as RecyclerView
                mainList.scrollToPosition(ChatDataCore.getInstant().getSessionMessageList(sessionId).size - 1)
            }
            MessageEvent.Event.LOAD_HISTORY_SUCCESS -> {
                chatAdapter?.notifyDataSetChanged()
                // Only the first load after opening jumps to the end; needEnd is then cleared.
                if (needEnd) {
                    val mainList = findViewById<View>(R.id.main_list) as RecyclerView
                    mainList.scrollToPosition(ChatDataCore.getInstant().getSessionMessageList(sessionId).size - 1)
                    needEnd = false
                }
                val swipeLayout = findViewById<View>(R.id.chat_swipe_layout) as SwipeRefreshLayout
                swipeLayout.isRefreshing = false
            }
            MessageEvent.Event.RECEIVER_MSG -> {
                val message = event.message
                if (message.sessionId != sessionId) {
                    return
                }
                chatAdapter?.notifyDataSetChanged()
                // Read receipts go out for other users' messages; one arriving while the app is in
                // the background is held until resume. Messages from other sessions were already dropped above.
                if (message.talkId != DataManager.current_id) {
                    if (BaseApplication.appIsBack) {
                        backMsgid = message.msgId!!
                    } else {
                        sendReadFlag(message.msgId!!)
                    }
                }
                val editText = findViewById<View>(R.id.edit_text) as AtEmoEditText
                // If the user is typing or the emotion panel is hidden, the list always jumps to
                // the newest message. Otherwise it follows only when the list is already at the
                // bottom (it cannot scroll further down), so someone reading older messages is not
                // pulled away.
                if (editText.isFocused || mEmotionKeyboard.isHiden) {
                    val mainList = findViewById<View>(R.id.main_list) as RecyclerView
                    mainList.scrollToPosition(ChatDataCore.getInstant().getSessionMessageList(sessionId).size - 1)
                } else {
                    val mainList = findViewById<View>(R.id.main_list) as RecyclerView
                    if (!mainList.canScrollVertically(1)) {
                        val mainList2 = findViewById<View>(R.id.main_list) as RecyclerView
                        mainList2.scrollToPosition(ChatDataCore.getInstant().getSessionMessageList(sessionId).size - 1)
                    }
                }
            }
            MessageEvent.Event.START_SEND_MESSAGE -> {
                chatAdapter?.notifyDataSetChanged()
                val mainList = findViewById<View>(R.id.main_list) as RecyclerView
                mainList.scrollToPosition(ChatDataCore.getInstant().getSessionMessageList(sessionId).size - 1)
            }
            MessageEvent.Event.IMAGE_DOWNLOAD_SUCCESS -> chatAdapter?.notifyDataSetChanged()
            MessageEvent.Event.STOP_PLAY_VOICE ->
                try {
                    // Stops and releases the shared player, then clears isPlay on every playing
                    // type 4 message in this session so no item keeps showing playback.
                    RecoderPlayer.getInstance().stop()
                    RecoderPlayer.getInstance().release()
                    for (m in ChatDataCore.getInstant().getSessionMessageList(sessionId)) {
                        if (m.msgType == 4 && m.isPlay) {
                            m.isPlay = false
                        }
                    }
                    chatAdapter?.notifyDataSetChanged()
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            MessageEvent.Event.MESSAGE_READ ->
                if (event.sessionId == sessionId) {
                    ChatDataCore.getInstant().refreshUnRead(sessionId)
                    chatAdapter?.notifyDataSetChanged()
                }
            // Mute and unmute events only ask the presenter to refresh this session's mute state.
            MessageEvent.Event.FORBIDSPEAK, MessageEvent.Event.LIFTBAN -> presenter?.refreshDisable(sessionId)
        }
    }

    /**
     * Back works in layers. It first leaves forward selection mode, then closes an open input
     * panel if hideLayout reports one. Only then does it stop playback, finish, and post
     * CLEAR_UNREAD_COUNT. Leaving selection here keeps sendToList and the message flags; the
     * forward action resets them on the next entry.
     */
    override fun onBackPressed() {
        if (chatAdapter?.isSelect == true) {
            chatAdapter?.isSelect = false
            hideSend()
            chatAdapter?.notifyDataSetChanged()
            return
        }



        if (mEmotionKeyboard.hideLayout()) {
            return
        }
        RecoderPlayer.getInstance().stop()
        RecoderPlayer.getInstance().release()
        super.onBackPressed()
        EventBus.getDefault().post(MessageEvent(MessageEvent.Event.CLEAR_UNREAD_COUNT, sessionId))
    }

    /**
     * Playback stops whenever the activity pauses, so audio does not go on behind another screen.
     */
    override fun onPause() {
        super.onPause()
        RecoderPlayer.getInstance().stop()
        RecoderPlayer.getInstance().release()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The picture selector returns on CHOOSE_REQUEST. resultCode is not checked; each picked
        // image is sent through ChatSendFileServer on its own.
        if (requestCode == PictureConfig.CHOOSE_REQUEST) {
            val selectList = PictureSelector.obtainMultipleResult(data)
            if (selectList != null && selectList.isNotEmpty()) {
                for (media in selectList) {
                    ChatSendFileServer.getInstant().handleSendImage(ChatFile(media.path, sessionId))
                }
            }
        } else if (requestCode == LOCATION_CODE) {

            // The latitude and longitude extras default to 0.0. They and the address are joined
            // into content, put in JSON with isDownload true, and sent as type 5. Example: 31.23,
            // 121.47 and address A give content [lm]31.23|121.47|A[/lm].
            if (resultCode == Activity.RESULT_OK && data != null) {
                val jsonObject = JSONObject()
                jsonObject.put("isDownload", true)
                val latitude = data.getDoubleExtra("latitude", 0.0)
                val longtitude = data.getDoubleExtra("longitude", 0.0)
                val streetName = data.getStringExtra("address")
                val content = String.format("[lm]%s|%s|%s[/lm]", latitude, longtitude, streetName)
                jsonObject.put("content", content)
                ChatSendMessage.getInstant().sendMessage(jsonObject.toString(), 5, sessionId)
            }
        } else if (requestCode == FILE_RESULT_CODE) {

            // Each returned path becomes its own type 2 file message with JSON isDownload true and
            // url set to the path, sent in list order.
            if (resultCode == Activity.RESULT_OK && data != null && data.extras != null) {
                val filePaths = data.extras!!.getStringArrayList("filePaths")
                for (path in filePaths!!) {
                    val jsonObject = JSONObject()
                    jsonObject.put("isDownload", true)
                    jsonObject.put("url", path)
                    ChatSendMessage.getInstant().sendFileMessage(jsonObject.toString(), 2, sessionId)
                }
            }
        } else if (requestCode == CHAT_MANAGER) {
            if (resultCode == Activity.RESULT_OK && data != null && data.extras != null) {
                // exitDisc deletes the group locally, tells other subscribers through EXIT_GROUP
                // and closes this chat.
                if (data.getStringExtra("action") == "exitDisc") {
                    DaoManager.getInstance().deleteGroup(sessionId)
                    EventBus.getDefault().post(GroupEvent(sessionId, GroupEvent.Event.EXIT_GROUP))
                    finish()
                }
            }
        } else if (requestCode == SEND_TO_CODE) {
            // A successful forward leaves selection mode and clears every selection record. On any
            // other result the selection stays, so the user can adjust it and press send again.
            if (Activity.RESULT_OK == resultCode) {
                hideSend()
                chatAdapter?.isSelect = false
                chatAdapter?.notifyDataSetChanged()
                for (m in ChatDataCore.getInstant().getSessionMessageList(sessionId)) {
                    m.isSelect = false
                }
                ChatDataCore.getInstant().resetSendTo()
                sendToList.clear()
            }
        } else if (requestCode == AT_CODE) {
            if (Activity.RESULT_OK == resultCode) {
                // The mention is inserted only with a non-empty userName. A missing userId
                // defaults to 0 and a missing userDeptId to 1.
                val userName = if (data != null) {
                    data.getStringExtra("userName")
                } else null

                if (!TextUtils.isEmpty(userName) && null != data) {
                    val editText = findViewById<View>(R.id.edit_text) as AtEmoEditText
                    val userId = data.getIntExtra("userId", 0)
                    val userDeptId = data.getIntExtra("userDeptId", 1)
                    editText.addAtContent(userId, userName!!, userDeptId)
                }
            }
        }
    }

    /**
     * Closes on any EXIT_GROUP event without comparing its group id with sessionId.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onGroupManager(groupEvent: GroupEvent) {
        if (groupEvent.event == GroupEvent.Event.EXIT_GROUP) {
            finish()
        }
    }

    override fun refreshChatList() {
        chatAdapter?.notifyDataSetChanged()
    }

    /**
     * Type 0 shows the everyone-muted text and starts no countdown. Type 1 stores the end time,
     * calls usable, then posts DisableRunnable, which disables input again with the remaining-time
     * tip. Any other value cancels the countdown and re-enables input.
     */
    override fun banned(type: Int, endtime: Int) {
        when (type) {
            0 -> mEmotionKeyboard.disable("全员禁言")
            1 -> {
                endTime = endtime
                mEmotionKeyboard.usable()
                handle.post(disableRunnable)
            }
            else -> {
                handle.removeCallbacks(disableRunnable)
                mEmotionKeyboard.usable()
            }
        }
    }

    /**
     * Sends the text and its @ ids string to this session as one mention message.
     */
    fun onATTextFinish(text: String, at_ids: String) {
        ChatSendMessage.getInstant().sendAtTextMessge(text, at_ids, sessionId)
    }

    // 输入框回调,发送文本消息
    fun onTextFinish(text: String, sendType: Int) {
        // sendType is passed through unchanged as the message type.
        ChatSendMessage.getInstant().sendMessage(text, sendType, sessionId)
    }

    // 发送语音消息
    fun onAudioFinished(during: Float, filePath: String) {
        // during and filePath go to ChatSendMessage unchanged, keyed by this session.
        ChatSendMessage.getInstant().sendVoice(during, filePath, sessionId)
    }

    // Shows the remaining mute time and re-enables input once it has passed
    private inner class DisableRunnable : Runnable {
        override fun run() {
            // Whole seconds since the epoch, in the same unit as endTime.
            val now = (System.currentTimeMillis() / 1000).toInt()
            val offset = endTime - now
            // Each tip rounds up by adding one to the truncated count. Example: offset 90000 gives
            // day 1 and a 2-day tip, offset 5400 gives hour 1 and a 2-hour tip, and offset 125
            // gives minute 2 and a 3-minute tip. Keyboard changes go through the list view's post.
            if (offset > 0) {
                if (offset > 3600 * 24) {
                    val day = offset / (3600 * 24)
                    val hour = (offset - day * 3600 * 24) / (60 * 24)
                    val tip = String.format(Locale.CHINA, "禁言中,%d天后解禁", day + 1)
                    (findViewById<View>(R.id.main_list) as RecyclerView).post { mEmotionKeyboard.disable(tip) }
                    // While more than an hour remains the tip is refreshed hourly; under an hour
                    // it is refreshed every minute. The chain stops once offset reaches 0, when the
                    // mute is lifted, or when onDestroy clears handle.
                    handle.postDelayed(this, 60 * 60 * 1000)
                } else if (offset > 3600) {
                    val hour = offset / 3600
                    val tip = String.format(Locale.CHINA, "禁言中,%d小时后解禁", hour + 1)
                    (findViewById<View>(R.id.main_list) as RecyclerView).post { mEmotionKeyboard.disable(tip) }
                    handle.postDelayed(this, 60 * 60 * 1000)
                } else {
                    val minute = offset / 60
                    val tip = String.format(Locale.CHINA, "禁言中,%d分钟后解禁", minute + 1)
                    (findViewById<View>(R.id.main_list) as RecyclerView).post { mEmotionKeyboard.disable(tip) }
                    handle.postDelayed(this, 60 * 1000)
                }
            } else {
                (findViewById<View>(R.id.main_list) as RecyclerView).post { mEmotionKeyboard.usable() }
            }
        }
    }
}
