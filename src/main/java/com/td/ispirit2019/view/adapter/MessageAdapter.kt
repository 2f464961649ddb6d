package com.td.ispirit2019.view.adapter

import android.content.Context
import android.graphics.Color
import android.os.Build
import android.support.constraint.ConstraintLayout
import android.support.v7.widget.AppCompatImageView
import android.support.v7.widget.AppCompatTextView
import android.support.v7.widget.RecyclerView
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.alibaba.fastjson.JSON
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.LazyHeaders
import com.bumptech.glide.request.RequestOptions
import com.td.ispirit2019.R
import com.td.ispirit2019.base.BaseApplication
import com.td.ispirit2019.bitmaptransformation.GlideCircleTransform
import com.td.ispirit2019.chat.AtType
import com.td.ispirit2019.manager.DaoManager
import com.td.ispirit2019.model.Recent
import com.td.ispirit2019.util.AppUtil
import com.td.ispirit2019.util.DateUtil
import com.td.ispirit2019.widget.BadgeView

class MessageAdapter(private var recents: List<Recent>, val context: Context) : RecyclerView.Adapter<MessageAdapter.MessageViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MessageViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_session_list, parent, false)
        return MessageViewHolder(view)
    }

    override fun getItemCount(): Int {
        return recents.size
    }

    override fun onBindViewHolder(holder: MessageViewHolder, position: Int) {
        try {
            if (position < recents.size)
                holder.bindData(recents[position], position)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    class MessageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bindData(recent: Recent, position: Int) {
            //@好友标签处理
            itemView.findViewById<AppCompatTextView>(R.id.item_session_at_content).visibility = View.VISIBLE
            when (recent.atType) {

                AtType.ATALL -> itemView.findViewById<AppCompatTextView>(R.id.item_session_at_content).text = "[有全体消息]"

                AtType.ATME -> itemView.findViewById<AppCompatTextView>(R.id.item_session_at_content).text = "[有人@我]"

                AtType.NONE -> itemView.findViewById<AppCompatTextView>(R.id.item_session_at_content).visibility = View.GONE

                else -> itemView.findViewById<AppCompatTextView>(R.id.item_session_at_content).visibility = View.GONE
            }
            //未读消息数设置
            if (recent.unReadCount == 0) {
                itemView.findViewById<BadgeView>(R.id.item_session_badge).visibility = View.GONE
            } else {
                itemView.findViewById<BadgeView>(R.id.item_session_badge).visibility = View.VISIBLE
                itemView.findViewById<BadgeView>(R.id.item_session_badge).setBadgeCount(recent.unReadCount)
            }
            //时间
            itemView.findViewById<AppCompatTextView>(R.id.item_session_time).text = DateUtil.getTimeRange(recent.time)
            //消息过滤（图片特殊处理）
            itemView.findViewById<AppCompatTextView>(R.id.item_session_msg).text = when (recent.msgType) {
                10 -> {
                    //图片标签替换为[图片]
                    var notifyContent: String = recent.msg
                    while (true) {
                        val start = notifyContent.indexOf("[im]")
                        if (start == -1) {
                            break
                        }
                        val imgUrl = notifyContent.substring(start, notifyContent.indexOf("[/im]") + 5)
                        notifyContent = notifyContent.replace(imgUrl, "[图片]")
                        if (notifyContent.length <= 9) {
                            break
                        }
                    }
                    notifyContent
                }
                1 -> if (Build.VERSION.SDK_INT >= 24) Html.fromHtml(recent.msg, 0).toString() else Html.fromHtml(recent.msg).toString()
                2 -> "[文件]"
                3 -> "[图片]"
                4 -> "[语音]"
                5 -> "[定位]"
                6 -> {
                    var displayText = ""
                    try {
                        val array = JSON.parseArray(recent.msg)
                        array.forEach {
                            val msgEntity = JSON.parseObject(it.toString())
                            displayText += if (msgEntity.getIntValue("type") == 1) {
                                msgEntity.getString("text")
                            } else {
                                "[图片]"
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        displayText = recent.msg
                        while (true) {
                            val start = displayText.indexOf("[im]")
                            if (start != -1) {
                                val imgUrl = displayText.substring(start, displayText.indexOf("[/im]") + 5)
                                displayText = displayText.replace(imgUrl, "[图片]")
                            } else {
                                break
                            }
                        }

                    }
                    displayText
                }
                else -> if (Build.VERSION.SDK_INT >= 24) Html.fromHtml(recent.msg, 0).toString() else Html.fromHtml(recent.msg).toString()

            }
            //置顶标注
            if (recent.isStick) {
                itemView.findViewById<ConstraintLayout>(R.id.item_session_layout).setBackgroundColor(Color.BLACK)
                itemView.findViewById<ConstraintLayout>(R.id.item_session_layout).background.alpha = 10
            } else {
                itemView.findViewById<ConstraintLayout>(R.id.item_session_layout).setBackgroundColor(Color.WHITE)
            }
            //名字
            itemView.findViewById<AppCompatTextView>(R.id.item_session_name).text = DaoManager.getInstance().getNameBySessionId(recent.sessionId)
            //头像
            val avatar = DaoManager.getInstance().getAvatarBySessionId(recent.sessionId)
            when (avatar) {
                "group", "dept", "disc" -> {
                    itemView.findViewById<AppCompatImageView>(R.id.item_session_avator).setImageResource(R.mipmap.group_icon)
                    return
                }
                "0" -> {
                    itemView.findViewById<AppCompatImageView>(R.id.item_session_avator).setImageResource(R.mipmap.origanization_man)
                    return
                }
                "1" -> {
                    itemView.findViewById<AppCompatImageView>(R.id.item_session_avator).setImageResource(R.mipmap.origanization_women)
                    return
                }
            }
            val path = "${AppUtil.getLoginIp()}/inc/attach_old.php?ATTACHMENT_ID=avatar&ATTACHMENT_NAME=${avatar}&DIRECT_VIEW=1"
            val glideUrl = GlideUrl(path, LazyHeaders.Builder()
                    .addHeader("Cookie", "PHPSESSID=${AppUtil.getSession()}")
                    .build())
            Glide.with(BaseApplication.context)
                    .load(glideUrl)
                    .placeholder(R.mipmap.origanization_man)
                    .apply(RequestOptions.bitmapTransform(GlideCircleTransform()))
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(false)
                    .into(itemView.findViewById<AppCompatImageView>(R.id.item_session_avator))

            itemView.findViewById<AppCompatImageView>(R.id.item_session_avator).setTag(R.id.message_list_avatar, position)
        }

    }

    fun refreshRecents(recentList: List<Recent>) {
        this.recents = recentList
        notifyDataSetChanged()
    }
}
