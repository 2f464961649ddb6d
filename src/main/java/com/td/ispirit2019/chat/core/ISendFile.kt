/*
 * Contract for sending file message content with a message type.
 */
package com.td.ispirit2019.chat.core

interface ISendFile {
    fun sendFileMessage(content: String, msgType: Int)
}
