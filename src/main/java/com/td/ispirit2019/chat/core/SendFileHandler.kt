/*
 * Accepts a ChatFile to send; ChatSendFileServer queues it for compression.
 */
package com.td.ispirit2019.chat.core

interface SendFileHandler {
    fun handleSendImage(chatFile: ChatFile)
}
