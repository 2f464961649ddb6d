package com.evtania.app.wps.params;

/**
 * Sees the parameters of each Word document before it opens and returns the ones to use.
 */
public interface WPSWordInterceptor {
    WPSWordParameters beforeOpenWord(WPSWordParameters parameters);
}
