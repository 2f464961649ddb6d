/*
 * Wraps a WebView so that page start, finish and main-frame errors, downloads and links to other
 * hosts reach a Listener, while the caller's own client still gets its calls. An internal client
 * is installed once and forwards each event first to the listener and then to the stored custom
 * client. The first URL given to loadUrl fixes the view's own host, and navigations to any other
 * host are handed to the listener instead of being loaded. The extra headers are shared by loadUrl
 * and the link handler, which reloads main-frame links through loadUrl so the headers go with
 * them. Timers follow the activity's resume and pause.
 */
package com.evtania.app.web;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * A WebView that reports page start/finish/error, downloads and links to other hosts to a
 * {@link Listener}, sends extra HTTP headers with every URL it loads, and forwards the activity's
 * lifecycle. Clients set with setWebViewClient/setWebChromeClient still get their calls.
 */
public class AdvancedWebView extends WebView {

    public interface Listener {
        void onPageStarted(String url, Bitmap favicon);

        void onPageFinished(String url);

        void onPageError(int errorCode, String description, String failingUrl);

        void onDownloadRequested(String url, String suggestedFilename, String mimeType, long contentLength,
                                 String contentDisposition, String userAgent);

        void onExternalPageRequest(String url);
    }

    /**
     * Sent with every loadUrl; putting the same name again replaces its value. While the map is
     * not empty, main-frame link navigations are reloaded through loadUrl so these headers go with
     * them.
     */
    private final Map<String, String> mHttpHeaders = new HashMap<>();
    /**
     * Held weakly so this view does not keep the activity alive.
     */
    private WeakReference<Activity> mActivity;
    private Listener mListener;
    /**
     * The client given to setWebViewClient; the internal client calls it after the listener.
     */
    private WebViewClient mCustomWebViewClient;
    /**
     * Null until loadUrl gets a URL with a host, then fixed. A URL without a host leaves it null,
     * so a later load tries again.
     */
    private String mLoadedHost;

    public AdvancedWebView(Context context) {
        super(context);
        init();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void init() {
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(false);
        // Calls super directly because this class's setWebViewClient only stores the client, so
        // this internal client stays installed for the life of the view.
        super.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                if (mListener != null) {
                    mListener.onPageStarted(url, favicon);
                }
                if (mCustomWebViewClient != null) {
                    mCustomWebViewClient.onPageStarted(view, url, favicon);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                if (mListener != null) {
                    mListener.onPageFinished(url);
                }
                if (mCustomWebViewClient != null) {
                    mCustomWebViewClient.onPageFinished(view, url);
                }
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // Only main-frame failures reach the listener; errors of images, scripts and other
                // subresources still go to the custom client.
                if (request.isForMainFrame() && mListener != null) {
                    mListener.onPageError(error.getErrorCode(), String.valueOf(error.getDescription()), request.getUrl().toString());
                }
                if (mCustomWebViewClient != null) {
                    mCustomWebViewClient.onReceivedError(view, request, error);
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                Uri uri = request.getUrl();
                // Host check, ignoring case. With "example.com" loaded, a link to
                // "docs.example.com" differs, goes to onExternalPageRequest and returns true, so
                // the WebView does not navigate. Links with no host skip this check.
                if (mLoadedHost != null && uri.getHost() != null && !mLoadedHost.equalsIgnoreCase(uri.getHost())) {
                    if (mListener != null) {
                        mListener.onExternalPageRequest(uri.toString());
                    }
                    return true;
                }
                // Runs only after the host check, so the custom client never sees links to other
                // hosts.
                if (mCustomWebViewClient != null && mCustomWebViewClient.shouldOverrideUrlLoading(view, request)) {
                    return true;
                }
                // Headers passed to loadUrl apply only to that load, so a link the WebView follows
                // by itself would lose them. Reloading here and returning true cancels the
                // WebView's own load.
                if (!mHttpHeaders.isEmpty() && request.isForMainFrame()) {
                    loadUrl(uri.toString());
                    return true;
                }
                // False lets the WebView load the link itself, without the extra headers.
                return false;
            }
        });
        setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                if (mListener != null) {
                    // The name is guessed from the Content-Disposition, the URL and the MIME type.
                    // With no listener set, the download request is dropped.
                    String name = android.webkit.URLUtil.guessFileName(url, contentDisposition, mimetype);
                    mListener.onDownloadRequested(url, name, mimetype, contentLength, contentDisposition, userAgent);
                }
            }
        });
    }

    public void setListener(Activity activity, Listener listener) {
        mActivity = new WeakReference<>(activity);
        mListener = listener;
    }

    @Override
    public void setWebViewClient(WebViewClient client) {
        // Only stored, so the caller's client never replaces the internal one.
        mCustomWebViewClient = client;
    }

    @Override
    public void setWebChromeClient(WebChromeClient client) {
        super.setWebChromeClient(client);
    }

    public void setGeolocationEnabled(boolean enabled) {
        getSettings().setGeolocationEnabled(enabled);
    }

    public void setMixedContentAllowed(boolean allowed) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getSettings().setMixedContentMode(allowed ? WebSettings.MIXED_CONTENT_ALWAYS_ALLOW : WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
    }

    public void setCookiesEnabled(boolean enabled) {
        CookieManager.getInstance().setAcceptCookie(enabled);
    }

    public void setThirdPartyCookiesEnabled(boolean enabled) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager.getInstance().setAcceptThirdPartyCookies(this, enabled);
        }
    }

    public void addHttpHeader(String name, String value) {
        mHttpHeaders.put(name, value);
    }

    public void removeHttpHeader(String name) {
        mHttpHeaders.remove(name);
    }

    /**
     * Loads url with the extra headers; the host of the first page loaded counts as this view's
     * own, links to other hosts go to onExternalPageRequest.
     */
    @Override
    public void loadUrl(String url) {
        // Only the first URL with a host sets it; later loads to other hosts do not change it.
        if (mLoadedHost == null && url != null) {
            mLoadedHost = Uri.parse(url).getHost();
        }
        if (mHttpHeaders.isEmpty()) {
            super.loadUrl(url);
        } else {
            super.loadUrl(url, mHttpHeaders);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // No file chooser is offered, so no result is expected.
    }

    @Override
    public void onResume() {
        super.onResume();
        // resumeTimers and pauseTimers act on every WebView in the process, not just this one.
        resumeTimers();
    }

    @Override
    public void onPause() {
        pauseTimers();
        super.onPause();
    }

    public void onDestroy() {
        // Detaches the view before destroying it. With no parent, or a parent that is not a
        // ViewGroup, the exception is swallowed and destroy still runs.
        try {
            ((android.view.ViewGroup) getParent()).removeView(this);
        } catch (Exception ignored) {
        }
        destroy();
    }

    /**
     * Goes back in the history when it can; true when there was nothing to go back to, so the
     * activity may handle Back itself.
     */
    public boolean onBackPressed() {
        // Returns false when it goes back itself, so the caller must not also finish the activity.
        if (canGoBack()) {
            goBack();
            return false;
        }
        return true;
    }

    /**
     * Hands the file to the system download manager (saved to Downloads); false when the download
     * manager is disabled or missing.
     */
    public static boolean handleDownload(Context context, String fromUrl, String toFilename) {
        try {
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(fromUrl));
            // The finished file is offered to the media scanner, and the notification stays
            // visible during and after the download.
            request.allowScanningByMediaScanner();
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, toFilename);
            // The request is built before the service is fetched; an error from
            // setDestinationInExternalPublicDir, for example when the Downloads directory cannot
            // be made, is caught below and gives false.
            DownloadManager dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            if (dm == null) {
                return false;
            }
            dm.enqueue(request);
            return true;
        } catch (IllegalArgumentException | IllegalStateException | SecurityException e) {
            return false;
        }
    }
}
