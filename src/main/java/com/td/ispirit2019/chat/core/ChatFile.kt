/*
 * Holds a file path together with the session it belongs to, and both default to empty.
 */
package com.td.ispirit2019.chat.core

class ChatFile(var filePath: String = "", var sessionId: String = "")
