/*
 * Shows a list of Recent entries. Each row gets a name, a selection mark and an avatar, all looked
 * up by the entry's sessionId through DaoManager. The adapter only holds the list and hands each
 * row to bindData, which also reports a row tap to the caller's itemClick lambda. The adapter
 * never changes isSelect itself; the mark only reflects the value found at bind time.
 */
package com.td.ispirit2019.view.adapter

import android.content.Context
import android.support.v7.widget.AppCompatImageView
import android.support.v7.widget.AppCompatTextView
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.LazyHeaders
import com.bumptech.glide.request.RequestOptions
import com.td.ispirit2019.R
import com.td.ispirit2019.base.BaseApplication
import com.td.ispirit2019.bitmaptransformation.GlideCircleTransform
import com.td.ispirit2019.manager.DaoManager
import com.td.ispirit2019.model.Recent
import com.td.ispirit2019.util.AppUtil

class ForWordingUserAdapter(val users : List<Recent>, val context : Context, private val itemClick : (Recent) -> Unit) : RecyclerView.Adapter<ForWordingUserAdapter.ForWordingUserViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ForWordingUserViewHolder {
        val itemView = LayoutInflater.from(context).inflate(R.layout.item_forwording_user, parent, false)
        return ForWordingUserViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: ForWordingUserViewHolder, position: Int) {
        holder.bindData(users[position], itemClick)
    }

    override fun getItemCount(): Int {
        return users.size
    }

    class ForWordingUserViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Runs on every bind, including for recycled rows, so it resets the text, the mark, the
         * avatar and the click listener each time.
         */
        fun bindData(user:Recent, itemClick: (Recent) -> Unit) {
            itemView.findViewById<AppCompatTextView>(R.id.item_forwording_user_name).text = DaoManager.getInstance().getNameBySessionId(user.sessionId)
            if (user.isSelect) {
                itemView.findViewById<AppCompatImageView>(R.id.item_forwording_select).setImageResource(R.mipmap.choose_user_select)
            } else {
                itemView.findViewById<AppCompatImageView>(R.id.item_forwording_select).setImageResource(R.mipmap.choose_user_unselect)
            }

            val avatar = DaoManager.getInstance().getAvatarBySessionId(user.sessionId)
            // Cancels any Glide load still attached to this reused ImageView, so an earlier row's
            // remote avatar cannot arrive after a fixed drawable is set below.
            Glide.with(BaseApplication.getContext()).clear(itemView.findViewById<AppCompatImageView>(R.id.item_forwording_user_avatar))
            // The stored avatar value picks the source: the four fixed codes map to bundled
            // drawables, and anything else is taken as an attachment name fetched from the login
            // server.
            when (avatar) {
                "0" -> itemView.findViewById<AppCompatImageView>(R.id.item_forwording_user_avatar).setImageResource(R.mipmap.origanization_man)
                "1" -> itemView.findViewById<AppCompatImageView>(R.id.item_forwording_user_avatar).setImageResource(R.mipmap.origanization_women)
                "disc", "group" ->
                    itemView.findViewById<AppCompatImageView>(R.id.item_forwording_user_avatar)
                            .setImageResource(R.mipmap.group_icon)
                else -> {
                    // The session id is sent as a PHPSESSID cookie header, so the request is made
                    // inside the logged-in session.
                    val glideUrl = GlideUrl(AppUtil.getLoginIp() + "/inc/attach_old.php?ATTACHMENT_ID=avatar&ATTACHMENT_NAME=" + avatar + "&DIRECT_VIEW=1", LazyHeaders.Builder().addHeader("Cookie", "PHPSESSID=" + AppUtil.getSession()).build())
                    // The image is circle-cropped and skips the disk cache but may use the memory
                    // cache, so it is fetched again once memory drops it.
                    Glide.with(BaseApplication.getContext()).load(glideUrl).apply(RequestOptions.bitmapTransform(GlideCircleTransform())).placeholder(R.mipmap.origanization_man).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(false).into(itemView.findViewById(R.id.item_forwording_user_avatar))
                }
            }

            // The listener is set again on each bind, so a tap reports the row's current Recent
            // and not the one shown before recycling.
            itemView.setOnClickListener {
                itemClick(user)
            }
        }
    }
}
