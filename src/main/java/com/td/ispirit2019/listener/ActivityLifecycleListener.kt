/*
 * Counts activities that are started but not yet stopped, to tell when the app leaves the
 * foreground and when it comes back. When onActivityStopped brings the count to zero, it sets
 * TDApplication.appIsBack. The next onActivityStarted that sees this flag with a zero count
 * reinitializes the DAO session and starts a session sync, but only if a user is logged in. The
 * other callbacks only log.
 */
package com.td.ispirit2019.listener

import android.app.Activity
import android.app.Application
import android.os.Bundle

import com.td.core.TDApplication
import com.td.ispirit2019.base.BaseApplication
import com.td.ispirit2019.manager.DaoManager
import com.td.ispirit2019.util.AppUtil

open class ActivityLifecycleListener : Application.ActivityLifecycleCallbacks {
    private val TAG = ActivityLifecycleListener::class.java.simpleName
    /**
     * This is the number of activities between onStart and onStop. It is incremented only after
     * the foreground check, so the first start after going to the background still sees 0.
     */
    private var refCount: Int = 0

    override fun onActivityPaused(activity: Activity?) {
        AppUtil.log(TAG, "activity onParse:${activity}")
    }

    override fun onActivityResumed(activity: Activity?) {
        AppUtil.log(TAG, "activity onResume:${activity}")
    }

    override fun onActivityStarted(activity: Activity?) {
        AppUtil.log(TAG, "activity onStart:${activity}")

        // Both conditions must hold. Android normally starts the next activity before it stops the
        // previous one, so a switch between activities moves the count 1, 2, 1 and never triggers
        // this block.
        if (TDApplication.appIsBack && refCount == 0) {
            if (BaseApplication.isLogin()) {
                DaoManager.getInstance().initDaoSession()
                // The flag is set before the sync call starts.
                BaseApplication.appIsSyncSession = true
                AppUtil.sycSession (object :AppUtil.SyncSessionCallback{
                    override fun syncSuccess() {
                    }

                    override fun syncError() {
                    }
                })
            }
        }

        refCount += 1
        // Cleared on every start, so later starts skip the resync until the count reaches zero
        // again.
        TDApplication.appIsBack = false
    }

    override fun onActivityDestroyed(activity: Activity?) {
        AppUtil.log(TAG, "activity onActivityDestroyed:${activity}")
    }

    override fun onActivitySaveInstanceState(activity: Activity?, outState: Bundle?) {
        AppUtil.log(TAG, "activity onActivitySaveInstanceState:${activity}")
    }

    override fun onActivityStopped(activity: Activity?) {
        AppUtil.log(TAG, "activity onActivityStopped:${activity}")
        refCount -= 1
        if (refCount == 0) {
            TDApplication.appIsBack = true
        }
    }

    override fun onActivityCreated(activity: Activity?, savedInstanceState: Bundle?) {
        AppUtil.log(TAG, "activity onActivityCreated:${activity}")
    }

}
