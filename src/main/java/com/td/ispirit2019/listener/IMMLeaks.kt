package com.td.ispirit2019.listener

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.inputmethod.InputMethodManager
import java.lang.reflect.Field
import java.lang.reflect.Method

/**
 * InputMethodManager is a process-wide singleton that keeps the focused view of the last window in
 * mServedView / mNextServedView. On Android 4.0.3 to 8.1 it can still hold that view after its
 * activity is destroyed, and the view holds the whole activity. This fix watches activities and,
 * when one is destroyed while the IMM still serves one of its views, lets the IMM drop it
 * (finishInputLocked, under the IMM's own lock).
 */
object IMMLeaks {

    fun fixFocusedViewLeak(application: Application) {
        // Fixed in the platform from Android 9 on, where these fields are also hidden API.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1 || Build.VERSION.SDK_INT > Build.VERSION_CODES.O_MR1) {
            return
        }
        val imm = application.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager ?: return
        val servedView: Field
        val nextServedView: Field
        val lock: Any
        val finishInputLocked: Method
        try {
            servedView = field("mServedView")
            nextServedView = field("mNextServedView")
            lock = field("mH").get(imm) ?: return
            finishInputLocked = InputMethodManager::class.java.getDeclaredMethod("finishInputLocked")
            finishInputLocked.isAccessible = true
        } catch (e: Exception) {
            // Another IMM layout on this device: nothing to fix.
            e.printStackTrace()
            return
        }
        application.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityDestroyed(activity: Activity) {
                try {
                    synchronized(lock) {
                        val served = servedView.get(imm) as View?
                        val next = nextServedView.get(imm) as View?
                        if (belongsTo(served, activity) || belongsTo(next, activity)) {
                            finishInputLocked.invoke(imm)
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
            override fun onActivityStarted(activity: Activity) {}
            override fun onActivityResumed(activity: Activity) {}
            override fun onActivityPaused(activity: Activity) {}
            override fun onActivityStopped(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle?) {}
        })
    }

    private fun field(name: String): Field =
            InputMethodManager::class.java.getDeclaredField(name).apply { isAccessible = true }

    /** A view belongs to the activity when it sits in the activity's window. */
    private fun belongsTo(view: View?, activity: Activity): Boolean {
        if (view == null) return false
        val decor = activity.window?.peekDecorView() ?: return false
        return view.rootView === decor.rootView
    }
}
