package com.evtania.app.wps.agent;

import android.content.Context;

import cn.wps.moffice.agent.OfficeServiceAgent;

/**
 * The agent binder AgentMessageService hands to WPS (WPS learns the service class from the open
 * intent's "agentClassName" extra). It keeps the service's application context; the agent protocol
 * declares no calls the SDK answers beyond the binding itself.
 */
public class OfficeServiceAgentImpl extends OfficeServiceAgent.Stub {

    private final Context mContext;

    public OfficeServiceAgentImpl(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }
}
