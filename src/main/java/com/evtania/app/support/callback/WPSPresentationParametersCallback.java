package com.evtania.app.support.callback;

import com.evtania.app.wps.params.WPSPresentationParameters;

/**
 * Prepares the parameters of the next presentation opened through the returned executor.
 */
public interface WPSPresentationParametersCallback {
    WPSPresentationParameters prepare();
}
