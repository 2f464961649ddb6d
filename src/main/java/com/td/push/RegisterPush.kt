/*
 * Picks a push service by device manufacturer, registers with it, and records the token and a
 * PushConfig type code in the default MMKV store under "pushToken" and "pushType". Some branches
 * write at once, others from a registration callback or a background thread, so the values can
 * appear after registerPush returns. getPushToken and getPushType read these keys back, falling
 * back to JPush and type "0".
 */
package com.td.push

import android.content.Context
import android.os.Build
import android.text.TextUtils
import cn.jpush.android.api.JPushInterface
import com.heytap.msp.push.HeytapPushManager
import com.heytap.msp.push.callback.ICallBackResultService
import com.huawei.hms.aaid.HmsInstanceId
import com.huawei.hms.common.ApiException
import com.tencent.mmkv.MMKV
import com.vivo.push.IPushActionListener
import com.vivo.push.PushClient
import com.xiaomi.mipush.sdk.MiPushClient
import java.util.Locale
import kotlin.concurrent.thread

class RegisterPush {

    companion object {

        fun registerPush(context: Context) {
            // MMKV must be initialized before any defaultMMKV call, here and in UpdateBadgeCount.
            MMKV.initialize(context)
            // Locale.ROOT keeps the lowercase mapping independent of the device language, so the
            // string cases match reliably.
            when (Build.MANUFACTURER.lowercase(Locale.ROOT)) {
                "huawei" -> {
                    getToken(context)
                }
                "xiaomi" -> {
                    MiPushClient.registerPush(
                        context,
                        "YOUR_XIAOMI_APP_ID",
                        "YOUR_XIAOMI_APP_KEY"
                    )

                    // The registration ID is read right after registerPush is called; getPushToken
                    // re-reads it for this type on every call.
                    MMKV.defaultMMKV().encode("pushToken", MiPushClient.getRegId(context))
                    MMKV.defaultMMKV().encode("pushType", PushConfig.XIAOMI_TYPE)
                }
                "oppo" -> {
                    HeytapPushManager.init(context, true)
                    // Where this service is not supported, the branch falls back to storing the
                    // JPush registration ID and the JPush type.
                    if (HeytapPushManager.isSupportPush()) {
                        startOppo(context)
                    } else {
                        MMKV.defaultMMKV().encode("pushToken", JPushInterface.getRegistrationID(context))
                        MMKV.defaultMMKV().encode("pushType", PushConfig.JPUSH_TYEP)
                    }
                }
                "vivo" -> {
                    startVivo(context)
                }
                "meizu" -> {
                    startJpush(context)
                }

                else -> {
                    startJpush(context)
                }
            }
        }

        private fun startJpush(context: Context) {
            JPushInterface.setDebugMode(true)
            JPushInterface.init(context)
            MMKV.defaultMMKV().encode("pushToken", JPushInterface.getRegistrationID(context))
            MMKV.defaultMMKV().encode("pushType", PushConfig.JPUSH_TYEP)
        }

        private fun startOppo(context: Context) {
            val mAppKey = "YOUR_OPPO_APP_KEY"
            val mAppSecret = "YOUR_OPPO_APP_SECRET"
            // Token and type are written only when onRegister fires, whatever responseCode is, and
            // registerID may be null.
            HeytapPushManager.register(context, mAppKey, mAppSecret, object : ICallBackResultService {
                override fun onRegister(responseCode: Int, registerID: String?) {
                    //注册成功后保存registerID
                    MMKV.defaultMMKV().encode("pushToken", registerID)
                    MMKV.defaultMMKV().encode("pushType", PushConfig.OPPO_TYPE)
                }

                override fun onUnRegister(p0: Int) {
                }

                override fun onGetPushStatus(p0: Int, p1: Int) {
                }

                override fun onSetPushTime(p0: Int, p1: String?) {
                }

                override fun onGetNotificationStatus(p0: Int, p1: Int) {
                }

            })
            //获取push状态
            HeytapPushManager.getPushStatus()
        }

        private fun getToken(context: Context) {
            // The token request runs on a new thread, so registerPush returns without waiting for
            // it.
            thread(start = true) {
                try {
                    val appId = "YOUR_HUAWEI_APP_ID"
                    val pushTokenScope = "HCM"
                    val token = HmsInstanceId.getInstance(context).getToken(
                        appId,
                        pushTokenScope
                    )
                    // The token is stored even when empty, but only a non-empty one reaches
                    // sendRegTokenToServer. An ApiException skips both writes and leaves the
                    // earlier values.
                    MMKV.defaultMMKV().encode("pushToken", token)
                    MMKV.defaultMMKV().encode("pushType", PushConfig.HUAWEI_TYPE)

                    if (!TextUtils.isEmpty(token)) {
                        sendRegTokenToServer(token)
                    }
                } catch (e: ApiException) {
                }
            }
        }

        private fun startVivo(context: Context) {
            PushClient.getInstance(context).initialize()
            PushClient.getInstance(context).turnOnPush(object : IPushActionListener {
                // Any state change, whatever its code, stores the current regId with VIVO_TYPE.
                override fun onStateChanged(p0: Int) {
                    MMKV.defaultMMKV().encode("pushToken", PushClient.getInstance(context).regId)
                    MMKV.defaultMMKV().encode("pushType", PushConfig.VIVO_TYPE)
                }
            })
        }

        fun getPushToken(context: Context): String {
            // A missing type defaults to JPush. For example, a stored type of "2" refreshes
            // pushToken from MiPushClient before it is read.
            val pushType = MMKV.defaultMMKV().decodeString("pushType", PushConfig.JPUSH_TYEP) ?: PushConfig.JPUSH_TYEP
            if (pushType == PushConfig.XIAOMI_TYPE) {
                MMKV.defaultMMKV().encode("pushToken", MiPushClient.getRegId(context))
            }
            var pushToken = MMKV.defaultMMKV().decodeString("pushToken")
            // An empty or missing token is replaced by the JPush registration ID and the type
            // switches to JPush. That ID is not saved as pushToken, so this branch runs again on
            // the next call.
            if (TextUtils.isEmpty(pushToken)) {
                pushToken = JPushInterface.getRegistrationID(context)
                MMKV.defaultMMKV().encode("pushType", PushConfig.JPUSH_TYEP)
            }
            return pushToken ?: ""
        }

        fun getPushType(): String {
            return MMKV.defaultMMKV().decodeString("pushType", PushConfig.JPUSH_TYEP) ?: PushConfig.JPUSH_TYEP
        }

        private fun sendRegTokenToServer(token: String?) {

        }
    }
}
