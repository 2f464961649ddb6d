/*
 * Sets visibility on several views at once and puts a user, department or group avatar into an
 * ImageView. Avatar paths that are fixed keywords map to bundled icons. Any other path becomes a
 * URL on AppUtil.loginIp, which Glide loads with the session cookie and crops to a circle.
 */
package com.td.ispirit2019.ui.util

import android.text.TextUtils
import android.view.View
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.LazyHeaders
import com.bumptech.glide.request.RequestOptions
import com.td.ispirit2019.R
import com.td.ispirit2019.base.BaseApplication
import com.td.ispirit2019.bitmaptransformation.GlideCircleTransform
import com.td.ispirit2019.util.AppUtil

/**
 * @Description: 界面工具类
 *
 */
object ViewUtil {

    private const val TAG = "ViewUtil"

    fun hideView(vararg views:View) {
        for(view in views){
            // GONE also removes the views from layout, not just from sight.
            view.visibility = View.GONE
        }
    }

    fun visiableView(vararg views: View) {
        for(view in views){
            view.visibility = View.VISIBLE
        }
    }

    /**
     * 根据头像路径设置头像
     * 如用户头像,部门,讨论组,群组
     * 使用glide加载
     */
    fun showAvatar(avatarPath: String, imgAvatar: ImageView, userSex: String, avatarTime: Int = 0) {
        // An empty path logs an error and leaves the ImageView unchanged.
        if(TextUtils.isEmpty(avatarPath)){
            AppUtil.error(TAG,"set avatar error!The avatarPath cannot be null!")
            return
        }

        // dept, disc and group share the group icon; 0 and 1 pick the man and woman icons without
        // any network request.
        when(avatarPath) {
            //部门，讨论组，群组
            "dept","disc","group"-> {
                imgAvatar.setImageResource(R.mipmap.icon_group)
                return
            }

            //默认头像
            "0"-> {
                imgAvatar.setImageResource(R.mipmap.icon_man)
                return
            }

            "1"-> {
                imgAvatar.setImageResource(R.mipmap.icon_woman)
                return
            }
        }

        // For example, /static/a.png becomes loginIp plus /static/a.png, while abc.jpg with
        // avatarTime 5 is sent as ATTACHMENT_NAME with r=5, so a new avatarTime yields a new URL.
        val avatar = when {
            //以/inc或/static/开头的直接拼接登录地址
            avatarPath.startsWith("/inc") || avatarPath.startsWith("/static/")
                -> AppUtil.loginIp + avatarPath
            else -> AppUtil.loginIp + "/inc/attach_old.php?ATTACHMENT_ID=avatar&ATTACHMENT_NAME=$avatarPath&DIRECT_VIEW=1&r=$avatarTime"
        }

        //用户头像
        var defaultResource = R.mipmap.icon_woman
        // Any userSex other than 0 falls back to the woman icon, which is shown both while loading
        // and on error.
        if(userSex == "0")
            defaultResource = R.mipmap.icon_man

        //使用glide加载
        val model = GlideUrl(avatar,
                LazyHeaders.Builder()
                        .addHeader("Cookie", "PHPSESSID=${AppUtil.session}")
                        .build())

        // Uses the application context, so the request is not tied to an activity lifecycle; disk
        // caching is off, so only the memory cache can skip a server fetch.
        Glide.with(BaseApplication.context)
                .load(model)
                .error(defaultResource)
                .placeholder(defaultResource)
                .apply(RequestOptions.bitmapTransform(GlideCircleTransform()))
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(false)
                .into(imgAvatar)

    }

}
