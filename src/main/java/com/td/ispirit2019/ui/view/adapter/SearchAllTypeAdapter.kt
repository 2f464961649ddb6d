/*
 * Shows a mixed search result list of users, departments, groups and section headers in one
 * RecyclerView. The type string of each SearchResult picks a view type in getItemViewType. Both
 * onCreateViewHolder and onBindViewHolder branch on that view type, so the three methods must
 * agree, and unknown types are shown as groups. The holders fill their views from the result and
 * send taps to the callbacks passed into the constructor, so the hosting screen decides what a tap
 * does. User rows build their department path from the shared DataManager.deptStructs map, and
 * user avatars are either built-in icons or images fetched with the current session cookie.
 */
package com.td.ispirit2019.ui.view.adapter

import android.content.Context
import android.support.constraint.ConstraintLayout
import android.support.v7.widget.AppCompatImageView
import android.support.v7.widget.AppCompatTextView
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.LazyHeaders
import com.bumptech.glide.request.RequestOptions
import com.td.ispirit2019.R
import com.td.ispirit2019.base.BaseApplication
import com.td.ispirit2019.bitmaptransformation.GlideCircleTransform
import com.td.ispirit2019.manager.DataManager
import com.td.ispirit2019.model.SearchResult
import com.td.ispirit2019.util.AppUtil

/**
 * The four callbacks receive, in order, the header name, the user id, the department id, and a
 * group key built as groupId_groupType.
 */
class SearchAllTypeAdapter(
    var results: ArrayList<SearchResult>,
    private val context: Context,
    private val headerClick: (headerName: String) -> Unit,
    private val userClick: (userId: Int) -> Unit,
    private val deptClick: (deptId: Int) -> Unit,
    private val groupClick: (sessionId: String) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * These are the view-type ids returned by getItemViewType; they only need to be distinct,
     * because RecyclerView keeps a separate recycle pool for each one.
     */
    private var USER_TYPE = 0
    private val DEPT_TYPE = 1
    private val GROUP_TYPE = 2
    private val HEADER_TYPE = 3

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            USER_TYPE -> SearchUserViewHolder(
                LayoutInflater.from(context).inflate(R.layout.item_search_user, parent, false)
            )
            DEPT_TYPE -> SearchDeptViewHolder(
                LayoutInflater.from(context).inflate(R.layout.item_search_dept, parent, false)
            )
            // Groups reuse the department layout and holder; bindGroup and bindDept differ only in
            // which fields and icon they fill and which callback they wire.
            GROUP_TYPE -> SearchDeptViewHolder(
                LayoutInflater.from(context).inflate(R.layout.item_search_dept, parent, false)
            )
            HEADER_TYPE -> SearchHeaderViewHolder(
                LayoutInflater.from(context).inflate(R.layout.item_search_header, parent, false)
            )
            else -> SearchUserViewHolder(
                LayoutInflater.from(context).inflate(R.layout.item_search_user, parent, false)
            )
        }
    }

    override fun getItemCount(): Int {
        return results.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The holder casts hold because RecyclerView only passes a holder that was created for the
        // same view type, and getItemViewType returns only these four values.
        when (getItemViewType(position)) {
            USER_TYPE -> {
                val userHolder = holder as SearchUserViewHolder
                val item = results[position]
                userHolder.bindData(item, userClick)
            }
            DEPT_TYPE -> {
                val deptHolder = holder as SearchDeptViewHolder
                val item = results[position]
                deptHolder.bindDept(item, deptClick)
            }
            GROUP_TYPE -> {
                val groupHolder = holder as SearchDeptViewHolder
                val item = results[position]
                groupHolder.bindGroup(item, groupClick)
            }
            HEADER_TYPE -> {
                val headerHolder = holder as SearchHeaderViewHolder
                val item = results[position]
                headerHolder.bindData(item, headerClick)
            }
        }
    }

    override fun getItemViewType(position: Int): Int {
        return if (results[position].type == "user") USER_TYPE
        else if (results[position].type == "dept") DEPT_TYPE
        else if (results[position].type == "group") GROUP_TYPE
        else if (results[position].type == "header") HEADER_TYPE
        else {
            // Any other type string falls back to the group row, so such an item is bound through
            // bindGroup.
            GROUP_TYPE
        }
    }

    class SearchUserViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bindData(result: SearchResult, userClick: (userId: Int) -> Unit) {
            itemView.findViewById<AppCompatTextView>(R.id.search_user_name).text = result.userName
            // depts is filled nearest-first: index 0 is the user's own department and the last
            // entry is the topmost ancestor found.
            val depts = arrayListOf<String>()
            findDept(result.userDept, depts)
            // More than three levels are shortened to topmost/next.../own, so [Team, Sales,
            // Region, HQ] gives HQ/Region.../Team. Up to three levels are joined in list order, so
            // [Team, Sales] gives Team/Sales, and an empty list gives an empty string.
            val dept: String = if (depts.size > 3) {
                "${depts[depts.size - 1]}/${depts[depts.size - 2]}.../${depts[0]}"
            } else {
                var d = ""
                for (i in depts.indices) {
                    d += depts[i]
                    if (i != depts.size - 1) {
                        d += "/"
                    }
                }
                d
            }

            // Clearing first cancels any pending load from an earlier binding of this recycled
            // view, so a late image cannot overwrite the one set below.
            Glide.with(BaseApplication.context).clear(itemView.findViewById<AppCompatImageView>(R.id.search_user_avatar))
            // A userAvatar of 0 or 1 selects the built-in male or female icon; any other value is
            // used as an attachment name on the login server.
            when (result.userAvatar) {
                "0" -> {
                    itemView.findViewById<AppCompatImageView>(R.id.search_user_avatar)
                        .setImageResource(R.mipmap.icon_man)
                }
                "1" -> {
                    itemView.findViewById<AppCompatImageView>(R.id.search_user_avatar)
                        .setImageResource(R.mipmap.icon_woman)
                }
                else -> {
                    val url = "${AppUtil.loginIp}/inc/attach_old.php?ATTACHMENT_ID=avatar&ATTACHMENT_NAME=${result.userAvatar}&DIRECT_VIEW=1&r=0"
                    // The request carries the PHPSESSID cookie from AppUtil.session. Disk and
                    // memory caching are both turned off, so every bind fetches the image again.
                    val glideUrl =
                        GlideUrl(url, LazyHeaders.Builder().addHeader("Cookie", "PHPSESSID=${AppUtil.session}").build())
                    Glide.with(BaseApplication.context)
                        .load(glideUrl)
                        .apply(RequestOptions.bitmapTransform(GlideCircleTransform()))
                        .placeholder(R.mipmap.icon_man)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .skipMemoryCache(true)
                        .into(itemView.findViewById<AppCompatImageView>(R.id.search_user_avatar))
                }
            }
            itemView.findViewById<AppCompatTextView>(R.id.search_user_dept).text = dept
            itemView.findViewById<ConstraintLayout>(R.id.search_user).setOnClickListener {
                userClick(result.userId)
            }
        }

        // Collects department names from the given department up to the root
        private fun findDept(parentId: Int?, depts: ArrayList<String>) {
            // Recursion stops on a null id, on id 0, or on an id missing from deptStructs, so a
            // broken chain keeps only the names collected before that point.
            if (parentId != null) {
                if (parentId == 0) {
                    return
                } else {
                    if (DataManager.deptStructs[parentId] != null) {
                        depts.add(DataManager.deptStructs[parentId]!!.dept_name)
                        val grandparentId = DataManager.deptStructs[parentId]?.parent_id
                        findDept(grandparentId, depts)
                    }
                }
            }
        }
    }

    class SearchDeptViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bindDept(result: SearchResult, deptClick: (deptId: Int) -> Unit) {
            itemView.findViewById<AppCompatTextView>(R.id.search_dept_name).text = result.deptName
            // The member count is hidden for departments and shown for groups; both binders set
            // visibility explicitly, so neither relies on the layout default.
            itemView.findViewById<AppCompatTextView>(R.id.search_dept_num).visibility = View.GONE
            itemView.findViewById<AppCompatTextView>(R.id.search_dept_num).text = result.deptNum.toString()
            itemView.findViewById<AppCompatImageView>(R.id.search_dept_avatar).setImageResource(R.mipmap.dept_default_avatar)
            itemView.findViewById<LinearLayout>(R.id.item_search_dept).setOnClickListener {
                deptClick(result.deptId)
            }
        }

        fun bindGroup(result: SearchResult, groupClick: (sessionId: String) -> Unit) {
            itemView.findViewById<AppCompatTextView>(R.id.search_dept_name).text = result.groupName
            itemView.findViewById<AppCompatTextView>(R.id.search_dept_num).visibility = View.VISIBLE
            itemView.findViewById<AppCompatTextView>(R.id.search_dept_num).text = "${result.groupNum}人"
            itemView.findViewById<AppCompatImageView>(R.id.search_dept_avatar).setImageResource(R.mipmap.icon_group)
            itemView.findViewById<LinearLayout>(R.id.item_search_dept).setOnClickListener {
                // The key joins id and type with an underscore, so groupId 12 and groupType 1 give
                // 12_1.
                groupClick("${result.groupId}_${result.groupType}")
            }
        }
    }

    class SearchHeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bindData(result: SearchResult, headerClick: (headerName: String) -> Unit) {
            itemView.findViewById<AppCompatTextView>(R.id.item_search_header_title).text = result.headerName
            // The more arrow appears only when isShowMore is set. Its click listener is attached
            // either way, but a GONE view receives no taps.
            if (result.isShowMore) {
                itemView.findViewById<AppCompatImageView>(R.id.item_search_header_more).visibility =
                    View.VISIBLE
            } else {
                itemView.findViewById<AppCompatImageView>(R.id.item_search_header_more).visibility =
                    View.GONE
            }
            itemView.findViewById<AppCompatImageView>(R.id.item_search_header_more).setOnClickListener {
                headerClick(result.headerName)
            }
        }
    }
}
