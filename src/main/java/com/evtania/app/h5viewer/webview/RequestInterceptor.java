package com.evtania.app.h5viewer.webview;

import android.net.Uri;

/**
 * Lets the host map a page's request to another resource (for example a content Uri); returning
 * the Uri unchanged keeps the request as it is.
 */
public interface RequestInterceptor {
    Uri intercept(Uri uri);
}
