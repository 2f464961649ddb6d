/*
 * Shows a list of User records in a RecyclerView, each row with name, avatar and department path,
 * and reports a tap by passing that user's id to the callback given at construction.
 * onBindViewHolder hands each User to OnlineViewHolder.bindView, which fills the row's views.
 * bindView chooses a bundled avatar for the codes "0" and "1" or else loads a remote image through
 * Glide with the session cookie. It then builds the department text by walking DataManager's
 * department map upward through parent ids.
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
import com.td.ispirit2019.manager.DataManager
import com.td.ispirit2019.model.User
import com.td.ispirit2019.util.AppUtil

class SearchUserAdapter(val users: List<User>, val context: Context, private val userClick: (Int) -> Unit) : RecyclerView.Adapter<SearchUserAdapter.OnlineViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SearchUserAdapter.OnlineViewHolder {
        return SearchUserAdapter.OnlineViewHolder(LayoutInflater.from(context).inflate(R.layout.item_online_user, parent, false))
    }

    override fun getItemCount(): Int {
        return users.size
    }

    override fun onBindViewHolder(holder: SearchUserAdapter.OnlineViewHolder, position: Int) {
        val user = users[position]
        holder.bindView(user, userClick)
    }

    class OnlineViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bindView(user: User, userClick: (Int) -> Unit) {
            // The listener is set again on every bind, so a recycled row reports the id of the
            // user it currently shows, not the one it was first created for.
            itemView.findViewById<ConstraintLayout>(R.id.online_user).setOnClickListener { userClick(user.user_id) }
            itemView.findViewById<AppCompatTextView>(R.id.online_user_name).text = user.user_name

            // Only the exact strings "0" and "1" pick bundled images; any other value, including
            // an empty one, is used as an attachment name in the URL below.
            if (user.user_avatar == "0") {
                itemView.findViewById<AppCompatImageView>(R.id.online_user_avatar).setImageResource(R.mipmap.origanization_man)
            } else if (user.user_avatar == "1") {
                itemView.findViewById<AppCompatImageView>(R.id.online_user_avatar).setImageResource(R.mipmap.origanization_women)
            } else {
                val url = AppUtil.getLoginIp() + "/inc/attach_old.php?ATTACHMENT_ID=avatar&ATTACHMENT_NAME=" + user.user_avatar +
                        "&DIRECT_VIEW=1&r=0"
                // The PHPSESSID cookie from AppUtil.getSession is sent as a header. Disk and
                // memory caching are both off, so every bind fetches the image again while the
                // placeholder shows. BaseApplication.context!! throws if that context is null.
                Glide.with(BaseApplication.context!!)
                        .load(GlideUrl(url, LazyHeaders.Builder().addHeader("Cookie", "PHPSESSID=" + AppUtil.getSession()).build()))
                        .apply(RequestOptions.bitmapTransform(GlideCircleTransform()))
                        .placeholder(R.mipmap.origanization_man)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .skipMemoryCache(true)
                        .into(itemView.findViewById<AppCompatImageView>(R.id.online_user_avatar))
            }

            val depts = ArrayList<String>()
            // depts is filled from the user's own department first, then each parent in turn, so
            // index 0 is the innermost department and the last index is the outermost.
            findDept(user.dept_id, depts)
            var deptName = ""
            // For more than three levels, the outermost two are shown, then the innermost, in that
            // order. For example, depts [A, B, C, D] with A innermost gives "D/C.../A".
            if (depts.size > 3) {
                deptName = depts[depts.size - 1] + "/" + depts[depts.size - 2] + ".../" + depts[0]
            } else {
                // With three or fewer levels the names are joined in list order, innermost first:
                // [A, B] gives "A/B", and an empty list leaves an empty label.
                for (i in 0 until depts.size) {
                    deptName += depts[i]
                    if (i != depts.size - 1) {
                        deptName += "/"
                    }
                }
            }
            itemView.findViewById<AppCompatTextView>(R.id.online_user_dept).text = deptName
        }

        // Collects department names from the given department up through its parents.
        private fun findDept(parentId: Int?, depts: ArrayList<String>) {
            // Recursion ends once the id is null or has no entry in the map; each level looks the
            // map up again through DataManager.getDeptStructs.
            if (DataManager.getDeptStructs()[parentId] != null) {
                depts.add(DataManager.getDeptStructs()[parentId]!!.dept_name)
                findDept(DataManager.getDeptStructs()[parentId]?.parent_id, depts)
            }
        }
    }
}
