/*
 * Shows a sent file message and handles taps on it. Binding reads the JSON content. When
 * isDownload is true, the name and size come from the local file at url; otherwise they come from
 * the [fm] string. A tap opens a downloaded file with an outside app. For a file that is not yet
 * downloaded, the tap posts the attachment id, the encoded name and the session to down.php, and
 * the reply is saved in a subfolder of the attachments folder named by the id. The chatFileDown
 * callback shows progress, writes the new content to the database and to the message, then opens
 * the file.
 */
package com.td.ispirit2019.chat.chatview

import android.app.ProgressDialog
import android.content.Context
import android.support.constraint.ConstraintLayout
import android.support.v7.widget.AppCompatImageView
import android.support.v7.widget.AppCompatTextView
import android.view.View

import com.alibaba.fastjson.JSON
import com.td.ispirit2019.R
import com.td.ispirit2019.chat.chatview.baseview.ChatRightViewHolder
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

class ChatRightFileViewHolder : ChatRightViewHolder {

    /**
     * Set on each bind. chatFileDown copies it when built, so a download keeps its own message
     * even if the holder is rebound to another message while the download runs.
     */
    private var mTMessage: Message? = null
    /**
     * Holds the raw [fm] string of the last tapped undownloaded message. chatFileDown copies it
     * and passes it to ChatUtil.setContent along with the local path.
     */
    private var serverPath = ""

    constructor(context: Context, itemView: View) : super(context, itemView)

    override fun bindData(message: Message) {
        super.bindData(message)
        this.mTMessage = message
        val jsonObject = JSON.parseObject(message.content)
        val isDown = jsonObject.getBoolean("isDownload")
        if (isDown) {
            val file = File(jsonObject.getString("url"))
            itemView.findViewById<AppCompatTextView>(R.id.item_chat_file_name).text = file.name
            // file.length() is 0 when the file no longer exists, so a deleted download shows a
            // zero size.
            itemView.findViewById<AppCompatTextView>(R.id.item_chat_file_size).text = FileUtil.conversionSize(file.length().toString()).toString()
            itemView.findViewById<AppCompatImageView>(R.id.item_chat_file_ext).setImageResource(FileUtil.getFileIconByExt(file.name))
        } else {
            // content format: [fm]attachmentId|fileName|fileSize[/fm]
            val content = jsonObject.getString("content")
            // Example: [fm]123|a.pdf|2048[/fm] becomes [123, a.pdf, 2048]. Index 1 is the name and
            // index 2 is the size; content with fewer than three fields throws.
            val fileInfo =
                content.replace("[fm]", "").replace("[/fm]", "").split("|")
            itemView.findViewById<AppCompatTextView>(R.id.item_chat_file_name).text = fileInfo[1]
            itemView.findViewById<AppCompatImageView>(R.id.item_chat_file_ext)
                .setImageResource(FileUtil.getFileIconByExt(fileInfo[1]))
            itemView.findViewById<AppCompatTextView>(R.id.item_chat_file_size).text =
                FileUtil.conversionSize(fileInfo[2]).toString()
        }
        itemView.findViewById<ConstraintLayout>(R.id.item_chat_rl_content).setOnClickListener {
            // The content is parsed again at tap time instead of reusing the bind-time values, so
            // content that onResponse rewrote after binding is what the tap sees.
            val jsonObject = JSON.parseObject(message.content)
            val isDown = jsonObject.getBoolean("isDownload")
            if (isDown) {
                val f = File(jsonObject.getString("url"))
                if (f.exists()) {
                    try {
                        // Any exception from building or starting the intent, such as no app
                        // handling the type, ends in the toast below.
                        val uri = FileUtil.openLocalFile(jsonObject.getString("url"))
                        context.startActivity(uri)
                    } catch (e: Exception) {
                        ToastUtil.showLong("没有找到应用打开该类型的文件")
                        e.printStackTrace()
                    }
                } else {
                    ToastUtil.showLong("文件已被删除")
                }
            } else {
                this.serverPath = jsonObject.getString("content")
                val content = jsonObject.getString("content")
                val fileInfo =
                    content.replace("[fm]", "").replace("[/fm]", "").split("|")
                // Each attachment id gets its own folder, so two files with the same name but
                // different ids do not overwrite each other.
                val destDir = FileConstant.attachments + "/" + fileInfo[0]
                // Stops before any request is made when the name resolves outside the attachments
                // folder.
                if (!isInsideAttachments(destDir, fileInfo[1])) {
                    return@setOnClickListener
                }
                OkHttpUtils.post().addParams("ATTACHMENT_ID", fileInfo[0])
                    .addParams("ATTACHMENT_NAME", URLEncoder.encode(fileInfo[1], "utf-8"))
                    .addParams("P", AppUtil.session).addParams("type", "mobile")
                    .url(AppUtil.loginIp + "/ispirit/im/down.php").build().execute(
                        chatFileDown(
                            destDir,
                            fileInfo[1]
                        )
                    )
            }
        }
    }

    /**
     * Resolves dir plus name to a canonical path and accepts it only if it lies strictly below the
     * canonical attachments folder. Example: with attachments at /a, dir /a/12 and name ../../b
     * give /b, which lacks the /a/ prefix, so the result is false; name x.pdf gives /a/12/x.pdf,
     * so the result is true. Appending the separator also rejects a sibling path such as /ab.
     */
    private fun isInsideAttachments(dir: String, name: String): Boolean {
        val base = File(FileConstant.attachments).canonicalFile
        val target = File(dir, name).canonicalFile
        return target.path.startsWith(base.path + File.separator)
    }

    /**
     * Download callback for one tap. It takes its message and server path from the holder at
     * construction and shows its dialog from init, so the dialog appears as soon as the request is
     * built.
     */
    inner class chatFileDown constructor(destFileDir: String, destFileName: String) :
        FileCallBack(destFileDir, destFileName) {
        private var progresDialog: ProgressDialog? = null
        private val targetMessage: Message? = mTMessage
        private val targetServerPath: String = this@ChatRightFileViewHolder.serverPath

        init {
            this.initProgress()
        }

        private fun initProgress() {
            try {
                if (this.progresDialog == null) {
                    this.progresDialog = ProgressDialog(this@ChatRightFileViewHolder.context)
                    this.progresDialog?.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL)
                    this.progresDialog?.setCanceledOnTouchOutside(false)
                    this.progresDialog?.setTitle(null)
                    this.progresDialog?.setMessage(null)
                    this.progresDialog?.setIcon(null)
                    this.progresDialog?.progress = 0
                }

                // A failure to create or show the dialog is only logged; the download still runs
                // without a dialog.
                this.progresDialog!!.show()
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }

        override fun inProgress(progress: Float, total: Long, id: Int) {
            // progress is a fraction from 0 to 1 and the dialog's default maximum is 100, so 0.42
            // shows as 42.
            this.progresDialog?.progress = (progress * 100.0f).toInt()
        }

        /**
         * The dialog is closed and a toast tells of the failure. The stored content is left
         * unchanged, so the next tap downloads again.
         */
        override fun onError(call: Call, e: Exception, id: Int) {
            try {
                this.progresDialog?.dismiss()
            } catch (e1: Exception) {
                e1.printStackTrace()
            }
            ToastUtil.showLong("文件下载失败")
        }

        override fun onResponse(response: File, id: Int) {
            try {
                this.progresDialog?.dismiss()
                // The new content is built from a true flag, the saved file's absolute path and
                // the original [fm] string, so the server reference is kept alongside the local
                // path.
                val newContent = ChatUtil.setContent(
                    true,
                    response.absolutePath,
                    this.targetServerPath
                )
                // The content is saved to the database first, then set on the captured message, so
                // the stored row and the in-memory message hold the same content. A null captured
                // message throws here and falls into the catch.
                DaoManager.getInstance().updateMsgContent(
                    targetMessage!!.msgId,
                    newContent
                )
                targetMessage.content = newContent
                val uri = FileUtil.openLocalFile(response.absolutePath)
                context.startActivity(uri)
            } catch (e: Exception) {
                e.printStackTrace()
                ToastUtil.showLong("没有找到应用打开该类型的文件")
            }
        }
    }
}
