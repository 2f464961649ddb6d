/*
 * Binds an incoming voice message to a chat row: it reads the message's JSON content, shows the
 * clip length in seconds, sizes the bubble by that length, and toggles playback on tap. The
 * content takes one of two shapes. A downloaded clip holds isDownload, duration in milliseconds
 * and a local url. A clip not yet downloaded holds a content string wrapped in [vm]...[/vm] with
 * "|"-separated attachment id, name and duration. Tapping a clip that is not downloaded posts to
 * the server's down.php, and voiceDown then saves the file, rewrites the JSON into the downloaded
 * shape, stores it through DaoManager and hands the msgId to voiceClick.
 */
package com.td.ispirit2019.chat.chatview

import android.content.Context
import android.support.constraint.ConstraintLayout
import android.support.v7.widget.AppCompatImageView
import android.support.v7.widget.AppCompatTextView
import android.view.View
import com.alibaba.fastjson.JSON
import com.td.ispirit2019.R
import com.td.ispirit2019.chat.RecoderPlayer
import com.td.ispirit2019.chat.chatview.baseview.ChatLeftViewHolder
import com.td.ispirit2019.config.FileConstant
import com.td.ispirit2019.manager.DaoManager
import com.td.ispirit2019.model.Message
import com.td.ispirit2019.util.AppUtil
import com.td.ispirit2019.util.ScreenUtil
import com.td.ispirit2019.util.ToastUtil
import com.zhy.http.okhttp.OkHttpUtils
import com.zhy.http.okhttp.callback.FileCallBack
import java.io.File
import java.net.URLEncoder
import okhttp3.Call

class ChatLeftVoiceViewHolder(val context: Context, itemView: View, val voiceClick: (Long) -> Unit) : ChatLeftViewHolder(itemView) {
    /**
     * Last bound message and last parsed duration, which voiceDown copies when it is constructed.
     */
    private var mTMessage: Message? = null
    private var duration = 0F
    override fun bindData(message: Message) {
        super.bindData(message)
        mTMessage = message
        val isDownload: Boolean = JSON.parseObject(message.content).getBoolean("isDownload")
        if (isDownload) {
            val time = (JSON.parseObject(message.content).getIntValue("duration") / 1000)
            itemView.findViewById<AppCompatTextView>(R.id.chat_voice_length).text = time.toString()
            // The bubble is 50dp plus 10dp per second, capped at 200dp: a 7 s clip gets 120dp, and
            // a 20 s clip would get 250dp and is clamped to 200dp.
            var vWidth = ScreenUtil.dp2px(context, 50f) + time * ScreenUtil.dp2px(context, 10f)
            if (vWidth > ScreenUtil.dp2px(context, 200f)) {
                vWidth = ScreenUtil.dp2px(context, 200f)
            }
            val vlp = itemView.findViewById<ConstraintLayout>(R.id.item_chat_rl_content).layoutParams
            vlp?.width = vWidth
        } else {
            val msg: String = JSON.parseObject(message.content).getString("content")
            // After the markers are stripped, index 0 is the attachment id, index 1 the file name
            // and index 2 the duration in milliseconds.
            val fileUrlArr: List<String> = msg.replace("[vm]", "").replace("[/vm]", "").split("|")
            if (fileUrlArr.size > 2) {
                // Duration may be written as a decimal, so it is parsed as a float first:
                // "12000.0" becomes 12000 and shows as 12.
                val time = (fileUrlArr[2].toFloat().toInt() / 1000)
                itemView.findViewById<AppCompatTextView>(R.id.chat_voice_length).text = "$time"
                var vWidth = ScreenUtil.dp2px(context, 50f) + time * ScreenUtil.dp2px(context, 10f)
                if (vWidth > ScreenUtil.dp2px(context, 200f)) {
                    vWidth = ScreenUtil.dp2px(context, 200f)
                }
                itemView.findViewById<ConstraintLayout>(R.id.item_chat_rl_content).layoutParams.width = vWidth
            }
        }
        itemView.findViewById<AppCompatImageView>(R.id.chat_voice_icon).tag = true
        if (message.isPlay) {
            RecoderPlayer.getInstance().playAnim(itemView.findViewById<AppCompatImageView>(R.id.chat_voice_icon), true)
        } else {
            RecoderPlayer.getInstance().stopAnim(itemView.findViewById<AppCompatImageView>(R.id.chat_voice_icon))
        }
        itemView.findViewById<ConstraintLayout>(R.id.item_chat_rl_content).setOnClickListener {
            // The content is read again at click time because a finished download rewrites it
            // after the row was bound.
            val isDownload: Boolean = JSON.parseObject(message.content).getBoolean("isDownload")
            if (isDownload) {
                val url = JSON.parseObject(message.content).getString("url")
                val file = File(url);
                if (!file.exists()) {
                    //文件被清理
                    ToastUtil.showShort("文件已被删除")
                } else {
                    // Tapping the clip that is playing stops it; otherwise the flag is set and the
                    // actual playback is left to voiceClick.
                    if (message.isPlay) {
                        RecoderPlayer.getInstance().stopAnim(itemView.findViewById<AppCompatImageView>(R.id.chat_voice_icon))
                        RecoderPlayer.getInstance().stop()
                        RecoderPlayer.getInstance().release()
                        message.isPlay = false
                    } else {
                        message.isPlay = true
                        voiceClick(message.msgId)
                    }
                }
            } else {
                val msg: String = JSON.parseObject(message.content).getString("content")
                val fileUrlArr: List<String> = msg.replace("[vm]", "").replace("[/vm]", "").split("|")
                // This is stored before voiceDown is created because the callback takes its
                // snapshot in its initialisers.
                duration = if (fileUrlArr.size > 2) fileUrlArr[2].toFloat() else 0F
                OkHttpUtils
                        .post()
                        .addParams("ATTACHMENT_ID", fileUrlArr[0])
                        .addParams("ATTACHMENT_NAME", URLEncoder.encode(fileUrlArr[1], "utf-8"))
                        .addParams("P", AppUtil.session)
                        .addParams("type", "mobile")
                        .url("${AppUtil.loginIp}/ispirit/im/down.php")
                        .build()
                        .execute(voiceDown(FileConstant.voice, File(fileUrlArr[1]).name))
            }
        }
    }

    /**
     * Holding copies of the message and duration means a row recycled during the download still
     * updates the message that was tapped.
     */
    inner class voiceDown(destFileDir: String, destFileName: String) : FileCallBack(destFileDir, destFileName) {
        private val targetMessage: Message? = mTMessage
        private val targetDuration: Float = duration
        override fun onError(call: Call, e: Exception, id: Int) {
            RecoderPlayer.getInstance().stopAnim(itemView.findViewById<AppCompatImageView>(R.id.chat_voice_icon))
            ToastUtil.showShort("播放失败")
        }

        override fun onResponse(response: File, id: Int) {
            try {
                targetMessage?.isPlay = true
                val json = JSON.parseObject(targetMessage?.content)
                // The duration is written as milliseconds, the same unit that the downloaded
                // branch of bindData divides by 1000.
                json.put("isDownload", true)
                json.put("duration", targetDuration)
                json.put("url", response.absolutePath)
                targetMessage?.content = json.toString()
                // Persisting the rewritten content means later binds take the downloaded path and
                // play the local file without fetching again.
                DaoManager.getInstance().updateMsgContent(targetMessage!!.msgId, json.toString())
                voiceClick.invoke(targetMessage!!.msgId)
            } catch (e: Exception) {
                ToastUtil.showShort("播放失败")
            }
        }
    }
}
