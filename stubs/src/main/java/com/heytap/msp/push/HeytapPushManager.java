// Stand-in for the OPPO/HeyTap push manager (HeyTap push service, not served by any registry).
// Push is never supported here (isSupportPush() is false). If register is called anyway, the
// callback gets onRegister(ERROR_NOT_SUPPORTED, null) on the main thread: no registration id.
package com.heytap.msp.push;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.heytap.msp.push.callback.ICallBackResultService;

public class HeytapPushManager {

    /** Code reported to ICallBackResultService.onRegister: push is not available. */
    public static final int ERROR_NOT_SUPPORTED = -1;

    private HeytapPushManager() {
    }

    public static void init(Context context, boolean debug) {
        // No push service to connect to.
    }

    public static boolean isSupportPush() {
        return false;
    }

    public static void register(Context context, String appKey, String appSecret,
                                final ICallBackResultService callback) {
        if (callback == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onRegister(ERROR_NOT_SUPPORTED, null);
            }
        });
    }

    public static void getPushStatus() {
        // Nothing registered, nothing to report.
    }
}
