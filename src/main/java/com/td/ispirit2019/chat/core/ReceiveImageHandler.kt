package com.td.ispirit2019.chat.core

/**
 *  获取到图片信息后，下载图片文件并加入到压缩器队列处理
 */
interface ReceiveImageHandler {
    /**
     *  处理图片消息
     */
    fun receiverImageHandler(messageId:Long,imageContent: String)
}
