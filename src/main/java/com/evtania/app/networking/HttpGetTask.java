/*
 * Runs an HTTP GET through NativesNetworking.httpGet on its own thread, passing the caller's
 * callback straight to the native call.
 */
package com.evtania.app.networking;

import android.webkit.URLUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 使用底层原生网络组件实现的HttpGet网络请求任务
 *
 */
public class HttpGetTask extends Thread {

    private final String mUrl;

    /**
     * Defaults to an empty map, so the native call never gets null headers.
     */
    private Map<String, String> mHeaders = new HashMap<>();

    private final HttpCallback mCallback;


    public HttpGetTask(String requestUrl, Map<String, String> requestHeads, HttpCallback callback) {
        mUrl = requestUrl;
        if (requestHeads != null) {
            mHeaders = requestHeads;
        }
        mCallback = callback;
    }

    @Override
    public void run() {
        // A null callback or a URL that is not http/https makes the task do nothing, with no
        // callback at all.
        if (mCallback != null && (URLUtil.isHttpUrl(mUrl) || URLUtil.isHttpsUrl(mUrl))) {
            NativesNetworking.httpGet(mUrl, mHeaders, mCallback);
        }
    }
}
