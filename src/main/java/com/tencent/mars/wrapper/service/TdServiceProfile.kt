/*
 * Supplies Mars connection settings from MMKV. The long-link host is parsed from the stored base
 * URL, and the long and short links read the same stored port.
 */
package com.tencent.mars.wrapper.service

import android.net.Uri

import com.tencent.mmkv.MMKV

class TdServiceProfile :
    MarsServiceProfile {
    val MAGIC: Short = 0x0110.toShort()
    val PRODUCT_ID = 200.toShort()

    override fun magic(): Short {
        return MAGIC;
    }

    override fun productID(): Short {
        return PRODUCT_ID
    }

    override fun longLinkHost(): String {
        // 长链的地址
        val baseUrl = MMKV.defaultMMKV().decodeString("baseurl", "")
        var uri = Uri.parse(baseUrl)
        return uri.host ?: ""
    }

    override fun longLinkPorts(): IntArray? {
        // 长链的端口号
        return intArrayOf(MMKV.defaultMMKV().decodeInt("port", 1188))
    }

    override fun shortLinkPort(): Int {
        // 短连接的端口号
        return MMKV.defaultMMKV().decodeInt("port", 1188);
    }


}
