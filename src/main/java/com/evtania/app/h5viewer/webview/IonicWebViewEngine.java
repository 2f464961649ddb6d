package com.evtania.app.h5viewer.webview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evtania.app.h5viewer.cordova.CordovaWebViewEngine;

import java.io.IOException;
import java.io.InputStream;

/**
 * A web view engine in the manner of the Ionic web view: the app's www assets are served from
 * http://localhost/ (so pages run on an http origin), and a {@link RequestInterceptor} may map a
 * request to another Uri, whose content (content:// or file://) is then served in its place.
 */
public class IonicWebViewEngine implements CordovaWebViewEngine {

    private static final String LOCAL_ORIGIN = "http://localhost/";
    private static final String ASSET_WWW = "file:///android_asset/www/";

    private final Context mContext;
    private final WebView mWebView;
    private RequestInterceptor mInterceptor;
    /**
     * Set by loadUrl and reset by the first onPageFinished after it, so only the newly loaded page
     * remains in the history.
     */
    private boolean mClearHistoryPending;

    @SuppressLint("SetJavaScriptEnabled")
    public IonicWebViewEngine(Context context) {
        mContext = context;
        mWebView = new WebView(context);
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                // For URLs outside the local origin, serve returns null and the WebView fetches
                // them normally.
                return serve(request.getUrl());
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (mClearHistoryPending) {
                    mClearHistoryPending = false;
                    view.clearHistory();
                }
            }
        });
    }

    public void setLocalRequestInterceptor(RequestInterceptor interceptor) {
        mInterceptor = interceptor;
    }

    /**
     * The response for a request to the local origin, or null to let the web view load it.
     */
    WebResourceResponse serve(Uri uri) {
        if (uri == null || !uri.toString().startsWith(LOCAL_ORIGIN)) {
            return null;
        }
        try {
            if (mInterceptor != null) {
                Uri target = mInterceptor.intercept(uri);
                // A null target, or one equal to the request, falls through to the assets. The
                // MIME type is taken from the requested path, not from the target.
                if (target != null && !target.equals(uri)) {
                    // openInputStream handles content, file and android.resource Uris. An
                    // IOException or SecurityException it throws becomes the 404 response below.
                    InputStream in = mContext.getContentResolver().openInputStream(target);
                    return new WebResourceResponse(mimeOf(uri.getPath()), null, in);
                }
            }
            String path = uri.getPath() == null || "/".equals(uri.getPath()) ? "/index.html" : uri.getPath();
            InputStream in = mContext.getAssets().open("www" + path);
            return new WebResourceResponse(mimeOf(path), "UTF-8", in);
        } catch (IOException | SecurityException e) {
            // Any failure to open the resource, including a missing asset, returns a 404 with no
            // body rather than letting the WebView try localhost itself.
            return new WebResourceResponse("text/plain", "UTF-8", 404, "Not Found", null, null);
        }
    }

    private static String mimeOf(String path) {
        // A path with no extension gives an empty string, for which no MIME type is found. The
        // fallbacks then apply: .pdf and .js are matched by suffix, and anything else is served as
        // text/html.
        String ext = MimeTypeMap.getFileExtensionFromUrl(path);
        String mime = ext == null ? null : MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext.toLowerCase());
        if (mime == null) {
            if (path != null && path.endsWith(".pdf")) {
                return "application/pdf";
            }
            if (path != null && path.endsWith(".js")) {
                return "application/javascript";
            }
            return "text/html";
        }
        return mime;
    }

    @Override
    public View getView() {
        return mWebView;
    }

    /**
     * Asset pages (file:///android_asset/www/...) load from the local origin.
     */
    @Override
    public void loadUrl(String url, boolean clearNavigationStack) {
        String target = url.startsWith(ASSET_WWW) ? LOCAL_ORIGIN + url.substring(ASSET_WWW.length()) : url;
        mClearHistoryPending = clearNavigationStack;
        mWebView.loadUrl(target);
    }

    @Override
    public boolean canGoBack() {
        return mWebView.canGoBack();
    }

    @Override
    public boolean goBack() {
        if (mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return false;
    }

    @Override
    public void destroy() {
        mWebView.destroy();
    }
}
