/*
 * Shows MessageManager's recent sessions with a search header and an empty placeholder. Each row
 * has a swipe menu that sticks or unsticks the session, and a tap opens it in ChatActivity.
 * initView toggles the views and creates the adapter, then createItemMenu installs the listeners
 * and attaches the adapter. The fragment is registered on EventBus from initView until onDestroy,
 * and its main-thread subscribers reload the list on group exit, session or avatar refresh and
 * unread clearing. Every handler reads getRecentList afresh rather than keeping the list.
 */
package com.td.ispirit2019.view.fragment

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.ViewGroup

import com.td.ispirit2019.R
import com.td.ispirit2019.base.BaseFragment
import com.td.ispirit2019.chat.AtType
import com.td.ispirit2019.chat.chatview.ChatActivity
import com.td.ispirit2019.chat.event.MessageEvent
import com.td.ispirit2019.event.GroupEvent
import com.td.ispirit2019.listener.CustomLinearLayoutManager
import com.td.ispirit2019.manager.MessageManager
import com.td.ispirit2019.util.ScreenUtil
import com.td.ispirit2019.view.activity.SearchActivity
import com.td.ispirit2019.view.adapter.MessageAdapter
import com.tencent.bugly.crashreport.CrashReport
import com.yanzhenjie.recyclerview.SwipeMenuItem

import kotlin.jvm.JvmStatic

import kotlinx.android.synthetic.main.fm_message.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MessageFragment : BaseFragment() {

    /**
     * Stays null until initView creates it; callers use ?. so a null adapter is skipped.
     */
    private var adapter: MessageAdapter? = null

    override fun initView() {
        message_list.layoutManager = CustomLinearLayoutManager(this@MessageFragment.context)
        val recentSessions = MessageManager.instant.getRecentList()
        if (recentSessions.isEmpty()) {
            message_list.visibility = View.GONE
            message_search_header.visibility = View.GONE
            no_session_list.visibility = View.VISIBLE
        } else {
            message_list.visibility = View.VISIBLE
            message_search_header.visibility = View.VISIBLE
            no_session_list.visibility = View.GONE
        }
        // The adapter is created even for an empty list so that later refresh events have
        // something to fill.
        adapter = MessageAdapter(recentSessions, context!!)
        createItemMenu()
        // initView must run only once per onDestroy, because EventBus throws if the same
        // subscriber registers twice.
        EventBus.getDefault().register(this)

        message_search_header.setOnClickListener {
            val intent = Intent(context, SearchActivity::class.java)
            intent.putExtra("search_type", 3)
            startActivity(intent)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {

        }
    }

    override fun setResourceId(): Int {
        return R.layout.fm_message
    }

    /**
     * Detaches the adapter, reloads it with the current list, installs the listeners and
     * reattaches it. Calling it again after a stick change therefore rebinds every row, and the
     * swipe labels are rebuilt from the new state.
     */
    private fun createItemMenu() {

        message_list.adapter = null
        adapter?.refreshRecents(MessageManager.instant.getRecentList())

        // The creator runs for each row and reads the list afresh. Rows at or past its size get no
        // item: with 3 sessions, position 3 gets an empty menu.
        message_list.setSwipeMenuCreator { _, rightMenu, position ->
            try {
                // The item is 95 dp wide, converted to pixels for the current screen.
                val width = ScreenUtil.dp2px(this@MessageFragment.context!!, 95f)

                val recentSessions = MessageManager.instant.getRecentList()
                if (position >= recentSessions.size) {
                    return@setSwipeMenuCreator
                }

                val sendTopItem = SwipeMenuItem(context)
                sendTopItem.setBackgroundColor(Color.parseColor("#cccbd3"))
                sendTopItem.height = ViewGroup.LayoutParams.MATCH_PARENT
                sendTopItem.width = width
                val recent = recentSessions[position]
                // The label follows the session's current isStick state, so one button works both
                // ways.
                if (recent.isStick()) {
                    sendTopItem.text = "取消置顶"
                } else {
                    sendTopItem.text = "置顶"
                }
                sendTopItem.setTextColor(Color.WHITE)
                sendTopItem.textSize = ScreenUtil.sp2px(context!!, 6f)

                rightMenu.addMenuItem(sendTopItem)
            } catch (e: Exception) {
                e.printStackTrace()
                CrashReport.postCatchedException(e)
            }
        }

        message_list.setOnItemMenuClickListener { menuBridge, position ->
            try {
                menuBridge.closeMenu()
                val recentSessions = MessageManager.instant.getRecentList()
                if (position >= recentSessions.size) {
                    return@setOnItemMenuClickListener
                }
                val recent = recentSessions[position]
                // A stuck session is removed by its session id, which must be non-null; otherwise
                // it is added with true. Both paths rerun createItemMenu to refresh the list and
                // the labels.
                if (recent.isStick()) {
                    val r = recentSessions[position]
                    MessageManager.instant.removeStick(r.getSessionId()!!)
                    createItemMenu()
                } else {
                    val r = recentSessions[position]
                    MessageManager.instant.addStick(r, true)
                    createItemMenu()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        message_list.setOnItemClickListener { _, position ->
            try {
                val intent = Intent(context, ChatActivity::class.java)
                // This index has no size check, so an out-of-range position throws into the catch
                // and no chat opens.
                val session = MessageManager.instant.getRecentList()[position]
                // Unread state is reset before redrawing. The session id is passed unchanged,
                // whereas the group fragments build it from a group id and a suffix.
                session.setUnReadCount(0)
                session.setAtType(AtType.NONE)
                adapter?.notifyDataSetChanged()
                val sessionType = session.getSessionId()
                intent.putExtra("sessionId", sessionType)
                startActivity(intent)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        // The adapter is attached last, after all listeners are set.
        message_list.adapter = adapter
    }

    /**
     * On EXIT_GROUP the session leaves the recent list and the adapter reloads; other GroupEvent
     * kinds are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onGroupManager(event: GroupEvent) {
        when (event.getEvent()) {
            GroupEvent.Event.EXIT_GROUP -> {
                MessageManager.instant.removeRecent(event.getSessionId())
                adapter?.refreshRecents(MessageManager.instant.getRecentList())
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageFragment(event: MessageEvent) {
        // REFRESH_SESSION_LIST and REFRESH_AVATAR are handled the same way. An empty list only
        // switches to the placeholder, while a non-empty list is also pushed into the adapter.
        when (event.getEvent()) {
            MessageEvent.Event.REFRESH_SESSION_LIST -> {
                val recentSessions = MessageManager.instant.getRecentList()
                if (recentSessions.isEmpty()) {
                    message_list.visibility = View.GONE
                    message_search_header.visibility = View.GONE
                    no_session_list.visibility = View.VISIBLE
                } else {
                    message_list.visibility = View.VISIBLE
                    message_search_header.visibility = View.VISIBLE
                    no_session_list.visibility = View.GONE
                    adapter?.refreshRecents(recentSessions)
                }
            }
            MessageEvent.Event.REFRESH_AVATAR -> {
                val recentSessions = MessageManager.instant.getRecentList()
                if (recentSessions.isEmpty()) {
                    message_list.visibility = View.GONE
                    message_search_header.visibility = View.GONE
                    no_session_list.visibility = View.VISIBLE
                } else {
                    message_list.visibility = View.VISIBLE
                    message_search_header.visibility = View.VISIBLE
                    no_session_list.visibility = View.GONE
                    adapter?.refreshRecents(recentSessions)
                }
            }
            MessageEvent.Event.CLEAR_UNREAD_COUNT -> {
                val sessionId = event.getSessionId()
                // sessionId must be non-null. The posted REFRESH_SESSION_LIST comes back to this
                // same subscriber, so the list reloads through the branch above.
                MessageManager.instant.clearUnreadBySessionId(sessionId!!)
                EventBus.getDefault().post(MessageEvent(MessageEvent.Event.REFRESH_SESSION_LIST))
            }
        }
    }

    companion object {
        /**
         * Lets Java callers use MessageFragment.newInstance(), which takes no arguments.
         */
        @JvmStatic
        fun newInstance() = MessageFragment()
    }
}
