// Stand-in for the Huawei HMS push message service base class (Huawei push service, not served
// by any registry). A plain Service (no binding); the callbacks are empty so the app's subclass
// can override them and a test can call them directly.
package com.huawei.hms.push;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class HmsMessageService extends Service {

    public HmsMessageService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onNewToken(String token) {
    }

    public void onMessageReceived(RemoteMessage message) {
    }
}
