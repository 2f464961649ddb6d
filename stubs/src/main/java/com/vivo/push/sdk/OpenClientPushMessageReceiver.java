// Stand-in for the vivo push receiver base class (vivo push service, not served by any
// registry). A BroadcastReceiver whose onReceive does nothing; the callbacks are empty so the
// app's subclass can override them and a test can call them directly with a built message.
package com.vivo.push.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.vivo.push.model.UPSNotificationMessage;

public abstract class OpenClientPushMessageReceiver extends BroadcastReceiver {

    public OpenClientPushMessageReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // No push service delivers intents here.
    }

    public void onNotificationMessageClicked(Context context, UPSNotificationMessage message) {
    }

    public void onReceiveRegId(Context context, String regId) {
    }
}
