package com.td.ispirit2019.manager

import com.alibaba.fastjson.JSON
import com.td.ispirit2019.chat.AtType
import com.td.ispirit2019.chat.event.MessageEvent
import com.td.ispirit2019.model.Message
import com.td.ispirit2019.model.Recent
import com.td.ispirit2019.proto.Imtype
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import java.util.concurrent.CopyOnWriteArrayList

/**
 * 最近会话列表：置顶、未读数、@状态。
 * The list is kept in display order: stuck sessions first, then by the time of the last message,
 * newest first. Every change is saved through DaoManager (recents and sticks) and announced with
 * MessageEvent.REFRESH_SESSION_LIST.
 */
class MessageManager private constructor() {

    companion object {
        @get:JvmName("instant")
        val instant: MessageManager by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) { MessageManager() }

        @JvmStatic
        fun getInstant() = instant
    }

    /** The recent sessions in display order; a copy-on-write list, so adapters may hold it. */
    val recentList: MutableList<Recent> = CopyOnWriteArrayList()

    private val order = Comparator<Recent> { a, b ->
        when {
            a.isStick != b.isStick -> if (a.isStick) -1 else 1
            else -> b.time.compareTo(a.time)
        }
    }

    init {
        // CLEAR_UNREAD_COUNT arrives when the current user has read a session on any device.
        EventBus.getDefault().register(this)
    }

    /**
     * Reloads the list from the database: the recents the last sync stored, each with its stick
     * flag, its last stored message and the @ state of its unread messages.
     */
    @Synchronized
    fun refreshRecent() {
        val loaded = ArrayList<Recent>()
        try {
            val dao = DaoManager.getInstance()
            for (stored in dao.allRecent) {
                val sessionId = stored.sessionId ?: continue
                if (loaded.any { it.sessionId == sessionId }) continue
                val recent = Recent(stored.id, sessionId, stored.unReadCount)
                recent.isStick = dao.checkStick(sessionId)
                val last = dao.getLastMsg(sessionId)
                if (last != null) {
                    recent.setContent(preview(last), last.msgTime, last.msgType)
                } else {
                    recent.setContent(stored.msg, stored.time, stored.msgType)
                }
                if (recent.unReadCount > 0) {
                    recent.atType = dao.checkUnReadAt(sessionId, recent.unReadCount)
                }
                loaded.add(recent)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        loaded.sortWith(order)
        recentList.clear()
        recentList.addAll(loaded)
        notifyChanged()
    }

    /**
     * A message was sent, received or recalled in a session.
     * @param flag 1: from someone else (one more unread); 0: no change to the unread count;
     * -1: an unread message was recalled (one less unread)
     * @param msgType the message type; 10 (@ message) from someone else sets the @ state
     */
    @Synchronized
    fun updateSessionList(sessionId: String, content: String?, time: Int, flag: Int, msgType: Int) {
        var recent = find(sessionId)
        if (recent == null) {
            recent = Recent(null, sessionId, 0)
            recent.isStick = try {
                DaoManager.getInstance().checkStick(sessionId)
            } catch (e: Exception) {
                false
            }
            recentList.add(recent)
        }
        recent.setContent(content, time, msgType)
        when {
            flag > 0 -> recent.unReadCount = recent.unReadCount + 1
            flag < 0 -> recent.unReadCount = maxOf(0, recent.unReadCount - 1)
        }
        if (flag > 0 && msgType == Imtype.MsgType.MT_AT_VALUE && content != null) {
            val me = DataManager.current_id
            if (content.contains("[@$me] ")) {
                recent.atType = AtType.ATME
            } else if (content.contains("[@all] ") && recent.atType != AtType.ATME) {
                recent.atType = AtType.ATALL
            }
        }
        resort()
        save()
        notifyChanged()
    }

    /** 置顶或取消置顶 */
    @Synchronized
    fun updateStick(sessionId: String, stick: Boolean) {
        try {
            val dao = DaoManager.getInstance()
            if (stick) {
                if (!dao.checkStick(sessionId)) dao.saveStick(sessionId)
            } else {
                dao.deleteSitck(sessionId)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        find(sessionId)?.isStick = stick
        resort()
        notifyChanged()
    }

    /** Clears the @ state of a session (it has been opened). */
    @Synchronized
    fun removeAt(sessionId: String) {
        val recent = find(sessionId) ?: return
        if (recent.atType != AtType.NONE) {
            recent.atType = AtType.NONE
            notifyChanged()
        }
    }

    /** Clears the unread count of a session. */
    @Synchronized
    fun removeRecentUnrea(sessionId: String) {
        val recent = find(sessionId) ?: return
        if (recent.unReadCount != 0) {
            recent.unReadCount = 0
            save()
            notifyChanged()
        }
    }

    /** Drops a session from the list (e.g. after leaving its group); returns the list left. */
    @Synchronized
    fun removeRecent(sessionId: String): List<Recent> {
        val recent = find(sessionId)
        if (recent != null) {
            recentList.remove(recent)
            save()
            notifyChanged()
        }
        return recentList
    }

    /** Forgets the list (logout); the database copy stays for the next sync. */
    @Synchronized
    fun reset() {
        recentList.clear()
    }

    /** Whether any session has unread messages (the badge on the message tab). */
    fun unreadCount(): Boolean = recentList.any { it.unReadCount > 0 }

    fun isAt(sessionId: String): Boolean = getAtType(sessionId) != AtType.NONE

    fun getAtType(sessionId: String): AtType = find(sessionId)?.atType ?: AtType.NONE

    @Subscribe
    fun onMessageEvent(event: MessageEvent) {
        if (event.event == MessageEvent.Event.CLEAR_UNREAD_COUNT && event.sessionId != null) {
            removeAt(event.sessionId)
            removeRecentUnrea(event.sessionId)
        }
    }

    private fun find(sessionId: String): Recent? = recentList.firstOrNull { it.sessionId == sessionId }

    private fun resort() {
        // CopyOnWriteArrayList sorts in one step, so readers never see a half-sorted list.
        recentList.sortWith(order)
    }

    private fun save() {
        try {
            DaoManager.getInstance().saveAllRecent(ArrayList(recentList))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun notifyChanged() {
        EventBus.getDefault().post(MessageEvent(MessageEvent.Event.REFRESH_SESSION_LIST))
    }

    /**
     * The list text of a stored message: text and @ messages are stored as a JSON array of parts
     * (text, or an image), the other types keep their own text.
     */
    private fun preview(message: Message): String? {
        val content = message.content ?: return null
        if (message.msgType != Imtype.MsgType.MT_IMAGE_TEXT_VALUE && message.msgType != Imtype.MsgType.MT_AT_VALUE) return content
        return try {
            val sb = StringBuilder()
            for (part in JSON.parseArray(content)) {
                val obj = JSON.parseObject(part.toString())
                if (obj.getIntValue("type") == 1) sb.append(obj.getString("text") ?: "") else sb.append("[图片]")
            }
            sb.toString()
        } catch (e: Exception) {
            content
        }
    }
}
