/*
 * Shows the recent chat session list and the entry points for search, pinning and starting a new
 * discussion group. refreshSessionList copies MessageManager's recent list into the
 * MessageAdapter. It runs whenever a REFRESH_SESSION_LIST or REFRESH_AVATAR MessageEvent arrives
 * on the main thread, and onResume and onHiddenChanged post that event themselves. Event
 * subscriptions are live only between onResume and onPause. Creating a group goes from the icon to
 * the user selector, then onActivityResult, then the naming dialog, then createDisc, then
 * createDiscSuccess. A status banner follows IMConnectTypeEvent.
 */
package com.td.ispirit2019.ui.view.fragment

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.v7.widget.AppCompatButton
import android.support.v7.widget.AppCompatImageView
import android.support.v7.widget.AppCompatTextView
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import com.td.core.ext.getMMKVString
import com.td.core.util.ScreenUtil
import com.td.core.util.StringUtil
import com.td.ispirit2019.R
import com.td.ispirit2019.base.BaseFragment
import com.td.ispirit2019.chat.ChatActivity
import com.td.ispirit2019.chat.ChatDataCore
import com.td.ispirit2019.chat.event.MessageEvent
import com.td.ispirit2019.event.GroupEvent
import com.td.ispirit2019.event.IMConnectTypeEvent
import com.td.ispirit2019.listener.CustomLinearLayoutManager
import com.td.ispirit2019.manager.DataManager
import com.td.ispirit2019.manager.IMManager
import com.td.ispirit2019.manager.MessageManager
import com.td.ispirit2019.ui.view.activity.SearchActivity
import com.td.ispirit2019.ui.view.adapter.MessageAdapter
import com.td.ispirit2019.ui.view.dialog.CreateDiscDialogFragment
import com.td.ispirit2019.ui.view.user_selector.SelectUserActivity
import com.td.ispirit2019.util.ToastUtil
import com.tencent.bugly.crashreport.CrashReport
import com.yanzhenjie.recyclerview.SwipeMenuItem
import com.yanzhenjie.recyclerview.SwipeRecyclerView
import kotlin.jvm.JvmStatic
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 消息页面
 */
class MessageFragment : BaseFragment(), CreateDiscDialogFragment.CreateDiscListener {
    /**
     * Stays null until initView runs, so every list callback checks it before reading recents.
     */
    private var adapter: MessageAdapter? = null

    override fun setResourceId(): Int {
        return R.layout.fm_message
    }

    override fun initView() {
        // Seeds the banner from the current IM state, because change events only arrive after
        // registration in onResume.
        setImConnectStatus(IMManager.instant.imConnectType)
        //获取当前系统名称
        view!!.findViewById<AppCompatTextView>(R.id.message_header).text = getMMKVString("app_title")
        view!!.findViewById<SwipeRecyclerView>(R.id.message_list).layoutManager = CustomLinearLayoutManager(context)
        // Starts empty; rows appear only once refreshSessionList pushes MessageManager's list.
        adapter = MessageAdapter(ArrayList())
        // createItemMenu also attaches this adapter to the list at its end.
        createItemMenu()
        view!!.findViewById<ConstraintLayout>(R.id.message_search_header).setOnClickListener {
            val intent = Intent(context, SearchActivity::class.java)
            intent.putExtra(SearchActivity.TYPE, SearchActivity.USER_GROUP_TYPE)
            startActivity(intent)
        }

        view!!.findViewById<AppCompatImageView>(R.id.message_create_disc).setOnClickListener {
            // The selection comes back to onActivityResult under SELECT_USER_FOR_DISC.
            startActivityForResult(
                SelectUserActivity.getSelectUserIntent(
                    context,
                    DataManager.current_id.toString(),
                    "", false, true, 0, false
                ), SELECT_USER_FOR_DISC
            )
        }
    }

    /**
     * 设置列表的侧滑置顶菜单和点击事件，点击条目打开对应的聊天会话
     */
    private fun createItemMenu() {
        // The adapter is detached first because the swipe library expects the menu creator and
        // listeners to be set while no adapter is attached. This lets the method run again after
        // every pin toggle.
        view!!.findViewById<SwipeRecyclerView>(R.id.message_list).adapter = null
        view!!.findViewById<SwipeRecyclerView>(R.id.message_list).setSwipeMenuCreator { _, rightMenu, position ->
            try {
                // Converts a 95dp menu width to pixels for the current screen.
                val width = ScreenUtil.dp2px(context!!, 95f)
                val deleteMenu = SwipeMenuItem(context).apply {
                    setBackgroundColor(Color.parseColor("#cccbd3"))
                    setHeight(ViewGroup.LayoutParams.MATCH_PARENT)
                    setWidth(width)
                    // This return leaves the whole creator lambda, not just apply, so addMenuItem
                    // is skipped and the row gets no swipe menu.
                    if (adapter == null || adapter!!.recents == null || position >= adapter!!.recents.size)
                        return@setSwipeMenuCreator
                    // The single menu item's label depends on whether the session is currently
                    // pinned.
                    if (adapter!!.recents[position].isStick) {
                        setText("取消置顶")
                    } else {
                        setText("置顶")
                    }
                    setTextColor(Color.WHITE)
                    // The text size is given in pixels converted from 6sp.
                    setTextSize(ScreenUtil.sp2px(context!!, 6f))
                }
                rightMenu.addMenuItem(deleteMenu)
            } catch (e: Exception) {
                e.printStackTrace()
                // Besides logging, the exception is reported to Bugly as a caught crash.
                CrashReport.postCatchedException(e)
            }
        }
        //菜单点击事件
        view!!.findViewById<SwipeRecyclerView>(R.id.message_list).setOnItemMenuClickListener { menuBridge, position ->
            try {
                // Closes the open menu before acting, so the row slides back even when the
                // position is out of range.
                menuBridge.closeMenu()
                if (adapter == null || adapter!!.recents == null || position >= adapter!!.recents.size)
                    return@setOnItemMenuClickListener
                // Toggles the pin: a pinned session is unpinned and an unpinned one is pinned.
                if (adapter!!.recents[position].isStick) {
                    //取消置顶
                    MessageManager.instant.updateStick(adapter!!.recents[position].sessionId, false)
                } else {
                    //置顶
                    MessageManager.instant.updateStick(adapter!!.recents[position].sessionId, true)
                }
                // Rebuilds the creator so the next swipe shows the label for the new pin state;
                // this also re-attaches the adapter.
                createItemMenu()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        //列表点击监听
        view!!.findViewById<SwipeRecyclerView>(R.id.message_list).setOnItemClickListener { _: View, position: Int ->
            try {
                if (adapter == null || adapter!!.recents == null)
                    return@setOnItemClickListener
                val recentBean = adapter!!.recents[position]
                // A null entry in recents is skipped, so nothing opens for it.
                if (recentBean != null) {
                    val intent = Intent(this@MessageFragment.context, ChatActivity::class.java)
                    // ChatActivity finds the conversation by this "sessionId" extra.
                    intent.putExtra("sessionId", recentBean.sessionId)
                    startActivity(intent)

                    // Zeroes the in-memory count so the row drops its badge at once; the next line
                    // clears it in MessageManager's list.
                    recentBean.unReadCount = 0
                    //清除未读数
                    MessageManager.instant.removeAt(recentBean.sessionId)//清除到最近列表里面的这个session的未读数
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        view!!.findViewById<SwipeRecyclerView>(R.id.message_list).adapter = adapter
    }

    /**
     * 刷新未读消息列表
     */
    private fun refreshSessionList() {
        val recentList = MessageManager.instant.recentList
        // When there are no sessions, the list and search header are hidden and a placeholder
        // shows. The early return leaves the adapter holding its old rows while they are hidden.
        if (recentList.isEmpty()) {
            view!!.findViewById<SwipeRecyclerView>(R.id.message_list).visibility = View.GONE
            view!!.findViewById<ConstraintLayout>(R.id.message_search_header).visibility = View.GONE
            view!!.findViewById<AppCompatImageView>(R.id.no_session_list).visibility = View.VISIBLE
            return
        }
        view!!.findViewById<SwipeRecyclerView>(R.id.message_list).visibility = View.VISIBLE
        view!!.findViewById<ConstraintLayout>(R.id.message_search_header).visibility = View.VISIBLE
        view!!.findViewById<AppCompatImageView>(R.id.no_session_list).visibility = View.GONE
        // Safe-call makes this a no-op if initView has not yet created the adapter.
        adapter?.refreshRecents(recentList)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onGroupManager(event: GroupEvent) {
        if (event.event == GroupEvent.Event.EXIT_GROUP) {
            // sessionId must be non-null for EXIT_GROUP. The list returned after removal goes
            // straight to the adapter without the empty-list placeholder check.
            val recents = MessageManager.instant.removeRecent(event.sessionId!!)
            adapter?.refreshRecents(recents)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageFragment(event: MessageEvent) {
        // Both events trigger the same full refresh; all other event kinds are ignored.
        when (event.event) {
            MessageEvent.Event.REFRESH_SESSION_LIST -> refreshSessionList()
            MessageEvent.Event.REFRESH_AVATAR -> refreshSessionList()//刷新列表
            else -> {
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // Cancelled or failed selections fall through with no action.
            SELECT_USER_FOR_DISC -> if (resultCode == Activity.RESULT_OK) {
                //点确定后弹出群组名称选择设置框
                if (data == null || TextUtils.isEmpty(data.getStringExtra("chooseuser"))) {
                    ToastUtil.show("未选择人员", 1000)
                    return
                }

                var chooseUser = data.getStringExtra("chooseuser")
                // The ids are split before the current user is appended, so userList counts only
                // the people picked. For example, with current id 5, picking only 7 gives size 1
                // and opens "7_p2p". Picking only 5 shows the toast. Picking 7 and 9 appends ",5,"
                // and goes on to naming.
                val userList = StringUtil.idsToArray(chooseUser)
                if (!StringUtil.checkExist(chooseUser, DataManager.current_id)) {
                    //所选人员中没有自己时，追加自己的用户id
                    chooseUser += "," + DataManager.current_id + ","
                }
                if (userList.size == 1) {
                    //单聊
                    if (Integer.parseInt(userList[0]) == DataManager.current_id) {
                        //不可以点自己建群
                        ToastUtil.showShort("未选择其他人员!")
                        return
                    }
                    val intent = Intent(context, ChatActivity::class.java)
                    // A one-to-one session id is the other user's id followed by "_p2p".
                    intent.putExtra("sessionId", "${Integer.parseInt(userList[0])}_p2p")
                    startActivity(intent)
                    return
                }
                //群聊 设置群名字
                discName(chooseUser)
            }
        }
    }

    /**
     * 选择完人员后进入命名讨论组页面
     */
    private fun discName(chooseUser: String) {
        val discDialogFragment = CreateDiscDialogFragment()
        val bundle = Bundle()
        // Makes this fragment the dialog's target so the dialog can reach it as a
        // CreateDiscListener. Request code 1 is not handled in onActivityResult.
        discDialogFragment.setTargetFragment(this, 1)
        // The dialog reads the member ids under "chooseUser", which has a different case from the
        // "chooseuser" result extra.
        bundle.putString("chooseUser", chooseUser)
        discDialogFragment.arguments = bundle
        discDialogFragment.show(fragmentManager, "CREATE_DISC")
    }

    /**
     * 命名讨论组后创建讨论组
     */
    override fun createDisc(chooseUser: String, discName: String) {
        // The callback receives the new group's numeric id.
        ChatDataCore.instant.createDisc(chooseUser, discName) {
            createDiscSuccess(it)
        }
    }

    /**创建讨论组成功,进入新的讨论组会话页面*/
    fun createDiscSuccess(groupId: Int) {
        ToastUtil.showLong("创建成功")
        val intent = Intent(context, ChatActivity::class.java)
        // A discussion-group session id is the group id followed by "_lsgroup".
        intent.putExtra("sessionId", "${groupId}_lsgroup")
        this@MessageFragment.startActivity(intent)
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onImConnectType(imConnectTypeEvent: IMConnectTypeEvent) {
        val imConnectType = imConnectTypeEvent.imConnectType
        // Updates the banner live while the fragment is resumed and registered.
        setImConnectStatus(imConnectType)
    }

    /**
     * 未连接和连接中对于界面布局的展示
     * @param imConnectType
     */
    private fun setImConnectStatus(imConnectType: IMConnectTypeEvent.IMConnectType?) {
        // A null or unlisted state leaves the banner exactly as it was.
        when (imConnectType) {
            IMConnectTypeEvent.IMConnectType.CONNECTING -> {
                //正在连接中...
                view!!.findViewById<AppCompatButton>(R.id.message_im_type).visibility = View.VISIBLE
                view!!.findViewById<AppCompatButton>(R.id.message_im_type).text = "正在连接中..."
            }

            IMConnectTypeEvent.IMConnectType.CONNECTED -> {
                view!!.findViewById<AppCompatButton>(R.id.message_im_type).visibility = View.GONE
            }

            IMConnectTypeEvent.IMConnectType.CONNECTFAILED -> {
                //连接失败
                view!!.findViewById<AppCompatButton>(R.id.message_im_type).visibility = View.VISIBLE
                view!!.findViewById<AppCompatButton>(R.id.message_im_type).text = "连接失败"
            }

            else -> {
            }
        }
    }

    override fun onResume() {
        // Registers before posting, so the refresh posted below is delivered to this fragment's
        // own onMessageFragment.
        EventBus.getDefault().register(this)
        super.onResume()
        EventBus.getDefault().post(MessageEvent(MessageEvent.Event.REFRESH_SESSION_LIST))
    }

    override fun onPause() {
        super.onPause()
        // Events sent while paused are missed; the refresh posted in onResume makes up for them.
        EventBus.getDefault().unregister(this)
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // A hide/show switch does not pass through onResume, so the list is refreshed here when
        // the fragment becomes visible again.
        if (!hidden) {
            EventBus.getDefault().post(MessageEvent(MessageEvent.Event.REFRESH_SESSION_LIST))
        }
    }

    companion object {
        /**
         * 点击右上角创建讨论组图标后选择人员的请求码
         */
        const val SELECT_USER_FOR_DISC = 1001

        @JvmStatic
        fun newInstance(): MessageFragment {
            // Takes no arguments; all state is built in initView and from events.
            return MessageFragment();
        }
    }

}
