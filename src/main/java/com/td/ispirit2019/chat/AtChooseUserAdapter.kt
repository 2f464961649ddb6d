/*
 * Binds AtEntity rows into a RecyclerView for the @-mention picker, showing each user's name,
 * department name and avatar. Taps go back through the userClick lambda as the row position, and
 * the caller maps that position to its own list. Department and user records are looked up in
 * DaoManager on every bind. The avatar is either a built-in drawable or an image fetched from the
 * login server with the session cookie.
 */
package com.td.ispirit2019.chat

import android.support.constraint.ConstraintLayout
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
import com.td.ispirit2019.util.AppUtil
import com.td.ispirit2019.widget.AtEntity
import com.td.ispirit2019.widget.CircleAvatar

/**
 * userList is a var that the owner may replace. A replacement only shows after the owner calls
 * notifyDataSetChanged, as the search screen does.
 */
class AtChooseUserAdapter(var userList:ArrayList<AtEntity>,
                          val userClick: (position: Int) -> Unit):RecyclerView.Adapter<AtChooseUserAdapter.AtUserViewHolder>() {
    class AtUserViewHolder(itemView: View): RecyclerView.ViewHolder(itemView){
        val userName: AppCompatTextView= itemView.findViewById(R.id.item_at_user_name)
        val userAvatar: CircleAvatar = itemView.findViewById(R.id.item_at_user_avatar)
        val userItem:ConstraintLayout = itemView.findViewById(R.id.item_at_user)
        val userDept:AppCompatTextView = itemView.findViewById(R.id.item_at_user_dept)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AtUserViewHolder {
        return AtUserViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_at_user, parent,false))
    }

    override fun getItemCount(): Int {
        return userList.size
    }

    override fun onBindViewHolder(holder: AtUserViewHolder, position: Int) {
        try{
            holder.userName.text = userList[position].userName
            holder.userItem.setOnClickListener(object :View.OnClickListener{
                override fun onClick(view: View?) {
                    // The position captured at bind time is what gets reported, so the list must
                    // not change without a rebind.
                    userClick.invoke(position)
                }
            })
            // Cancels any request still loading into this recycled view, so an earlier row's
            // avatar cannot appear here.
            Glide.with(BaseApplication.context).clear(holder.userAvatar)
            //获取部门
            val dept = DaoManager.getInstance().getDeptById(userList[position].userDeptId)
            // When there is no department, binding stops here, so the row also shows no avatar.
            if(dept == null){holder.userDept.text = ""; holder.userAvatar.setImageDrawable(null); return}
            holder.userDept.text = dept.dept_name
            var user = DaoManager.getInstance().getUserByUserId(userList[position].userId)
            if(user == null){holder.userAvatar.setImageDrawable(null); return}
            //获取头像userAvatar
            val userAvatar = user!!.user_avatar

            // The stored values "1" and "0" select the built-in women and man images. Any other
            // value is treated as an attachment name to download.
            when(userAvatar){
                "1" -> {//女
                    holder.userAvatar.setImageResource(R.mipmap.origanization_women)
                }
                "0" -> {
                    holder.userAvatar.setImageResource(R.mipmap.origanization_man)
                }
                else -> {
                    // 图片的url地址
                    val imageUrl = AppUtil.loginIp + "/inc/attach_old.php?ATTACHMENT_ID=avatar&ATTACHMENT_NAME=" + userAvatar +
                            "&DIRECT_VIEW=1&r=0"
                    // The server request carries the login session as a PHPSESSID cookie, read
                    // from AppUtil.session at bind time.
                    val glideUrl = GlideUrl(
                            imageUrl, LazyHeaders.Builder().
                            addHeader("Cookie", "PHPSESSID=" + AppUtil.session).build())
                    // Both caches are skipped, so the avatar is downloaded again on every bind and
                    // shows the placeholder until it arrives.
                    Glide.with(BaseApplication.context).load(glideUrl)
                            .apply(RequestOptions.bitmapTransform(GlideCircleTransform()))
                            .placeholder(R.mipmap.origanization_man)//默认图
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .skipMemoryCache(true)
                            .into(holder.userAvatar)    //显示头像
                }
            }
        }catch(e:Exception){
            // Any exception during binding is only logged, which can leave the row partly filled.
            e.printStackTrace()
        }

    }
 }
