// Stand-in for Tencent Mars' app event hooks (com.tencent.mars.BaseEvent).
// They reach the long link of the STN stand-in: a network change, or coming back to the
// foreground, makes a waiting link reconnect at once.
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
        if (forground) com.tencent.mars.stn.StnLogic.onNetworkChange();
    }

    public static void onNetworkChange() {
        android.util.Log.d("Mars.BaseEvent", "onNetworkChange (foreground=" + foreground + ")");
        com.tencent.mars.stn.StnLogic.onNetworkChange();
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
