/*
 * Reads an asset file into one string.
 */
package com.td.core.util

import android.content.Context
import android.text.TextUtils
import java.io.BufferedReader
import java.io.InputStreamReader

object AssetsUtil{

    fun readAssetsContent(context: Context,fileName: String): String{
        if (TextUtils.isEmpty(fileName)) return ""
        val sb = StringBuffer()
        // Opening happens outside the try, so a missing asset throws to the caller instead of
        // returning "".
        val  bufferedReader = BufferedReader(InputStreamReader(context.assets.open(fileName)))
        try {
            // Lines are joined with no separator, so "a\nb" becomes "ab".
            bufferedReader.readLines().forEach {
                sb.append(it)
            }
            return sb.toString()
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            bufferedReader.close()
        }
        return ""
    }


}
