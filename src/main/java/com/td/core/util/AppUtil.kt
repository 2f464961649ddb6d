/*
 * Static helpers that ask the ActivityManager and PackageManager about this or another app's
 * state, plus a logging shortcut.
 */
package com.td.core.util

import android.app.ActivityManager
import android.content.Context
import android.util.Log

object AppUtil {


    fun isRunning(context: Context?, packageName: String): Boolean {//app进程是否还存在
        context ?: return false
        var isAppRunning = false
        val activityManager = context
                .getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // Checks at most 100 running tasks. The package counts as running when any task's top or
        // base activity belongs to it.
        val list = activityManager.getRunningTasks(100)
        for (info in list) {
            if (info.topActivity.packageName == packageName || info.baseActivity.packageName == packageName) {
                isAppRunning = true
                break
            }
        }
        return isAppRunning
    }

    fun getVersionCode(context: Context): String {
        return try {
            // Returns the package's versionName, or "0" if the lookup throws.
            context.packageManager.getPackageInfo(getPackageName(context), 0).versionName
        } catch (e: Exception) {
            e.printStackTrace()
            "0"
        }

    }

    fun getPackageName(context: Context): String {
        return context.packageName
    }

    /**
     * A null context or missing service gives false. Otherwise the first process named after this
     * package decides: any importance other than IMPORTANCE_FOREGROUND means background, and no
     * matching process gives false.
     */
    fun isBackground(context: Context?): Boolean {
        val activityManager = context
                ?.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager ?: return false
        activityManager.runningAppProcesses.forEach {
            if (it.processName == context?.packageName) {
                return it.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
            }
        }
        return false
    }

    fun logi(msg: String) = logi("AppUtil", msg)

    fun logi(tag: String, msg: String) {
        Log.i(tag, msg)
    }
}
