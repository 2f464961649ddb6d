/*
 * Shows a list of recent chat sessions as rows with a name, an avatar and a checkbox, and reports
 * each checkbox tap back to the caller. The adapter hands each Recent to its view holder together
 * with the caller's callback and the shared set of selected session ids. The holder looks up the
 * name and avatar through the session id, picks either a bundled icon or a server image for the
 * avatar, and sets the checkbox from selectedRecent. The caller's callback is the only channel
 * back, so selectedRecent must be updated there for rebinds to show the new state.
 */
package com.td.ispirit2019.ui.view.adapter

import android.support.v7.widget.AppCompatCheckBox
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
import com.td.ispirit2019.chat.ForwordService
import com.td.ispirit2019.manager.DataManager
import com.td.ispirit2019.model.Recent
import com.td.ispirit2019.util.AppUtil
import com.td.ispirit2019.util.ChatUtil

/**
 * users is read at bind time, and selectedRecent is only read here.
 */
class ForWordingUserAdapter(val users: List<Recent>, val selectedRecent: MutableSet<String>, private val itemClick: (Boolean, Recent) -> Unit) : RecyclerView.Adapter<ForWordingUserAdapter.ForWordingUserViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ForWordingUserViewHolder {
        val inflater = LayoutInflater.from(parent.context)

        return ForWordingUserViewHolder(inflater.inflate(R.layout.item_forwording_user, parent, false))
    }

    override fun getItemCount(): Int {
        return users.size
    }

    override fun onBindViewHolder(holder: ForWordingUserViewHolder, position: Int) {
        holder.bindData(users[position], itemClick, selectedRecent)
    }


    class ForWordingUserViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bindData(user: Recent, itemClick: (Boolean, Recent) -> Unit, selectedRecent: MutableSet<String>) {
            // Every lookup below uses sessionId with !!, so a Recent whose sessionId is null
            // throws a NullPointerException during binding.
            this.itemView.findViewById<AppCompatTextView>(R.id.item_forwording_user_name).text = DataManager.getNameBySessionId(user.sessionId!!)
            this.itemView.findViewById<AppCompatCheckBox>(R.id.item_forwording_select).isChecked = ForwordService.instance.containsSessionId(user.sessionId!!)
            val avatar=ChatUtil.getAvatarBySessionId(user.sessionId!!)

            // Clearing first cancels any Glide load still pending for this recycled view, so an
            // old server avatar cannot finish later and overwrite the icon set below.
            Glide.with(BaseApplication.context).clear(this.itemView.findViewById<AppCompatImageView>(R.id.item_forwording_user_avatar))
            // Avatar codes map as follows: "0" gives the man icon, "1" the woman icon, and "disc"
            // or "group" the group icon.
            when(avatar){
                "0"->{
                    this.itemView.findViewById<AppCompatImageView>(R.id.item_forwording_user_avatar).setImageResource(R.mipmap.icon_man)
                }
                "1"->{
                    this.itemView.findViewById<AppCompatImageView>(R.id.item_forwording_user_avatar).setImageResource(R.mipmap.icon_woman)
                }
                "disc","group"->{
                    this.itemView.findViewById<AppCompatImageView>(R.id.item_forwording_user_avatar).setImageResource(R.mipmap.icon_group)
                }
                else->{
                    // Any other value is the name of an avatar attachment on the server
                    val url=GlideUrl(AppUtil.loginIp+"/inc/attach_old.php?ATTACHMENT_ID=avatar&ATTACHMENT_NAME="+avatar+"&DIRECT_VIEW=1",
                        LazyHeaders.Builder().addHeader("Cookie", "PHPSESSID="+ AppUtil.session).build())
                    // The image is cropped to a circle and shows the man icon until it loads; it
                    // is not cached on disk but may be served from Glide's memory cache.
                    Glide.with(BaseApplication.context)
                        .load(url)
                        .apply(RequestOptions.bitmapTransform(GlideCircleTransform()))
                        .placeholder(R.mipmap.icon_man)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .skipMemoryCache(false)
                        .into(this.itemView.findViewById<AppCompatImageView>(R.id.item_forwording_user_avatar))
                }
            }
            // The box shown reflects only whether selectedRecent holds this session id, since this
            // assignment replaces the one made above.
            this.itemView.findViewById<AppCompatCheckBox>(R.id.item_forwording_select).isChecked = selectedRecent.contains(user.sessionId)
            // A CheckBox toggles itself before its click listener runs, so itemClick receives the
            // state after the tap (true when it has just been ticked) along with this row's
            // Recent.
            this.itemView.findViewById<AppCompatCheckBox>(R.id.item_forwording_select).setOnClickListener {
                itemClick.invoke(this.itemView.findViewById<AppCompatCheckBox>(R.id.item_forwording_select).isChecked, user)
            }
        }
    }
}
