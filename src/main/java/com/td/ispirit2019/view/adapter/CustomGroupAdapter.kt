/*
 * Shows a mixed list of group header rows and user rows from one CustomGroupUI list.
 * getItemViewType maps each entry's type to one of two view types, onCreateViewHolder inflates the
 * layout for that type, and onBindViewHolder casts the holder back to its class and fills it.
 * Clicks pass the row's list position to groupClick or userClick, so the caller looks the entry up
 * in the same customGroupList.
 */
package com.td.ispirit2019.view.adapter

import android.content.Context
import android.support.constraint.ConstraintLayout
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
import com.td.ispirit2019.model.CustomGroupUI
import com.td.ispirit2019.util.AppUtil

/**
 * customGroupList is read on every count, type and bind call, so whatever list the adapter holds
 * at that moment decides what is shown.
 */
class CustomGroupAdapter(var customGroupList: List<CustomGroupUI>, val context: Context, val groupClick: (Int) -> Unit, val userClick: (Int) -> Unit) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val GROUP_VIEWTYPE = 1
    private val USER_VIEWTYPE = 2

    /**
     * getItemViewType returns only 1 or 2, so the else branch serves USER_VIEWTYPE.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val holder: RecyclerView.ViewHolder
        if (viewType == GROUP_VIEWTYPE) {
            holder = CustomGroupViewHolder(LayoutInflater.from(context).inflate(R.layout.item_custom_group, parent, false))
        } else {
            holder = CustomGroupUserViewHolder(LayoutInflater.from(context).inflate(R.layout.item_custom_group_user, parent, false))
        }
        return holder
    }

    override fun getItemCount(): Int {
        return customGroupList.size
    }

    /**
     * The cast matches because RecyclerView created this holder from getItemViewType for the same
     * position, so an entry with type "group" always arrives with a CustomGroupViewHolder.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if(getItemViewType(position) == GROUP_VIEWTYPE){
            (holder as CustomGroupViewHolder).bindData(customGroupList[position], position ,groupClick)
        }else{
            (holder as CustomGroupUserViewHolder).bindData(customGroupList[position],position, userClick)
        }
    }

    /**
     * Only the exact string "group" yields GROUP_VIEWTYPE; any other type value, such as "user",
     * is shown as a user row.
     */
    override fun getItemViewType(position: Int): Int {
        if (customGroupList[position].type == "group") {
            return GROUP_VIEWTYPE
        } else {
            return USER_VIEWTYPE
        }
    }

    class CustomGroupViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bindData(customGroupUI: CustomGroupUI,position: Int, groupClick: (Int) -> Unit) {
            // The listener captures the position given to this bind and reports that index, not
            // the entry itself.
            itemView.findViewById<ConstraintLayout>(R.id.item_custom_group).setOnClickListener {
                groupClick.invoke(position)
            }
            // fold true shows the origanization_fold icon and false the unfold icon; the icon is
            // set on every bind so a recycled row never keeps the previous group's state.
            if (customGroupUI.fold) {
                itemView.findViewById<AppCompatImageView>(R.id.item_custom_group_fold).setImageResource(R.mipmap.origanization_fold)
            } else {
                itemView.findViewById<AppCompatImageView>(R.id.item_custom_group_fold).setImageResource(R.mipmap.origanization_unfold)
            }
            itemView.findViewById<AppCompatTextView>(R.id.item_custom_group_name).text = customGroupUI.name
            // groupNum is shown followed by the 人 suffix, so 12 becomes "12人".
            itemView.findViewById<AppCompatTextView>(R.id.item_custom_group_num).text = "${customGroupUI.groupNum}人"
        }

    }

    class CustomGroupUserViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bindData(customGroupUI: CustomGroupUI, position: Int, userClick: (Int) -> Unit) {
            itemView.findViewById<ConstraintLayout>(R.id.item_custom_group_user).setOnClickListener {
                userClick.invoke(position)
            }
            itemView.findViewById<AppCompatTextView>(R.id.item_custom_group_user_name).setText(customGroupUI.userName)
            itemView.findViewById<AppCompatTextView>(R.id.item_custom_group_user_role).setText(customGroupUI.userRole)
            // Cancels any avatar load still pending for this recycled view, so a slower request
            // for an earlier user cannot overwrite the image set below.
            Glide.with(BaseApplication.context).clear(itemView.findViewById<AppCompatImageView>(R.id.item_custom_group_user_avatar))
            // "0" and "1" select a built-in avatar; any other value is an avatar file loaded from the server
            if (customGroupUI.userAvatar == "0") {
                itemView.findViewById<AppCompatImageView>(R.id.item_custom_group_user_avatar).setImageResource(R.mipmap.origanization_man)
            } else if (customGroupUI.userAvatar == "1") {
                itemView.findViewById<AppCompatImageView>(R.id.item_custom_group_user_avatar).setImageResource(R.mipmap.origanization_women)
            } else {
                // The avatar value becomes the ATTACHMENT_NAME query parameter on the
                // AppUtil.loginIp host, and the current AppUtil.session is sent as a PHPSESSID
                // cookie with the request.
                val url = GlideUrl(
                    "${AppUtil.loginIp}/inc/attach_old.php?ATTACHMENT_ID=avatar&ATTACHMENT_NAME=${customGroupUI.userAvatar}&DIRECT_VIEW=1&r=0",
                    LazyHeaders.Builder().addHeader("Cookie", "PHPSESSID=${AppUtil.session}").build()
                )
                // Crops the image to a circle and shows the male avatar until loading finishes.
                // Both disk and memory caches are skipped, so each bind requests the image from
                // the server again.
                Glide.with(BaseApplication.context).load(url).apply(RequestOptions.bitmapTransform(GlideCircleTransform())).placeholder(R.mipmap.origanization_man).diskCacheStrategy(
                    DiskCacheStrategy.NONE
                ).skipMemoryCache(true).into(itemView.findViewById<AppCompatImageView>(R.id.item_custom_group_user_avatar))
            }
        }
    }

}
