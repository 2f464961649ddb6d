/*
 * Lets the user add discussion groups and groups as targets alongside the ids already chosen in
 * the calling screen. initView seeds an insertion-ordered set with those ids and builds a flat
 * list with a header entry before each section. The adapter reports checks through itemClick,
 * which keeps the set at nine entries at most. The cancel button returns the whole set as a
 * comma-terminated string, while back closes without setting a result.
 */
package com.td.ispirit2019.ui.view.activity.selectuser

import android.app.Activity
import android.content.Intent
import android.support.v7.widget.AppCompatImageView
import android.support.v7.widget.AppCompatTextView
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import com.td.core.TDBaseActivity
import com.td.ispirit2019.R
import com.td.ispirit2019.manager.DaoManager
import com.td.ispirit2019.model.ForWordingGroup
import com.td.ispirit2019.ui.view.adapter.ForWordingSelectGroupAdapter
import com.td.ispirit2019.util.ToastUtil
import java.lang.StringBuffer

class ChooseGroupActivity : TDBaseActivity() {


    var chooseRecentSize = 0
    var forAdater : ForWordingSelectGroupAdapter ?= null
    private val chooseRecentSet = LinkedHashSet<String>()
    override fun initView() {
        val groups = DaoManager.getInstance().group
        val discs = DaoManager.getInstance().disc
        chooseRecentSize = intent.getIntExtra("selectRecentSize", 0)
        val selectRecentSessionIds = intent.getStringExtra("selectRecentSessionIds")

        // Empty pieces are skipped, so the trailing comma the caller appends adds nothing:
        // "3_p2p,7_imgroup," yields two ids.
        selectRecentSessionIds.split(",").forEach {
            if (!TextUtils.isEmpty(it))
                chooseRecentSet.add(it)
        }
        val list = arrayListOf<ForWordingGroup>()
        //填充讨论组
        list.add(ForWordingGroup("disc"))
        discs.forEach {
            val name = it.group_name
            val id = it.group_id
            // Discussion groups get the _lsgroup suffix and groups below get _imgroup, so group_id
            // 7 becomes 7_lsgroup or 7_imgroup depending on the section.
            val recentId = it.group_id.toString() + "_lsgroup"
            list.add(ForWordingGroup(name, id, recentId))
        }
        //填充group
        list.add(ForWordingGroup("group"))
        groups.forEach {
            val name = it.group_name
            val id = it.group_id
            val recentId = it.group_id.toString() + "_imgroup"
            list.add(ForWordingGroup(name, id, recentId))
        }
        findViewById<RecyclerView>(R.id.forwording_select_group_list).layoutManager = LinearLayoutManager(this)
        forAdater = ForWordingSelectGroupAdapter(list,chooseRecentSet,::itemClick)
        findViewById<RecyclerView>(R.id.forwording_select_group_list).adapter = forAdater

        findViewById<AppCompatImageView>(R.id.back).setOnClickListener { finish() }
        // This button returns RESULT_OK with every id in the set under selectedGroupIds, including
        // the ones passed in.
        findViewById<AppCompatTextView>(R.id.cancel).setOnClickListener {
            val data = Intent()
            val stringBuffer = StringBuffer()
            chooseRecentSet.forEach {
                stringBuffer.append(it)
                stringBuffer.append(",")
            }
            data.putExtra("selectedGroupIds", stringBuffer.toString())
            setResult(Activity.RESULT_OK, data)
            finish()
        }
    }

    fun itemClick(isChecked: Boolean, recent: ForWordingGroup) {
        if (isChecked) {
            // the set already holds the ids passed in from the recent list
            if (chooseRecentSet.size >= 9)
                ToastUtil.showShort("最多只能选9个人或群组")
            else
                chooseRecentSet.add(recent.sessionId)
        } else {
            chooseRecentSet.remove(recent.sessionId)
        }
        // Rows are redrawn after every click, including one refused by the limit.
        forAdater?.notifyDataSetChanged()
    }

    override fun setLayoutId() = R.layout.activity_forwording_select_group

}
