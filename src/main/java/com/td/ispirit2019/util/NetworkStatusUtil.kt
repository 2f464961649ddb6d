/*
 * Reads the active network from the system connectivity service through the application context
 * and turns it into one short lowercase name. A mobile connection is named by its radio subtype in
 * mobileGeneration. No state is kept, so each call asks the system afresh.
 * NetWorkManager.checkNetWorkAvailable treats the answer "none" as disconnected.
 */
package com.td.ispirit2019.util

import android.content.Context
import android.net.ConnectivityManager
import android.telephony.TelephonyManager
import com.td.ispirit2019.base.BaseApplication

/**
 * The kind of connection the device uses now, for web pages that ask through the JS bridge
 * (getNetworkType).
 */
@Suppress("DEPRECATION")
object NetworkStatusUtil {
    private const val NONE = "none"
    private const val WIFI = "wifi"
    private const val ETHERNET = "ethernet"
    private const val NET_2G = "2g"
    private const val NET_3G = "3g"
    private const val NET_4G = "4g"
    private const val NET_5G = "5g"
    /** A mobile connection of a generation the system does not name. */
    private const val MOBILE = "mobile"

    /** One of "none", "wifi", "ethernet", "2g", "3g", "4g", "5g" or "mobile". */
    fun getNetworkState(): String {
        // If the connectivity service is missing, the answer is "none" rather than an exception.
        val cm = BaseApplication.context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
                ?: return NONE
        // Without the network-state permission this query throws, and that case counts as no
        // network.
        val info = try {
            cm.activeNetworkInfo
        } catch (e: SecurityException) {
            null
        }
        // A network that is still connecting or has been lost also gives "none".
        if (info == null || !info.isConnected) return NONE
        // Any type other than Wi-Fi, Ethernet or mobile, such as Bluetooth or VPN, falls through
        // to "mobile".
        return when (info.type) {
            ConnectivityManager.TYPE_WIFI -> WIFI
            ConnectivityManager.TYPE_ETHERNET -> ETHERNET
            ConnectivityManager.TYPE_MOBILE -> mobileGeneration(info.subtype)
            else -> MOBILE
        }
    }

    /**
     * For example, subtype LTE gives "4g", and a subtype not listed here gives "mobile".
     */
    private fun mobileGeneration(subtype: Int): String = when (subtype) {
        TelephonyManager.NETWORK_TYPE_GPRS, TelephonyManager.NETWORK_TYPE_EDGE,
        TelephonyManager.NETWORK_TYPE_CDMA, TelephonyManager.NETWORK_TYPE_1xRTT,
        TelephonyManager.NETWORK_TYPE_IDEN, TelephonyManager.NETWORK_TYPE_GSM -> NET_2G
        TelephonyManager.NETWORK_TYPE_UMTS, TelephonyManager.NETWORK_TYPE_EVDO_0,
        TelephonyManager.NETWORK_TYPE_EVDO_A, TelephonyManager.NETWORK_TYPE_HSDPA,
        TelephonyManager.NETWORK_TYPE_HSUPA, TelephonyManager.NETWORK_TYPE_HSPA,
        TelephonyManager.NETWORK_TYPE_EVDO_B, TelephonyManager.NETWORK_TYPE_EHRPD,
        TelephonyManager.NETWORK_TYPE_HSPAP, TelephonyManager.NETWORK_TYPE_TD_SCDMA -> NET_3G
        TelephonyManager.NETWORK_TYPE_LTE, TelephonyManager.NETWORK_TYPE_IWLAN -> NET_4G
        TelephonyManager.NETWORK_TYPE_NR -> NET_5G
        else -> MOBILE
    }
}
