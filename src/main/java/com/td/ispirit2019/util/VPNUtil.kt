/*
 * Reads the VPN settings stored under "vpnModel" through an MMKV extension, and needVPN returns
 * false whether or not they exist.
 */
package com.td.ispirit2019.util

import com.td.core.ext.getMMKVParcelable
import com.td.vpn.VPNModel

object VPNUtil {
    fun needVPN(): Boolean {
        val vpnModel = this.getMMKVParcelable("vpnModel", VPNModel::class.java)
        if (vpnModel != null) {
            return false
        }
        return false
    }
}
