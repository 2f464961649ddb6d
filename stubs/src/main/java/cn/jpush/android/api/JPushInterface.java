// Stand-in for the JPush SDK entry point (JPush is a push service, not served by any registry).
// There is no push service here: init does nothing, the registration id is always "" (the app
// treats an empty id as "no token"), and local notifications are accepted but never shown.
package cn.jpush.android.api;

import android.content.Context;

import cn.jpush.android.data.JPushLocalNotification;

public class JPushInterface {

    private static boolean debugMode;

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void init(Context context) {
        // No push service to connect to.
    }

    /** No registration happens, so there is never an id: always "". */
    public static String getRegistrationID(Context context) {
        return "";
    }

    /** Accepted and dropped: there is no push service to schedule it. */
    public static void addLocalNotification(Context context, JPushLocalNotification notification) {
    }
}
