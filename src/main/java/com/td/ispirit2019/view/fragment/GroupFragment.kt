/*
 * Follows the same flow as DiscFragment but reads its list from DaoManager's getGroup. A non-empty
 * list is shown through GroupAdapter, and a tap starts ChatActivity with a session id ending in
 * "_imgroup". A null or empty list hides the RecyclerView and shows the placeholder from the
 * shared fm_group layout.
 */
package com.td.ispirit2019.view.fragment

import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.view.View

import com.td.ispirit2019.R
import com.td.ispirit2019.base.BaseFragment
import com.td.ispirit2019.chat.chatview.ChatActivity
import com.td.ispirit2019.manager.DaoManager
import com.td.ispirit2019.model.Group
import com.td.ispirit2019.view.adapter.GroupAdapter

import kotlinx.android.synthetic.main.fm_group.*

class GroupFragment : BaseFragment() {

    private var type: String = "group"

    override fun initView() {

        val groups = DaoManager.getInstance().getGroup()

        // The context!! in the adapter call throws if initView runs while the fragment has no
        // context.
        if (groups != null && groups.size > 0) {
            val mAdapter = GroupAdapter(
                groups,
                context!!
            ) { groupClick(it) }
            group_list.layoutManager = LinearLayoutManager(context)
            group_list.adapter = mAdapter
        } else {
            group_list.visibility = View.GONE
            no_group.visibility = View.VISIBLE
        }
    }

    private fun groupClick(group: Group) {
        val intent = Intent(context, ChatActivity::class.java)
        // Group id 7 becomes "7_imgroup", which ChatActivity receives as its "sessionId" extra.
        intent.putExtra("sessionId", group.group_id + "_imgroup")
        startActivity(intent)
    }

    override fun setResourceId(): Int {
        return R.layout.fm_group
    }
}
