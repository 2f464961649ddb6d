/*
 * Renders an organization tree flattened into one list, where each Origanization entry is drawn as
 * a company header, a department row or a user row. getItemViewType maps the entry's type string
 * to one of three view types, onCreateViewHolder inflates the matching layout and holder, and
 * onBindViewHolder casts the holder back to that class and fills it. Department taps report the
 * list position through deptClick, and user taps report the user id through userClick. The adapter
 * keeps no fold state of its own; it only draws the fold flag that each entry carries.
 */
package com.td.ispirit2019.ui.view.adapter

import android.graphics.Color
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.bumptech.glide.Glide
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.LazyHeaders
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.td.ispirit2019.R
import com.td.ispirit2019.base.BaseApplication
import com.td.ispirit2019.bitmaptransformation.GlideCircleTransform
import com.td.ispirit2019.model.Origanization
import com.td.ispirit2019.util.AppUtil
import kotlinx.android.synthetic.main.item_origanization_company.view.*
import kotlinx.android.synthetic.main.item_origanization_dept.view.*
import kotlinx.android.synthetic.main.item_origanization_user.view.*

class OnlineAdapter(private val origanizationList: List<Origanization>, private val deptClick: (Int) -> Unit, private val userClick: (Int) -> Unit) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        /**
         * Tag used for the avatar log lines written while binding user rows.
         */
        private val TAG = OnlineAdapter::class.java.simpleName
    }

    // View type ids returned by getItemViewType and matched again in onCreateViewHolder and
    // onBindViewHolder, so the three values must stay distinct.
    private var COMPANY_VIEWTYPE = 0
    private val DEPT_VIEWTYPE = 1
    private val USER_VIEWTYPE = 2

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            DEPT_VIEWTYPE -> {
                DeptViewHolder(LayoutInflater.from(parent.context)
                        .inflate(R.layout.item_origanization_dept, parent, false), deptClick)
            }
            USER_VIEWTYPE -> {
                UserViewHolder(LayoutInflater.from(parent.context)
                        .inflate(R.layout.item_origanization_user, parent, false), userClick)
            }
            COMPANY_VIEWTYPE -> {
                CompanyViewHolder(LayoutInflater.from(parent.context)
                        .inflate(R.layout.item_origanization_company, parent, false))
            }
            else -> {
                // Unknown view type
                null!!
            }
        }
    }

    override fun getItemCount(): Int {
        return origanizationList.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The type is looked up again here so that the cast below matches the holder class that
        // onCreateViewHolder built for this type.
        val type = getItemViewType(position)
        when (type) {
            DEPT_VIEWTYPE -> {
                holder as DeptViewHolder
                holder.bindData(origanizationList[position], position)
            }
            USER_VIEWTYPE -> {
                holder as UserViewHolder
                holder.bindData(origanizationList[position])
            }
            COMPANY_VIEWTYPE -> {
                holder as CompanyViewHolder
                holder.setCompanyName(origanizationList[position].companyName)
            }
        }
    }

    override fun getItemViewType(position: Int): Int {
        // Only the exact strings company and dept are recognized; any other value is drawn as a
        // user row.
        val type = origanizationList[position].type
        return when (type) {
            "company" -> {
                COMPANY_VIEWTYPE
            }
            "dept" -> {
                DEPT_VIEWTYPE
            }
            else -> {
                USER_VIEWTYPE
            }
        }
    }

    class CompanyViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        fun setCompanyName(companyName: String) {
            itemView.origanization_company_name.text = companyName
        }
    }

    class DeptViewHolder(itemview: View, private val deptClick: (Int) -> Unit) : RecyclerView.ViewHolder(itemview) {
        fun bindData(origanization: Origanization, position: Int) {
            itemView.origanization_dept_name.text = origanization.deptName
            // Shows the online count over the total, so 3 online out of 12 displays as 3/12.
            itemView.origanization_dept_online_num.text = "${origanization.onlineNum}/${origanization.allUserNum}"
            // The click passes back the adapter position bound here, not a department id.
            itemView.origanization_dept.setOnClickListener {
                deptClick(position)
            }
            if (origanization.fold) {
                itemView.origanization_fold.setImageResource(R.mipmap.origanization_fold)
            } else {
                itemView.origanization_fold.setImageResource(R.mipmap.origanization_unfold)
            }
            // Child departments get a light grey fill that sets them apart from white top-level
            // rows; both branches set a color, so a recycled row never keeps the other kind's
            // background.
            if (origanization.isChildDept) {
                itemView.origanization_dept.setBackgroundColor(Color.parseColor("#f6f6f6"))
            } else {
                itemView.origanization_dept.setBackgroundColor(Color.WHITE)
            }
        }
    }

    class UserViewHolder(itemview: View, val userClick: (Int) -> Unit) : RecyclerView.ViewHolder(itemview) {
        fun bindData(origanization: Origanization) {
            itemView.origanization_user_name.text = origanization.userName
            itemView.origanization_user_role.text = origanization.roleName
            itemView.origanization_user.setOnClickListener {
                userClick(origanization.userId)
            }
            AppUtil.log(TAG, "userName:${origanization.userName} avatar:${origanization.avatar}")
            // Cancels any load still pending for this ImageView, so a recycled row does not later
            // receive the previous user's picture.
            Glide.with(BaseApplication.context).clear(itemView.origanization_user_avatar)
            // Avatar values 0 and 1 select the built-in male and female icons; any other value is
            // treated as the name of a stored avatar file.
            when (origanization.avatar) {
                "0" -> itemView.origanization_user_avatar.setImageResource(R.mipmap.icon_man)
                "1" -> itemView.origanization_user_avatar.setImageResource(R.mipmap.icon_woman)
                else -> {
                    // The avatar is requested from the login server, and the current session is
                    // sent as the PHPSESSID cookie so the request runs as the logged-in user.
                    val url = GlideUrl("${AppUtil.loginIp}/inc/attach_old.php?ATTACHMENT_ID=avatar&ATTACHMENT_NAME=" +
                            "${origanization.avatar}&DIRECT_VIEW=1&r=0",
                            LazyHeaders.Builder()
                                    .addHeader("Cookie", "PHPSESSID=${AppUtil.session}")
                                    .build())
                    // The image is cropped to a circle with the male icon as placeholder; disk
                    // caching is off, so once the memory cache misses, each load goes back to the
                    // server.
                    Glide.with(BaseApplication.context)
                            .load(url)
                            .apply(RequestOptions.bitmapTransform(GlideCircleTransform()))
                            .placeholder(R.mipmap.icon_man)
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .skipMemoryCache(false)
                            .into(itemView.origanization_user_avatar)
                }
            }
        }
    }
}
