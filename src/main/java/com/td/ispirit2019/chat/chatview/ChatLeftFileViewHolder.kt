/*
 * Binds an incoming file message and downloads or opens its attachment on tap. The message content
 * is JSON. When isDownload is true, its url is a local path whose name, size and icon are shown.
 * Otherwise a bracketed content string supplies the attachment id, name and size. A tap either
 * opens the local file or posts to the server's down.php and hands the result to chatFileDown,
 * which shows a progress dialog, writes the local path back into the stored message and opens the
 * file.
 */
package com.td.ispirit2019.chat.chatview

import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.support.constraint.ConstraintLayout
import android.support.v7.widget.AppCompatImageView
import android.support.v7.widget.AppCompatTextView
import android.view.View

import com.alibaba.fastjson.JSON
import com.td.ispirit2019.R
import com.td.ispirit2019.chat.chatview.baseview.ChatLeftViewHolder
import com.td.ispirit2019.config.FileConstant
import com.td.ispirit2019.manager.DaoManager
import com.td.ispirit2019.model.Message
import com.td.ispirit2019.util.AppUtil
import com.td.ispirit2019.util.ChatUtil
import com.td.ispirit2019.util.FileUtil
import com.td.ispirit2019.util.ToastUtil
import com.zhy.http.okhttp.OkHttpUtils
import com.zhy.http.okhttp.callback.FileCallBack

import java.io.File
import java.net.URLEncoder

import okhttp3.Call

class ChatLeftFileViewHolder(val context: Context, itemView: View) : ChatLeftViewHolder(itemView) {
    /**
     * Bound message; chatFileDown reads its msgId when constructed, so bindData must have set it
     * before any download starts.
     */
    private var mTMessage: Message? = null

    override fun bindData(message: Message) {
        super.bindData(message)
        this.mTMessage = message
        //从服务器下载文件  或者文件已经在本地
        val fileInfo = JSON.parseObject(message.content)
        // The !! requires the JSON to carry isDownload; a missing key throws here instead of
        // choosing a branch.
        if (fileInfo.getBoolean("isDownload")!!)
        {
            val file = File(fileInfo.getString("url"))
            val tv_itemFile_fileName = itemView.findViewById<AppCompatTextView>(R.id.item_chat_file_name)
            tv_itemFile_fileName.text = (file.name)
            val tv_itemFile_fileSize = itemView.findViewById<AppCompatTextView>(R.id.item_chat_file_size)
            // The size is read from the file on disk, so a file that no longer exists reports a
            // length of 0.
            tv_itemFile_fileSize.text = FileUtil.conversionSize(file.length().toString()).toString() + ""
            val iv_itemFile_ext = itemView.findViewById<AppCompatImageView>(R.id.item_chat_file_ext)
            iv_itemFile_ext.setImageResource(FileUtil.getFileIconByExt(file.name))
        }
        else
        {
            //未下载的文件
            val content = fileInfo.getString("content")

            // Removes the [fm] markers and splits on '|': for "[fm]123|report.pdf|2048[/fm]" this
            // gives s[0] = 123 (attachment id), s[1] = report.pdf (name) and s[2] = 2048 (size).
            val s = content.replace("[fm]", "").replace("[/fm]", "").split("|")
            val tv_itemFile_fileName = itemView.findViewById<AppCompatTextView>(R.id.item_chat_file_name)
            tv_itemFile_fileName.text = (s[1])
            val iv_itemFile_ext = itemView.findViewById<AppCompatImageView>(R.id.item_chat_file_ext)
            iv_itemFile_ext.setImageResource(FileUtil.getFileIconByExt(s[1]))
            val tv_itemFile_fileSize = itemView.findViewById<AppCompatTextView>(R.id.item_chat_file_size)
            tv_itemFile_fileSize.text = FileUtil.conversionSize(s[2]).toString() + ""
        }

        itemView.findViewById<ConstraintLayout>(R.id.item_chat_rl_content).setOnClickListener {
            //已下来的文件直接打开
            val data = JSON.parseObject(message.content)
            if (data.getBoolean("isDownload")!!){
                val file = File(data.getString("url"))
                if (file.exists()){
                    try{
                        val url = data.getString("url")
                        val intent = FileUtil.openLocalFile(url)
                        context.startActivity(intent)
                    }catch (e: Exception){
                        ToastUtil.showLong("没有找到应用打开该类型的文件")
                        e.printStackTrace()
                    }
                }else{
                    ToastUtil.showLong("文件已被删除")
                }

            }else{
                // Stored before the callback is created, because chatFileDown copies serverPath at
                // construction and later writes it back alongside the local path.
                serverPath = data.getString("content")
                //下载文件
                val content = data.getString("content")
                val s = content.replace("[fm]", "").replace("[/fm]", "").split("|")
                // Each attachment is saved in its own directory, named by its id, under the
                // attachments root.
                val destFileDir = FileConstant.attachments + "/" + s[0]
                // Returns without downloading when the resolved target would not sit below the
                // attachments root, for example when the name contains ../ segments.
                if (!isInsideAttachments(destFileDir, s[1])) {
                    return@setOnClickListener
                }
                // The name is URL-encoded as UTF-8, the current session goes in P, and the request
                // targets the logged-in server address.
                OkHttpUtils.post().addParams("ATTACHMENT_ID", s[0])
                        .addParams("ATTACHMENT_NAME", URLEncoder.encode(s[1], "utf-8"))
                        .addParams("P", AppUtil.session).addParams("type", "mobile")
                        .url(AppUtil.getLoginIp() + "/ispirit/im/down.php").build().execute(chatFileDown(destFileDir, s[1]))
            }
        }
    }

    /**
     * Compares canonical paths, so .. segments and symbolic links are resolved first. The target
     * must lie strictly below the base, since the base path itself lacks the trailing separator.
     * Any exception counts as outside.
     */
    private fun isInsideAttachments(dir: String, name: String): Boolean {
        return try {
            val base = File(FileConstant.attachments).canonicalFile
            val target = File(dir, name).canonicalFile
            target.path.startsWith(base.path + File.separator)
        } catch (e: Exception) {
            false
        }
    }

    /**
     * Server content string of the most recent tap; it matters only between the click that sets it
     * and the construction of the next chatFileDown.
     */
    private var serverPath: String = ""
    /**
     * One instance per download. Its init shows the dialog before the request runs, and it
     * snapshots the message id and server path so a later rebind of this recycled holder cannot
     * change where the result is recorded.
     */
    inner class chatFileDown(destFileDir: String, destFileName: String): FileCallBack(destFileDir, destFileName) {
        private var progresDialog: ProgressDialog? = null
        private val downMsgId = mTMessage!!.msgId
        private val downServerPath = serverPath

        init {
            initProgress()
        }

        /**
         * Creation and showing are wrapped together; if either fails it is only logged and the
         * download continues without a visible dialog.
         */
        private fun initProgress() {
            try {
                if (progresDialog == null) {
                    progresDialog = ProgressDialog(context)
                    progresDialog!!.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL)// 设置进度条的形式为水平进度条
                    progresDialog!!.setCanceledOnTouchOutside(false)// 点击对话框外部时不取消
                    progresDialog!!.setTitle(null)
                    progresDialog!!.setMessage(null)
                    progresDialog!!.setIcon(null)
                    progresDialog!!.progress = 0
                }
                progresDialog!!.show()
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }

        override fun inProgress(progress: Float, total: Long, id: Int) {
            // Scales the fractional progress to the dialog's default 0–100 range, e.g. 0.42
            // becomes 42.
            progresDialog?.progress = (progress * 100).toInt()
        }

        /**
         * The stored message keeps isDownload false, so a later tap starts the download again.
         */
        override fun onError(call: Call, e: Exception, id: Int) {
            try {
                if (progresDialog != null) {
                    progresDialog?.dismiss()
                }
            } catch (e1: Exception) {
                e1.printStackTrace()
            }
            ToastUtil.showLong("文件下载失败")

        }

        override fun onResponse(response: File, id: Int) {
            try {
                if (progresDialog != null) {
                    progresDialog?.dismiss()
                }

                // Asks the media scanner to index the new file so it becomes visible to other
                // apps.
                val scanIntent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
                val uri = Uri.fromFile(response)
                scanIntent.data = uri
                context.sendBroadcast(scanIntent)

                // Rewrites the stored content as downloaded, with the local path and the original
                // server string, so the next bind takes the isDownload branch.
                DaoManager.getInstance().updateMsgContent(downMsgId, ChatUtil.setContent(true, response.absolutePath,downServerPath))

                val intent = FileUtil.openLocalFile(response.absolutePath)

                context.startActivity(intent)


            } catch (e: Exception) {
                // Any failure in this block, even one before the database update, ends in the same
                // no-app toast.
                e.printStackTrace()
                ToastUtil.showLong("没有找到应用打开该类型的文件")
            }


        }
    }
}
