/*
 * File helpers for writing bytes, turning paths into FileProvider content URIs, checking
 * existence, formatting sizes and reading image bounds. getOpenFileIntent chains several of them:
 * it takes the extension, maps it to a MIME type, builds the content URI and wraps both in a view
 * intent.
 */
package com.td.core.util

import android.content.Intent
import android.graphics.BitmapFactory
import android.net.Uri
import android.support.v4.content.FileProvider
import android.text.TextUtils
import android.webkit.MimeTypeMap
import com.td.core.TDApplication
import com.td.core.ext.getMMKVBool
import java.io.File
import java.net.URLConnection
import java.text.DecimalFormat

object FileUtil {

    fun write(byteArray: ByteArray?, destFile: String) {
        try {
            // Null bytes return before any file is touched. Existing content is overwritten, and a
            // failure such as a missing parent directory is only printed.
            byteArray ?: return
            val file = File(destFile)
            if (!file.exists()) {
                file.createNewFile()
            }
            file.writeBytes(byteArray)
        }catch (e: Exception){
            e.printStackTrace()
        }
    }

    private fun getUriFromFile(file: File): Uri? {
        // getUriForFile throws IllegalArgumentException for a file outside the provider's
        // configured paths.
        return FileProvider.getUriForFile(TDApplication.TD_CONTEXT, "com.td.ispirit2019.fileprovider", file)
    }

    fun getUriFromFile(filePath: String): Uri? {
        return if (TextUtils.isEmpty(filePath)) null else getUriFromFile( File(filePath))
    }

    private fun getFileExtFromFilePath(filePath: String): String {
        if (TextUtils.isEmpty(filePath)) {
            return ""
        }

        val lastPosi = filePath.lastIndexOf(".")
        // Requiring lastPosi > 0 means a name like ".x", whose only dot comes first, has no
        // extension; "a.tar.gz" gives "gz".
        return if (lastPosi > 0) {
            filePath.substring(lastPosi + 1)
        } else ""
    }


    fun getOpenFileIntent(filePath: String): Intent {
        var mimeType: String? = null

        mimeType = if (getFileExtFromFilePath(filePath) == "ofd" || getFileExtFromFilePath(filePath) == "aip" || getFileExtFromFilePath(filePath) == "wps") {
            "application/msword"
        } else {
            MimeTypeMap.getSingleton().getMimeTypeFromExtension(getFileExtFromFilePath(filePath))
        }
        mimeType = if (TextUtils.isEmpty(mimeType)) "*/*" else mimeType

        val openUri = getUriFromFile(filePath)
        var intent = Intent(Intent.ACTION_VIEW)
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        intent.setDataAndType(openUri, mimeType)
        // When getMMKVBool for "file_default_open" (passed true) returns false, the intent is
        // wrapped in a chooser so the user picks an app each time.
        return if (!getMMKVBool("file_default_open", true)) intent.let {
            Intent.createChooser(it, "用其他应用打开")
        } else intent
    }

    fun getFileMimeType(filePath: String): String? {
        return if (getFileExtFromFilePath(filePath) == "ofd" || getFileExtFromFilePath(filePath) == "aip" || getFileExtFromFilePath(filePath) == "wps") {
            "application/msword"
        } else {
            URLConnection.guessContentTypeFromName(getFileExtFromFilePath(filePath))
        }
    }

    fun checkFileExist(filePath: String): Boolean {
        return try {
            val file = File(filePath)
            file.exists()
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    fun conversionSize(fileSize: String): String {
        val df = DecimalFormat("#.00")

        return when {
            fileSize.toDouble() < 1024 -> df.format(fileSize.toDouble()) + "B"
            fileSize.toDouble() >= 1024 && fileSize.toDouble() < 1024 * 1024 -> df.format(fileSize.toDouble() / 1024) + "KB"
            fileSize.toDouble() >= 1024 * 1024 -> df.format(fileSize.toDouble() / 1024 / 1024) + "MB"
            else -> ""
        }
    }

    fun getImageWidthHeight(path: String): IntArray {
        val options = BitmapFactory.Options()
        options.inJustDecodeBounds = true
        // With inJustDecodeBounds only the image header is read and no bitmap is allocated; if
        // decoding fails, both values are -1.
        BitmapFactory.decodeFile(path, options)
        return intArrayOf(options.outWidth, options.outHeight)
    }

}
