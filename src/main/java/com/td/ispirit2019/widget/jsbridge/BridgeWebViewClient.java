package com.td.ispirit2019.widget.jsbridge;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Carries the bridge's URL protocol of a {@link BridgeWebView}: {@code yy://} URLs go to the bridge
 * instead of being loaded, and each page gets the bridge script when it has loaded. Screens that
 * watch page loads subclass it and call through to super.
 */
public class BridgeWebViewClient extends WebViewClient {

    private final BridgeWebView webView;
    private MyJavascriptInterface myInterface;

    public BridgeWebViewClient(BridgeWebView webView) {
        this.webView = webView;
    }

    /** The kept page callbacks of bridge calls; they are dropped when a new page starts. */
    public void setInterface(MyJavascriptInterface myInterface) {
        this.myInterface = myInterface;
    }

    MyJavascriptInterface getInterface() {
        return myInterface;
    }

    @Override
    @SuppressWarnings("deprecation")
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url == null) return false;
        if (url.startsWith(BridgeUtil.YY_RETURN_DATA)) {
            webView.handlerReturnData(url);
            return true;
        } else if (url.startsWith(BridgeUtil.YY_OVERRIDE_SCHEMA)) {
            webView.flushMessageQueue();
            return true;
        }
        return super.shouldOverrideUrlLoading(view, url);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        // callbacks of the previous page can no longer be answered
        if (myInterface != null) {
            myInterface.clear();
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        webView.injectBridge();
    }
}
