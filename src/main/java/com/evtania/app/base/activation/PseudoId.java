/*
 * Builds an application id string by handing the application context handle to a native routine
 * and returning its result.
 */
package com.evtania.app.base.activation;

import com.evtania.app.utils.ContextUtils;

public final class PseudoId {
    public static String createApplicationId() {
        return createApplicationIdInternal(ContextUtils.getApplicationContextPtr());
    }

    private static native String createApplicationIdInternal(long appContextPointer);
}
