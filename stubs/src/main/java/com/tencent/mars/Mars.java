// Stand-in for Tencent Mars' lifecycle entry point (com.tencent.mars.Mars).
// There is no native Mars here: init hands the context and handler to PlatformComm, and
// onDestroy closes the long link of the STN stand-in (com.tencent.mars.stn.StnLogic).
package com.tencent.mars;

import android.content.Context;
import android.os.Handler;

import com.tencent.mars.comm.PlatformComm;
import com.tencent.mars.stn.StnLogic;

public class Mars {

    private Mars() {
    }

    public static void init(Context context, Handler handler) {
        PlatformComm.context = context;
        if (handler != null) PlatformComm.handler = handler;
    }

    /** Nothing to load: the STN stand-in starts with StnLogic.makesureLongLinkConnected. */
    public static void onCreate(boolean isFirstStartup) {
        android.util.Log.i("Mars", "onCreate first=" + isFirstStartup);
    }

    public static void onDestroy() {
        android.util.Log.i("Mars", "onDestroy: closing the long link");
        StnLogic.reset();
    }
}
