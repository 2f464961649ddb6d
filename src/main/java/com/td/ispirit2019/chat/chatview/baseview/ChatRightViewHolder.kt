/*
 * Renders the send and read status under a message the user sent, and opens a dialog listing who
 * has read it. bindData picks the loading image or the read label from the message status, with
 * separate branches for one-to-one sessions (session id ending in "_p2p") and for other sessions,
 * where the label shows an unread count. Tapping that count runs readFlagClick. It sizes a dialog
 * to the screen, builds a read-list URL from the session type, copies the session cookie into the
 * WebView cookie store and then loads the page.
 */
package com.td.ispirit2019.chat.chatview.baseview

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.os.Build
import android.support.v7.widget.AppCompatImageView
import android.support.v7.widget.AppCompatTextView
import android.view.Gravity
import android.view.View
import android.webkit.CookieManager
import android.webkit.CookieSyncManager
import android.webkit.WebSettings
import android.webkit.WebView

import com.bumptech.glide.Glide
import com.td.ispirit2019.R
import com.td.ispirit2019.base.BaseApplication
import com.td.ispirit2019.model.Message
import com.td.ispirit2019.proto.Imtype
import com.td.ispirit2019.util.AppUtil
import com.td.ispirit2019.util.ChatUtil
import com.tencent.mmkv.MMKV

abstract class ChatRightViewHolder(val context: Context,itemView: View) : ChatBaseViewHolder(itemView) {

	/**
	 * Both branches set every view's visibility and listener on each call, so a recycled holder
	 * never keeps a spinner, an error click or a count from an earlier message. A status outside 1
	 * to 4 changes nothing.
	 */
	override fun bindData(message: Message) {
		val loading = itemView.findViewById<AppCompatImageView>(R.id.chat_loading)
		val readStatus = itemView.findViewById<AppCompatTextView>(R.id.item_chat_tv_read_status)
		val sessionID = message.sessionId
		//是否是单聊
		val isP2P = sessionID.endsWith("_p2p")
		val loadingIcon = R.mipmap.chat_loading//loading图标
		if (isP2P) {
			when (message.messageStatus) {
				1 -> {
					loading.visibility = View.VISIBLE
					// The status 2 branch sets a resend listener, so status 1 clears it to stop a
					// tap on the spinner from resending.
					loading.setOnClickListener(null)
					Glide.with(BaseApplication.context).load(loadingIcon).into(loading)
					readStatus?.visibility = View.GONE
				}
				2 -> {
					//消息未成功发送
					loading.visibility = View.VISIBLE
					readStatus?.visibility = View.GONE
					loading.setImageResource(R.mipmap.message_send_error)
					// On the error icon, a tap passes the same Message to the inherited reSendMsg.
					loading.setOnClickListener {
						//再一次发送在点击loading的时候，重新加载数据
						reSendMsg(message)
					}
				}
				3 -> {
					loading.visibility = View.GONE
					readStatus?.visibility = View.VISIBLE
					readStatus?.setTextColor(Color.parseColor("#0e86fe"))
					readStatus?.text = "未读"
				}
				4 -> {
					loading.visibility = View.GONE
					readStatus?.visibility = View.VISIBLE
					readStatus?.setTextColor(Color.parseColor("#bdbdbd"))
					readStatus?.text = "已读"
				}
			}
		}
		else {
			when (message.messageStatus) {
				1 -> {
					loading.setOnClickListener(null)
					loading.visibility = View.VISIBLE
					Glide.with(BaseApplication.context).load(loadingIcon).into(loading)
					readStatus?.visibility = View.GONE
				}
				2 -> {
					loading.visibility = View.VISIBLE
					readStatus?.visibility = View.GONE
					loading.setImageResource(R.mipmap.message_send_error)
					loading.setOnClickListener {
						//再一次发送在点击loading的时候，重新加载数据
						reSendMsg(message)
					}
				}
				3 -> {
					loading.visibility = View.GONE
					readStatus?.visibility = View.VISIBLE
					readStatus?.setTextColor(Color.parseColor("#0e86fe"))
					// In group-style sessions the label counts the unReadCount entries, for
					// example three entries give "3人未读". Only then is it clickable. An empty list
					// gives the grey "全部已读" with no listener.
					if (message.unReadCount.size > 0) {
						readStatus?.text = "${message.unReadCount.size}人未读"
						readStatus?.setOnClickListener(readFlagClick(sessionID, message.msgId))
					}
					else {
						readStatus?.setOnClickListener(null)
						readStatus?.setTextColor(Color.parseColor("#bdbdbd"))
						readStatus?.text = "全部已读"
					}
				}
				4 -> {
					loading.visibility = View.GONE
					readStatus?.visibility = View.VISIBLE
					if (message.unReadCount.size > 0) {
						readStatus?.text = "${message.unReadCount.size}人未读"
						readStatus?.setOnClickListener(readFlagClick(sessionID, message.msgId))
					}
					else {
						readStatus?.setOnClickListener(null)
						readStatus?.setTextColor(Color.parseColor("#bdbdbd"))
						readStatus?.text = "全部已读"
					}
				}
			}
		}
	}

	/**
	 * Click handler bound to one session and one message id. It needs the outer holder's context
	 * to be an Activity, because onClick casts it to get the window manager.
	 */
	inner class readFlagClick(private val sessionId: String, private val MSG_ID: Long) : View.OnClickListener {
		override fun onClick(v: View) {
			val dlg: Dialog
			// If the dialog cannot be built or shown, or it has no window, the handler returns
			// before any URL or cookie work.
			try {
				dlg = Dialog(context, R.style.MyDialogStyleBottom)
				if (dlg.window == null) {
					return
				}
				val window = dlg.window!!
				window.setContentView(R.layout.activity_read_person_num)
				dlg.show()
			} catch (e: Exception) {
				e.printStackTrace()
				return
			}
			//消息的类型，群聊discuss还是p2p单聊还是部门dept
			val type = ChatUtil.getTypeBySessionId(sessionId)
			//群id
			val id = ChatUtil.getIdWithSessionId(sessionId)
			val window = dlg.window!!
			//设置窗口显示
			window.setGravity(Gravity.CENTER)
			val windowManager = (context as Activity).windowManager//获取窗口管理
			val defaultDisplay = windowManager.defaultDisplay
			val lp = window.attributes
			// The dialog takes 80% of the screen height and 90% of its width. On a 1080x1920
			// display that is 1536 by 972.
			lp.height = (defaultDisplay.height * 0.8).toInt()
			lp.width = (defaultDisplay.width * 0.9).toInt()
			window.attributes = lp
			val wv = dlg.findViewById<WebView>(R.id.read_num_web)
			var url = AppUtil.getLoginIp()
			// Only discuss, dept and group sessions add a page path, each with the session-derived
			// id, the message id and AppUtil.getSession() as P. Any other type loads the bare
			// login address.
			when (type) {
				Imtype.SessionType.ST_DISCUSS_VALUE -> url += "/ispirit/im_discuss/read.php?discuss_msg_group_id=$id&discuss_msg_id=$MSG_ID&P=${AppUtil.getSession()}&ismobile=on"
				Imtype.SessionType.ST_DEPT_VALUE -> url += "/ispirit/dept/read.php?DEPT_ID=$id&MSG_ID=$MSG_ID&P=${AppUtil.getSession()}&ismobile=on"
				Imtype.SessionType.ST_GROUP_VALUE -> url += "/ispirit/im/read.php?msg_group_id=$id&msg_id=$MSG_ID&P=${AppUtil.getSession()}&ismobile=on"
			}
			val setting = wv.settings
			setting.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
			setting.useWideViewPort = true
			setting.setSupportZoom(true)
			setting.javaScriptEnabled = true
			wv.setInitialScale(50)
			// Cookies are written before loadUrl so that the first page request already carries
			// the PHPSESSID cookie.
			synCookies()
			wv.loadUrl(url)
		}

		/**
		 * Sets a PHPSESSID cookie, read from the default MMKV store, for the stored "baseurl". It
		 * then persists the cookie with flush on Lollipop and later, or with the older
		 * CookieSyncManager.sync before that.
		 */
		private fun synCookies() {
			val cookieSyncManager = CookieSyncManager.createInstance(context)
			val url = MMKV.defaultMMKV().decodeString("baseurl")
			val cookieManager = CookieManager.getInstance()
			cookieManager.setAcceptCookie(true)
			cookieManager.setCookie(url, "PHPSESSID=" + MMKV.defaultMMKV().decodeString("PHPSESSID") + ";")
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				cookieManager.flush()
			}
			else {
				cookieSyncManager.sync()
			}
		}
	}
}
