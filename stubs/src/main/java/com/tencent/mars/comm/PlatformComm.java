// Stand-in for Tencent Mars' platform bridge (com.tencent.mars.comm.PlatformComm):
// the shared context and handler the app reads.
package com.tencent.mars.comm;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class PlatformComm {

    /** Not set by anything in this stand-in: the app must assign it before reading it. */
    public static Context context;

    /** Defaults to a main-thread handler (null only if no main looper exists yet). */
    public static Handler handler = mainHandler();

    private PlatformComm() {
    }

    private static Handler mainHandler() {
        try {
            Looper main = Looper.getMainLooper();
            return main != null ? new Handler(main) : null;
        } catch (RuntimeException e) {
            return null;
        }
    }
}
