/*
 * Downloads incoming chat images on one background thread, saves each into the photo folder, asks
 * the media scanner to index it, then passes it to the compression task. Callers add a ChatImage
 * to the queue through receiverImageHandler or receiverTextImageHandler, but only when the
 * content's isDownload flag is false. The worker thread started from init waits on that queue and
 * handles images one at a time, in arrival order. A name that would resolve outside the photo
 * folder is dropped without any download.
 */
package com.td.ispirit2019.chat.core

import android.content.Intent
import android.net.Uri
import com.alibaba.fastjson.JSON
import com.td.ispirit2019.base.BaseApplication
import com.td.ispirit2019.config.FileConstant
import com.td.ispirit2019.proto.Imtype
import com.td.ispirit2019.util.AppJavaUtil
import com.td.ispirit2019.util.AppUtil
import com.zhy.http.okhttp.OkHttpUtils
import java.io.File
import java.util.HashMap
import java.util.concurrent.LinkedBlockingQueue
import kotlin.LazyThreadSafetyMode
import kotlin.concurrent.thread

/**
 *  接收图片，下载后添加到压缩器队列中
 */
class ChatReceiveImageServer : ReceiveImageHandler {
    companion object {
        /**
         * Creating the lazy singleton runs init, so the worker thread starts on the first access
         * to instant.
         */
        val instant by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) { ChatReceiveImageServer() }
    }

    /**
     * This queue is unbounded and shared between the calling threads and the worker, so offer
     * never blocks the caller.
     */
    private val imageList = LinkedBlockingQueue<ChatImage>()

    init {
        start()
    }

    fun start() {
        thread(name = "RECEIVE-IMAGE") {
            while (true) {
                try {
                    // take blocks until an image is queued, so the loop waits without spinning.
                    val image = imageList.take()
                    if (image != null && isInPhotoDir(image.imageName)) {

                        val param = HashMap<String, Any>()
                        param["ATTACHMENT_ID"] = image.imageId
                        param["ATTACHMENT_NAME"] = image.imageName
                        param["P"] = AppUtil.getSession()
                        val inputStream = OkHttpUtils.post().params(param)
                            .url("${AppUtil.getLoginIp()}/ispirit/im/down.php").build().execute()
                        AppJavaUtil.saveFile(inputStream, FileConstant.takePhoto, image.imageName)
                        AppUtil.log("imagemanager", "download image success start compress")
                        val intent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
                        val uri = Uri.fromFile(File(FileConstant.takePhoto, image.imageName))
                        intent.data = uri
                        BaseApplication.context.sendBroadcast(intent)

                        //下载成功后，将图片文件添加到压缩器队列中
                        ChatCompressImageTask.instance.startCompressImage(image)
                    }
                } catch (e: Exception) {
                    // If one image fails (network, disk or parsing), the error is printed and the
                    // loop moves on to the next image; the failed image is not retried.
                    e.printStackTrace()
                }

            }
        }
    }

    /**
     * Canonical paths resolve ".." and links before the prefix check. For example, "a.jpg" becomes
     * takePhoto/a.jpg and passes, while "../a.jpg" resolves to the parent folder and fails.
     */
    private fun isInPhotoDir(name: String): Boolean {
        val dir = File(FileConstant.takePhoto, ".").canonicalFile
        val target = File(FileConstant.takePhoto, name).canonicalFile
        // The added separator stops a sibling folder such as takePhoto2 from matching the prefix.
        // A name of "." resolves to the folder itself and fails.
        return target.path.startsWith(dir.path + File.separator)
    }

    /**
     *  从图片内容解析出图片下载信息，如果是已经下载完成的图片，则忽略，如果没有下载，添加到下载队列中
     *  @param messageId 所属消息id
     *  @param imageContent 图片内容
     */
    override fun receiverImageHandler(messageId: Long, imageContent: String) {
        // getBooleanValue returns false when the key is absent, so content with no isDownload flag
        // is queued for download.
        if (!JSON.parseObject(imageContent).getBooleanValue("isDownload")) { //没有下载
            AppUtil.log("imagemanager", "isdownload=false add image to queue")
            imageList.offer(ChatImage(imageContent, messageId))
        } else {
            AppUtil.log("imagemanager", "isdownload=true ignore")
        }
    }

    /**
     *  处理带字的图片
     */
    fun receiverTextImageHandler(messageId: Long, imageContent: String) {
        AppUtil.log("imagemanager", "isdownload=false add imageText to queue")
        if (!JSON.parseObject(imageContent).getBooleanValue("isDownload")) {
            val ci = ChatImage(imageContent, messageId)
            // Unlike receiverImageHandler, this tags the queued image as MT_IMAGE_TEXT, and
            // content that is already downloaded is skipped without its own log line.
            ci.imageType = Imtype.MsgType.MT_IMAGE_TEXT
            imageList.offer(ci)
        }
    }
}
