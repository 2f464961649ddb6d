/*
 * Reports connectivity changes to Mars BaseEvent, and clears the IM connection flag when a network
 * is lost. Each handler catches any Throwable and prints it instead of letting it escape the
 * callback.
 */
package com.td.ispirit2019.listener

import android.net.ConnectivityManager
import android.net.Network

import com.td.ispirit2019.manager.DataManager
import com.tencent.mars.BaseEvent

class NetworkChangeListener : ConnectivityManager.NetworkCallback() {
    override fun onLost(network: Network?) {
        try {
            super.onLost(network)
            BaseEvent.onNetworkChange()
            // Only loss clears the flag here. onAvailable leaves it unchanged.
            DataManager.im_connection = false
        } catch (e: Throwable) {
            e.printStackTrace()
        }

    }

    override fun onAvailable(network: Network?) {
        try {
            super.onAvailable(network)
            BaseEvent.onNetworkChange()
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }
}
