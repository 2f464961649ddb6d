/*
 * Cordova activity that loads launchUrl. When its engine is an IonicWebViewEngine, it intercepts
 * local requests so that one ending in file_content.pdf is served from the Uri the launching
 * intent carried.
 */
package com.evtania.app.h5viewer;

import android.net.Uri;
import android.os.Bundle;

import com.evtania.app.h5viewer.cordova.CordovaActivity;
import com.evtania.app.h5viewer.cordova.CordovaWebViewEngine;
import com.evtania.app.h5viewer.webview.IonicWebViewEngine;
import com.evtania.app.h5viewer.webview.RequestInterceptor;

public class H5DocumentViewer extends CordovaActivity implements RequestInterceptor {
    private Uri fileUri;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        fileUri = getIntent().getData();
        Bundle extras = getIntent().getExtras();
        // With the cdvStartInBackground extra set to true, the task is sent to the back before the
        // page loads.
        if (extras != null && extras.getBoolean("cdvStartInBackground", false)) {
            moveTaskToBack(true);
        }
        loadUrl(launchUrl);
    }

    @Override
    protected CordovaWebViewEngine makeWebViewEngine() {
        CordovaWebViewEngine engine = super.makeWebViewEngine();
        if (engine instanceof IonicWebViewEngine) {
            ((IonicWebViewEngine) engine).setLocalRequestInterceptor(this);
        }
        return engine;
    }

    @Override
    public Uri intercept(Uri uri) {
        // Only the suffix is tested: ".../file_content.pdf" maps to fileUri, while
        // ".../file_content.pdf?v=1" is returned unchanged.
        return uri.toString().endsWith("file_content.pdf") ? fileUri : uri;
    }
}
