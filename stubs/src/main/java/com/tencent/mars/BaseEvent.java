// Stand-in for Tencent Mars' app event hooks (com.tencent.mars.BaseEvent).
// Without the native long link the events are only recorded and logged.
package com.tencent.mars;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BaseEvent {

    private static volatile boolean foreground;

    private BaseEvent() {
    }

    public static void onForeground(boolean forground) {
        foreground = forground;
        android.util.Log.d("Mars.BaseEvent", "onForeground " + forground);
    }

    public static void onNetworkChange() {
        android.util.Log.d("Mars.BaseEvent", "onNetworkChange (foreground=" + foreground + ")");
    }

    /** Register for ConnectivityManager.CONNECTIVITY_ACTION; reports each change to onNetworkChange. */
    public static class ConnectionReceiver extends BroadcastReceiver {

        public ConnectionReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            onNetworkChange();
        }
    }
}
