/*
 * String codes saved under "pushType" in MMKV to record which push service produced the stored
 * token.
 */
package com.td.push

class PushConfig {

    companion object {
        const val JPUSH_TYEP = "0"
        const val HUAWEI_TYPE = "1"
        const val XIAOMI_TYPE = "2"
        const val MEIZU_TYPE = "3"
        const val VIVO_TYPE = "4"
        const val OPPO_TYPE = "5"
    }
}
