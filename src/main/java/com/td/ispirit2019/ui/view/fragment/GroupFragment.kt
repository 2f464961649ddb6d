/*
 * Follows the same flow as DiscFragment, but over DaoManager's group list: a GroupAdapter-backed
 * list when it has entries, otherwise the no_group view, with a tap opening ChatActivity.
 */
package com.td.ispirit2019.ui.view.fragment

import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import com.td.ispirit2019.R
import com.td.ispirit2019.base.BaseFragment
import com.td.ispirit2019.chat.ChatActivity
import com.td.ispirit2019.manager.DaoManager
import com.td.ispirit2019.model.Group
import com.td.ispirit2019.ui.view.adapter.GroupAdapter
import kotlinx.android.synthetic.main.fm_group.*

class GroupFragment : BaseFragment() {
    private var type = "group"

    override fun setResourceId(): Int {
        return R.layout.fm_group
    }

    override fun initView() {
        val groupList = DaoManager.getInstance().group
        // A null list and an empty list both take the else branch, which hides group_list.
        if (groupList != null && groupList.size > 0) {
            // The lambda forwards each clicked Group to groupClick, and context!! throws if the
            // fragment is detached.
            val groupAdapter = GroupAdapter(groupList,context!!){group -> groupClick(group)}
            group_list.layoutManager = LinearLayoutManager(context)
            group_list.adapter = groupAdapter
        } else {
            group_list.visibility = View.GONE
            no_group.visibility = View.VISIBLE
        }
    }

    private fun groupClick(group: Group) {
        val intent = Intent(context, ChatActivity::class.java)
        // Group id 42 yields 42_imgroup, which is the sessionId extra ChatActivity receives.
        intent.putExtra("sessionId", "${group.group_id}_imgroup")
        startActivity(intent)
    }
}
