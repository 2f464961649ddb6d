/*
 * Shows an organization tree as a flat RecyclerView list in which each Origanization row is drawn
 * as a company header, a department row or a user row, chosen from its type string.
 * getItemViewType picks the view type, onCreateViewHolder inflates the matching layout, and
 * onBindViewHolder casts the holder back to that same class, so those three must agree. Department
 * rows show an "online/total" user count summed over the department and every sub-department, read
 * through DaoManager. User rows show either a built-in avatar or one loaded from the server,
 * greyed out when the user is not in DataManager's online list. Clicks are passed back to the
 * caller through the deptClick and userClick lambdas.
 */
package com.td.ispirit2019.view.adapter

import android.content.Context
import android.graphics.Color
import android.support.constraint.ConstraintLayout
import android.support.v7.widget.AppCompatImageView
import android.support.v7.widget.AppCompatTextView
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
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
import com.td.ispirit2019.bitmaptransformation.GrayscaleTransformation
import com.td.ispirit2019.manager.DaoManager
import com.td.ispirit2019.manager.DataManager
import com.td.ispirit2019.model.Origanization
import com.td.ispirit2019.util.AppUtil
import com.td.ispirit2019.util.StringUtil
import com.tencent.mmkv.MMKV

@Suppress("NAME_SHADOWING")
class OriganizationAdapter(val origanizationList: List<Origanization>, val context: Context,
                           private val deptClick: (position: Int) -> Unit,
                           private val userClick: (position: Int) -> Unit) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var COMPANY_VIEWTYPE = 0
    private val DEPT_VIEWTYPE = 1
    private val USER_VIEWTYPE = 2
    private val deptNumsCount = HashMap<Int, String>()

    // 给holder设置布局样子
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // The holder is only left null for a view type other than 0, 1 or 2. getItemViewType never
        // returns such a value, so the non-null assertion below always holds.
        var holder: RecyclerView.ViewHolder? = null
        if (viewType == DEPT_VIEWTYPE) {
            holder = DeptViewHolder(LayoutInflater.from(context).inflate(R.layout.item_origanization_dept, parent, false), deptClick)
        } else if (viewType == USER_VIEWTYPE) {
            holder = UserViewHolder(LayoutInflater.from(context).inflate(R.layout.item_origanization_user, parent, false), userClick)
        } else if (viewType == COMPANY_VIEWTYPE) {
            holder = CompanyViewHolder(LayoutInflater.from(context).inflate(R.layout.item_origanization_company, parent, false))
        }
        return holder!!
    }

    // 告诉Adapter多少项
    override fun getItemCount(): Int {
        return this.origanizationList.size
    }

    // 填充view
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The view type is worked out again from the item, so each cast below matches the holder
        // that onCreateViewHolder built for it.
        val viewType = getItemViewType(position)
        if (viewType == DEPT_VIEWTYPE) {
            (holder as DeptViewHolder).bindData(origanizationList[position], position)
        } else if (viewType == USER_VIEWTYPE) {
            (holder as UserViewHolder).bindData(origanizationList[position])
        } else if (viewType == COMPANY_VIEWTYPE) {
            (holder as CompanyViewHolder).setCompanyName(origanizationList[position].companyName)
        }
    }

    override fun getItemViewType(position: Int): Int {
        // Any type other than "company" or "dept", including an unexpected or misspelled one, is
        // drawn as a user row.
        return when (origanizationList[position].type) {
            "company" -> COMPANY_VIEWTYPE
            "dept" -> DEPT_VIEWTYPE
            else -> USER_VIEWTYPE
        }
    }

    /**
     * The see_user_all filter is read once, when the holder is created. Recycled holders keep that
     * value and do not see later changes to it.
     */
    class DeptViewHolder(itemview: View, private val deptClick: (position: Int) -> Unit) : RecyclerView.ViewHolder(itemview) {
        private val seeOnlineUserId = StringUtil.addComma(MMKV.defaultMMKV().decodeString("see_user_all", ""))

        fun bindData(origanization: Origanization, position: Int) {
            itemView.findViewById<AppCompatTextView>(R.id.origanization_dept_name).text = origanization.deptName
            // Shown as online/total. For example, if a department has 2 visible users with 1
            // online, and one sub-department has 3 visible users with 2 online, the recursion
            // returns [5, 3] and the text is "3/5".
            itemView.findViewById<AppCompatTextView>(R.id.origanization_dept_online_num).text = (getNumsOfDept(origanization.deptId)[1].toString() + "/" + getNumsOfDept(origanization.deptId)[0].toString())
            // The click reports the adapter position captured at bind time, not the department id.
            itemView.findViewById<ConstraintLayout>(R.id.origanization_dept).setOnClickListener { deptClick(position) }
            // The fold flag only chooses the arrow icon. Expanding or collapsing the list is left
            // to the caller's deptClick.
            if (origanization.fold) {
                itemView.findViewById<AppCompatImageView>(R.id.origanization_fold).setImageResource(R.mipmap.origanization_fold)
            } else {
                itemView.findViewById<AppCompatImageView>(R.id.origanization_fold).setImageResource(R.mipmap.origanization_unfold)
            }
            // Sub-departments get a grey background and top-level departments get white. Both
            // branches set a colour, so a recycled view never keeps the previous row's colour.
            if (origanization.isChildDept) {
                itemView.findViewById<ConstraintLayout>(R.id.origanization_dept).setBackgroundColor(Color.parseColor("#f6f6f6"))
            } else {
                itemView.findViewById<ConstraintLayout>(R.id.origanization_dept).setBackgroundColor(Color.WHITE)
            }
        }

        // Returns [total users, online users] of the dept and all its sub-depts
        private fun getNumsOfDept(deptId: Int): IntArray {
            var onlineNum = 0
            var allNum = 0
            // Users are counted only at this level. Users of sub-departments are added through the
            // recursive calls further down.
            val depts = DaoManager.getInstance().getDeptsByParentId(deptId)
            val users = DaoManager.getInstance().getUserByDeptId(deptId)
            for (user in users) {
                // An empty filter counts every user. A non-empty one skips users whose id is not
                // in it, leaving them out of both the total and the online count.
                if (!TextUtils.isEmpty(seeOnlineUserId)) {
                    // This only matches when the filter string holds the id with a comma on each
                    // side.
                    if (!seeOnlineUserId.contains("," + user.user_id + ",")) {
                        continue
                    }
                }
                if (isOnline(user.user_id)) {
                    onlineNum++
                }
                allNum++
            }
            // Works through the sub-departments depth first, adding each child's [total, online]
            // pair to this level's sums.
            for (dept in depts) {
                val childNums = getNumsOfDept(dept.dept_id)
                allNum += childNums[0]
                onlineNum += childNums[1]
            }
            return intArrayOf(allNum, onlineNum)
        }

        /**
         * Reads the full online list again for every user, so counting a large department scans
         * that list once per user.
         */
        private fun isOnline(userId: Int): Boolean {
            var isOnline = false
            try {
                val allOnlineUserId = DataManager.getOnlineUsers()
                var onlineId: Int
                var found = false
                // Empty entries are skipped. The loop does not stop early, so it always walks the
                // whole list.
                for (uid in allOnlineUserId) {
                    if (!uid.isEmpty()) {
                        onlineId = Integer.parseInt(uid)
                        if (userId == onlineId) {
                            found = true
                        }
                    }
                }
                isOnline = found
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return isOnline
        }
    }

    /**
     * Avatar and online state are read again on every bind, so a refreshed online list shows up
     * once the rows are bound again.
     */
    class UserViewHolder(private val userItemView: View, val userClick: (position: Int) -> Unit) : RecyclerView.ViewHolder(userItemView) {
        fun bindData(origanization: Origanization) {
            userItemView.findViewById<AppCompatTextView>(R.id.origanization_user_name).text = origanization.userName
            userItemView.findViewById<AppCompatTextView>(R.id.origanization_user_role).text = origanization.roleName
            // Despite the lambda's parameter name, the value passed is the user's id, not the list
            // position.
            userItemView.findViewById<ConstraintLayout>(R.id.origanization_user).setOnClickListener { userClick(origanization.userId) }
            // "0" and "1" both use the built-in avatar, chosen by online state and by sex. A
            // userSex of 0 shows the male image and any other value shows the female one.
            when (origanization.avatar) {

                "0" -> if (isOnline(origanization.userId)) {
                    if (origanization.userSex == 0) {
                        userItemView.findViewById<AppCompatImageView>(R.id.origanization_user_avatar).setImageResource(R.mipmap.origanization_man)
                    } else {
                        userItemView.findViewById<AppCompatImageView>(R.id.origanization_user_avatar).setImageResource(R.mipmap.origanization_women)
                    }
                } else {
                    if (origanization.userSex == 0) {
                        userItemView.findViewById<AppCompatImageView>(R.id.origanization_user_avatar).setImageResource(R.mipmap.origanization_man_unonline)
                    } else {
                        userItemView.findViewById<AppCompatImageView>(R.id.origanization_user_avatar).setImageResource(R.mipmap.origanization_women_unonline)
                    }
                }
                "1" -> if (isOnline(origanization.userId)) {
                    if (origanization.userSex == 0) {
                        userItemView.findViewById<AppCompatImageView>(R.id.origanization_user_avatar).setImageResource(R.mipmap.origanization_man)
                    } else {
                        userItemView.findViewById<AppCompatImageView>(R.id.origanization_user_avatar).setImageResource(R.mipmap.origanization_women)
                    }
                } else {
                    if (origanization.userSex == 0) {
                        userItemView.findViewById<AppCompatImageView>(R.id.origanization_user_avatar).setImageResource(R.mipmap.origanization_man_unonline)
                    } else {
                        userItemView.findViewById<AppCompatImageView>(R.id.origanization_user_avatar).setImageResource(R.mipmap.origanization_women_unonline)
                    }
                }
                else -> {
                    // Builds the server avatar URL from the login host, the session, the stored
                    // avatar name and avatarTime. Because avatarTime is part of the URL, a new
                    // value gives a different URL.
                    var avatarUrl = AppUtil.loginIp + "/inc/attach_old.php?ATTACHMENT_ID=avatar&P=" + AppUtil.session + "&ATTACHMENT_NAME=" + origanization.avatar + "&DIRECT_VIEW=1&r=" + origanization.avatarTime
                    // The session also goes in a Cookie header, so the image request carries the
                    // same PHP session as the login.
                    val glideUrl = GlideUrl(avatarUrl, LazyHeaders.Builder().addHeader("Cookie", "PHPSESSID=" + AppUtil.session).build())
                    // Online users get a round avatar. Offline users get the same image turned to
                    // grayscale and then made round. Disk caching is turned off and memory caching
                    // stays on, and the offline placeholder shows while the image loads.
                    if (isOnline(origanization.userId)) {
                        Glide.with(BaseApplication.context).load(glideUrl).apply(RequestOptions.bitmapTransform(GlideCircleTransform())).placeholder(R.mipmap.origanization_man_unonline).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(false).into(userItemView.findViewById<AppCompatImageView>(R.id.origanization_user_avatar))
                    } else {
                        Glide.with(BaseApplication.context).load(glideUrl).transform(GrayscaleTransformation(), GlideCircleTransform()).placeholder(R.mipmap.origanization_man_unonline).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(false).into(userItemView.findViewById<AppCompatImageView>(R.id.origanization_user_avatar))
                    }
                }
            }
        }

        /**
         * Works the same way as the department holder's version: an unparsable entry makes it
         * return false, and the whole list is scanned for each call.
         */
        private fun isOnline(userId: Int): Boolean {
            var isOnline = false
            try {
                val allOnlineUserId = DataManager.getOnlineUsers()
                // 遍历取出的所有在线人userId和parseInt
                var onlineId: Int
                var found = false
                for (uid in allOnlineUserId) {
                    if (!uid.isEmpty()) {
                        onlineId = Integer.parseInt(uid)
                        if (userId == onlineId) {
                            found = true
                        }
                    }
                }
                isOnline = found
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return isOnline
        }
    }

    /**
     * Company rows only show the name.
     */
    class CompanyViewHolder(itemview: View) : RecyclerView.ViewHolder(itemview) {
        fun setCompanyName(companyName: String) {
            itemView.findViewById<AppCompatTextView>(R.id.origanization_company_name).text = companyName
        }
    }
}
