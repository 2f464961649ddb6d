/*
 * Application subclass whose onCreate only calls the superclass, adding no setup.
 */
package com.td.push

import android.app.Application

class PushApplication : Application() {

    override fun onCreate() {
        super.onCreate()

    }
}
