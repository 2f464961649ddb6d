package com.evtania.app.wps.client;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.evtania.app.base.event.InternalMessagePoster;
import com.evtania.app.support.RhLogger;

/**
 * The SDK's client service for the WPS app, started once per process by RhWPSApiAdapter and kept
 * running (sticky) while documents are edited. WPS binds to it as its third-party client; the
 * client binder (the cn.wps.moffice.client AIDL) is added with the WPS AIDL interfaces. When the
 * service stops, every SDK instance is told through InternalEvent.WPSClientServiceStoppedEvent.
 */
public class MOfficeClientService extends Service {

    @Override
    public void onCreate() {
        super.onCreate();
        RhLogger.v("WPS 客户端服务已启动");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The WPS client binder joins with the cn.wps.moffice.client AIDL interfaces.
        return null;
    }

    @Override
    public void onDestroy() {
        RhLogger.v("WPS 客户端服务已停止");
        new InternalMessagePoster().sendAllWPSContextMessage(getApplicationContext(),
                "InternalEvent.WPSClientServiceStoppedEvent", null);
        super.onDestroy();
    }
}
