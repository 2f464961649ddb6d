/*
 * Counts started activities to detect when the app moves to the background and comes back. On a
 * return while logged in, it re-checks the login session with the server. onActivityStopped
 * decrements refCount and sets BaseApplication.appIsBack when the count reaches zero. The next
 * onActivityStarted then reinitializes the DAO session and posts an asynchronous check_login
 * request. On success it stores the returned session id and posts a SYNC_SESSION_SUCCESS event.
 * The remaining callbacks only log.
 */
package com.td.ispirit2019.listener

import android.app.Activity
import android.app.Application
import android.os.Bundle

import com.alibaba.fastjson.JSON
import com.td.ispirit2019.base.BaseApplication
import com.td.ispirit2019.event.MainEvent
import com.td.ispirit2019.manager.DaoManager
import com.td.ispirit2019.util.AppUtil
import com.tencent.mmkv.MMKV
import com.zhy.http.okhttp.OkHttpUtils
import com.zhy.http.okhttp.callback.StringCallback

import okhttp3.Call

import org.greenrobot.eventbus.EventBus

class AcitvityLifecycleListener : Application.ActivityLifecycleCallbacks {
    private val TAG = AcitvityLifecycleListener::class.java.simpleName
    private var refCount = 0
    override fun onActivityPaused(activity: Activity) {
        AppUtil.log(TAG, "activity onParse:$activity")
    }

    override fun onActivityResumed(activity: Activity) {
        AppUtil.log(TAG, "activity onResume:$activity")
    }

    override fun onActivityStarted(activity: Activity) {
        AppUtil.log(TAG, "activity onStart:$activity")
        // Both conditions must hold. The count is read before this start increments it, so only
        // the first activity shown after a return to the foreground triggers the check.
        if (BaseApplication.appIsBack && refCount == 0) {
            if (BaseApplication.isLogin()) { //如果在登陆中，需要调用同步sesion接口
                DaoManager.getInstance().initDaoSession()
                // The flag is set before the request and cleared in both onError and onResponse,
                // so it stays true only while the check is in flight.
                BaseApplication.appIsSyncSession = true
                val param = HashMap<String, String>()
                param["session_id"] = AppUtil.getSession()
                param["name"] = MMKV.defaultMMKV().decodeString("login_username")
                param["pass"] = MMKV.defaultMMKV().decodeString("password")
                param["client_type"] = "6"
                param["ACTION"] = "check_login"
                param["c_ver"] = AppUtil.getVersionCode().toString()
                // The same session value is sent under both session_id and P.
                param["P"] = AppUtil.getSession()
                val url = AppUtil.getLoginIp() + "/ispirit/interface/interface.php"
                // The call is asynchronous, so refCount++ and the appIsBack reset below run before
                // any response arrives.
                OkHttpUtils.post().params(param).url(url).build().execute(object : StringCallback() {
                    override fun onError(call: Call, e: Exception?, id: Int) {
                        AppUtil.log(TAG, "同步session失败,errorMessage:" + e?.message)
                        BaseApplication.appIsSyncSession = false
                    }

                    override fun onResponse(response: String, id: Int) {
                        BaseApplication.appIsSyncSession = false
                        try {
                            val parseObject = JSON.parseObject(response)
                            AppUtil.log(TAG, "同步session成功,response:$response")
                            // fastjson's getIntValue yields 0 for a missing status, so such a
                            // reply is treated as not successful.
                            if (parseObject.getIntValue("status") == 1) {
                                // A missing data object makes getJSONObject return null, and the
                                // resulting exception is caught below.
                                val sessionId = parseObject.getJSONObject("data").getString("session_id")
                                MMKV.defaultMMKV().encode("PHPSESSID", sessionId)
                                EventBus.getDefault().post(MainEvent(MainEvent.Event.SYNC_SESSION_SUCCESS))
                            }
                        } catch (e: Exception) {
                            AppUtil.log("ZZRLOG", "同步session成功error,报错信息::${e.message}")
                        }
                    }
                })
            }
        }
        refCount++
        BaseApplication.appIsBack = false
    }

    override fun onActivityDestroyed(activity: Activity) {
        AppUtil.log(TAG, "activity onActivityDestroyed:$activity")
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
        AppUtil.log(TAG, "activity onActivitySaveInstanceState:$activity")
    }

    override fun onActivityStopped(activity: Activity) {
        AppUtil.log(TAG, "activity onActivityStopped:$activity")
        // Android starts a new activity before stopping the old one. Switching screens therefore
        // goes 1 to 2 to 1, and only stopping the last visible activity reaches 0.
        refCount--
        if (refCount == 0) {
            BaseApplication.appIsBack = true
        }
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        AppUtil.log(TAG, "activity onActivityCreated:$activity")
    }
}
