// Stand-in for the Baidu speech demo's AutoCheck (com.baidu.mini.AutoCheck).
// checkAsr reports through the handler (what=100, obj=this AutoCheck); obtainErrorMessage() says
// that there is no recognition engine and the recognised text comes from the host.
package com.baidu.mini;

import android.content.Context;
import android.os.Handler;

import java.util.Map;

public class AutoCheck {

    static final int CHECK_DONE = 100;
    private static final String NOT_AVAILABLE =
            "No speech engine (Baidu ASR SDK not installed): the recognised text is the system property stubs.speech.text";

    private final Handler handler;

    public AutoCheck(Context context, Handler handler, boolean enableOffline) {
        this.handler = handler;
    }

    /** Params are ignored; posts what=100 with obj=this to the handler. */
    public void checkAsr(Map<String, Object> params) {
        if (handler != null) {
            handler.obtainMessage(CHECK_DONE, this).sendToTarget();
        }
    }

    public synchronized String obtainErrorMessage() {
        return NOT_AVAILABLE;
    }
}
