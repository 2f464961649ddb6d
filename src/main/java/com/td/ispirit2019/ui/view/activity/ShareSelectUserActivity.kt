/*
 * Takes a file shared from another app, or a path saved before login, asks the user to pick
 * recipients, uploads the file over HTTP and then sends a message about it through the Mars IM
 * service. If nobody is logged in, the path and a needSendFile flag are stored in MMKV and the
 * login screen opens. A later launch then reads that stored path instead of the intent data. When
 * logged in, ChooseRecentActivity returns a comma-separated recipient string into selectUser, send
 * posts the file, and FileCallback turns a successful response into a SendToTask for each distinct
 * recipient.
 */
package com.td.ispirit2019.ui.view.activity

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import com.alibaba.fastjson.JSON
import com.google.protobuf.ByteString
import com.alibaba.fastjson.JSONObject
import com.td.core.ext.gotoPage
import com.td.core.ext.getMMKVBool
import com.td.core.ext.getMMKVString
import com.td.core.ext.logi
import com.td.core.ext.putMMKVBool
import com.td.core.ext.putMMKVString
import com.td.ispirit2019.R
import com.td.ispirit2019.base.BaseApplication
import com.td.ispirit2019.base.BaseWaterMarkActivity
import com.td.ispirit2019.im.task.SendToTask
import com.td.ispirit2019.ui.view.activity.selectuser.ChooseRecentActivity
import com.td.ispirit2019.util.ToastUtil
import com.td.ispirit2019.util.UriUtils
import com.tencent.mars.wrapper.remote.MarsServiceProxy
import com.zhy.http.okhttp.OkHttpUtils
import com.zhy.http.okhttp.callback.StringCallback
import kotlinx.android.synthetic.main.activity_share_selectuser.*
import java.io.File
import okhttp3.Call

class ShareSelectUserActivity : BaseWaterMarkActivity() {

    var filePath = ""
    var selectUser = ""

    companion object {
        private const val TAG = "ShareSelectUserActivity"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_share_selectuser)

        try {
            // The stored flag wins over the intent data, so a share interrupted by login resumes
            // with the same file.
            filePath = if (getMMKVBool("needSendFile")) {
                getMMKVString("sendFilePath")
            } else {
                UriUtils.getFileAbsolutePath(this, intent.data) ?: ""
            }
            if (TextUtils.isEmpty(filePath)) {
                ToastUtil.show("获取文件失败!", 1000)
                finish()
                return
            }
            // Cleared once a path is obtained, so later shares use their own intent data.
            putMMKVBool("needSendFile", false)
        } catch (e: SecurityException) {
            e.printStackTrace()
            ToastUtil.show("获取文件失败!请在手机设置中开启相应权限!", 1000)
            finish()
            return
        } catch (e: Exception) {
            e.printStackTrace()
            ToastUtil.show("获取文件失败!", 1000)
            finish()
            return
        }

        if (BaseApplication.isLogin()) {
            // Uses request code 1000, and the picker's result arrives in onActivityResult.
            startActivityForResult(Intent(this, ChooseRecentActivity::class.java), 1000)
        } else {
            putMMKVBool("needSendFile", true)
            putMMKVString("sendFilePath", filePath)
            gotoPage(LoginActivity::class.java)
            finish()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A result without chooseRecentResult, such as backing out of the picker, leaves
        // selectUser empty and closes this screen.
        selectUser = data?.getStringExtra("chooseRecentResult") ?: ""
        if (TextUtils.isEmpty(selectUser)) {
            ToastUtil.showShort("未选择分享人员!")
            finish()
        } else {
            send()
            share_progress_text.text = "发送中..."
        }
    }

    private fun send() {
        val file = File(filePath)
        // Checks again that the file still exists before uploading.
        if (filePath.isEmpty() || !file.exists()) {
            ToastUtil.show("获取文件失败!", 1000)
            finish()
            return
        }
        val params = HashMap<String, String>()
        // P carries the stored session id. The base URL also comes from MMKV, and both are empty
        // when not stored.
        params["P"] = getMMKVString("PHPSESSID", "")
        params["ACTION"] = "set_upload"
        params["TYPE"] = "mobile"
        params["DEST_UID"] = "1_lsgroup"
        params["MESSAGE_TYPE"] = "2"
        OkHttpUtils.post()
                .url(getMMKVString("baseurl", "") + "/ispirit/interface/interface.php")
                .params(params)
                .addFile("ATTACHMENT", file.name, file)
                .build().execute(FileCallback())
    }

    /**
     * An inner class, so its callbacks can update this activity's views and read selectUser.
     */
    private inner class FileCallback : StringCallback() {
        override fun onError(call: Call?, e: Exception?, id: Int) {
            logi(TAG, "分享失败,失败原因:${e?.message}")
            share_progress_text.text = "发送失败"
            ToastUtil.showShort("发送失败!")
        }

        override fun onResponse(response: String?, id: Int) {
            try {
                logi(TAG, "分享成功,response:$response")
                // A status of 0 means failure. With getIntValue, a missing status key also reads
                // as 0 and counts as failure.
                if (JSON.parseObject(response).getIntValue("status") == 0) {
                    share_progress_text.text = "发送失败"
                    ToastUtil.showShort("发送失败!")
                    return
                }
                // The set drops duplicates and empty entries, so "12,,34,12" gives 12 and 34.
                val userList = hashSetOf<String>()
                selectUser.split(",").filter {
                    !TextUtils.isEmpty(it)
                }.forEach {
                    userList.add(it)
                }

                val resultJson = JSONObject()
                resultJson["isDownload"] = false
                // Only the server's data.content is forwarded, marked with isDownload false.
                resultJson["content"] = JSON.parseObject(response).getJSONObject("data").getString("content")

                val result = resultJson.toString()

                // Each recipient id becomes a UTF-8 ByteString, and the trailing 2 is the same
                // value as the upload's MESSAGE_TYPE.
                MarsServiceProxy.send(SendToTask(result, userList.map { ByteString.copyFromUtf8(it) }, 2))
                share_progress_bar.visibility = View.GONE
                share_result_icon.visibility = View.VISIBLE
                share_progress_text.text = "发送成功"
                ToastUtil.showShort("发送成功")
                finish()
            } catch (e: Exception) {
                logi(TAG, "发送附件消息失败,解析失败 失败原因:${e.message}  内容:$response")
            }

        }
    }

}
