/*
 * Manipulates comma-separated id lists held as plain strings, plus an MD5 hex helper. Each parser
 * splits on commas and drops empty pieces, so the trailing comma that every builder here writes is
 * read back harmlessly. Add and delete go through a LinkedHashSet, so duplicates collapse while
 * first-seen order is kept.
 */
package com.td.core.util

import android.text.TextUtils
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

object StringUtil {
    private const val TAG = "StringUtil"

    //增加
    fun addStrIds(ids: String, adds: String): String {
        if (TextUtils.isEmpty(ids)) return ""
        if (TextUtils.isEmpty(adds)) return ids
        // Ids from the first string keep their order ahead of new ones, so "1,2," plus "2,3" gives
        // "1,2,3,".
        val sets = LinkedHashSet<String>()
        (ids.split(",").filter { !TextUtils.isEmpty(it) }).forEach {
            sets.add(it)
        }
        (adds.split(",").filter { !TextUtils.isEmpty(it) }).forEach {
            sets.add(it)
        }

        val buffer = StringBuffer()
        sets.forEach {
            buffer.append(it)
            buffer.append(",")
        }
        return buffer.toString();
    }

    //减少
    fun delStrIds(ids: String, dels: String): String {
        println(" delStrIds->{ids::$ids  dels:$dels}")
        if (TextUtils.isEmpty(ids)) return ""
        if (TextUtils.isEmpty(dels)) return ids
        // Removing from the deduplicated set drops every copy of an id, so "1,2,1," minus "1"
        // gives "2,".
        val sets = LinkedHashSet<String>()
        (ids.split(",").filter { !TextUtils.isEmpty(it) }).forEach {
            sets.add(it)
        }
        (dels.split(",").filter { !TextUtils.isEmpty(it) })
            .forEach {
                sets.remove(it)
            }
        val buffer = StringBuffer()
        sets.forEach {
            buffer.append(it)
            buffer.append(",")
        }
        return buffer.toString();
    }

    //拼接字符串
    fun getIdStr(ids: List<Int>): String {
        // Every item, including the last, gets a comma after it, and an empty list yields an empty
        // string.
        val buffer = StringBuffer()
        ids.forEach {
            buffer.append(it)
            buffer.append(",")
        }
        return buffer.toString();
    }

    //拼接字符串
    fun getIdStr(ids: Collection<String>): String {
        val buffer = StringBuffer()
        ids.forEach {
            buffer.append(it)
            buffer.append(",")
        }
        return buffer.toString();
    }

    //获取交集
    fun getStrInter(strs1: String, strs2: String): String {
        println("getStrInter->{str1:$strs1  str2:$strs2}")
        if (strs1.isNullOrEmpty() || strs2.isNullOrEmpty())
            return ""

        val sets1 = (strs1.split(",").filter { !TextUtils.isEmpty(it) })
        val sets2 = (strs2.split(",").filter { !TextUtils.isEmpty(it) })
        // Order and duplicates follow strs2, so "1,2,3" with "3,2,2" gives "3,2,2,".
        return getIdStr(sets2.filter { sets1.contains(it) })
    }

    fun checkExist(strs: String?, str: String): Boolean {
        return try {
            if (TextUtils.isEmpty(strs)) return false
            if (TextUtils.isEmpty(str)) return false
            val sets1 = (strs!!.split(",").filter { !TextUtils.isEmpty(it) })
            // Only the first comma-separated piece of str is looked up, so checkExist("4,7,",
            // "7,9") is true.
            sets1.contains(str.split(",")[0])
        }catch (e:Exception){false}
    }

    fun checkExist(strs: String?, str: Int): Boolean {
        return checkExist(strs,str.toString())
    }

    fun idsToArray(ids: String?): List<String> {
        // Null or empty input gives an empty list, and pieces are not trimmed, so " 3" and "3"
        // count as different ids.
        if (TextUtils.isEmpty(ids)) return emptyList()
        return ids!!.split(",").filter { !TextUtils.isEmpty(it) };
    }

    fun md5Encode(text: String): String? {
        return try {
            //获取md5加密对象
            val instance: MessageDigest = MessageDigest.getInstance("MD5")

            //对字符串加密，返回字节数组
            val digest: ByteArray = instance.digest(text.toByteArray())

            val sb = StringBuffer()

            // Kotlin's toByteArray encodes as UTF-8, and each of the 16 digest bytes becomes two
            // lowercase hex characters, giving a 32-character result.
            for (b in digest) {
                //获取低八位有效值
                val i: Int = b.toInt() and 0xff
                //将整数转化为16进制
                var hexString = Integer.toHexString(i)

                if (hexString.length < 2) {
                    //如果是一位的话，补0
                    hexString = "0$hexString"
                }

                sb.append(hexString)
            }

            sb.toString()

        } catch (e: NoSuchAlgorithmException) {
            // Gives an empty string rather than null when MD5 is unavailable.
            e.printStackTrace()
            ""
        }

    }

}
