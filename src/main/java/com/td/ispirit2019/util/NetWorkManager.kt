package com.td.ispirit2019.util

import android.content.Context

/**
 * The older name of the address check in [NetworkUtil], still called by LoginPresenter, and the
 * network check of the note and contact requests (note.BaseNetworkManager).
 */
object NetWorkManager {
    @JvmStatic
    fun validIPAddressAll(address: String?): String = NetworkUtil.validIPAddressAll(address)

    @JvmStatic
    fun getInstance(): NetWorkManager = this

    /**
     * True when the device has no connected network: the callers stop with a "network
     * disconnected" error when this answers true.
     */
    fun checkNetWorkAvailable(context: Context): Boolean = NetworkStatusUtil.getNetworkState() == "none"
}
