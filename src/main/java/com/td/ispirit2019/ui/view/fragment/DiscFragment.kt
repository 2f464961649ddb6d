/*
 * Lists the disc entries from DaoManager, or shows the no_group view when there are none, and
 * opens ChatActivity for a tapped entry. initView reads the list once and gives GroupAdapter a
 * callback that routes each click to groupClick.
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

class DiscFragment : BaseFragment() {
    override fun setResourceId(): Int {
        return R.layout.fm_group
    }

    override fun initView() {
        val discList = DaoManager.getInstance().disc
        if (discList != null && discList.size > 0) {
            // context!! throws if the fragment is not attached to a context when initView runs.
            val groupAdapter = GroupAdapter(discList,context!!){disc -> groupClick(disc)}
            group_list.layoutManager = LinearLayoutManager(context)
            group_list.adapter = groupAdapter
        } else {
            group_list.visibility = View.GONE
            no_group.visibility = View.VISIBLE
        }
    }

    private fun groupClick(disc: Group) {
        val intent = Intent(context, ChatActivity::class.java)
        // Group id 42 gives session id 42_lsgroup; the suffix keeps these apart from the _imgroup
        // sessions that GroupFragment opens.
        intent.putExtra("sessionId", "${disc.group_id}_lsgroup")
        startActivity(intent)
    }
}
