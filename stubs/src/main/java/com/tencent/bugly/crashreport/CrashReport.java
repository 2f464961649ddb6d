// Stand-in for the Bugly crash-report SDK (com.tencent.bugly:crashreport), an upload service that
// cannot be reached here: it keeps the strategy and its callback, uploads nothing, logs caught
// exceptions through android.util.Log and hands them to the kept callback. Only the members the
// app calls.
package com.tencent.bugly.crashreport;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class CrashReport {

    private static final String TAG = "CrashReport";
    /** crashType passed to the callback for an exception the app caught and posted itself. */
    private static final int CRASH_TYPE_JAVA_CATCH = 1;

    private static volatile UserStrategy strategy;

    private CrashReport() {
    }

    public static void initCrashReport(Context context, UserStrategy userStrategy) {
        strategy = userStrategy;
    }

    public static void postCatchedException(Throwable throwable) {
        postCatchedException(throwable, Thread.currentThread());
    }

    public static void postCatchedException(Throwable throwable, Thread thread) {
        if (throwable == null) {
            return;
        }
        String threadName = thread == null ? "?" : thread.getName();
        Log.w(TAG, "caught exception on thread " + threadName, throwable);
        UserStrategy current = strategy;
        CrashHandleCallback callback = current == null ? null : current.callback;
        if (callback == null) {
            return;
        }
        try {
            callback.onCrashHandleStart(CRASH_TYPE_JAVA_CATCH, throwable.getClass().getName(),
                    throwable.getMessage(), Log.getStackTraceString(throwable));
        } catch (RuntimeException e) {
            Log.e(TAG, "crash handle callback failed", e);
        }
    }

    public static class UserStrategy {
        private CrashHandleCallback callback;

        public UserStrategy(Context context) {
        }

        public void setCrashHandleCallback(CrashHandleCallback callback) {
            this.callback = callback;
        }
    }

    public abstract static class CrashHandleCallback {
        public CrashHandleCallback() {
        }

        /** Returns extra key-value data for the report; null means none. */
        public Map<String, String> onCrashHandleStart(int crashType, String errorType,
                                                      String errorMessage, String errorStack) {
            return null;
        }
    }
}
