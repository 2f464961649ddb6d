/*
 * Runs the screen for one chat session, whose id comes from the "sessionId" intent extra read in
 * initView. onCreate builds the emotion keyboard and the message list. Messages then arrive from
 * ChatDataCore and from EventBus MessageEvent callbacks, which reset the adapter list, redraw it
 * and scroll. Outgoing text, voice, location, file and image messages all go through
 * ChatSendMessageManager or ChatSendFileServer, tagged with the current sessionId. A forward mode,
 * kept in isSendToStatus and chatAdapter.isSelect, collects messages in ForwordService before
 * ForwordingActivity opens. Mute state arrives through banned, which drives disableRunnable on the
 * shared handle; onDestroy clears that handler and unregisters from EventBus.
 */
package com.td.ispirit2019.chat

import android.Manifest
import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.media.AudioManager
import android.os.Bundle
import android.os.Handler
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.AppCompatImageView
import android.support.v7.widget.AppCompatTextView
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.LinearLayout

import com.alibaba.fastjson.JSONObject
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.td.core.TDApplication
import com.td.core.ext.gotoPageForResult
import com.td.core.ext.getMMKVString
import com.td.ispirit2019.R
import com.td.ispirit2019.base.BaseActivity
import com.td.ispirit2019.chat.chat_emo_fragment.AudioButton
import com.td.ispirit2019.chat.chat_emo_fragment.EmotionKeyboard
import com.td.ispirit2019.chat.chatview.ChatAdapter
import com.td.ispirit2019.chat.chatview.baseview.ChatBaseViewHolder
import com.td.ispirit2019.chat.chatview.baseview.ChatSpacesItemDecoration
import com.td.ispirit2019.chat.core.ChatFile
import com.td.ispirit2019.chat.core.ChatSendFileServer
import com.td.ispirit2019.chat.core.ChatSendMessageManager
import com.td.ispirit2019.chat.event.MessageEvent
import com.td.ispirit2019.config.FileConstant
import com.td.ispirit2019.event.GroupEvent
import com.td.ispirit2019.fileselector.LocalFileSelector
import com.td.ispirit2019.im.task.UserMessageReadTask
import com.td.ispirit2019.listener.TDPermissionListener
import com.td.ispirit2019.manager.DaoManager
import com.td.ispirit2019.manager.DataManager
import com.td.ispirit2019.manager.MessageManager
import com.td.ispirit2019.model.Message
import com.td.ispirit2019.proto.Imtype
import com.td.ispirit2019.tools.InputHeightTool
import com.td.ispirit2019.ui.dialog.ListDialog
import com.td.ispirit2019.ui.view.activity.MapActivity
import com.td.ispirit2019.ui.view.activity.UserInfoActivity
import com.td.ispirit2019.ui.view.dialog.OKCancelDialog
import com.td.ispirit2019.util.ChatUtil
import com.td.ispirit2019.util.FileUtil
import com.td.ispirit2019.util.InputMethodUtils
import com.td.ispirit2019.util.PhotoManager
import com.td.ispirit2019.util.ToastUtil
import com.td.ispirit2019.widget.AtEmoEditText
import com.tencent.mars.wrapper.remote.MarsServiceProxy
import com.yanzhenjie.permission.AndPermission

import java.io.File
import java.util.Locale
import java.util.NoSuchElementException

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ChatActivity : BaseActivity<IChatView, IChatPresenter>(), IChatView, ChatBaseViewHolder.ItemLongClick,
    OKCancelDialog.OnResult {

    /**
     * Assigned in initView and reused by the RECEIVER_MSG branch of onMessageEvent, so jumps to
     * the newest message act on the same manager that lays out main_list.
     */
    private lateinit var layoutManager : LinearLayoutManager
    /**
     * Request codes for startActivityForResult. onActivityResult tests them in one if-else chain,
     * so they must differ from each other and from PictureConfig.CHOOSE_REQUEST; if two matched,
     * only the first branch would ever run.
     */
    private val CHAT_MANAGER = 5
    private val LOCATION_CODE = 2
    private val FILE_RESULT_CODE = 9
    private val SEND_TO_CODE = 1
    private val AT_CODE = 6
    /**
     * Caret position in edit_text at the moment '@' is typed, stored by the at-input listener set
     * in initView.
     */
    private var atStart = 0
    /**
     * Created with the activity, so it posts to the main thread; it runs disableRunnable, and
     * onDestroy removes everything still queued on it.
     */
    private val handle = Handler()
    /**
     * Mute end time in seconds since the epoch, set by banned for type 1 and compared with
     * System.currentTimeMillis() / 1000 in disableRunnable.
     */
    private var endTime = 0
    var chatAdapter: ChatAdapter? = null
    private lateinit var mEmotionKeyboard: EmotionKeyboard
    /**
     * Empty until initView reads the intent extra. Its suffix (_lsgroup, _imgroup) and ChatUtil's
     * session type decide whether the group menu is shown.
     */
    var sessionId = ""
    /**
     * Tells refreshList whether to jump to the newest message. Pull-to-refresh sets it to false so
     * older history loads without moving the view, and LOAD_HISTORY_SUCCESS sets it back to true.
     */
    private var needEnd = true
    /**
     * Id of the newest message from another user that arrived while the app was in the background;
     * 0 means nothing is pending. onResume sends its read flag and then resets it.
     */
    private var backMsgid: Long = 0

    override fun createPresenter(): IChatPresenter {
        return ChatPresenter()
    }

    /**
     * Text messages are resent with sendMessage and every other type with sendFileMessage, both
     * reusing the stored content and type. The original entry is then removed from ChatDataCore's
     * list for this screen's sessionId.
     */
    override fun reSendMsg(msg: Message) {
        if (msg.msgType == Imtype.MsgType.MT_TEXT_VALUE) {
            ChatSendMessageManager.getInstant()
                .sendMessage(
                    msg.content, msg.msgType,
                    msg.sessionId
                )
        } else {
            ChatSendMessageManager.getInstant()
                .sendFileMessage(
                    msg.content, msg.msgType,
                    msg.sessionId
                )
        }
        ChatDataCore.instant.getSessionMessageList(sessionId).remove(msg)
    }

    /**
     * ForwordService enforces the selection limit. When addForwordMsg returns false the message
     * stays unselected and the toast reports the maximum of 9. Each change redraws the whole list
     * so the checkboxes match the service.
     */
    override fun onSelectClick(checked: Boolean, message: Message) {
        if (checked) {
            if (!ForwordService.instance.addForwordMsg(message)) {
                ToastUtil.showShort("最多选择9条消息")
            }
        } else {
            ForwordService.instance.removeForwordMsg(message.msgId)
        }
        chatAdapter?.notifyDataSetChanged()
    }

    /**
     * In a one-to-one session the profile opens directly. In any other session it needs the stored
     * group record for its group_id; with no record nothing happens.
     */
    override fun avatarClick(userId: Int) {
        val intent: Intent
        if (ChatUtil.isP2P(sessionId)) {
            intent = UserInfoActivity.getUserInfoIntent(this, userId)
        } else {
            val data = DaoManager.getInstance().getGroupById(sessionId)
            if (data == null) {
                return
            } else {
                intent = UserInfoActivity.getUserInfoIntent(
                    this, userId, "chat",
                    data.group_id, ChatUtil.getTypeBySessionId(sessionId)
                )
            }
        }
        startActivity(intent)
    }

    /**
     * 只能长按未处于多选状态的消息
     * @param message Message
     */
    override fun longClick(message: Message) {
        // While the forward selection is active, long presses do nothing, so the menu cannot start
        // a second selection.
        if (isSendToStatus) {
            return
        }
        // The menu is built per message, and the when below matches on the same label strings, so
        // a label must be changed in both places. Forward is always offered, copy only for text,
        // and recall only for the user's own messages less than 120 seconds old, with msgTime in
        // seconds. For example, msgTime 1000 and now 1100 gives 100, which is below 120, so recall
        // is offered.
        val list = ArrayList<String>()
        list.add("转发")
        if (message.msgType == Imtype.MsgType.MT_TEXT_VALUE) {
            list.add("复制")
        }
        //发送者是当前用户并且发送时间小于两分钟
        if (message.talkId == DataManager.current_id && (System.currentTimeMillis() / 1000) - message.msgTime < 120) {
            list.add("撤回")
        }
        val dialog = ListDialog.create(list, object : ListDialog.OnItemClickListener {
            override fun onItemClick(position: Int) {
                when (list[position]) {
                    "复制" -> {
                        val manager = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                        val mClipData = ClipData.newPlainText("text", message.content)
                        manager.primaryClip = mClipData
                        ToastUtil.showShort("内容已复制到剪贴板")
                    }
                    "转发" -> {
                        // Forward switches the screen into multi-select. It hides the soft
                        // keyboard, marks the adapter as selecting, shows the send button, drops
                        // any earlier selection and seeds it with the long-pressed message.
                        InputMethodUtils.hideKeyboard(this@ChatActivity)
                        chatAdapter?.isSelect = true
                        showSend()
                        ForwordService.instance.clearForwordMsgs()
                        ForwordService.instance.addForwordMsg(message)
                        chatAdapter?.notifyDataSetChanged()
                    }
                    "撤回" -> {
                        // The recall runs in the presenter with this session id and the chosen
                        // message.
                        presenter?.recallMessage(sessionId, message)
                    }
                }
            }
        })
        dialog.show(supportFragmentManager, "CHAT_MORE")
    }

    override fun onStart() {
        super.onStart()
        // Checked on every onStart, so a change to the "mobile_sms" MMKV value takes effect when
        // the user comes back to this screen.
        if (this.getMMKVString("mobile_sms") == "1") {
            showWaterMark()
        }
    }

    /**
     * 点击按钮发送文件消息
     */
    fun onFile() {
        // LocalFileSelector answers under FILE_RESULT_CODE with a "filePaths" string list, which
        // onActivityResult reads.
        this.gotoPageForResult(LocalFileSelector::class.java, FILE_RESULT_CODE)
    }

    /**
     * 点击按钮发送拍照消息
     */
    fun onTakePhoto() {
        PhotoManager.getInstant().openGallery(
            this, 1, 0, 0, true
        )
    }

    /**
     * 点击按钮发送语音消息
     */
    fun onVoice() {
        // Voice input is switched on only from the permission callback, after RECORD_AUDIO has
        // been granted; request code 2222 only tags this permission request.
        AndPermission.with(this).requestCode(2222).permission(Manifest.permission.RECORD_AUDIO)
            .callback(TDPermissionListener(this) {
                mEmotionKeyboard.getVoiceSuccess()
            }).start()
    }

    /**
     * 点击按钮发送照片消息
     */
    fun onPhoto() {
        PhotoManager.getInstant().openGallery(this)
    }

    /**
     * 点击按钮发送地图消息
     */
    fun onLocation() {
        // MapActivity's result carries "latitude", "longitude" and "address" extras, which are
        // turned into a location message under LOCATION_CODE.
        startActivityForResult(
            Intent(this@ChatActivity, MapActivity::class.java),
            LOCATION_CODE
        )
    }

    /**
     * True only between showSend and hideSend; longClick reads it to ignore long presses during
     * selection.
     */
    private var isSendToStatus = false

    /**
     * 显示转发按钮
     */
    internal fun showSend() {
        // During selection, the send button replaces the group menu and the whole input area is
        // hidden, so nothing can be typed or sent while messages are being chosen.
        isSendToStatus = true
        findViewById<AppCompatTextView>(R.id.header_right_send).visibility = View.VISIBLE
        findViewById<AppCompatImageView>(R.id.header_right_tv_menu).visibility =
            View.GONE
        findViewById<View>(R.id.chat_keyboard).visibility =
            View.GONE
    }

    /**
     * 隐藏转发按钮
     */
    private fun hideSend() {
        // Restores the input area and hides the send button. The group menu comes back only for
        // ids ending in _lsgroup or _imgroup; this is a suffix test, not the ChatUtil session type
        // check that initView uses.
        isSendToStatus = false
        findViewById<View>(R.id.chat_keyboard).visibility =
            View.VISIBLE
        findViewById<AppCompatTextView>(R.id.header_right_send).visibility = View.GONE
        /**是否是讨论组*/
        if (sessionId.endsWith("_lsgroup") || sessionId.endsWith("_imgroup")) {
            findViewById<AppCompatImageView>(R.id.header_right_tv_menu).visibility =
                View.VISIBLE
        } else {
            findViewById<AppCompatImageView>(R.id.header_right_tv_menu).visibility =
                View.GONE
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_chat)
        // While this activity is in front, the hardware volume keys change STREAM_MUSIC.
        setVolumeControlStream(AudioManager.STREAM_MUSIC)
        // Registration comes before initView because initView may call getHistory, and the
        // LOAD_HISTORY_SUCCESS event that follows has to reach onMessageEvent.
        EventBus.getDefault().register(this)
        // Must run before initView: the listeners set there call mEmotionKeyboard, which is
        // lateinit and built here.
        initEmotionMainFragment()
        initView()
        // Kept in its own try so that a failure to measure the input height does not stop the
        // listeners below from being set.
        try {
            InputHeightTool.getInputHeight(window.decorView, this)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        /**
         * 返回导航
         */
        findViewById<AppCompatImageView>(R.id.chat_back).setOnClickListener {
            // Closes the keyboard, clears this session's unread count and @-mention mark, then
            // finishes without the voice stop that onBackPressed performs.
            mEmotionKeyboard.closeKeyBoard()
            /**移除未读消息数*/
            MessageManager.getInstant().removeRecentUnrea(sessionId)
            MessageManager.getInstant().removeAt(sessionId)
            finish()
        }

        /**
         * 讨论组相关菜单导航
         */
        findViewById<AppCompatImageView>(R.id.header_right_tv_menu).setOnClickListener {
            InputMethodUtils.hideKeyboard(this)
            // DiscManagerActivity answers under CHAT_MANAGER; an "action" extra of "exitDisc"
            // makes this screen delete the group and close.
            val intent = Intent(this@ChatActivity, DiscManagerActivity::class.java)
            intent.putExtra("sessionId", sessionId)
            startActivityForResult(intent, CHAT_MANAGER)
        }

        /**
         * 拦截蒙层的点击*/
        findViewById<LinearLayout>(R.id.tuceng).setOnClickListener {

        }

        /**
         * 转发和转发选择人界面点击
         */
        findViewById<AppCompatTextView>(R.id.header_right_send).setOnClickListener {
            // When the selection holds voice or location messages, the user is asked first, and
            // confirming reaches onOk, which calls sendTo. Otherwise forwarding starts at once.
            if (ForwordService.instance.checkVoiceOrLocaltion()) {
                val dialog = OKCancelDialog()
                val bundle = Bundle()
                bundle.putString("dialog_msg", "不支持转发语音和位置消息,是否继续?")
                dialog.arguments = bundle
                dialog.show(supportFragmentManager, "FORWARD_DIALOG")
            } else {
                sendTo()
            }
        }
    }

    private fun sendTo() {
        // With an empty selection, nothing opens and the screen stays in selection mode.
        if (!ForwordService.instance.forwordMsgs.isEmpty()) {
            startActivityForResult(Intent(this@ChatActivity, ForwordingActivity::class.java), SEND_TO_CODE)
        }
    }

    private fun initEmotionMainFragment() {
        // Binds every input view to one EmotionKeyboard. It must run after setContentView, because
        // each view is looked up by id.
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

    fun initView() {
        // All of initView runs inside one try, so an exception at any step skips every setup step
        // after it.
        try {
            sessionId = intent.getStringExtra("sessionId")
            findViewById<AppCompatTextView>(R.id.title_text).text = DataManager.getNameBySessionId(sessionId)
            layoutManager = LinearLayoutManager(this)
            findViewById<RecyclerView>(R.id.main_list).layoutManager = layoutManager

            findViewById<AtEmoEditText>(R.id.edit_text).atInputListener = object : AtEmoEditText.OnAtInputListener {
                override fun onAtCharacterInput() {
                    this@ChatActivity.atStart = findViewById<AtEmoEditText>(R.id.edit_text).selectionStart
                    if (!ChatUtil.isP2P(sessionId)) {
                        mEmotionKeyboard.closeKeyBoard()
                        val intent = Intent(this@ChatActivity, ATChooseUserActivity::class.java)
                        intent.putExtra("sessionId", this@ChatActivity.sessionId)
                        startActivityForResult(intent, AT_CODE)
                    }
                }
            }
            findViewById<RecyclerView>(R.id.main_list).addItemDecoration(
                ChatSpacesItemDecoration(12)
            )
            chatAdapter = ChatAdapter(this, sessionId, this)
            findViewById<RecyclerView>(R.id.main_list).adapter = chatAdapter

            // An empty cached list triggers a history load (second argument true), which answers
            // later through LOAD_HISTORY_SUCCESS. A filled cache is shown at once.
            if (ChatDataCore.instant.getSessionMessageList(sessionId).isEmpty()) {
                ChatDataCore.instant.getHistory(sessionId, true)
            } else {
                refreshList()
            }

            needEnd = true
            //下拉刷新
            findViewById<SwipeRefreshLayout>(R.id.chat_swipe_layout).setOnRefreshListener {
                // Turning needEnd off keeps the older page of history from jumping the view to the
                // bottom. The LOAD_HISTORY_SUCCESS branch stops the spinner and turns it back on.
                needEnd = false
                ChatDataCore.instant.getHistory(sessionId)
            }

            // The bottom edge is in pixels. When it shrinks, for example from 1800 to 1100 as a
            // keyboard opens, the list scrolls to the last cached message after layout through
            // post. When it grows by more than 100, for example from 1100 to 1800, the edit text
            // loses focus.
            findViewById<RecyclerView>(R.id.main_list).addOnLayoutChangeListener { _, _, _, _, bottom, _, _, _, oldBottom ->
                if (bottom < oldBottom) {
                    findViewById<RecyclerView>(R.id.main_list)
                        .post {
                            findViewById<RecyclerView>(R.id.main_list).scrollToPosition(
                                ChatDataCore.instant.getSessionMessageList(sessionId).size - 1
                            )
                        }
                }
                if (bottom > oldBottom) {
                    if (bottom - oldBottom > 100) {
                        findViewById<AtEmoEditText>(R.id.edit_text).clearFocus()
                    }
                }
            }

            // The lambda returns hideLayout()'s Boolean. When a panel was hidden it returns true,
            // so that touch is consumed and does not scroll the list.
            findViewById<RecyclerView>(R.id.main_list).setOnTouchListener { view, event ->
                mEmotionKeyboard.hideLayout()
            }

            findViewById<AppCompatTextView>(R.id.title_text).text = DataManager.getNameBySessionId(sessionId)

            // On opening, the newest stored message for the session is reported as read.
            val lastNewMsg = DaoManager.getInstance().getLastMsg(sessionId)
            if (null != lastNewMsg) {
                sendReadFlag(lastNewMsg.msgId)
            }
            findViewById<AppCompatImageView>(R.id.header_right_tv_menu).visibility =
                View.GONE
            // The menu shows for group and discussion sessions, which are judged by ChatUtil's
            // session type.
            if (ChatUtil.getTypeBySessionId(sessionId) == Imtype.SessionType.ST_GROUP_VALUE || ChatUtil.getTypeBySessionId(sessionId) == Imtype.SessionType.ST_DISCUSS_VALUE) {
                findViewById<AppCompatImageView>(R.id.header_right_tv_menu).visibility =
                    View.VISIBLE
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun sendReadFlag(msgId: Long) {
        // Sends one read receipt through the Mars proxy, for this screen's session and the given
        // message id.
        MarsServiceProxy.send(UserMessageReadTask(sessionId, msgId))
    }

    override fun onDestroy() {
        // Queued work on the AudioButton's handler and on handle is dropped before teardown, so
        // disableRunnable and posted UI updates do not run on a destroyed screen. chatAdapter is
        // set to null so the delayed scroll in refreshList returns early.
        findViewById<AudioButton>(R.id.btn_press_to_speak).handler.removeCallbacksAndMessages(null)
        handle.removeCallbacksAndMessages(null)
        this.chatAdapter = null
        findViewById<AudioButton>(R.id.btn_press_to_speak).onDestory()
        findViewById<AudioButton>(R.id.btn_press_to_speak).destoryVibrator()
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        try {
            // Tells the Mars service the app is in the foreground if it exists, asks the presenter
            // to refresh this session's mute state, and flushes any read flag deferred while in
            // the background.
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
     * 刷新消息列表
     */
    private fun refreshList() {
        // Points the adapter at ChatDataCore's list for this session and redraws everything. When
        // needEnd is set, the jump to the last item waits 100 ms, and the null check stops it
        // after onDestroy has cleared chatAdapter.
        chatAdapter?.msgList = ChatDataCore.instant.getSessionMessageList(sessionId)
        chatAdapter?.notifyDataSetChanged()
        if (needEnd) {
            findViewById<RecyclerView>(R.id.main_list).postDelayed({
                if (chatAdapter == null) {
                    return@postDelayed
                }
                findViewById<RecyclerView>(R.id.main_list).scrollToPosition((chatAdapter?.itemCount ?: 0) - 1)
            }, 100)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @SuppressWarnings("unused")
    fun onMessageEvent(event: MessageEvent) {
        // EventBus calls this on the main thread. File-reader and read-receipt events redraw only
        // for this session, while image downloads and send events refresh whatever the event's
        // session.
        when (event.event) {
            MessageEvent.Event.LOAD_HISTORY_SUCCESS -> {
                refreshList()
                findViewById<SwipeRefreshLayout>(R.id.chat_swipe_layout).isRefreshing = false
                needEnd = true
            }
            MessageEvent.Event.SEND_MSG_SUCCESS, MessageEvent.Event.START_SEND_MESSAGE -> refreshList()
            MessageEvent.Event.RECV_FILE_READER -> if (this.sessionId == event.sessionId)
                chatAdapter?.notifyDataSetChanged()
            MessageEvent.Event.IMAGE_DOWNLOAD_SUCCESS -> chatAdapter?.notifyDataSetChanged()
            // A message from another user is marked read at once, or saved in backMsgid while the
            // app is in the background. The list jumps to the end while the user is typing or the
            // panel is hidden, or when it is already at the bottom (canScrollVertically(1) is
            // false). Otherwise the user's scroll position is kept.
            MessageEvent.Event.RECEIVER_MSG -> {
                if (event.message.sessionId == this.sessionId) {
                    chatAdapter?.notifyDataSetChanged()
                    if (event.message.talkId != DataManager.current_id) {
                        if (TDApplication.appIsBack) {
                            backMsgid = event.message.msgId
                        } else {
                            sendReadFlag(event.message.msgId)
                        }
                    }
                    if (findViewById<AtEmoEditText>(R.id.edit_text).isFocused || mEmotionKeyboard.isHiden) {
                        layoutManager.scrollToPositionWithOffset(
                            (chatAdapter?.itemCount ?: 0) - 1,
                            LinearLayoutManager.INVALID_OFFSET
                        )
                    } else if (!findViewById<RecyclerView>(R.id.main_list).canScrollVertically(1)) {
                        layoutManager.scrollToPositionWithOffset(
                            (chatAdapter?.itemCount ?: 0) - 1,
                            LinearLayoutManager.INVALID_OFFSET
                        )
                    }
                }
            }
            MessageEvent.Event.MESSAGE_READ -> {
                if (event.sessionId == sessionId) {
                    chatAdapter?.notifyDataSetChanged()
                }
            }

            // Both mute and unmute events trigger a new mute-state request for this session
            // through the presenter.
            MessageEvent.Event.FORBIDSPEAK, MessageEvent.Event.LIFTBAN -> presenter?.refreshDisable(sessionId)
            MessageEvent.Event.STOP_PLAY_VOICE -> try {
                // Stops and releases the player, then clears isPlay on voice messages in this
                // session so no item is still drawn as playing.
                RecoderPlayer.getInstance().stop()
                RecoderPlayer.getInstance().release()
                for (msg in ChatDataCore.instant.getSessionMessageList(sessionId)) {
                    if (msg.msgType == Imtype.MsgType.MT_VOICE_VALUE && msg.isPlay) {
                        msg.isPlay = false
                    }
                }
                chatAdapter?.notifyDataSetChanged()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            else -> {
            }
        }
    }

    override fun onBackPressed() {
        // Back first leaves selection mode, then collapses an open input panel. Only when neither
        // applies does it stop voice playback, clear the @-mention and unread marks, and leave.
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
        MessageManager.getInstant().removeAt(sessionId)
        MessageManager.getInstant().removeRecentUnrea(sessionId)
        super.onBackPressed()
    }

    /**
     * 暂停录音播放
     */
    override fun onPause() {
        super.onPause()
        // Voice playback stops and the player is released whenever the screen leaves the
        // foreground.
        RecoderPlayer.getInstance().stop()
        RecoderPlayer.getInstance().release()
    }

    /**
     * 处理选图、地图、文件、讨论组管理、转发和@选人页面的返回事件
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        try {
            // Picked images outside FileConstant.takePhoto are copied there first under the same
            // name, and that copy is sent. For example, /x/a.jpg becomes takePhoto/a.jpg.
            if (requestCode == PictureConfig.CHOOSE_REQUEST) {
                val selectList = PictureSelector.obtainMultipleResult(data)
                if (selectList != null) {
                    // Every selected image is sent as its own image message for this session.
                    for (media in selectList) {
                        val fileName = File(media.path).name
                        if (!media.path.startsWith(FileConstant.takePhoto)) {
                            FileUtil.copyFile(
                                media.path,
                                FileConstant.takePhoto + "/" + fileName
                            )
                        }
                        ChatSendFileServer.getInstant()
                            .handleSendImage(ChatFile(FileConstant.takePhoto + "/" + fileName, sessionId))
                    }
                }
            } else if (requestCode == LOCATION_CODE) {//地图
                if (resultCode == Activity.RESULT_OK && data != null) {
                    // The content has the form [lm]lat|lng|address[/lm] and is wrapped in JSON
                    // with isDownload true. For example, 31.2, 121.5 and "X" give
                    // "[lm]31.2|121.5|X[/lm]". Missing coordinates default to 0.0.
                    val json = JSONObject()
                    json["isDownload"] = true
                    val address = String.format(
                        "[lm]%s|%s|%s[/lm]",
                        data.getDoubleExtra("latitude", 0.0),
                        data.getDoubleExtra("longitude", 0.0), data.getStringExtra("address")
                    )
                    json["content"] = address
                    ChatSendMessageManager.getInstant().sendMessage(
                        json.toString(), Imtype.MsgType.MT_LOCATION_VALUE,
                        sessionId
                    )
                }
            } else if (requestCode == FILE_RESULT_CODE) {
                if (resultCode == Activity.RESULT_OK && data != null && data.extras != null) {
                    val filePaths = data.getStringArrayListExtra("filePaths")
                    // Each returned path becomes a separate file message whose JSON content is
                    // {isDownload: true, url: path}.
                    for (urlObj in filePaths!!) {
                        val json = JSONObject()
                        json["isDownload"] = true
                        json["url"] = urlObj
                        ChatSendMessageManager.getInstant().sendFileMessage(
                            json.toString(), Imtype.MsgType.MT_FILE_VALUE,
                            sessionId
                        )
                    }
                }
            } else if (requestCode == CHAT_MANAGER) {
                if (resultCode == Activity.RESULT_OK && data != null && data.extras != null) {
                    // After leaving a discussion, the local group record is deleted and EXIT_GROUP
                    // is broadcast, which onGroupManager here also receives, before the screen
                    // finishes.
                    if (data.getStringExtra("action") == "exitDisc") {
                        DaoManager.getInstance().deleteGroup(sessionId)
                        EventBus.getDefault().post(GroupEvent(sessionId, GroupEvent.Event.EXIT_GROUP))
                        finish()
                    }
                }
            } else if (requestCode == SEND_TO_CODE) {
                // Only a successful forward leaves selection mode; after a cancel the selection
                // and send button stay in place.
                if (Activity.RESULT_OK == resultCode) {
                    hideSend()
                    chatAdapter?.isSelect = false
                    chatAdapter?.notifyDataSetChanged()
                }
            } else if (requestCode == AT_CODE) {
                if (RESULT_OK == resultCode) {
                    val name: String? = if (data != null) {
                        data.getStringExtra("userName")
                    } else {
                        null
                    }
                    if (!name.isNullOrEmpty()) {
                        // The mention is inserted only with a non-empty name. A missing userId
                        // defaults to 0 and a missing userDeptId to 1.
                        data?.let { findViewById<AtEmoEditText>(R.id.edit_text).addAtContent(it.getIntExtra("userId",0),name,it.getIntExtra("userDeptId",1)) }
                    }
                }
            }
        } catch (e: Exception) {

            e.printStackTrace()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onGroupManager(event: GroupEvent) {
        // Any EXIT_GROUP event closes this screen; the event's session id is not compared with
        // this one.
        if (event.event == GroupEvent.Event.EXIT_GROUP) {
            finish()
        }
    }

    override fun refreshChatList() {
        chatAdapter?.notifyDataSetChanged()
    }

    /**
     * 禁言服务器指令回调方法
     *
     * @param bannedType 禁言类型  0：全员禁言  1：限时禁言  其他：可发言
     * @param bannedTime 结束时间
     */
    override fun banned(bannedType: Int, bannedTime: Int) {
        // Removing the pending runnable first means at most one countdown is queued, even when
        // banned is called repeatedly.
        handle.removeCallbacks(disableRunnable)
        when (bannedType) {
            0 -> mEmotionKeyboard.disable("全员禁言")
            1 -> {
                endTime = bannedTime
                mEmotionKeyboard.usable()
                handle.post(disableRunnable)
            }
            else -> mEmotionKeyboard.usable()
        }
    }

    private val disableRunnable = object : Runnable {
        override fun run() {
            // Remaining mute time is in seconds, and each label rounds up by adding 1. For 90000
            // s, 90000/86400 = 1, so it shows 2 days and checks again in an hour. For 7200 s it
            // shows 3 hours and checks again hourly. For 600 s it shows 11 minutes and checks
            // every minute. At 0 or less the input is enabled again and nothing is reposted.
            var currentTime = (System.currentTimeMillis() / 1000).toInt()
            var time = endTime - currentTime
            if (time > 0) {
                if (time > 24 * 60 * 60) {
                    val mDate = time / (24 * 60 * 60)
                    val mHour = (time - mDate * 60 * 60 * 24) / (24 * 60)
                    val date = String.format(Locale.CHINA, "禁言中,%d天后解禁", mDate + 1)
                    findViewById<RecyclerView>(R.id.main_list).post {
                        mEmotionKeyboard.disable(date)
                    }
                    handle.postDelayed(this, (1000 * 60 * 60).toLong())
                } else if (time > 60 * 60) {
                    val mHour = time / (60 * 60)
                    val date = String.format(Locale.CHINA, "禁言中,%d小时后解禁", mHour + 1)
                    findViewById<RecyclerView>(R.id.main_list).post {
                        mEmotionKeyboard.disable(date)
                    }
                    handle.postDelayed(this, (60 * 60 * 1000).toLong())
                } else {
                    val date = String.format(Locale.CHINA, "禁言中,%d分钟后解禁", time / 60 + 1)
                    findViewById<RecyclerView>(R.id.main_list).post {
                        mEmotionKeyboard.disable(date)
                    }
                    handle.postDelayed(this, (1000 * 60).toLong())
                }
            } else {
                findViewById<RecyclerView>(R.id.main_list).post {
                    mEmotionKeyboard.usable()
                }
            }
        }
    }

    fun onATTextFinish(s: String, AtText: String) {
        // Sends an @-mention text message for this session: s and AtText are passed on unchanged.
        ChatSendMessageManager.getInstant().sendAtTextMessge(s, AtText,sessionId)
    }

    /**
     * 文本消息发送回调
     *
     * @param s 文本消息内容
     */
    fun onTextFinish(s: String, msgType: Int) {
        // Sends s with the given msgType to this session through the shared send manager.
        ChatSendMessageManager.getInstant().sendMessage(
            s, msgType,
            sessionId
        )
    }

    /**
     * 语音消息发送回调
     *
     * @param during   语音消息时长
     * @param filePath 语音消息路径
     */
    fun onAudioFinished(during: Float, filePath: String) {
        // Passes the recording length and file path to sendVoice for this session.
        ChatSendMessageManager.getInstant().sendVoice(during, filePath, sessionId)
    }

    override fun onOk(tag: String) {
        // Confirmation from the forward dialog shown with the "FORWARD_DIALOG" tag continues with
        // the forward anyway.
        sendTo()
    }

}
