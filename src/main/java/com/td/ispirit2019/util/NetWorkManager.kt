package com.td.ispirit2019.util

/**
 * The older name of the address check in [NetworkUtil], still called by LoginPresenter.
 */
object NetWorkManager {
    @JvmStatic
    fun validIPAddressAll(address: String?): String = NetworkUtil.validIPAddressAll(address)
}
