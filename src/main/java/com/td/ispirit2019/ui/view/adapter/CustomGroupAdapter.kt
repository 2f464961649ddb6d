/*
 * Renders one flat list that mixes group header rows and user rows, choosing the layout for each
 * item from its type field. Group rows show a fold icon, a name and a member count, and pass their
 * position to groupClick. User rows show a name, a role and an avatar, and pass their position to
 * userClick. An avatar value of "0" or "1" uses a built-in man or woman icon. Any other value is
 * fetched from the login server using the session cookie.
 */
package com.td.ispirit2019.ui.view.adapter

import android.content.Context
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
import com.td.ispirit2019.model.CustomGroupUI
import com.td.ispirit2019.util.AppUtil
import kotlinx.android.synthetic.main.item_custom_group.view.*
import kotlinx.android.synthetic.main.item_custom_group_user.view.*

class CustomGroupAdapter(var customGroupList: List<CustomGroupUI>, val context: Context, val groupClick: (Int) -> Unit, val userClick: (Int) -> Unit) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    // getItemViewType returns these values and both onCreateViewHolder and onBindViewHolder branch
    // on them, so all three must agree.
    private val GROUP_VIEWTYPE = 1
    private val USER_VIEWTYPE = 2
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val holder: RecyclerView.ViewHolder
        if (viewType == GROUP_VIEWTYPE) {
            val inflater = LayoutInflater.from(context)
            val view = inflater.inflate(R.layout.item_custom_group, parent, false)
            holder = CustomGroupViewHolder(view)
        } else {
            val inflater = LayoutInflater.from(context)
            val view = inflater.inflate(R.layout.item_custom_group_user, parent, false)
            holder = CustomGroupUserViewHolder(view)
        }
        return holder
    }

    override fun getItemCount(): Int {
        return customGroupList.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // These casts rely on onCreateViewHolder having built the matching holder for the same
        // view type.
        if (getItemViewType(position) == GROUP_VIEWTYPE) {
            (holder as CustomGroupViewHolder).bindData(customGroupList[position], position, groupClick)
        } else {
            (holder as CustomGroupUserViewHolder).bindData(customGroupList[position], position, userClick)
        }
    }

    override fun getItemViewType(position: Int): Int {
        // Only the exact string "group" produces a group row. Every other type value is treated as
        // a user.
        return if (customGroupList[position].type == "group") GROUP_VIEWTYPE else USER_VIEWTYPE
    }


    class CustomGroupViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bindData(customGroupUI: CustomGroupUI, position: Int, groupClick: (Int) -> Unit) {
            itemView.item_custom_group.setOnClickListener {
                // The position is captured at bind time and passed to the callback as an index
                // into customGroupList.
                groupClick.invoke(position)
            }
            // A fold value of true shows the fold icon, and false shows the unfold icon.
            if (customGroupUI.fold) {
                itemView.item_custom_group_fold.setImageResource(R.mipmap.origanization_fold)
            } else {
                itemView.item_custom_group_fold.setImageResource(R.mipmap.origanization_unfold)
            }
            itemView.item_custom_group_name.text = customGroupUI.name
            // Appends 人 as a count suffix: for example, a groupNum of 5 shows "5人".
            itemView.item_custom_group_num.text = "${customGroupUI.groupNum}人"
        }
    }


    class CustomGroupUserViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bindData(customGroupUI: CustomGroupUI, position: Int, userClick: (Int) -> Unit) {
            itemView.item_custom_group_user.setOnClickListener {
                userClick.invoke(position)
            }
            itemView.item_custom_group_user_name.text = customGroupUI.userName
            itemView.item_custom_group_user_role.text = customGroupUI.userRole
            val avatar = customGroupUI.userAvatar
            // Clearing any pending load first stops a recycled view from later receiving an avatar
            // requested for a previous user.
            Glide.with(BaseApplication.context).clear(itemView.item_custom_group_user_avatar)
            if (avatar == "0") {
                itemView.item_custom_group_user_avatar.setImageResource(R.mipmap.icon_man)
            } else if (avatar == "1") {
                itemView.item_custom_group_user_avatar.setImageResource(R.mipmap.icon_woman)
            } else {
                // The avatar value is inserted into the query string as it is, without encoding.
                val url = AppUtil.loginIp + "/inc/attach_old.php?ATTACHMENT_ID=avatar&ATTACHMENT_NAME=${customGroupUI.userAvatar}&DIRECT_VIEW=1&r=0"
                // The session id is sent as a PHPSESSID cookie header with the image request.
                val glideURL = GlideUrl(url, LazyHeaders.Builder().addHeader("Cookie", "PHPSESSID=${AppUtil.session}").build())
                // Both disk and memory caching are turned off, so every bind fetches the image
                // again. The man icon shows while the image loads, and the result is cropped to a
                // circle.
                Glide.with(BaseApplication.context)
                        .load(glideURL)
                        .apply(RequestOptions.bitmapTransform(GlideCircleTransform()))
                        .placeholder(R.mipmap.icon_man)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .skipMemoryCache(true)
                        .into(itemView.item_custom_group_user_avatar)
            }
        }
    }
}
