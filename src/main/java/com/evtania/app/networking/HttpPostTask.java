package com.evtania.app.networking;

import android.webkit.URLUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 使用底层原生网络组件实现的HttpPost网络请求任务
 *
 */
public class HttpPostTask extends Thread {

    private final String mUrl;

    private Map<String, String> mHeaders = new HashMap<>();

    private Map<String, String> mFormData = new HashMap<>();

    private final HttpCallback mCallback;

    /**
     * Constructor, which is invoked to create a http post task
     *
     * @param requestUrl  request url
     * @param requestHeads own defined request headers
     * @param formData     http post body form-data, i.e. the HTML Forms attribute
     * @param callback     lifecycles listener
     */
    public HttpPostTask(String requestUrl, Map<String, String> requestHeads,
                        Map<String, String> formData, HttpCallback callback) {
        mUrl = requestUrl;
        // Null header or form maps fall back to empty maps, so native code never receives null.
        if (requestHeads != null) {
            mHeaders = requestHeads;
        }
        if (formData != null) {
            mFormData = formData;
        }
        mCallback = callback;
    }


    @Override
    public void run() {
        // Only http and https URLs with a callback are posted. Any other URL ends the thread
        // without invoking the callback, so the caller is never told of the failure.
        if (mCallback != null && (URLUtil.isHttpUrl(mUrl) || URLUtil.isHttpsUrl(mUrl))) {
            NativesNetworking.httpPost(mUrl, mHeaders, mFormData, mCallback);
        }
    }
}
