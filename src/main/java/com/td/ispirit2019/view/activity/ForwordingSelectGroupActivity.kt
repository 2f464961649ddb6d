/*
 * Lists the user's discussions and then their groups, each section under a header row, so they can
 * be ticked as forwarding targets in ChatDataCore.instant.sendToSessionList. Discussion ids become
 * "<group_id>_lsgroup" and group ids become "<group_id>_imgroup". These are the suffixes
 * ForwordingActivity splits on for its forbidden check. Entries already in the shared list are
 * pre-ticked, and every change made here stays in that list whichever way the screen closes.
 */
package com.td.ispirit2019.view.activity

import android.os.Bundle
import android.support.v7.widget.AppCompatImageView
import android.support.v7.widget.AppCompatTextView
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import com.td.ispirit2019.R
import com.td.ispirit2019.base.BaseWaterMarkActivity
import com.td.ispirit2019.chat.ChatDataCore
import com.td.ispirit2019.manager.DaoManager
import com.td.ispirit2019.model.ForWordingGroup
import com.td.ispirit2019.util.ToastUtil
import com.td.ispirit2019.view.adapter.ForWordingSelectGroupAdapter
import com.td.ispirit2019.view.dialog.SendToDialog
import com.tencent.mmkv.MMKV
import java.util.ArrayList

class ForwordingSelectGroupActivity : BaseWaterMarkActivity(), SendToDialog.OnResult {

    override fun onOk(type: Int, sessionId: Int, content: String) {
        setResult(RESULT_OK)
        finish()
    }

    override fun onStart() {
        super.onStart()
        if (MMKV.defaultMMKV().decodeString("mobile_sms") == "1")
            showWaterMark()

    }

    var forAdater: ForWordingSelectGroupAdapter? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_forwording_select_group)

        val group = DaoManager.getInstance().group
        val disc = DaoManager.getInstance().disc

        val list = ArrayList<ForWordingGroup>()

        // Header rows are built with the one-argument constructor, once before each section.
        list.add(ForWordingGroup("disc"))

        disc.forEach {
            list.add(ForWordingGroup(it.group_name,it.group_id,"${it.group_id}_lsgroup"))
        }

        list.add(ForWordingGroup("group"))

        group.forEach {
            list.add(ForWordingGroup(it.group_name,it.group_id,"${it.group_id}_imgroup"))
        }

        // Empty entries are skipped; any other entry ticks the first row whose sessionId matches
        // it.
        ChatDataCore.instant.sendToSessionList.forEach {
            if (it.isEmpty())
                return@forEach

            for (fw in list) {
                if (fw.sessionId==it){
                    fw.isSelect=true
                    break
                }
            }
        }



        findViewById<RecyclerView>(R.id.forwording_select_group_list).layoutManager = LinearLayoutManager(this)
        forAdater = ForWordingSelectGroupAdapter(list, this) {
            it.isSelect = !it.isSelect
            if (it.isSelect) {

                // The same nine-target cap as the recent list, checked against the shared list,
                // which also counts targets chosen on other screens.
                if (ChatDataCore.instant.sendToSessionList.size >= 9) {
                    ToastUtil.showShort("最多只能选9个人或群组")
                    it.isSelect = false
                } else {
                    ChatDataCore.instant.setSendToSession(it.sessionId)
                }
            } else {
                ChatDataCore.instant.removeSendToSession(it.sessionId)
            }
            forAdater?.notifyDataSetChanged()
        }
        findViewById<RecyclerView>(R.id.forwording_select_group_list).adapter = forAdater
        findViewById<AppCompatImageView>(R.id.back).setOnClickListener {
            finish()
        }

        // Unlike back, this returns RESULT_OK, which the caller treats as confirmation to check
        // and send.
        findViewById<AppCompatTextView>(R.id.cancel).setOnClickListener {
            setResult(RESULT_OK)
            finish()
        }
    }


}
