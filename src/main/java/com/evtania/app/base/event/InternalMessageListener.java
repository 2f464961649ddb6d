/*
 * Callback for internal broadcasts: accept filters on action and event name before
 * onReceiveInternalMessage receives the payload.
 */
package com.evtania.app.base.event;

import android.os.Bundle;

public interface InternalMessageListener {

    boolean accept(String actionName, String eventName);

    void onReceiveInternalMessage(String actionName, String contextName,
                                  String eventName,
                                  Bundle data);

}
