/*
 * Lets the user pick destinations for the messages already queued in ForwordService and then
 * triggers the send. Targets come from three sources: the recent-conversation list, a user picker
 * and a group picker. Each choice is written straight into ForwordService.sessionList with a
 * suffix: _p2p, _imgroup or _lsgroup. On confirm, the group and discussion ids are first checked
 * with the server's forbidden check. Only a clean answer calls ForwordService.startForword and
 * closes with RESULT_OK. Going back clears the chosen targets, and onDestroy disposes the pending
 * request.
 */
package com.td.ispirit2019.chat

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.AppCompatImageView
import android.support.v7.widget.AppCompatTextView
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import com.alibaba.fastjson.JSON
import com.td.core.ext.getMMKVString
import com.td.core.util.ArrayUtil
import com.td.core.util.StringUtil
import com.td.ispirit2019.R
import com.td.ispirit2019.base.BaseWaterMarkActivity
import com.td.ispirit2019.manager.MessageManager
import com.td.ispirit2019.model.Recent
import com.td.ispirit2019.network.ApiRetrofit
import com.td.ispirit2019.ui.view.activity.ForwordingSelectGroupActivity
import com.td.ispirit2019.ui.view.adapter.ForWordingUserAdapter
import com.td.ispirit2019.ui.view.dialog.SendToDialog
import com.td.ispirit2019.ui.view.user_selector.SelectUserActivity
import com.td.ispirit2019.util.AppUtil
import com.td.ispirit2019.util.ToastUtil
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

class ForwordingActivity : BaseWaterMarkActivity(), SendToDialog.OnResult {
    private var recents: List<Recent> = emptyList()
    private val compositeDisposable: CompositeDisposable = CompositeDisposable()
    //adapter
    private var forwordingAdapter: ForWordingUserAdapter? = null
    /**
     * Toggles the recent's sessionId in the shared target set, then redraws so the list shows the
     * set's current contents.
     */
    private val itemClick: (selected: Boolean, recent: Recent) -> Unit = { selected: Boolean, recent: Recent ->
        if (selected)
            ForwordService.instance.addSessionId(recent.sessionId)
        else
            ForwordService.instance.removeSessionId(recent.sessionId)
        forwordingAdapter?.notifyDataSetChanged()
    }

    /**
     * Shows a success toast and closes this screen.
     */
    override fun onOk(type: Int, sessionId: Int, content: String) {
        ToastUtil.showShort("发送成功")
        this@ForwordingActivity.finish()
    }

    override fun onStart() {
        super.onStart()
        // The watermark appears only when the stored "mobile_sms" value is exactly "1".
        if (this.getMMKVString("mobile_sms") == "1")
            showWaterMark()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_forwording)
        findViewById<RecyclerView>(R.id.forwording_recent_list).layoutManager = LinearLayoutManager(this)
        // These Recent objects come from MessageManager, so clearing isSelect changes that shared
        // list too.
        recents = MessageManager.instant.recentList
        //重置会话的选中状态
        for (recent in recents) {
            recent.isSelect = false
        }
        // The adapter receives the live target set rather than a copy, so later additions show up
        // after a refresh.
        forwordingAdapter = ForWordingUserAdapter(recents, ForwordService.instance.sessionList, itemClick)
        findViewById<RecyclerView>(R.id.forwording_recent_list).adapter = forwordingAdapter
        findViewById<AppCompatTextView>(R.id.btnOK).setOnClickListener {

            startForword()
        }
        findViewById<AppCompatImageView>(R.id.back).setOnClickListener {
            onBackPressed()
        }
        findViewById<AppCompatTextView>(R.id.forwording_all_user).setOnClickListener {
            // Only one-to-one targets are pre-selected in the picker, for example "12_p2p" becomes
            // 12. The picker's result arrives under request code 2.
            val chooseUser = ArrayUtil.toString(ForwordService.instance.sessionList.filter { it.endsWith("_p2p") }.map { it.replace("_p2p", "").toInt() })
            startActivityForResult(SelectUserActivity.getSelectUserIntent(this, chooseUser, "", false, false, 0, true), 2)
        }
        findViewById<AppCompatTextView>(R.id.forwording_select_group).setOnClickListener {
            // The group picker's result arrives under request code 1.
            startActivityForResult(Intent(this, ForwordingSelectGroupActivity::class.java), 1)
        }
    }

    override fun onBackPressed() {
        //清空已选的转发目标
        ForwordService.instance.sessionList.clear()
        super.onBackPressed()
    }

    override fun onDestroy() {
        compositeDisposable.dispose()
        super.onDestroy()
    }

    /**
     * Forwards only when status is "1" and msg is empty. A non-empty msg names muted targets,
     * which are shown in a toast while the screen stays open. Any other status does nothing. A
     * request error shows a toast, logs and closes without forwarding.
     */
    private fun checkForbidden(groupIds: String, discIds: String) {
        val disposable = ApiRetrofit.instance.chatRequest?.checkForbidden(
            null, null,
            groupIds, discIds
        )
            ?.subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribe({
                var jsonObj = JSON.parseObject(it.string())
                if (jsonObj.getString("status") == "1") {
                    if (TextUtils.isEmpty(jsonObj.getString("msg"))) {
                        ForwordService.instance.startForword()
                        setResult(Activity.RESULT_OK)
                        finish()
                    } else {
                        var sb = StringBuilder().append("不允许转发到禁言的").append(jsonObj.getString("msg")).toString()
                        ToastUtil.showShort(sb)
                    }
                }
            }, {
                ToastUtil.showShort("未知错误,转发未成功!")//查询禁言转发到禁言的时候未知错误
                AppUtil.log("ZZRLOG", it.localizedMessage ?: "")
                finish()
            })
        compositeDisposable.add(disposable!!)
    }

    //开始转发
    private fun startForword() {
        // Stops before any network call when no target is chosen.
        if (ForwordService.instance.sessionList.isEmpty()) {
            ToastUtil.showShort("未选择转发对象")
            return
        }
        // Builds comma-terminated id lists, and _p2p targets are left out of the check. For
        // example, {"5_imgroup","7_imgroup","3_lsgroup","9_p2p"} gives groupIds "5," then "5,7,"
        // and discIds "3,".
        var groupIds = ""
        var discIds = ""
        for (str in ForwordService.instance.sessionList) {
            if (str.endsWith("_imgroup")) {
                groupIds += (str.replace("_imgroup", "") + ",")
            } else if (str.endsWith("_lsgroup")) {
                discIds += (str.replace("_lsgroup", "") + ",")
            }
        }
        checkForbidden(groupIds, discIds)

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Any non-OK result redraws the list in case the shared target set changed.
        if (resultCode != Activity.RESULT_OK) {
            forwordingAdapter?.notifyDataSetChanged()
        }
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            startForword()
        } else if (requestCode == 2) {
            // The returned ids are added as _p2p targets whatever the result code. Because the
            // targets are a set, duplicates are ignored and nothing is removed. Forwarding starts
            // only on RESULT_OK.
            val chooseuser = data?.getStringExtra("chooseuser")
            val users = StringUtil.idsToArray(chooseuser)
            users.filter { !TextUtils.isEmpty(it) }.forEach { it ->
                ForwordService.instance.sessionList.add("${it}_p2p")
            }
            if (resultCode == Activity.RESULT_OK) {
                startForword()
            }
        }
    }
}
