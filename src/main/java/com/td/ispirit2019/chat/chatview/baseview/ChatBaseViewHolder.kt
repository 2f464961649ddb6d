/*
 * Base RecyclerView holder for chat rows. The public bindData(message, showTime) handles the parts
 * shared by every row: time header, selection mark, long click and avatar. It then calls the
 * abstract bindData(message) for the subclass content. Every user action goes to one ItemLongClick
 * listener set through setLongClick; without a listener, clicks are consumed and ignored. System
 * messages never show the time or the selection mark.
 */
package com.td.ispirit2019.chat.chatview.baseview

import android.support.constraint.ConstraintLayout
import android.support.v7.widget.AppCompatImageView
import android.support.v7.widget.AppCompatTextView
import android.support.v7.widget.RecyclerView
import android.view.View
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.LazyHeaders
import com.bumptech.glide.request.RequestOptions
import com.td.ispirit2019.R
import com.td.ispirit2019.base.BaseApplication
import com.td.ispirit2019.bitmaptransformation.GlideCircleTransform
import com.td.ispirit2019.chat.ForwordService
import com.td.ispirit2019.manager.DaoManager
import com.td.ispirit2019.model.Message
import com.td.ispirit2019.model.User
import com.td.ispirit2019.proto.Imtype
import com.td.ispirit2019.util.AppUtil
import com.td.ispirit2019.util.DateUtil

abstract class ChatBaseViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    /**
     * May stay null; each use checks it first.
     */
    private var longClick: ItemLongClick? = null
    /**
     * Set by the caller to show selection marks, and applied on the next bind.
     */
    var isSelect = false

    fun bindData(message: Message, showTime: Boolean) {
        val tvTime = itemView.findViewById<AppCompatTextView>(R.id.item_chat_tv_time)
        if (showTime) {
            // System messages hide the time even when showTime is true.
            if (message.msgType == Imtype.MsgType.MT_SYSTEM_VALUE) {
                tvTime.visibility = View.GONE
            } else {
                tvTime.visibility = View.VISIBLE
                tvTime.text = DateUtil.send_time_view(message.msgTime)
            }
        } else {
            tvTime.visibility = View.GONE
        }
        val select = itemView.findViewById<AppCompatImageView>(R.id.item_chat_select)
        if (isSelect) {
            if (message.msgType == Imtype.MsgType.MT_SYSTEM_VALUE) {
                select.visibility = View.GONE
            } else {
                select.visibility = View.VISIBLE
            }
        } else {
            select.visibility = View.GONE
        }
        // The checked state comes from the shared ForwordService set by msgId, so a reused holder
        // always shows the current selection.
        if (ForwordService.instance.containsMessage(message.msgId)) {
            select.setImageResource(R.mipmap.choose_user_select)
        } else {
            select.setImageResource(R.mipmap.choose_user_unselect)
        }
        itemView.findViewById<ConstraintLayout>(R.id.item_chat_rl_content)
                ?.setOnLongClickListener { v ->
                    if (longClick != null) {
                        longClick!!.longClick(message)
                    }
                    true
                }
        // A failure in the avatar or subclass binding is printed and does not stop the select
        // click listener below from being set.
        try {
            setAvatar(message.talkId)
            bindData(message)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Passes the opposite of the current membership, i.e. the state the tap asks for.
        select.setOnClickListener { v -> if (longClick != null) longClick!!.onSelectClick(!ForwordService.instance.containsMessage(message.msgId), message) }
    }


    fun onImageOnClick() {

    }

    protected abstract fun bindData(message: Message)

    fun setLongClick(itemLongClick: ChatBaseViewHolder.ItemLongClick) {
        longClick = itemLongClick
    }

    fun reSendMsg(msg: Message) {
        if (longClick != null) {
            longClick!!.reSendMsg(msg)
        }
    }

    /**
     * Single callback for long press, selection toggle, resend and avatar taps.
     */
    interface ItemLongClick {
        fun longClick(message: Message)

        fun onSelectClick(checked: Boolean, message: Message)

        fun reSendMsg(msg: Message)

        fun avatarClick(userId: Int)
    }

    private fun setAvatar(userId: Int) {
        val ivAvatar = itemView.findViewById<AppCompatImageView>(R.id.item_chat_iv_user_avater)
        // With no stored user, the avatar shows the default image and has no click listener.
        val userByUserId: User? = DaoManager.getInstance().getUserByUserId(userId)
        if (userByUserId != null) {
            ivAvatar.setOnClickListener(View.OnClickListener {
                if (longClick != null) {
                    longClick!!.avatarClick(userByUserId.user_id)
                }
            })

            // "0" and "1" select the built-in images; any other value is fetched as an attachment
            // with the session cookie, cropped to a circle and not cached on disk.
            when (userByUserId.user_avatar) {
                "0" -> ivAvatar.setImageResource(R.mipmap.origanization_man)
                "1" -> ivAvatar.setImageResource(R.mipmap.origanization_women)
                else -> {
                    val url = GlideUrl(
                            AppUtil.loginIp + "/inc/attach_old.php?ATTACHMENT_ID=avatar&ATTACHMENT_NAME="
                                    + userByUserId.user_avatar + "&DIRECT_VIEW=1&r=" + 0,
                            LazyHeaders.Builder().addHeader("Cookie", "PHPSESSID=" + AppUtil.session).build()
                    )
                    Glide.with(BaseApplication.context)
                            .load(url)
                            .apply(RequestOptions.bitmapTransform(GlideCircleTransform()))
                            .placeholder(R.mipmap.origanization_man)
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .skipMemoryCache(false)
                            .into(ivAvatar)
                }
            }
        } else {
            // Clearing cancels any load for a previous user, so it cannot overwrite the default
            // image on this reused view.
            Glide.with(BaseApplication.context).clear(ivAvatar)
            ivAvatar.setImageResource(R.mipmap.origanization_man)
            ivAvatar.setOnClickListener(null)
        }
    }
}
