/*
 * Sets up the process when it starts. It registers push, stores static handles to itself, and
 * starts MMKV, activity lifecycle tracking and Bugly crash reporting with a callback that attaches
 * login and network details. It also installs an RxJava error handler, loads the native xlog
 * libraries and opens file logging, patches an InputMethodManager leak, and configures the OkHttp
 * client. The companion object holds app-wide flags and the watermark drawable that activities
 * read.
 */
package com.td.ispirit2019.base

import android.app.ActivityManager
import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.os.Build
import android.os.Environment
import com.td.core.TDApplication
import com.td.ispirit2019.event.MainEvent
import com.td.ispirit2019.listener.AcitvityLifecycleListener
import com.td.ispirit2019.listener.IMMLeaks
import com.td.ispirit2019.util.AppUtil
import com.td.push.RegisterPush
import com.tencent.bugly.crashreport.CrashReport
import com.tencent.mars.xlog.Log
import com.tencent.mars.xlog.Xlog
import com.tencent.mmkv.MMKV
import com.zhy.http.okhttp.OkHttpUtils

import io.reactivex.plugins.RxJavaPlugins
import java.util.HashMap
import okhttp3.OkHttpClient
import org.greenrobot.eventbus.EventBus

class BaseApplication : TDApplication() {
    private val TAG = "com.td.ispirit2019.BaseApplication"

    override fun onCreate() {
        super.onCreate()
        RegisterPush.registerPush(this)
        // context is lateinit, so reading it before this assignment throws.
        context = this
        baseApplication = this
        // MMKV must be ready before any crash, because the crash callback reads the saved login
        // name from it.
        MMKV.initialize(this)
        registerActivityLifecycleCallbacks(AcitvityLifecycleListener())
        //腾讯崩溃日志上传
        val strategy = CrashReport.UserStrategy(this)
        strategy.setCrashHandleCallback(object : CrashReport.CrashHandleCallback() {
            override fun onCrashHandleStart(
                crashType: Int, errorType: String?, errorMessage: String?,
                errorStack: String?
            ): Map<String, String> {
                AppUtil.log(
                    TAG, "程序崩溃,崩溃日志:" + errorStack + "  关闭程序"
                )

                // Listeners on the default EventBus hear about the crash before the report data is
                // built.
                EventBus.getDefault().post(MainEvent(MainEvent.Event.APP_CRASH))
                val map = HashMap<String, String>()
                //发生崩溃的登陆名
                map["loginName"] = "发生崩溃的登陆名" + MMKV.defaultMMKV().decodeString("login_username")
                //发生崩溃的网络环境
                map["url"] = "发生崩溃的网络环境:" + AppUtil.getLoginIp()
                // Null message and stack become empty strings, because the returned map holds
                // non-null values.
                map["errorMessage"] = if (errorMessage == null) "" else errorMessage
                map["errorStack"] = if (errorStack == null) "" else errorStack
                return map
            }
        })

        CrashReport.initCrashReport(this, strategy)


        // RxJava errors that cannot be delivered are logged here instead of going to RxJava's
        // default handler.
        RxJavaPlugins.setErrorHandler { e ->
            AppUtil.log(
                TAG, "请求发生异常:" + e.message
            )
        }

        // Both native libraries load before openXlog, which calls into Xlog.
        System.loadLibrary("c++_shared")
        System.loadLibrary("marsxlog")
        openXlog()

        /**
         * InputMethodManager内存泄漏的问题
         */
        IMMLeaks.fixFocusedViewLeak(this)

        try {
            val sdkInt = Build.VERSION.SDK_INT
            // On API levels below LOLLIPOP the OkHttpUtils client is not replaced here.
            if (sdkInt >= Build.VERSION_CODES.LOLLIPOP) { //android 5.0或者以上
                val client = OkHttpClient.Builder()
                    .build()
                OkHttpUtils.initClient(client)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }


    }

    //启动Xlog
    private fun openXlog() {
        try {
            //判断进程名
            val pid = android.os.Process.myPid()
            var processName: String? = null
            val systemService = getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            // The current process name is found by matching its pid, and logging is not opened if
            // no entry matches.
            for (info in systemService.runningAppProcesses) {
                if (info.pid == pid) {
                    processName = info.processName
                    break
                }
            }

            if (processName == null) {
                return
            }

            val SDCARD = Environment.getExternalStorageDirectory()
            val logPath = SDCARD.absolutePath + "/tongda/log"

            //初始化xlog
            val TAG: String
            // A main process name has no colon and gets the base tag. A name like
            // "com.td.ispirit2019:push" gets the base tag plus "_push".
            if (processName.indexOf(":") == -1) {
                TAG = "tongda"
            } else {
                TAG = "tongda_" + processName.substring(processName.indexOf(":") + 1)
            }


            Xlog.appenderOpen(
                2,
                0,
                filesDir.toString() + "/xlog",
                logPath,
                TAG,
                0,
                ""
            )
            Xlog.setConsoleLogOpen(false)


            // After this call, Log calls from mars xlog are written through this Xlog instance.
            Log.setLogImp(Xlog())
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    override fun onTerminate() {
        Log.i(TAG, "application terminated")
        super.onTerminate()
        // The appender is closed last, so the termination message above can still be written.
        Log.appenderClose()
    }

    companion object {
        //打水印
        var mDrawable: BitmapDrawable? = null
        var baseApplication: BaseApplication? = null
        /**
         * The accessors get JVM names getIsLogin and setIsLogin so they do not clash with the
         * isLogin() and setLogin functions below.
         */
        @get:JvmName("getIsLogin") @set:JvmName("setIsLogin")
        var isLogin = false//是否已经登陆
        fun isLogin(): Boolean = isLogin
        fun setLogin(login: Boolean) { isLogin = login }

        var sendNewNotify = false

        var appIsSyncSession = false//是否收到过同步会话信号

        // The one flag lives in TDApplication, which core code reads.
        var appIsBack: Boolean//是否运行在后台
            get() = TDApplication.appIsBack
            set(value) { TDApplication.appIsBack = value }

        val ZZRTAG = "ZZRLOG"
        lateinit var context: Context
    }
}
