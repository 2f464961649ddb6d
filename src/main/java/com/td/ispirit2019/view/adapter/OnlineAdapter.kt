/*
 * Renders a flat list of Origanization entries as RecyclerView rows of three kinds: company
 * header, department and user. getItemViewType maps each entry's type string to a view-type code,
 * onCreateViewHolder inflates the layout and holder for that code, and onBindViewHolder repeats
 * the lookup to cast the holder and fill it. Department taps report the row position through
 * deptClick, and user taps report the entry's userId through userClick. The adapter only reads the
 * list, so any change to it, such as folding a department, has to come from the list's owner.
 */
package com.td.ispirit2019.view.adapter

import android.graphics.Color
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
import com.td.ispirit2019.model.Origanization
import com.td.ispirit2019.util.AppUtil

/**
 * The list is indexed directly by adapter position, so its order is the on-screen order and each
 * entry must carry the fields its row kind reads.
 */
class OnlineAdapter(private val origanizationList: List<Origanization>,
                    private val deptClick: (pos:Int) -> Unit,
                    private val userClick:(userId:Int) -> Unit) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        private val TAG = OnlineAdapter::class.java.simpleName
    }

    private var COMPANY_VIEWTYPE = 0
    private val DEPT_VIEWTYPE = 1
    private val USER_VIEWTYPE = 2

    /**
     * The viewType codes come from getItemViewType, which only returns one of the three constants,
     * so one of the three branches matches.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if(viewType == DEPT_VIEWTYPE) {
            val deptView : View = LayoutInflater.from(parent.context).inflate(R.layout.item_origanization_dept,parent,false)
            val deptViewHolder = DeptViewHolder(deptView,deptClick)
            return deptViewHolder
        }
        if(viewType == USER_VIEWTYPE) {
            val userView : View = LayoutInflater.from(parent.context).inflate(R.layout.item_origanization_user,parent,false)
            val userViewHolder = UserViewHolder(userView,userClick)
            return userViewHolder
        }
        if(viewType == COMPANY_VIEWTYPE) {
            val companyView : View = LayoutInflater.from(parent.context).inflate(R.layout.item_origanization_company,parent,false)
            val companyViewHolder = CompanyViewHolder(companyView)
            return companyViewHolder
        }
        return null!!
    }

    override fun getItemCount(): Int {
        return origanizationList.size
    }

    /**
     * The position is looked up again instead of checking the holder's class, so a holder created
     * for one code is always cast to the matching class.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        val viewType = getItemViewType(position)

        if(viewType == DEPT_VIEWTYPE) {
            (holder as DeptViewHolder).bindData(origanizationList[position],position)
        } else if(viewType == USER_VIEWTYPE){
            (holder as UserViewHolder).bindData(origanizationList[position])
        } else if(viewType == COMPANY_VIEWTYPE) {
            (holder as CompanyViewHolder).setCompanyName(origanizationList[position].companyName)
        }
    }

    /**
     * Only "company" and "dept" are matched exactly; any other value, including an unexpected one,
     * is shown as a user row.
     */
    override fun getItemViewType(position: Int): Int {
        val type = origanizationList.get(position).type
        when (type) {
            "company" -> return COMPANY_VIEWTYPE
            "dept" -> return DEPT_VIEWTYPE
            else -> return USER_VIEWTYPE
        }
    }




    class DeptViewHolder:RecyclerView.ViewHolder {

        private val deptClick: (pos:Int) -> Unit
        constructor(itemview: View,deptClick: (pos:Int) -> Unit) : super(itemview) {
            this.deptClick = deptClick
        }

        /**
         * Both TextViews and the click listener are set again on every bind because a recycled
         * holder still shows the previous entry's values.
         */
        fun bindData(origanization: Origanization,position: Int) {

            itemView.findViewById<AppCompatTextView>(R.id.origanization_dept_name).setText(origanization.deptName)
            // Shows online count over total, for example onlineNum 3 and allUserNum 10 give
            // "3/10".
            itemView.findViewById<AppCompatTextView>(R.id.origanization_dept_online_num).setText("${origanization.onlineNum}/${origanization.allUserNum}")

            // The lambda captures the position passed at bind time, so deptClick receives that
            // index even if the list later shifts without a rebind.
            itemView.findViewById<ConstraintLayout>(R.id.origanization_dept).setOnClickListener {
                deptClick(position)
            }

            // The icon reflects the entry's fold flag only; tapping does not toggle it here.
            if(origanization.fold) {
                itemView.findViewById<AppCompatImageView>(R.id.origanization_fold).setImageResource(R.mipmap.origanization_fold)
            } else {
                itemView.findViewById<AppCompatImageView>(R.id.origanization_fold).setImageResource(R.mipmap.origanization_unfold)
            }

            // Child departments get a grey background and top-level ones get white; both branches
            // set a colour so a recycled row never keeps the other shade.
            if(origanization.isChildDept) {
                itemView.findViewById<ConstraintLayout>(R.id.origanization_dept).setBackgroundColor(Color.parseColor("#f6f6f6"))
            } else {
                itemView.findViewById<ConstraintLayout>(R.id.origanization_dept).setBackgroundColor(Color.WHITE)
            }
        }
    }

    /**
     * The stored callback is invoked with the entry's userId, not its position, despite the
     * parameter name.
     */
    class UserViewHolder : RecyclerView.ViewHolder {

        val userClick:(pos:Int) -> Unit
        constructor(itemview: View,userClick:(pos:Int) -> Unit) : super(itemview) {
            this.userClick = userClick
        }

        fun bindData(origanization:Origanization) {
            itemView.findViewById<AppCompatTextView>(R.id.origanization_user_name).setText(origanization.userName)
            itemView.findViewById<AppCompatTextView>(R.id.origanization_user_role).setText(origanization.roleName)
            itemView.findViewById<ConstraintLayout>(R.id.origanization_user).setOnClickListener {
                userClick(origanization.userId)
            }
           AppUtil.log(TAG,"userName:"+origanization.userName+" avatar:"+origanization.avatar)
            // The avatar value "0" or "1" selects a bundled drawable; any other value is treated
            // as a server attachment name.
            when (origanization.avatar) {
                "0","1" -> {
                    // Clearing first cancels any remote load this recycled view started for an
                    // earlier user, so a late image cannot replace the local drawable.
                    Glide.with(BaseApplication.context).clear(itemView.findViewById<AppCompatImageView>(R.id.origanization_user_avatar))
                    setAvatar(origanization)
                }
                else -> {
                    // The request sends the current session id as a PHPSESSID cookie; disk caching
                    // is off, so each bind fetches from the server unless the image is still in
                    // the memory cache.
                    val imgUrl = AppUtil.loginIp + "/inc/attach_old.php?ATTACHMENT_ID=avatar&ATTACHMENT_NAME=" + origanization.avatar + "&DIRECT_VIEW=1&r=0"
                    Glide.with(BaseApplication.context)
                            .load(GlideUrl(imgUrl, LazyHeaders.Builder().addHeader("Cookie","PHPSESSID="+AppUtil.session).build()))
                            .apply(RequestOptions.bitmapTransform(GlideCircleTransform()))
                            .placeholder(R.mipmap.origanization_man)
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .skipMemoryCache(false)
                            .into(itemView.findViewById<AppCompatImageView>(R.id.origanization_user_avatar))
                }
            }

        }

        /**
         * Picks one of four drawables from online status and sex; userSex 0 gives the male image
         * and any other value gives the female one.
         */
        private fun setAvatar(origanization:Origanization) {

            if(origanization.isOnline) {
                if(origanization.userSex == 0) {
                    //男
                    itemView.findViewById<AppCompatImageView>(R.id.origanization_user_avatar).setImageResource(R.mipmap.origanization_man)
                } else {
                    itemView.findViewById<AppCompatImageView>(R.id.origanization_user_avatar).setImageResource(R.mipmap.origanization_women)
                }
            } else {
                if(origanization.userSex == 0) {
                    //男
                    itemView.findViewById<AppCompatImageView>(R.id.origanization_user_avatar).setImageResource(R.mipmap.origanization_man_unonline)
                } else {
                    itemView.findViewById<AppCompatImageView>(R.id.origanization_user_avatar).setImageResource(R.mipmap.origanization_women_unonline)
                }
            }
        }
    }

    /**
     * Only shows the company name; company rows have no click handling.
     */
    class CompanyViewHolder : RecyclerView.ViewHolder {

        constructor(itemview: View) : super(itemview)

        fun setCompanyName(companyName: String) {
            itemView.findViewById<AppCompatTextView>(R.id.origanization_company_name).setText(companyName)
        }
    }
}
