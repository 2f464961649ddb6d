// Stand-in for the vivo push client (vivo push service, not served by any registry).
// There is no push service: initialize does nothing, turnOnPush reports failure code
// STATE_NOT_SUPPORTED to the listener (posted on the main thread), and getRegId is "" (no token).
package com.vivo.push;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class PushClient {

    /** Code reported to IPushActionListener: push is not available on this device. */
    public static final int STATE_NOT_SUPPORTED = 101;

    private static PushClient instance;

    private PushClient() {
    }

    public static synchronized PushClient getInstance(Context context) {
        if (instance == null) {
            instance = new PushClient();
        }
        return instance;
    }

    public void initialize() {
        // No push service to connect to.
    }

    /** Reports STATE_NOT_SUPPORTED to the listener on the main thread. */
    public void turnOnPush(final IPushActionListener listener) {
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onStateChanged(STATE_NOT_SUPPORTED);
            }
        });
    }

    /** Never registered: returns "". */
    public String getRegId() {
        return "";
    }
}
