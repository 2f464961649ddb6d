package com.td.ispirit2019.util

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.net.wifi.WifiManager
import android.os.Build
import android.support.v4.content.ContextCompat
import android.support.v4.hardware.fingerprint.FingerprintManagerCompat
import android.telephony.TelephonyManager
import android.text.TextUtils
import com.alibaba.fastjson.JSON
import com.td.ispirit2019.base.BaseApplication
import com.td.ispirit2019.event.MainEvent
import com.tencent.mars.xlog.Log
import com.tencent.mmkv.MMKV
import com.zhy.http.okhttp.OkHttpUtils
import com.zhy.http.okhttp.callback.StringCallback
import okhttp3.Call
import org.greenrobot.eventbus.EventBus
import java.net.Inet4Address
import java.net.NetworkInterface
import java.util.Locale
import java.util.UUID

/**
 * App-wide helpers: logging, the logged-in server and session (MMKV "baseurl" and "PHPSESSID"),
 * device identity and fingerprint support, and the session re-sync with the OA server.
 */
object AppUtil {
    private const val TAG = "AppUtil"

    /** Same value as [getLoginIp], read as a property from Kotlin. */
    val loginIp: String
        @JvmName("loginIpValue") get() = getLoginIp()

    /** Same value as [getSession], read as a property from Kotlin. */
    val session: String
        @JvmName("sessionValue") get() = getSession()

    fun log(tag: String?, msg: String?) {
        Log.i(tag ?: TAG, msg ?: "null")
    }

    fun error(tag: String?, msg: String?) {
        Log.e(tag ?: TAG, msg ?: "null")
    }

    /**
     * The OA server the app talks to, as "scheme://host[:port]" with no trailing "/", so callers
     * append paths such as "/ispirit/im/down.php". An address stored without a scheme (the
     * default network list keeps the raw entry) gets "http://". Nothing stored gives "".
     */
    fun getLoginIp(): String {
        var url = MMKV.defaultMMKV().decodeString("baseurl", "")?.trim() ?: ""
        if (url.isEmpty()) return ""
        if (!url.toLowerCase(Locale.CHINA).startsWith("http://") && !url.toLowerCase(Locale.CHINA).startsWith("https://")) {
            url = "http://$url"
        }
        while (url.endsWith("/")) {
            url = url.substring(0, url.length - 1)
        }
        return url
    }

    /** The OA session id of the logged-in user ("" before login). */
    fun getSession(): String {
        return MMKV.defaultMMKV().decodeString("PHPSESSID", "") ?: ""
    }

    /**
     * The configured server as "host[:port]", lower case, with the scheme's default port left
     * out, so "http://OA.example:80/" and "oa.example" give the same "oa.example". Fingerprint
     * login is bound to this value, and the login's rewrite of "baseurl" to
     * "scheme://host:port" does not change it.
     */
    fun getLoginConfigIp(): String {
        val url = getLoginIp()
        if (url.isEmpty()) return ""
        val uri = Uri.parse(url)
        val host = uri.host ?: return url
        val port = uri.port
        val defaultPort = if ("https".equals(uri.scheme, true)) 443 else 80
        val hostPart = if (host.contains(":") && !host.startsWith("[")) "[$host]" else host
        return (if (port == -1 || port == defaultPort) hostPart else "$hostPart:$port").toLowerCase(Locale.CHINA)
    }

    /**
     * The device number sent when binding a device to a user: the IMEI where the system still
     * hands it out (below Android 10, with READ_PHONE_STATE), otherwise [DeviceIdUtil]'s id.
     */
    @SuppressLint("MissingPermission", "HardwareIds")
    fun getDeviceId(): String {
        val context = BaseApplication.context
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q &&
                ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            try {
                val tm = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager?
                val imei = tm?.deviceId
                if (!TextUtils.isEmpty(imei)) return imei!!
            } catch (e: Exception) {
                error(TAG, "read imei failed:${e.message}")
            }
        }
        return DeviceIdUtil.getDeviceId(context)
    }

    /** The SIM's own number, last 11 digits at most; "" without permission or number. */
    @SuppressLint("MissingPermission", "HardwareIds")
    fun getTelePhone(): String {
        val context = BaseApplication.context
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            return ""
        }
        return try {
            val tm = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager?
            var number = tm?.line1Number ?: ""
            if (number.length > 11) number = number.substring(number.length - 11)
            number
        } catch (e: Exception) {
            ""
        }
    }

    /** versionCode of the installed app, 0 if it cannot be read. */
    fun getVersionCode(): Int {
        val context = BaseApplication.context
        return try {
            @Suppress("DEPRECATION")
            context.packageManager.getPackageInfo(context.packageName, 0).versionCode
        } catch (e: Exception) {
            0
        }
    }

    /**
     * A stable key for one user on one server (used as a prefix of per-user MMKV keys such as
     * "<uuid>workBenchId"): a name-based UUID of the two, so the same pair always gives the same
     * string and other pairs give other strings.
     */
    fun getUUIDStr(ip: String, user: String?): String {
        return UUID.nameUUIDFromBytes("$ip|${user ?: ""}".toByteArray(Charsets.UTF_8)).toString()
    }

    /** True when the device has a fingerprint reader and at least one enrolled finger. */
    fun hasFingerPring(): Boolean {
        return try {
            val manager = FingerprintManagerCompat.from(BaseApplication.context)
            manager.isHardwareDetected && manager.hasEnrolledFingerprints()
        } catch (e: Exception) {
            false
        }
    }

    /** True when the device has a fingerprint reader at all (enrolled or not). */
    fun checkFingerPrint(): Boolean {
        return try {
            FingerprintManagerCompat.from(BaseApplication.context).isHardwareDetected
        } catch (e: Exception) {
            false
        }
    }

    /**
     * The device's own IPv4 address: the Wi-Fi address when connected over Wi-Fi, otherwise the
     * first non-loopback IPv4 address of any interface that is up; "" when there is none.
     */
    fun getIp(context: Context): String {
        try {
            val wifi = context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager?
            @Suppress("DEPRECATION")
            val ip = wifi?.connectionInfo?.ipAddress ?: 0
            if (wifi != null && wifi.isWifiEnabled && ip != 0) {
                // WifiInfo keeps the address in little-endian order.
                return "${ip and 0xff}.${ip shr 8 and 0xff}.${ip shr 16 and 0xff}.${ip shr 24 and 0xff}"
            }
        } catch (e: Exception) {
            error(TAG, "wifi ip failed:${e.message}")
        }
        try {
            val interfaces = NetworkInterface.getNetworkInterfaces() ?: return ""
            for (ni in interfaces) {
                if (!ni.isUp || ni.isLoopback) continue
                for (address in ni.inetAddresses) {
                    if (address is Inet4Address && !address.isLoopbackAddress) {
                        return address.hostAddress ?: continue
                    }
                }
            }
        } catch (e: Exception) {
            error(TAG, "interface ip failed:${e.message}")
        }
        return ""
    }

    fun goToPageForResult(act: Activity, cls: Class<*>, code: Int) {
        act.startActivityForResult(Intent(act, cls), code)
    }

    /**
     * Asks the OA server for a fresh session with the saved login (ACTION=check_login on
     * /ispirit/interface/interface.php). On status 1 the new session id is stored as
     * "PHPSESSID", SYNC_SESSION_SUCCESS is posted and [SyncSessionCallback.syncSuccess] runs;
     * a refused login, an unreadable reply or a network error runs
     * [SyncSessionCallback.syncError]. Both run on the main thread.
     */
    fun sycSession(callback: SyncSessionCallback) {
        val loginIp = getLoginIp()
        if (loginIp.isEmpty()) {
            callback.syncError()
            return
        }
        val mmkv = MMKV.defaultMMKV()
        val params = HashMap<String, String>()
        params["session_id"] = getSession()
        params["name"] = mmkv.decodeString("login_username", "") ?: ""
        params["pass"] = mmkv.decodeString("password", "") ?: ""
        params["client_type"] = "6"
        params["ACTION"] = "check_login"
        params["c_ver"] = getVersionCode().toString()
        params["P"] = getSession()
        try {
            OkHttpUtils.post().params(params).url("$loginIp/ispirit/interface/interface.php").build()
                    .execute(object : StringCallback() {
                        override fun onError(call: Call?, e: Exception?, id: Int) {
                            log(TAG, "同步session失败,errorMessage:" + e?.message)
                            callback.syncError()
                        }

                        override fun onResponse(response: String?, id: Int) {
                            val sessionId = try {
                                val json = JSON.parseObject(response)
                                if (json != null && json.getIntValue("status") == 1) {
                                    json.getJSONObject("data")?.getString("session_id")
                                } else null
                            } catch (e: Exception) {
                                log(TAG, "同步session返回值错误:" + e.message)
                                null
                            }
                            if (TextUtils.isEmpty(sessionId)) {
                                callback.syncError()
                                return
                            }
                            mmkv.encode("PHPSESSID", sessionId)
                            EventBus.getDefault().post(MainEvent(MainEvent.Event.SYNC_SESSION_SUCCESS))
                            callback.syncSuccess()
                        }
                    })
        } catch (e: Exception) {
            log(TAG, "同步session失败:" + e.message)
            callback.syncError()
        }
    }

    interface SyncSessionCallback {
        fun syncSuccess()
        fun syncError()
    }
}
