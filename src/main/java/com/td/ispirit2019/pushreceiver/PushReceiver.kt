/*
 * Routes a tapped push. If the app is running, it syncs the session first and then opens either
 * MainActivity with WebViewActivity on top, or MainActivity alone. If the app is not running, it
 * starts the app's launch activity and passes along the push JSON sent by EmptyActivity.
 * Exceptions are printed and swallowed.
 */
package com.td.ispirit2019.pushreceiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.td.ispirit2019.util.AppJavaUtil
import com.td.ispirit2019.util.AppUtil
import com.td.ispirit2019.ui.view.activity.MainActivity
import com.td.ispirit2019.ui.view.webview.WebViewActivity

class PushReceiver : BroadcastReceiver() {

    val TAG = PushReceiver::class.java.simpleName

    override fun onReceive(context: Context?, intent: Intent?) {
        try {
            if (AppJavaUtil.isRun(context, "com.td.ispirit2019")) {
                AppUtil.sycSession(object : AppUtil.SyncSessionCallback {
                    override fun syncError() {
                        // A failed sync still opens the main screen; only the push url is dropped.
                        gotoMain(context)
                    }

                    override fun syncSuccess() {
                        val url = intent?.getStringExtra("url")?:""
                        if (url.startsWith("/pda")||url.startsWith("/mobile")) {
                            val mainIntent = Intent(context, MainActivity::class.java)
                            mainIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                            val webviewIntent = Intent(context, WebViewActivity::class.java)
                            webviewIntent.putExtra("url", url)
                            // The stack holds MainActivity under the web view, so pressing back on
                            // the page returns to the main screen.
                            context?.startActivities(arrayOf(mainIntent, webviewIntent))
                        } else {
                            gotoMain(context)
                        }
                    }
                })
            } else {
                val launchIntent = context?.packageManager?.getLaunchIntentForPackage("com.td.ispirit2019")
                launchIntent?.flags = Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED or Intent.FLAG_ACTIVITY_NEW_TASK
                val bundle = Bundle()
                // The JSON travels under "openPush" inside the "pushBundle" extra, and a missing
                // value becomes an empty string.
                val json = intent?.getStringExtra("json")?:""
                bundle.putString("openPush", json)
                launchIntent?.putExtra("pushBundle", bundle)
                context?.startActivity(launchIntent)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * NEW_TASK is set because the receiver's context is not an activity.
     */
    fun gotoMain(context: Context?) {
        val mainIntent = Intent(context, MainActivity::class.java)
        mainIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        context?.startActivity(mainIntent)
    }
}
