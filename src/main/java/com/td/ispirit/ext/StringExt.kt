/*
 * Copies a whole stream, buffered in memory, into the file at the receiver path.
 */
package com.td.ispirit.ext

import java.io.File
import java.io.InputStream

fun String.writeToFile(inputStream: InputStream) {
    val file = File(this)
    val bytes = inputStream.readBytes()
    file.writeBytes(bytes)
}
