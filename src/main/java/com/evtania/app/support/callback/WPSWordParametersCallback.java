package com.evtania.app.support.callback;

import com.evtania.app.wps.params.WPSWordParameters;

/**
 * Prepares the parameters of the next Word document opened through the returned executor.
 */
public interface WPSWordParametersCallback {
    WPSWordParameters prepare();
}
