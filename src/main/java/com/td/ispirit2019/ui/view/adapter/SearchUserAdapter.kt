/*
 * Lists users in a RecyclerView with one row layout, showing each user's name, avatar and a
 * shortened department path, and reports taps through userClick with the user's id. Each bind
 * looks up department names in the shared DataManager.deptStructs map, using the ids taken from
 * the user's dept_path.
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

import com.td.ispirit2019.R
import com.td.ispirit2019.manager.DataManager
import com.td.ispirit2019.model.User
import com.td.ispirit2019.ui.util.ViewUtil

class SearchUserAdapter(
    val users: ArrayList<User>,
    val context: Context,
    private val userClick: (userId: Int) -> Unit
) : RecyclerView.Adapter<SearchUserAdapter.OnlineViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SearchUserAdapter.OnlineViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_online_user, parent, false)
        return OnlineViewHolder(view)
    }

    override fun getItemCount(): Int {
        return users.size
    }

    override fun onBindViewHolder(holder: SearchUserAdapter.OnlineViewHolder, position: Int) {
        val item = users[position]
        holder.bindView(item, userClick)
    }

    class OnlineViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bindView(user: User, userClick: (userId: Int) -> Unit) {
            itemView.findViewById<ConstraintLayout>(R.id.online_user).setOnClickListener {
                userClick(user.user_id)
            }
            itemView.findViewById<AppCompatTextView>(R.id.online_user_name).setText(user.user_name)
            ViewUtil.showAvatar(
                user.user_avatar, itemView.findViewById<AppCompatImageView>(R.id.online_user_avatar),
                user.user_sex.toString()
            )
            // dept_path loses its first and last characters and is split on '-', so each remaining
            // segment must be an integer id or toInt throws. For example, an inner part of 1-5-9
            // yields ids 1, 5 and 9.
            val deptIds = user.dept_path.substring(1, (user.dept_path.length - 1)).split("-")
            // More than three ids become last/second-last.../first, so ids 1, 5, 9, 12 give
            // name(12)/name(9).../name(1). Three or fewer names are joined in path order with
            // slashes.
            var dept: String = if (deptIds.size > 3) {
                "${DataManager.deptStructs[deptIds[deptIds.size - 1].toInt()]?.dept_name}/${DataManager.deptStructs[deptIds[deptIds.size - 2].toInt()]?.dept_name}.../${DataManager.deptStructs[deptIds[0].toInt()]?.dept_name}"
            } else {
                var d = ""
                for (i in deptIds.indices) {
                    d += DataManager.deptStructs[deptIds[i].toInt()]?.dept_name
                    if (i != deptIds.size - 1) {
                        d += "/"
                    }
                }
                d
            }
            itemView.findViewById<AppCompatTextView>(R.id.online_user_dept).setText(dept)
        }
    }
}
