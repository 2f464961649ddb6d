/*
 * Shows mixed search results (users, departments, groups and section headers) in one RecyclerView
 * and passes each tap back to the caller through four callbacks. The type string of each
 * SearchResult picks the view type. That type picks both the layout inflated in onCreateViewHolder
 * and the bind method called in onBindViewHolder, so the two must agree. User rows build a
 * department path from DataManager.deptStructs and load avatars with Glide, sending the session
 * cookie from AppUtil.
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
 * The list in results is read directly by position, so callers that replace or change it must
 * notify the adapter themselves.
 */
class SearchAllTypeAdapter(
    var results: ArrayList<SearchResult>,
    private val context: Context,
    private val headerClick: (String) -> Unit,
    private val userClick: (Int) -> Unit,
    private val deptClick: (Int) -> Unit,
    private val groupClick: (String) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * These view-type ids must stay distinct, because getItemViewType, onCreateViewHolder and
     * onBindViewHolder all switch on them.
     */
    private var USER_TYPE = 0
    private val DEPT_TYPE = 1
    private val GROUP_TYPE = 2
    private val HEADER_TYPE = 3

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val holder: RecyclerView.ViewHolder
        when (viewType) {
            USER_TYPE -> {
                val view = LayoutInflater.from(context).inflate(R.layout.item_search_user, parent, false)
                holder = SearchUserViewHolder(view)
            }
            DEPT_TYPE -> {
                val view = LayoutInflater.from(context).inflate(R.layout.item_search_dept, parent, false)
                holder = SearchDeptViewHolder(view)
            }
            GROUP_TYPE -> {
                // Groups reuse the department layout, so SearchDeptViewHolder serves both kinds,
                // through bindDept or bindGroup.
                val view = LayoutInflater.from(context).inflate(R.layout.item_search_dept, parent, false)
                holder = SearchDeptViewHolder(view)
            }
            HEADER_TYPE -> {
                val view = LayoutInflater.from(context).inflate(R.layout.item_search_header, parent, false)
                holder = SearchHeaderViewHolder(view)
            }
            else ->{
                // Only reached for view-type ids outside the four declared here.
                val view = LayoutInflater.from(context).inflate(R.layout.item_search_user, parent, false)
                holder = SearchUserViewHolder(view)
            }
        }
        return holder
    }

    override fun getItemCount(): Int {
        return results.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The view type is computed again from the result, so the cast below matches the holder
        // that onCreateViewHolder made for the same type.
        val viewType = getItemViewType(position)
        when(viewType){
            USER_TYPE->{
                val userHolder = holder as SearchUserViewHolder
                userHolder.bindData(results[position],userClick)
            }
            DEPT_TYPE->{
                val deptHolder = holder as SearchDeptViewHolder
                deptHolder.bindDept(results[position],deptClick)
            }
            GROUP_TYPE->{
                val groupHolder = holder as SearchDeptViewHolder
                groupHolder.bindGroup(results[position],groupClick)
            }
            HEADER_TYPE->{
                val headerHolder = holder as SearchHeaderViewHolder
                headerHolder.bindData(results[position],headerClick)
            }
        }
    }

    override fun getItemViewType(position: Int): Int {
        // Any type string other than the four known ones is treated as a group, so such rows get
        // the group layout and bindGroup.
        return when(results[position].type){
            "user"->{ USER_TYPE }
            "dept"->{ DEPT_TYPE }
            "group"->{ GROUP_TYPE }
            "header"->{HEADER_TYPE}
            else ->{GROUP_TYPE}
        }
    }

    /**
     * Binds one user row: name, avatar, department path and the click that reports result.userId.
     */
    class SearchUserViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bindData(
            result: SearchResult,
            userClick: (Int) -> Unit
        ) {
            itemView.findViewById<AppCompatTextView>(R.id.search_user_name).text = result.userName
            val depts = ArrayList<String>()
            // depts fills from the user's own department upward, ending at the topmost ancestor
            // found; it stays empty when userDept has no entry.
            findDept(result.userDept, depts)
            var dept = ""
            // With more than three levels the path starts from the root. For example, [Sales,
            // East, Region, HQ] shows "HQ/Region.../Sales".
            if (depts.size > 3){
                dept = depts[depts.size - 1] + "/" + depts[depts.size-2]+ ".../"+ depts[0]
            } else {
                // Three or fewer levels are joined in collected order, own department first:
                // [Sales, East] gives "Sales/East", and an empty list gives "".
                for ((index, i) in depts.withIndex()){
                    dept += i
                    if (index != depts.size -1){
                        dept += "/"
                    }
                }
            }

            // The values "0" and "1" select the built-in male and female pictures. Any other value
            // is used as the attachment name to fetch from the server.
            if (result.userAvatar == "0"){
                itemView.findViewById<AppCompatImageView>(R.id.search_user_avatar)
                    .setImageResource(R.mipmap.origanization_man)
            } else if (result.userAvatar == "1"){
                itemView.findViewById<AppCompatImageView>(R.id.search_user_avatar)
                    .setImageResource(R.mipmap.origanization_women)
            }else{
                val attach_url =
                    AppUtil.loginIp +
                            "/inc/attach_old.php?ATTACHMENT_ID=avatar&" +
                            "ATTACHMENT_NAME=" + result.userAvatar + "&DIRECT_VIEW=1" +
                            "&r=0"
                // The cookie header carries the current PHPSESSID, so the image request uses the
                // logged-in session.
                val glideImg  = GlideUrl(
                    attach_url,
                    LazyHeaders.Builder()
                        .addHeader("Cookie","PHPSESSID="+AppUtil.session)
                        .build()
                )
                // Both disk and memory caching are off, so every bind fetches the avatar again.
                // The result is cropped to a circle, and the man picture shows until it loads.
                Glide.with(BaseApplication.context).load(glideImg)
                    .apply(RequestOptions.bitmapTransform(GlideCircleTransform()))
                    .placeholder(R.mipmap.origanization_man)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(true)
                    .into(itemView.findViewById<AppCompatImageView>(R.id.search_user_avatar))
            }
            itemView.findViewById<AppCompatTextView>(R.id.search_user_dept).text = dept

            itemView.findViewById<ConstraintLayout>(R.id.search_user).setOnClickListener {
                userClick(result.userId)
            }
        }

        // Collects dept names from the given dept up through its parents.
        private fun findDept(parentId: Int?, depts: ArrayList<String>) {
            // Recursion stops at the first id with no entry in deptStructs, including a null
            // parent id.
            if (DataManager.deptStructs[parentId] != null){
                depts.add(DataManager.deptStructs[parentId]!!.dept_name)
                findDept(DataManager.deptStructs[parentId]?.parent_id, depts)
            }
            return
        }

    }

    /**
     * Shared holder for department and group rows. Each bind method sets the name, the member
     * count, a fixed default picture and the click.
     */
    class SearchDeptViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bindDept(
            result: SearchResult,
            deptClick: (Int) -> Unit
        ) {
            itemView.findViewById<AppCompatTextView>(R.id.search_dept_name).text = result.deptName
            itemView.findViewById<AppCompatTextView>(R.id.search_dept_num).text = result.deptNum.toString()
            itemView.findViewById<AppCompatImageView>(R.id.search_dept_avatar).setImageResource(R.mipmap.dept_default_avatar)

            itemView.findViewById<LinearLayout>(R.id.item_search_dept).setOnClickListener {
                deptClick(result.deptId)
            }
        }

        fun bindGroup(
            result: SearchResult,
            groupClick: (String) -> Unit
        ) {
            itemView.findViewById<AppCompatTextView>(R.id.search_dept_name).text = result.groupName
            itemView.findViewById<AppCompatTextView>(R.id.search_dept_num).text = result.groupNum.toString()
            itemView.findViewById<AppCompatImageView>(R.id.search_dept_avatar).setImageResource(R.mipmap.group_default_avatar)

            itemView.findViewById<LinearLayout>(R.id.item_search_dept).setOnClickListener {
                // The callback gets the id and the group type joined by an underscore, for example
                // "12" and "1" give "12_1".
                groupClick(result.groupId + "_" + result.groupType)
            }
        }

    }

    /**
     * Binds a section header. The optional "more" icon reports headerName so the caller can tell
     * which section was chosen.
     */
    class SearchHeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bindData(result: SearchResult,headerClick: (String) -> Unit) {
            itemView.findViewById<AppCompatTextView>(R.id.item_search_header_title).text = result.headerName
            if (result.isShowMore){
                itemView.findViewById<AppCompatImageView>(R.id.item_search_header_more).visibility = View.VISIBLE
            } else {
                itemView.findViewById<AppCompatImageView>(R.id.item_search_header_more).visibility = View.GONE
            }
            // The listener is set even when the icon is GONE, but a GONE view cannot be tapped, so
            // only sections with isShowMore react.
            itemView.findViewById<AppCompatImageView>(R.id.item_search_header_more).setOnClickListener {
                headerClick(result.headerName)
            }
        }

    }

}
