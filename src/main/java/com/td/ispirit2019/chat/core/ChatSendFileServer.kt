/*
 * Compresses outgoing images on a dedicated thread and sends each one as an image message.
 * handleSendImage only queues a ChatFile. The SEND_IMAGE thread takes files in order, compresses
 * each with Luban into the image folder under a millisecond-timestamp name, and builds JSON
 * content with isDownload true, the original path and the compressed path. That content goes to
 * ChatSendMessage.sendFileMessage.
 */
package com.td.ispirit2019.chat.core

import com.alibaba.fastjson.JSONObject
import com.td.ispirit2019.base.BaseApplication
import com.td.ispirit2019.config.FileConstant
import com.td.ispirit2019.proto.Imtype
import java.util.concurrent.LinkedBlockingQueue
import kotlin.LazyThreadSafetyMode
import top.zibin.luban.Luban

class ChatSendFileServer : SendFileHandler {

    companion object {
        /**
         * Renaming the getter to instant avoids a JVM signature clash with the explicit getInstant
         * function below.
         */
        @get:JvmName("instant")
        val instant by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) { ChatSendFileServer() }
        fun getInstant() = instant
    }

    private var imgThread: Thread? = null

    private val imageList = LinkedBlockingQueue<ChatFile>()

    private val sendImageRunnable = Runnable {
        while (true) {
            try {
                val file = imageList.take()
                if (file != null) {
                    val targetPath = FileConstant.image + "/" + System.currentTimeMillis().toString() + ".jpg"
                    Luban.with(BaseApplication.context).load(file.filePath).get(targetPath)
                    val j = JSONObject()
                    j["isDownload"] = true
                    j["originalUrl"] = file.filePath
                    j["url"] = targetPath
                    val content = j.toString()
                    ChatSendMessage.instant.sendFileMessage(content, Imtype.MsgType.MT_IMAGE_VALUE, file.sessionId)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                // After a failure the thread pauses 500 ms before taking the next file, and the
                // failed file is not requeued.
                try {
                    Thread.sleep(500)
                } catch (e1: Exception) {
                    e1.printStackTrace()
                }
            }


        }
    }

    init {
        start()
    }

    fun start() {
        // The null check keeps a second start call from creating another thread on the same queue.
        if (imgThread == null) {
            imgThread = Thread(sendImageRunnable, "SEND_IMAGE")
            imgThread?.start()
        }

    }

    override fun handleSendImage(chatFile: ChatFile) {
        imageList.offer(chatFile)
    }
}
