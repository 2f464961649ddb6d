// Stand-in for the OPPO/HeyTap data-message service base class (HeyTap push service, not served
// by any registry). A plain Service (no binding); processMessage is empty so the app's subclass
// can override it and a test can call it directly with a built DataMessage.
package com.heytap.msp.push.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.heytap.msp.push.mode.DataMessage;

public class DataMessageCallbackService extends Service {

    public DataMessageCallbackService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void processMessage(Context context, DataMessage message) {
    }
}
