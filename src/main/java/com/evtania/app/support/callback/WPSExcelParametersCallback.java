package com.evtania.app.support.callback;

import com.evtania.app.wps.params.WPSExcelParameters;

/**
 * Prepares the parameters of the next Excel document opened through the returned executor.
 */
public interface WPSExcelParametersCallback {
    WPSExcelParameters prepare();
}
