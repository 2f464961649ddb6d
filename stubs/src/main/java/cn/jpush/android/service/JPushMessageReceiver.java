// Stand-in for the JPush SDK message receiver base class (push service, not served by any
// registry). A BroadcastReceiver whose onReceive does nothing (no push service sends it
// anything); the callbacks are empty so the app's subclass can override them and a test can
// call them directly with a built message.
package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.NotificationMessage;

public abstract class JPushMessageReceiver extends BroadcastReceiver {

    public JPushMessageReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // No push service delivers intents here.
    }

    public void onMessage(Context context, CustomMessage customMessage) {
    }

    public void onNotifyMessageOpened(Context context, NotificationMessage notificationMessage) {
    }

    public void onNotifyMessageArrived(Context context, NotificationMessage notificationMessage) {
    }
}
