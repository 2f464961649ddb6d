package com.td.ispirit2019.util

import android.util.Base64
import java.security.MessageDigest
import java.util.Locale

object StringUtil {
    /** Length of the random prefix that makes every ENCODE of the same text look different. */
    private const val CKEY_LENGTH = 4

    /**
     * The authcode scheme the OA server (PHP) uses for short-lived tokens and licence strings.
     *
     * ENCODE: the payload is a 10-digit expiry time (Unix seconds; "0000000000" when [expiry] is
     * 0, otherwise now + [expiry]), the first 16 hex digits of md5(text + keyb), then the UTF-8
     * text. It is XORed with an RC4-style keystream made from md5 of [key] and a 4-character
     * random prefix, Base64-encoded without "=" padding, and returned behind that prefix.
     *
     * DECODE reverses this and returns the text, or "" when the check digits do not match (a
     * wrong key or a damaged code) or the expiry time has passed. URL-safe Base64 ("-", "_"), as
     * NTKOUtil sends it, is accepted too. Any other [operation] than "DECODE" encodes.
     */
    @JvmStatic
    fun autuCode(string: String?, key: String?, operation: String?, expiry: Int): String {
        if (string == null) return ""
        val decode = "DECODE".equals(operation, ignoreCase = true)
        try {
            val md5Key = md5(key ?: "")
            val keya = md5(md5Key.substring(0, 16))
            val keyb = md5(md5Key.substring(16, 32))
            val keyc = if (decode) {
                if (string.length < CKEY_LENGTH) return ""
                string.substring(0, CKEY_LENGTH)
            } else {
                md5("${System.nanoTime()}${Math.random()}").takeLast(CKEY_LENGTH)
            }
            val cryptKey = (keya + md5(keya + keyc)).toByteArray(Charsets.US_ASCII)
            val now = System.currentTimeMillis() / 1000
            val data: ByteArray = if (decode) {
                base64Decode(string.substring(CKEY_LENGTH)) ?: return ""
            } else {
                val head = String.format(Locale.US, "%010d", if (expiry != 0) expiry + now else 0L) +
                        md5(string + keyb).substring(0, 16)
                head.toByteArray(Charsets.US_ASCII) + string.toByteArray(Charsets.UTF_8)
            }
            val result = rc4(data, cryptKey)
            if (!decode) {
                return keyc + Base64.encodeToString(result, Base64.NO_WRAP).replace("=", "")
            }
            if (result.size < 26) return ""
            val time = String(result, 0, 10, Charsets.ISO_8859_1)
            if (!time.all { it in '0'..'9' }) return ""
            val expiresAt = time.toLong()
            if (expiresAt != 0L && expiresAt <= now) return ""
            val text = result.copyOfRange(26, result.size)
            val check = String(result, 10, 16, Charsets.ISO_8859_1)
            if (check != md5(text + keyb.toByteArray(Charsets.US_ASCII)).substring(0, 16)) return ""
            return String(text, Charsets.UTF_8)
        } catch (e: Exception) {
            return ""
        }
    }

    private fun rc4(data: ByteArray, cryptKey: ByteArray): ByteArray {
        val box = IntArray(256) { it }
        val rndKey = IntArray(256) { cryptKey[it % cryptKey.size].toInt() and 0xff }
        var j = 0
        for (i in 0 until 256) {
            j = (j + box[i] + rndKey[i]) % 256
            val tmp = box[i]; box[i] = box[j]; box[j] = tmp
        }
        val result = ByteArray(data.size)
        var a = 0
        j = 0
        for (i in data.indices) {
            a = (a + 1) % 256
            j = (j + box[a]) % 256
            val tmp = box[a]; box[a] = box[j]; box[j] = tmp
            result[i] = (data[i].toInt() xor box[(box[a] + box[j]) % 256]).toByte()
        }
        return result
    }

    private fun base64Decode(text: String): ByteArray? {
        val sb = StringBuilder()
        for (c in text) {
            when {
                c == '-' -> sb.append('+')
                c == '_' -> sb.append('/')
                c == '=' || Character.isWhitespace(c) -> {}
                else -> sb.append(c)
            }
        }
        if (sb.length % 4 == 1) return null
        while (sb.length % 4 != 0) sb.append('=')
        return try {
            Base64.decode(sb.toString(), Base64.DEFAULT)
        } catch (e: IllegalArgumentException) {
            null
        }
    }

    private fun md5(text: String): String = md5(text.toByteArray(Charsets.UTF_8))

    private fun md5(bytes: ByteArray): String {
        val digest = MessageDigest.getInstance("MD5").digest(bytes)
        val sb = StringBuilder(32)
        for (b in digest) {
            sb.append(String.format(Locale.US, "%02x", b.toInt() and 0xff))
        }
        return sb.toString()
    }

    /**
     * Turns an id list such as "1,2,3" or ",1,2," into ",1,2,3," so that a look-up
     * `contains(",5,")` only matches whole ids. Empty entries are dropped; a null or empty list
     * gives "" (which contains no id).
     */
    @JvmStatic
    fun addComma(ids: String?): String {
        val list = ids?.split(",")?.filter { it.isNotEmpty() } ?: return ""
        if (list.isEmpty()) return ""
        return list.joinToString(",", ",", ",")
    }

    /**
     * Like [addComma], for one id to look up; a missing (null or empty) id gives ",," which no
     * [addComma] list contains, instead of "" which every string contains.
     */
    @JvmStatic
    fun addCommaNotNull(id: String?): String {
        val wrapped = addComma(id)
        return if (wrapped.isEmpty()) ",," else wrapped
    }
}
