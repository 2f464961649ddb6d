// Stand-in for the Xiaomi MiPush receiver base class (Xiaomi push service, not served by any
// registry). A BroadcastReceiver whose onReceive does nothing; the callbacks are empty so the
// app's subclass can override them and a test can call them directly with a built message.
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class PushMessageReceiver extends BroadcastReceiver {

    public PushMessageReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // No push service delivers intents here.
    }

    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
    }

    public void onCommandResult(Context context, MiPushCommandMessage message) {
    }

    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
    }
}
