/*
 * Static logging facade over android.util.Log that writes every message under the SDK's log tag.
 * Four public mutable flags, initially on only in debug builds, control debug and verbose output,
 * internal messages, network logs and licence-info logs. Error, warning and info calls always log,
 * and the long-named methods forward to the short ones.
 */
package com.evtania.app.support;

import android.util.Log;

import com.evtania.app.BuildConfig;

public final class RhLogger {

    public static boolean debug = BuildConfig.DEBUG;
    public static boolean printInternalMessage = BuildConfig.DEBUG;

    // 网络请求日志
    public static boolean debugNetworking = BuildConfig.DEBUG;
    // License 输出信息
    public static boolean debugWPSLicenseInfo = BuildConfig.DEBUG;

    private static String TAG = DocumentsLibrary.TAG;


    /**
     * Logs at info level but depends on printInternalMessage rather than debug; DocumentsLibrary
     * reads the same flag to decide whether to print provision details.
     */
    public static void intd(String message) {
        if (printInternalMessage) {
            Log.i(TAG, message);
        }
    }

    public static void d(String message) {
        if (debug) {
            Log.d(TAG, message);
        }
    }

    public static void debug(String message) {
        d(message);
    }

    public static void e(String message) {
        Log.e(TAG, message);
    }
    
    public static void error(String message) {
        e(message);
    }

    public static void e(String message, Throwable e) {
        Log.e(TAG, message, e);
    }

    public static void error(String message, Throwable e) {
        e(message, e);
    }
    
    public static void e(Throwable e) {
        // The empty message leaves the stack trace to carry the information.
        Log.e(TAG, "", e);
    }
    
    public static void error(Throwable e) {
        e(e);
    }

    public static void i(String message) {
        Log.i(TAG, message);
    }
    
    public static void info(String message) {
        i(message);
    }

    public static void v(String message) {
        if (debug) {
            Log.v(TAG, message);
        }
    }

    public static void w(String message) {
        Log.w(TAG, message);
    }
    
    public static void warn(String message) {
        w(message);
    }
    
    public static void netlog(String message) {
        if (debugNetworking) {
            Log.d(TAG, message);
        }
    }
    
    /**
     * Verbose level, controlled by its own flag independently of debug.
     */
    public static void printWPSLicenseInfo(String message) {
        if (debugWPSLicenseInfo) {
            Log.v(TAG, message);
        }
    }
}
