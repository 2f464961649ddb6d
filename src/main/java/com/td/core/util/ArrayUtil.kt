/*
 * String and list helpers for comma-separated ID lists.
 */
package com.td.core.util

import android.text.TextUtils

object ArrayUtil {


    /**
     * Splits on commas and drops empty pieces, so "1,,2," gives ["1","2"]. Null or empty input, or
     * any exception, gives an empty list.
     */
    fun getIntArrayByIds(ids: String?): MutableList<String> {
        return try {
            if (TextUtils.isEmpty(ids)) {
                arrayListOf()
            } else ids?.split(",")?.filter { !TextUtils.isEmpty(it) }?.toMutableList()
                    ?: mutableListOf()
        } catch (e: Exception) {
            e.printStackTrace()
            arrayListOf()
        }

    }


    fun <T> isEmpty(list: List<T>?): Boolean {
        return list == null || list.size <= 0
    }

    /**
     * Appends a comma after each element, so [1, 2] gives "1,2,"; an empty list gives "".
     */
    fun toString(ids: List<Int>): String {
        if (isEmpty(ids)) {
            return ""
        } else {
            val sb = StringBuffer()
            for (`val` in ids) {
                sb.append(`val`)
                sb.append(",")
            }
            return sb.toString()
        }
    }

}
