// Stand-in for the Xiaomi MiPush client (Xiaomi push service, not served by any registry).
// registerPush does nothing (there is no push service) and getRegId is always "" (no token).
package com.xiaomi.mipush.sdk;

import android.content.Context;

public class MiPushClient {

    private MiPushClient() {
    }

    public static void registerPush(Context context, String appId, String appKey) {
        // No push service to register with.
    }

    /** Never registered: returns "". */
    public static String getRegId(Context context) {
        return "";
    }
}
