/*
 * Bound service that hands every binding client the same OfficeServiceAgent binder, which is
 * created once per service instance. It logs a verbose message with this application's name on
 * each bind and unbind.
 */
package com.evtania.app.wps.agent;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import cn.wps.moffice.agent.OfficeServiceAgent;

import com.evtania.app.support.RhLogger;
import com.evtania.app.utils.AppUtils;

public class AgentMessageService extends Service {
    private final static String TAG = AgentMessageService.class.getSimpleName();
    /**
     * Built with this service as its context when the service is constructed, so every onBind call
     * returns this one stub, not a new object.
     */
    protected final OfficeServiceAgent.Stub mBinder = new OfficeServiceAgentImpl(this);

    @Override
    public IBinder onBind(Intent intent) {
        RhLogger.v("WPS App 已绑定到客户端("+ AppUtils.getApplicationName(this)+")服务");
        return mBinder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        RhLogger.v("WPS App 已从客户端("+ AppUtils.getApplicationName(this)+")服务断开");
        return super.onUnbind(intent);
    }
}
