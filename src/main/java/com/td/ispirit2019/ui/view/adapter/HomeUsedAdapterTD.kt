/*
 * Fills home-screen app tiles from a list of app entries, using a JSON app store keyed by app id
 * for each tile's icon, name, badge count and target URL. For each row, the adapter finds the
 * entry's appInfo and chooses a bundled icon or a server icon. It sets the badge and wires a click
 * that builds the URL and calls listener with the app type, URL and app id.
 */
package com.td.ispirit2019.ui.view.adapter

import android.content.Context
import android.support.constraint.ConstraintLayout
import android.support.v7.widget.AppCompatImageView
import android.support.v7.widget.AppCompatTextView
import android.text.TextUtils
import android.view.View

import com.alibaba.fastjson.JSONObject
import com.bumptech.glide.Glide
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.LazyHeaders
import com.td.core.base.TDBaseRecyclerAdapter
import com.td.core.base.TDBaseViewHolder
import com.td.ispirit2019.R
import com.td.ispirit2019.model.HomeAppEntity
import com.td.ispirit2019.util.AppUtil
import com.td.ispirit2019.widget.CirCleTextView

class HomeUsedAdapterTD(val mContext: Context, homeUsedList: List<HomeAppEntity>, private val appStore: JSONObject, val listener: (String,String,String) ->Unit) : TDBaseRecyclerAdapter<HomeAppEntity>(homeUsedList){
    /**
     * This is the list read when binding; it is the same list passed to the base adapter.
     */
    var homeUsedList:List<HomeAppEntity>
    init {

        this.homeUsedList=homeUsedList
    }


    override fun getResourceId(viewType: Int): Int {

        return R.layout.item_home_app
    }

    override fun onBindViewHolder(holder: TDBaseViewHolder, position: Int) {
        // An app id with no entry in appStore leaves the row unbound.
        val appInfo=appStore.getJSONObject(homeUsedList[position].appId)
        if (appInfo==null){
            return
        }

        // Prefer a bundled mipmap named after the app id, otherwise load the icon from the server
        val iconResId=mContext.resources.getIdentifier(homeUsedList[position].appId,"mipmap",mContext.packageName)
        // getIdentifier returns 0 when there is no mipmap whose name equals the app id, and in
        // that case the icon is fetched from the server path in APP_ICON, with the session cookie
        // attached.
        if (iconResId==0){
            val url=GlideUrl(AppUtil.loginIp+"/"+appInfo.getString("APP_ICON"),
                LazyHeaders.Builder().addHeader("Cookie", "PHPSESSID="+ AppUtil.session).build())
            Glide.with(mContext.applicationContext).load(url)
                .into(holder.itemView.findViewById<AppCompatImageView>(R.id.item_home_app_icon))
        }else{
            // If setting the found resource throws, the same server icon load is used as a
            // fallback.
            try {
                holder.itemView.findViewById<AppCompatImageView>(R.id.item_home_app_icon).setImageResource(iconResId)
            }catch (e:Exception){
                val url=GlideUrl(AppUtil.loginIp+"/"+appInfo.getString("APP_ICON"),
                    LazyHeaders.Builder().addHeader("Cookie", "PHPSESSID="+ AppUtil.session).build())
                Glide.with(mContext.applicationContext).load(url)
                    .into(holder.itemView.findViewById<AppCompatImageView>(R.id.item_home_app_icon))
                e.printStackTrace()
            }

        }
        // A null or empty APP_NUMBER is treated as "0".
        val appNum=appInfo.getString("APP_NUMBER").let {
            if (TextUtils.isEmpty(it)){
                "0"
            }else{
                it
            }
        }
        holder.itemView.findViewById<AppCompatTextView>(R.id.item_home_app_name).text=appInfo.getString("APP_NAME")
        // The badge is hidden only for exactly "0"; for example, "3" shows a badge reading 3.
        if (appNum=="0"){
            holder.itemView.findViewById<CirCleTextView>(R.id.item_home_app_num).visibility=View.GONE
        }else{
            holder.itemView.findViewById<CirCleTextView>(R.id.item_home_app_num).visibility=View.VISIBLE
        }
        holder.itemView.findViewById<CirCleTextView>(R.id.item_home_app_num).text=appNum
        holder.itemView.findViewById<ConstraintLayout>(R.id.item_home_ll).setOnClickListener {
            try {
                // When IS_ADD_WEB is 1, APP_URL is relative and gets the login address prefixed;
                // for example, "/general/x.php" becomes loginIp + "/general/x.php". Otherwise
                // APP_URL is used unchanged.
                val url=if (appInfo.getIntValue("IS_ADD_WEB")==1){
                    AppUtil.loginIp+appInfo.getString("APP_URL")
                }else{
                    appInfo.getString("APP_URL")
                }
                listener.invoke(homeUsedList[position].appType,url,homeUsedList[position].appId)
            }catch (e:Exception){
                // Any failure while building the URL or in the listener is printed and swallowed,
                // so the tap does nothing visible.
                e.printStackTrace()
            }

        }

    }


}
