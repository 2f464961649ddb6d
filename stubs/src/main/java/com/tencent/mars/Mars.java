// Stand-in for Tencent Mars' lifecycle entry point (com.tencent.mars.Mars).
// There is no native Mars here, so shutting it down has nothing to release.
package com.tencent.mars;

public class Mars {

    private Mars() {
    }

    public static void onDestroy() {
        android.util.Log.i("Mars", "onDestroy (stand-in: nothing to release)");
    }
}
