/*
 * Compresses a taken photo, records the compressed file in the stored message, and then tells the
 * UI. The original is read from the takePhoto folder under the image's name. The output is written
 * to the image folder under a timestamp name. The message content JSON is rewritten in the
 * database, the ChatDataCore copy for the session is refreshed, and an IMAGE_DOWNLOAD_SUCCESS
 * event is posted for the message id.
 */
package com.td.ispirit2019.chat.core

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.td.ispirit2019.base.BaseApplication
import com.td.ispirit2019.chat.ChatDataCore
import com.td.ispirit2019.chat.event.MessageEvent
import com.td.ispirit2019.config.FileConstant
import com.td.ispirit2019.manager.DaoManager
import com.td.ispirit2019.proto.Imtype
import com.td.ispirit2019.util.AppUtil

import org.greenrobot.eventbus.EventBus

import top.zibin.luban.Luban

/**
 * Although it extends Thread, it is passed to an executor as a Runnable, so run executes on a pool
 * worker. The logged thread name is that worker's.
 */
class ChatCompressImageThread(private var chatImage: ChatImage) : Thread() {

	override fun run() {
		AppUtil.log("ChatCompressImageThread", "currentThreadName:" + currentThread().name)
		val compressImagePath = FileConstant.image + "/" + System.currentTimeMillis().toString() + ".jpg"
		Luban.with(BaseApplication.context)
				.load(FileConstant.takePhoto + "/" + chatImage.imageName)
				.get(compressImagePath)
		AppUtil.log("zzrlog", "compress image success ,start update  databse")
		//压缩好图片更新数据库
		val oldUrl = chatImage.url
		chatImage.url = compressImagePath
		val imageJsonObject = JSONObject()
		imageJsonObject["content"] = oldUrl
		imageJsonObject["isDownload"] = true
		imageJsonObject["originalUrl"] = FileConstant.takePhoto + "/" + chatImage.imageName
		imageJsonObject["url"] = compressImagePath
		val message = DaoManager.getInstance().getMessage(chatImage.msgId)
		// A system message is left unchanged, even though the compressed file has already been
		// written.
		if (message.msgType == Imtype.MsgType.MT_SYSTEM_VALUE) {
			return
		}
		when (chatImage.imageType) {
			// For a plain image, the whole message content becomes the new object, with content
			// set to the old url and url set to the compressed path.
			Imtype.MsgType.MT_IMAGE -> {
				DaoManager.getInstance().updateImageContentByMsgId(chatImage.msgId, imageJsonObject.toString())
			}
			// For mixed content, the first type-3 entry whose content equals the old url is
			// replaced. The new entry is appended at the end of the array, not put back at its old
			// index.
			Imtype.MsgType.MT_IMAGE_TEXT -> {
				//如果是图文混合，重新取出message再修改
				//找出message中图片内容和现在相同的jsonobject
				val message = DaoManager.getInstance().getMessage(chatImage.msgId)
				val jsonArray = JSON.parseArray(message.content, JSONObject::class.java)
				for (json in jsonArray) {
					if (json.getIntValue("type") == 3 && json.getString("content") == oldUrl) {
						//找到了图片内容相同的jsonobject，删除
						jsonArray.remove(json)
						// Breaking right after remove ends the loop before the list iterator is
						// advanced again.
						break
					}
				}
				//添加进去一个新的jsonobject，content不变，加入本地url
				imageJsonObject["type"] = 3
				imageJsonObject["content"] = oldUrl
				jsonArray.add(imageJsonObject)
				DaoManager.getInstance().updateImageContentByMsgId(chatImage.msgId, jsonArray.toString())
			}
			else -> {
			}
		}
		AppUtil.log("imagemanager", "update dbdata success, refresh ui")
		// Other message types skip the database write but still get the refresh and the event.
		ChatDataCore.instant.updateImageContent(message.sessionId, chatImage.msgId)
		EventBus.getDefault().post(MessageEvent(MessageEvent.Event.IMAGE_DOWNLOAD_SUCCESS, chatImage.msgId))
	}
}
