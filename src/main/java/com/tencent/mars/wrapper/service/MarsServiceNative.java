package com.tencent.mars.wrapper.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.tencent.mars.Mars;
import com.tencent.mars.stn.StnLogic;
import com.tencent.mars.xlog.Log;

/**
 * The remote Mars service that MarsServiceProxy binds. It starts the long link to the host of
 * "baseurl" on the profile's port (TdServiceProfile) and hands out its binder, MarsServiceStub,
 * which runs the app's tasks on that link and passes the server's pushes to the registered filters.
 */
public class MarsServiceNative extends Service {

    private static final String TAG = "Mars.Sample.MarsServiceNative";

    private MarsServiceStub stub;

    @Override
    public void onCreate() {
        super.onCreate();
        MarsServiceProfile profile = new TdServiceProfile();
        stub = new MarsServiceStub(this, profile);

        StnLogic.setCallBack(stub);
        Mars.init(getApplicationContext(), new Handler(Looper.getMainLooper()));

        StnLogic.setLonglinkSvrAddr(profile.longLinkHost(), profile.longLinkPorts());
        StnLogic.setShortlinkSvrAddr(profile.shortLinkPort());
        StnLogic.setClientVersion(profile.productID());
        Mars.onCreate(true);

        StnLogic.makesureLongLinkConnected();
        Log.d(TAG, "mars service native created, long link to %s", profile.longLinkHost());
    }

    @Override
    public IBinder onBind(Intent intent) {
        return stub;
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "mars service native destroying");
        Mars.onDestroy();
        super.onDestroy();
    }
}
