/*
 * A ServiceConnection kept as a single lazily built instance, holding a service class name string
 * and a MarsService reference assigned later.
 */
package com.td.ispirit2019.proxy

import android.content.ComponentName
import android.content.ServiceConnection
import android.os.IBinder

import com.td.ispirit2019.MarsService

class MarsServiceProxy : ServiceConnection {

    companion object {
        /**
         * The synchronized lazy delegate builds the instance once, so concurrent first callers all
         * get the same object.
         */
        val instant: MarsServiceProxy by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { MarsServiceProxy() }
    }

    val SERVICE_DEFAULT_CLASSNAME = "com.tencent.mars.wrapper.service.MarsServiceNative"

    fun initMarsService() {
    }

    override fun onServiceDisconnected(name: ComponentName?) {
    }

    override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
    }

    lateinit var marsService: MarsService
}
