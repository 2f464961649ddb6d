package com.evtania.app.h5viewer.cordova;

import android.view.View;

/**
 * The web view a {@link CordovaActivity} shows its pages in.
 */
public interface CordovaWebViewEngine {
    View getView();

    void loadUrl(String url, boolean clearNavigationStack);

    boolean canGoBack();

    boolean goBack();

    void destroy();
}
