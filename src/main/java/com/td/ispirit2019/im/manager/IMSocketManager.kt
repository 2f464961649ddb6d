/*
 * Keeps one lazily created shared IMSocketManager; when the long link connects, onServiceConnected
 * logs that and queues a CryptKeyTask through MarsServiceProxy.
 */
package com.td.ispirit2019.im.manager

import com.td.ispirit2019.im.task.CryptKeyTask
import com.td.ispirit2019.util.AppUtil
import com.tencent.mars.wrapper.remote.MarsServiceProxy

class IMSocketManager {

    companion object {
        val instances: IMSocketManager by lazy {
            IMSocketManager()

        }
    }

    fun onServiceConnected() {
        AppUtil.log("im", "IM longLink connected")
        MarsServiceProxy.send(CryptKeyTask())
    }

}
