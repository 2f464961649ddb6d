// Stand-in for the JPush SDK common service (push service, not served by any registry).
// A plain Service that accepts no binding.
package cn.jpush.android.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class JCommonService extends Service {

    public JCommonService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
