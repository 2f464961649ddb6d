/*
 * Shows a confirmation dialog naming the recipient of a share and, on confirmation, passes the
 * type, session id and content from its arguments back to the hosting context. onAttach takes the
 * host as the OnResult listener, onCreateView inflates the layout, onActivityCreated fills in the
 * name and avatar and wires both buttons, and onStart sizes the window. The avatar is a group icon
 * for group types, a built-in male or female icon for the avatar codes "0" and "1", and otherwise
 * a circular image fetched from the login server.
 */
package com.td.ispirit2019.view.dialog

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.support.v7.widget.AppCompatImageView
import android.support.v7.widget.AppCompatTextView
import android.view.Gravity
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
import com.td.ispirit2019.util.ScreenUtil

class SendToDialog : DialogFragment() {
    private var myDialogOnclick: OnResult? = null


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_send_to, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        view!!.findViewById<AppCompatTextView>(R.id.send_to_name).text = arguments?.getString("username")

        // Type, session id and content are read once here and captured by the OK listener below,
        // so onOk receives the values the dialog was opened with.
        var type = arguments?.getInt("type") ?: 1
        var sessionId = arguments?.getInt("sessionId") ?: 0
        var content = arguments?.getString("content") ?: ""

        // Types 2, 3 and 4 are group sessions
        if (type ==2||type==3||type==4){
            view!!.findViewById<AppCompatImageView>(R.id.send_to_avatar).setImageResource(R.mipmap.group_icon)
        }else {
            // For one-to-one sessions the session id is used as the user id for the local user
            // lookup, and that record's avatar field selects the image.
            val userByUserId = DaoManager.getInstance()
                    .getUserByUserId(sessionId)
            if (userByUserId.user_avatar=="0"){
                view!!.findViewById<AppCompatImageView>(R.id.send_to_avatar).setImageResource(R.mipmap.origanization_man)
            }else  if (userByUserId.user_avatar=="1"){
                view!!.findViewById<AppCompatImageView>(R.id.send_to_avatar).setImageResource(R.mipmap.origanization_women)
            }else {
                // Any other avatar value is used as an attachment name on the login server, and
                // the request carries the PHPSESSID cookie of the current login.
                var mUrl =
                        AppUtil.getLoginIp() + "/inc/attach_old.php?ATTACHMENT_ID=avatar&ATTACHMENT_NAME=" + userByUserId.user_avatar + "&DIRECT_VIEW=1&r=0"
                var url = GlideUrl(mUrl,
                        LazyHeaders.Builder()
                                .addHeader("Cookie", "PHPSESSID=" + AppUtil.getSession())
                                .build()
                )
                // Disk and memory caching are both off, so each opening fetches the avatar again;
                // the male icon shows while loading and the result is cropped to a circle.
                Glide.with(BaseApplication.context)
                        .load(url)
                        .apply(RequestOptions.bitmapTransform(GlideCircleTransform()))
                        .placeholder(R.mipmap.origanization_man)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .skipMemoryCache(true)
                        .into(view!!.findViewById<AppCompatImageView>(R.id.send_to_avatar))
            }

        }

        view!!.findViewById<AppCompatTextView>(R.id.send_to_cancel).setOnClickListener { this.dismiss() }

        view!!.findViewById<AppCompatTextView>(R.id.send_to_ok).setOnClickListener {

            // The host is notified before dismissing, so it gets the values while the dialog is
            // still attached.
            myDialogOnclick?.onOk(type,sessionId,content)
            this.dismiss()
        }

    }

    interface OnResult {

        fun onOk(type:Int,sessionId:Int,content:String)
    }

    /**
     * Runs each time the dialog becomes visible: transparent background, centred, width equal to
     * screen width minus 64 times the density, e.g. 1080 at density 3 gives 1080 − 192 = 888.
     */
    override fun onStart() {
        super.onStart()
        val dialog = dialog
        val window = dialog!!.window
        if (window != null) {
            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            val params = window.attributes
            window.setGravity(Gravity.CENTER)
            params.width = (ScreenUtil.getScreenWidth(
                    context!!
            ) - 64 * ScreenUtil.getScreenDensity(context!!)).toInt()
            window.attributes = params
        }
    }

    /**
     * The host must implement OnResult; otherwise the cast fails and a ClassCastException naming
     * the context is thrown, so the dialog cannot attach to such a host.
     */
    override fun onAttach(context: Context?) {
        super.onAttach(context)
        try {
            myDialogOnclick = context as OnResult?
        } catch (e: ClassCastException) {
            throw ClassCastException(context!!.toString() + " must implementon SendTo_onresult")
        }

    }
}
