/*
 * Picks up to nine forwarding targets from the recent sessions, identified by session ids such as
 * 3_p2p or 7_imgroup. Row clicks edit an insertion-ordered set. The all-users button opens
 * SelectUserActivity with the person ids already chosen (request 2), and the group button opens
 * ChooseGroupActivity with the whole set (request 1). A RESULT_OK from either screen merges its
 * ids and finishes this screen through setChooseUserResult, which returns the set as a
 * comma-terminated string under chooseRecentResult.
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
import com.td.core.util.StringUtil
import com.td.ispirit2019.R
import com.td.ispirit2019.manager.MessageManager
import com.td.ispirit2019.model.Recent
import com.td.ispirit2019.ui.view.adapter.ForWordingUserAdapter
import com.td.ispirit2019.ui.view.user_selector.SelectUserActivity
import com.td.ispirit2019.util.ToastUtil

class ChooseRecentActivity : TDBaseActivity() {

    private var forwordingAdapter: ForWordingUserAdapter? = null
    private var recents: List<Recent> = listOf()
    private val chooseRecentSet = LinkedHashSet<String>()
    /**
     * Checking adds the row's sessionId unless the set already holds nine entries, unchecking
     * removes it, and the list is redrawn either way.
     */
    private val itemClick: (Boolean, Recent) -> Unit = { isCheck, recent ->
        if (isCheck) {
            if (chooseRecentSet.size >= 9)
                ToastUtil.showShort("最多只能选9个人或群组")
            else
                chooseRecentSet.add(recent.sessionId)
        } else {
            chooseRecentSet.remove(recent.sessionId)
        }
        forwordingAdapter?.notifyDataSetChanged()
    }

    override fun initView() {
        findViewById<RecyclerView>(R.id.forwording_recent_list).layoutManager = LinearLayoutManager(this)
        recents = MessageManager.getInstant().recentList
        recents.forEach {
            it.isSelect = false
        }
        forwordingAdapter = ForWordingUserAdapter(recents, chooseRecentSet, itemClick)
        findViewById<RecyclerView>(R.id.forwording_recent_list).adapter = forwordingAdapter
        findViewById<AppCompatTextView>(R.id.btnOK).setOnClickListener { setChooseUserResult() }
        findViewById<AppCompatImageView>(R.id.back).setOnClickListener { finish() }
        findViewById<AppCompatTextView>(R.id.forwording_all_user).setOnClickListener {
            // Only person sessions are passed on, with the _p2p suffix stripped, so the set
            // {3_p2p, 7_imgroup} gives "3,".
            var chooseUsers = ""
            chooseRecentSet.forEach {
                if (it.endsWith("_p2p")) {
                    chooseUsers += it.replace("_p2p", "") + ","
                }
            }
            startActivityForResult(SelectUserActivity.getSelectUserIntent(this, chooseUsers, "", true, false, 9, false), 2)
        }
        findViewById<AppCompatTextView>(R.id.forwording_select_group).setOnClickListener {
            val intent = Intent(this, ChooseGroupActivity::class.java)
            intent.putExtra("selectRecentSize", chooseRecentSet.size)
            var sessionIds = ""
            chooseRecentSet.forEach {
                sessionIds += "$it,"
            }
            intent.putExtra("selectRecentSessionIds",sessionIds)
            startActivityForResult(intent, 1)
        }

    }

    /**
     * Merges groupIds, if any, into the set and skips empty pieces; a null value merges nothing.
     * The set is then joined with a trailing comma, e.g. "3_p2p,7_imgroup,", returned with
     * RESULT_OK, and the screen finishes.
     */
    private fun setChooseUserResult(groupIds: String? = "") {
        groupIds?.split(",")?.forEach { if (!TextUtils.isEmpty(it)) chooseRecentSet.add(it) }
        var sessionIds = ""
        chooseRecentSet.forEach {
            sessionIds += "$it,"
        }
        val intent = Intent()
        intent.putExtra("chooseRecentResult", sessionIds)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // A sub-screen closed without RESULT_OK leaves the set unchanged; the list is only redrawn
        // and this screen stays open.
        if (resultCode != Activity.RESULT_OK) {
            forwordingAdapter?.notifyDataSetChanged()
            return
        }
        when (requestCode) {
            //用户选择群组返回
            1 -> {
                // The group screen returns the full set, so it replaces the ids already held.
                val groupIds = data?.getStringExtra("selectedGroupIds")
                // When no extra comes back, the old set is kept and returned unchanged.
                if (groupIds != null) chooseRecentSet.clear()
                setChooseUserResult(groupIds)
            }

            //选择用户返回结果
            2 -> {
                val chooseTDUsers = data?.getStringExtra("chooseuser")
                // Each chosen user id gets the _p2p suffix again, so 3 becomes 3_p2p, and ids
                // already in the set are not duplicated.
                StringUtil.idsToArray(chooseTDUsers).forEach { if (!TextUtils.isEmpty(it)) chooseRecentSet.add("${it}_p2p") }
                setChooseUserResult()
            }

        }
    }


    override fun setLayoutId() = R.layout.activity_forwording

}
