/*
 * Binds DiscPersonModel cells to item_disc_person rows and reports taps through OnDiscItemClick.
 * setUsers and setDiableUser each swap in a new value and redraw every cell, so they may be called
 * in any order. Each bind looks its views up again. For a member, the bind also reads the sex from
 * the local user table to choose the avatar.
 */
package com.td.ispirit2019.chat

import android.content.Context
import android.support.v7.widget.AppCompatImageView
import android.support.v7.widget.AppCompatTextView
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.td.ispirit2019.R
import com.td.ispirit2019.manager.DaoManager
import com.td.ispirit2019.ui.util.ViewUtil

/**
 * The member grid of a group or discussion group: avatar and name per member, a "muted" mark on
 * the members listed in the disabled-user string ("5,9,"), and the "add" cell for the empty model.
 */
class DiscPersonAdapter(
    private val context: Context,
    private var users: ArrayList<DiscPersonModel>,
    private val listener: OnDiscItemClick
) : RecyclerView.Adapter<DiscPersonAdapter.DiscPersonHolder>() {

    /**
     * onAddClick fires for the add cell; onPersonClick fires with the tapped member's userId.
     */
    interface OnDiscItemClick {
        fun onAddClick()
        fun onPersonClick(uid: Int)
    }

    private var disableUser = ""

    /**
     * The adapter keeps the caller's list itself, so that list must not change size without
     * calling this again.
     */
    fun setUsers(users: ArrayList<DiscPersonModel>) {
        this.users = users
        notifyDataSetChanged()
    }

    /** @param disableUser muted uids, each followed by a comma ("5,9,"); "" for none */
    fun setDiableUser(disableUser: String) {
        this.disableUser = disableUser
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DiscPersonHolder =
        DiscPersonHolder(LayoutInflater.from(context).inflate(R.layout.item_disc_person, parent, false))

    override fun getItemCount(): Int = users.size

    override fun onBindViewHolder(holder: DiscPersonHolder, position: Int) {
        val model = users[position]
        val avatar = holder.itemView.findViewById<AppCompatImageView>(R.id.disc_person_avatar)
        val name = holder.itemView.findViewById<AppCompatTextView>(R.id.disc_person_name)
        val disabled = holder.itemView.findViewById<AppCompatImageView>(R.id.disc_person_disable)
        // The add cell gets a fixed icon and label and returns early. Hiding the mute mark matters
        // because a recycled holder may last have shown a muted member.
        if (model.isAddItem) {
            avatar.setImageResource(R.mipmap.disc_add_person)
            name.text = "添加"
            disabled.visibility = View.GONE
            holder.itemView.setOnClickListener { listener.onAddClick() }
            return
        }
        name.text = model.userName
        // A missing user, a null sex or any exception from the look-up all give "0".
        val sex = try {
            DaoManager.getInstance().getUserByUserId(model.userId)?.user_sex?.toString() ?: "0"
        } catch (e: Exception) {
            "0"
        }
        ViewUtil.showAvatar(if (model.avatar.isEmpty()) sex else model.avatar, avatar, sex)
        // The leading comma bounds every id on both sides: "15,9," becomes ",15,9,", which
        // contains ",9," for user 9 but not ",5," for user 5. An id without its trailing comma,
        // such as the 9 in "5,9", is never matched.
        disabled.visibility =
            if (("," + disableUser).contains("," + model.userId + ",")) View.VISIBLE else View.GONE
        holder.itemView.setOnClickListener { listener.onPersonClick(model.userId) }
    }

    class DiscPersonHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
