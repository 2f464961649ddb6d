/*
 * Shows a list of discussion groups followed by IM groups and lets the user tick the ones a
 * message will be forwarded to. The selected session ids live in the shared ForwordService
 * instance. itemClick adds or removes an id in that service and then redraws the adapter, and the
 * adapter receives the service's sessionList when it is built. Cancel and SendToDialog's onOk both
 * set RESULT_OK and finish. A watermark is shown in onStart when the MMKV value "mobile_sms" is
 * "1".
 */
package com.td.ispirit2019.ui.view.activity

import android.app.Activity
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager

import com.td.core.ext.getMMKVString
import com.td.ispirit2019.R
import com.td.ispirit2019.base.BaseWaterMarkActivity
import com.td.ispirit2019.chat.ForwordService
import com.td.ispirit2019.manager.DaoManager
import com.td.ispirit2019.model.ForWordingGroup
import com.td.ispirit2019.ui.view.adapter.ForWordingSelectGroupAdapter
import com.td.ispirit2019.ui.view.dialog.SendToDialog

import kotlinx.android.synthetic.main.activity_forwording_select_group.*

class ForwordingSelectGroupActivity : BaseWaterMarkActivity(),SendToDialog.OnResult {



    // Called by the adapter when an item is toggled. It changes the selection in ForwordService
    // and redraws every row.
    private val itemClick: (Boolean, ForWordingGroup) -> Unit = { isChecked: Boolean, group: ForWordingGroup ->
        if (isChecked) {
            ForwordService.getInstance().addSessionId(group.sessionId)
        } else {
            ForwordService.getInstance().removeSessionId(group.sessionId)
        }
        forAdater?.notifyDataSetChanged()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_forwording_select_group)
        val groupList = DaoManager.getInstance().group
        val discList = DaoManager.getInstance().disc
        val showGroupList = arrayListOf<ForWordingGroup>()
        // This one-argument entry labelled "disc" comes before the discussion groups, and a
        // "group" entry comes before the IM groups.
        showGroupList.add(ForWordingGroup("disc"))
        for (group in discList) {
            // Discussion-group session ids take the form "<group_id>_lsgroup"; for example, id 12
            // becomes "12_lsgroup".
            showGroupList.add(
                    ForWordingGroup(
                            group.group_name,
                            group.group_id,
                            "${group.group_id}_lsgroup"
                    )
            )
        }
        showGroupList.add(ForWordingGroup("group"))
        for (group in groupList) {
            // IM group session ids use the "_imgroup" suffix, which keeps them apart from
            // discussion groups that have the same id.
            showGroupList.add(ForWordingGroup(
                    group.group_name,
                    group.group_id,
                    "${group.group_id}_imgroup"
            ))
        }
        forwording_select_group_list.layoutManager = LinearLayoutManager(this)
        // The adapter gets the service's current sessionList together with the click callback.
        val sessionIds = ForwordService.getInstance().sessionList
        forAdater = ForWordingSelectGroupAdapter(
                showGroupList,
                sessionIds,
                itemClick
        )
        forwording_select_group_list.adapter = forAdater
        back.setOnClickListener {
            // Back finishes without setting a result code here.
            finish()
        }

        cancel.setOnClickListener {
            // Cancel returns RESULT_OK, the same code onOk uses.
            setResult(Activity.RESULT_OK)
            finish()
        }

    }

    // Stays null until onCreate builds it, which is why itemClick uses a safe call.
    var forAdater: ForWordingSelectGroupAdapter? = null

    override fun onOk(type: Int, sessionId: Int, content: String) {
        setResult(Activity.RESULT_OK)
        finish()
    }

    override fun onStart() {
        super.onStart()
        if (getMMKVString(this,"mobile_sms")=="1") {
            showWaterMark()
        }
    }

}
