/*
 * Queues images for compression and hands each one to a thread pool. One named background thread
 * blocks on the queue and passes every image it takes to a cached pool, so callers only enqueue
 * and never wait for the work.
 */
package com.td.ispirit2019.chat.core

import java.util.concurrent.Executors
import java.util.concurrent.LinkedBlockingQueue

import kotlin.concurrent.thread

/**压缩图片任务
 * */
class ChatCompressImageTask {

	private val mExe = Executors.newCachedThreadPool()

	private val mImageList = LinkedBlockingQueue<ChatImage>()

	/**
	 * Creating the object starts the dispatcher thread, so the lazy instance begins consuming on
	 * first access.
	 */
	constructor() {
		start()
	}

	private fun start() {
		thread(start = true, block = {
			while (true) {
				val image = mImageList.take()
				mExe.execute(ChatCompressImageThread(image))
			}
		}, name = "compress-image")
	}

	/**
	 * 加入待压缩图片队列
	 */
	fun startCompressImage(chatImage: ChatImage) {
		// The queue has no capacity limit, so offer always accepts the image.
		mImageList.offer(chatImage)
	}

	companion object {
		val instance by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { ChatCompressImageTask() }
	}
}
