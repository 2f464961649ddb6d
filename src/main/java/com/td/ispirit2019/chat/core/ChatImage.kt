/*
 * Parses an image message's content into an image id and a file name, and serializes its state
 * back to JSON.
 */
package com.td.ispirit2019.chat.core

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.td.ispirit2019.proto.Imtype

class ChatImage(var imageContent: String, var msgId: Long) {
	var isDownload: Boolean = false
	var imageName: String = ""
	var imageId: String = ""
	var imageType: Imtype.MsgType = Imtype.MsgType.MT_IMAGE
	var url: String = ""
	var originalUrl: String = ""//原图路径

	/**
	 * The "content" field is stripped of [im] tags and split on "|", so "[im]12|a.jpg[/im]" gives
	 * id "12" and name "a.jpg". Any parse failure is only printed, and the remaining fields keep
	 * their defaults.
	 */
	init {
		try {
			var jsonObject = JSON.parseObject(imageContent)
			url = jsonObject.getString("content")
			val urlArray = url.replace("[im]", "")
					.replace("[/im]", "")
					.split("|")
			this.imageId = urlArray[0]
			this.imageName = urlArray[1]
		} catch (e: Exception) {
			e.printStackTrace()
		}
	}

	/**
	 * content holds the raw imageContent passed in, while url holds whatever path was set last.
	 */
	fun toJsonString(): String {
		val json = JSONObject()
		json["isDownload"] = isDownload
		json["originalUrl"] = originalUrl
		json["url"] = url
		json["content"] = imageContent
		return json.toString()
	}
}
