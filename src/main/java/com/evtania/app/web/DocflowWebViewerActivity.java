/*
 * Shows a full-screen web page in an AdvancedWebView. The view is built only after the base
 * activity reports granted permissions. The activity forwards its lifecycle calls, back presses
 * and activity results to the view, and it is also the view's listener. As listener it hides the
 * view while a page loads and shows it when loading ends. It also logs errors, download requests
 * and external page requests. The start page is read from shared preferences.
 */
package com.evtania.app.web;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evtania.app.base.view.UICompatActivity;

public class DocflowWebViewerActivity extends UICompatActivity implements AdvancedWebView.Listener {

    private AdvancedWebView mWebView;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each result is forwarded after super has handled it, and is dropped while no web view
        // exists.
        super.onActivityResult(requestCode, resultCode, data);
        if (mWebView != null) {
            mWebView.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The web view exists only once the permissions were granted.
        if (mWebView != null) {
            mWebView.onResume();
        }
    }

    @Override
    protected void onPause() {
        // The web view is paused ahead of super.onPause, the mirror of onResume, where it resumes
        // after super.
        if (mWebView != null) {
            mWebView.onPause();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (mWebView != null) {
            mWebView.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // If the web view's onBackPressed returns false, the event ends here. The default back
        // handling runs only on true, or when no web view exists yet.
        if (mWebView != null && !mWebView.onBackPressed()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void postOnPermissionsGranted(Bundle savedInstanceState) {
        // Assigning the field here is what turns on forwarding in the lifecycle methods above.
        mWebView = new AdvancedWebView(this);

        setContentView(mWebView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // set listener and context for callbacks
        mWebView.setListener(this, this);

        // other settings
        mWebView.setGeolocationEnabled(false);
        mWebView.setMixedContentAllowed(true);
        mWebView.setCookiesEnabled(true);
        mWebView.setThirdPartyCookiesEnabled(true);
        // This client only logs each finished page, under the same tag as the listener callbacks.
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                Log.d("示例移动", "Page loaded: " + url);
            }
        });
        // Title handling is left entirely to the default implementation.
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }
        });

        // adding HTTP header and loading WebView
        mWebView.addHttpHeader("X-Requested-With", "Docflow-Client-AndroidSDK");
        // The server is a setting (prefs "docflow_settings", key "server"); the value below is its default.
        mWebView.loadUrl(getSharedPreferences("docflow_settings", MODE_PRIVATE).getString("server", "http://192.168.3.111:8080"));
    }

    /**
     * When permissions are denied, mWebView stays null, so every forward above is skipped and no
     * page is shown.
     */
    @Override
    protected void postOnPermissionsDenied() {

    }

    @Override
    public void onPageStarted(String url, Bitmap favicon) {
        // The view is hidden rather than removed, so it keeps its layout while the new page loads;
        // onPageFinished makes it visible again.
        mWebView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onPageFinished(String url) {
        mWebView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPageError(int errorCode, String description, String failingUrl) {
        Log.e("示例移动", "onPageError(errorCode = " + errorCode + ", " +
                " description = " + description + ", " +
                " failingUrl = " + failingUrl + ")");
    }

    @Override
    public void onDownloadRequested(String url, String suggestedFilename, String mimeType, long contentLength, String contentDisposition, String userAgent) {
        Log.d("示例移动", "onDownloadRequested(url = " + url + ", " +
                " suggestedFilename = " + suggestedFilename + ", " +
                " mimeType = " + mimeType + ", " +
                " contentLength = " + contentLength + ", " +
                " contentDisposition = " + contentDisposition + ", " +
                " userAgent = " + userAgent + ")");

        // handleDownload reports false when the download cannot be handed off. Both outcomes are
        // only logged, and nothing is shown to the user.
        if (AdvancedWebView.handleDownload(this, url, suggestedFilename)) {
            Log.d("示例移动", "download successfully handled: " + url);
        } else {
            Log.e("示例移动", "download couldn't be handled because user has disabled download " +
                    "manager app on the device: " + url);
        }
    }

    @Override
    public void onExternalPageRequest(String url) {
        // External page requests are only logged, and nothing is opened.
        Log.d("示例移动", "onExternalPageRequest(url = " + url + ")");
    }

}
