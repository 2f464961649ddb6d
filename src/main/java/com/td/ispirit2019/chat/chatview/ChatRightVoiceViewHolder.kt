/*
 * Binds a sent voice message row by reading the Message's JSON content. The row's bubble width and
 * seconds label come from the recording length. The play icon's animation follows the message's
 * isPlay flag. A tap either toggles playback of an already downloaded file or downloads the file
 * first. The download state lives in the content JSON under isDownload, url and duration; before
 * download, the length comes from a pipe-separated content string. On success, voiceDown rewrites
 * that JSON, stores it through DaoManager and hands the msgId to voiceClick, the same hook a tap
 * on a downloaded file uses.
 */
package com.td.ispirit2019.chat.chatview

import android.content.Context
import android.support.constraint.ConstraintLayout
import android.support.v7.widget.AppCompatImageView
import android.support.v7.widget.AppCompatTextView
import android.view.View
import android.view.ViewGroup
import com.alibaba.fastjson.JSON
import com.td.ispirit2019.R
import com.td.ispirit2019.chat.RecoderPlayer
import com.td.ispirit2019.chat.chatview.baseview.ChatRightViewHolder
import com.td.ispirit2019.config.FileConstant
import com.td.ispirit2019.manager.DaoManager
import com.td.ispirit2019.model.Message
import com.td.ispirit2019.util.AppUtil
import com.td.ispirit2019.util.ScreenUtil
import com.td.ispirit2019.util.ToastUtil
import com.zhy.http.okhttp.OkHttpUtils
import com.zhy.http.okhttp.callback.FileCallBack
import okhttp3.Call
import java.io.File
import java.net.URLEncoder

class ChatRightVoiceViewHolder : ChatRightViewHolder {
    /**
     * Set on every bind and read when a voiceDown callback is built, so it names the message shown
     * at download time.
     */
    private var mTMessage: Message? = null
    /**
     * Recording length in milliseconds from the undownloaded content; it is assigned just before
     * voiceDown is constructed, because voiceDown copies it then.
     */
    private var duration = 0f
    /**
     * Receives the msgId whenever a downloaded file should start playing: after a tap on a
     * downloaded row, or after a download finishes.
     */
    val voiceClick: (Long) -> Unit

    constructor(context: Context, itemView: View, voiceClick: (Long) -> Unit) : super(
        context,
        itemView
    ) {
        this.voiceClick = voiceClick
    }

    override fun bindData(message: Message) {
        super.bindData(message)
        mTMessage = message
        val isDownload = JSON.parseObject(message.content).getBoolean("isDownload")
        if (isDownload) { //音频已经下载好
            var time = JSON.parseObject(message.content).getIntValue("duration")
            // Integer division turns milliseconds into whole seconds, e.g. 3500 becomes 3.
            time /= 1000
            itemView.findViewById<AppCompatTextView>(R.id.chat_voice_length).setText(
                time.toString()
            )
            // Width is 50dp plus 10dp per second, in pixels; 3 seconds gives about 80dp, and from
            // 15 seconds on it reaches the 200dp cap below.
            var width = ScreenUtil.dp2px(context, 50f) + time * ScreenUtil.dp2px(context, 10f)
            if (width > ScreenUtil.dp2px(context, 200f)) {
                width = ScreenUtil.dp2px(context, 200f)
            }
            val layoutParams: ViewGroup.LayoutParams? =
                itemView.findViewById<ConstraintLayout>(R.id.item_chat_rl_content).layoutParams
            layoutParams?.width = width
        } else { //音频没下载
            val content = JSON.parseObject(message.content).getString("content")
            // Content with fewer than three parts leaves the length label and the width untouched.
            val split = content.replace("[vm]", "").replace("[/vm]", "").split("|")
                .toTypedArray() //split[0]是附件ID,split[1]是附件名称,split[2]是录音时长
            if (split.size > 2) {
                // The length is parsed as a float before truncating, so a text like "3500.0" is
                // accepted; the same seconds and width rule as above follows.
                var voiceDuration = split[2].toFloat().toInt()
                voiceDuration /= 1000
                itemView.findViewById<AppCompatTextView>(R.id.chat_voice_length).text =
                    voiceDuration.toString() + ""
                var itemWidth =
                    ScreenUtil.dp2px(context, 50f) + voiceDuration * ScreenUtil.dp2px(context, 10f)
                if (itemWidth > ScreenUtil.dp2px(context, 200f)) {
                    itemWidth = ScreenUtil.dp2px(context, 200f)
                }
                val layoutParams: ViewGroup.LayoutParams =
                    itemView.findViewById<ConstraintLayout>(R.id.item_chat_rl_content).layoutParams
                layoutParams.width = itemWidth
            }
        }
        itemView.findViewById<AppCompatImageView>(R.id.chat_voice_icon).tag = false //是否在放音
        // Driving the animation from the message rather than the view keeps the icon right when
        // this holder is reused for another row.
        if (message.isPlay) { //开始播放
            RecoderPlayer.getInstance()
                .playAnim(itemView.findViewById<AppCompatImageView>(R.id.chat_voice_icon), false)
        } else {
            RecoderPlayer.getInstance()
                .stopAnim(itemView.findViewById<AppCompatImageView>(R.id.chat_voice_icon))
        }
        itemView.findViewById<ConstraintLayout>(R.id.item_chat_rl_content).setOnClickListener(View.OnClickListener {
            // Content is parsed again on click, not taken from bind time, because a finished
            // download may have rewritten it since.
            val isDownload1 = JSON.parseObject(message.content).getBoolean("isDownload")
            if (isDownload1) { //音频已下载
                val filePath = JSON.parseObject(message.content).getString("url")
                if (File(filePath).exists()) { //判断下是否存在此文件
                    if (message.isPlay) { //播放中，停止播放，释放资源
                        RecoderPlayer.getInstance()
                            .stopAnim(itemView.findViewById<AppCompatImageView>(R.id.chat_voice_icon))
                        RecoderPlayer.getInstance().stop()
                        RecoderPlayer.getInstance().release()
                        message.isPlay = false
                    } else { //未播放，开始播放
                        // Only the flag is set here; starting the sound is left to voiceClick.
                        message.isPlay = true
                        voiceClick(message.msgId)
                    }
                } else {
                    ToastUtil.showShort("文件已被删除")
                }
            } else {
                val msgContent = JSON.parseObject(message.content).getString("content")
                val split = msgContent.replace("[vm]", "")
                    .replace("[/vm]", "").split("|")
                .toTypedArray() //split[0]是附件ID,split[1]是附件名称,split[2]是录音时长
                // Missing length becomes 0, which the callback later stores as the duration.
                duration = if (split.size > 2) split[2].toFloat() else 0f
                // Posts the attachment id, the URL-encoded name, the session and a type to the
                // server, and saves the file in FileConstant.voice under the name part of
                // split[1].
                OkHttpUtils.post().addParams("ATTACHMENT_ID", split[0])
                    .addParams("ATTACHMENT_NAME", URLEncoder.encode(split[1], "utf-8"))
                    .addParams("P", AppUtil.session)
                    .addParams("type", "mobile")
                    .url(AppUtil.loginIp + "/ispirit/im/down.php").build()
                    .execute(voiceDown(FileConstant.voice, File(split[1]).name))
            }
        })
    }

    /**
     * Inner class so it can reach itemView, mTMessage and duration; their values are captured when
     * the download starts.
     */
    inner class voiceDown(destFileDir: String, destFileName: String) :
        FileCallBack(destFileDir, destFileName) {
        /**
         * Copies taken at construction keep the download tied to the message that was tapped, even
         * if the holder is rebound before it finishes.
         */
        private val downloadMessage = mTMessage
        private val downloadDuration = duration
        /**
         * Stops the animation on this holder's icon, which may by now show another message.
         */
        override fun onError(call: Call, e: Exception, id: Int) {
            RecoderPlayer.getInstance()
                .stopAnim(itemView.findViewById<AppCompatImageView>(R.id.chat_voice_icon))
            //播放失败
            ToastUtil.showShort("播放失败")
        }

        override fun onResponse(response: File, id: Int) { //下载成功
            try {
                // The message is marked playing before voiceClick is called, matching the tap path
                // for downloaded files.
                downloadMessage?.isPlay = true
                val jsonObject = JSON.parseObject(downloadMessage?.content)
                jsonObject["isDownload"] = true
                jsonObject["url"] = response.absolutePath
                // Stored in milliseconds, so the next bind divides by 1000 to show seconds.
                jsonObject["duration"] = downloadDuration
                downloadMessage?.content = jsonObject.toString()
                // Persisting the new content lets a reloaded list see the file as downloaded; a
                // null message or any failure here falls to the toast below.
                DaoManager.getInstance()
                    .updateMsgContent(downloadMessage!!.msgId, jsonObject.toString())
                voiceClick(downloadMessage.msgId)
            } catch (e: Exception) {
                ToastUtil.showShort("播放失败")
            }
        }

    }
}
