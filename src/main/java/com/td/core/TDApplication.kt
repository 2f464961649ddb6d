package com.td.core

import android.content.Context
import android.support.multidex.MultiDexApplication

/**
 * Base Application of the apps built on core: it keeps the application context for code that has
 * none of its own (FileUtil, services) and the flag telling whether the app is in the background.
 */
open class TDApplication : MultiDexApplication() {

    override fun onCreate() {
        super.onCreate()
        TD_CONTEXT = this
    }

    companion object {
        /** Assigned in onCreate; reading it before then throws UninitializedPropertyAccessException. */
        lateinit var TD_CONTEXT: Context

        /** True while no activity of the app is started; kept by the app's lifecycle listener. */
        var appIsBack = false
    }
}
