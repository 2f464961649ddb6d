// Stand-in for okhttputils (com.zhy.http.okhttp), not served by any registry: entry point.
// Holds the shared OkHttpClient (a default one if initClient was never called) and the
// main-thread Handler callbacks are delivered on; get()/post() start request builders.
package com.zhy.http.okhttp;

import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.builder.PostFormBuilder;

import okhttp3.OkHttpClient;

public class OkHttpUtils {
    private static volatile OkHttpClient client;
    private static volatile Handler mainHandler;

    private OkHttpUtils() {
    }

    public static void initClient(OkHttpClient okHttpClient) {
        client = okHttpClient;
    }

    public static GetBuilder get() {
        return new GetBuilder();
    }

    public static PostFormBuilder post() {
        return new PostFormBuilder();
    }

    /** Client used for every request; a default OkHttpClient until initClient is called. */
    public static OkHttpClient getClient() {
        OkHttpClient c = client;
        if (c == null) {
            synchronized (OkHttpUtils.class) {
                if (client == null) {
                    client = new OkHttpClient();
                }
                c = client;
            }
        }
        return c;
    }

    /** Runs the task on the Android main thread. */
    public static void runOnMain(Runnable task) {
        Handler h = mainHandler;
        if (h == null) {
            synchronized (OkHttpUtils.class) {
                if (mainHandler == null) {
                    mainHandler = new Handler(Looper.getMainLooper());
                }
                h = mainHandler;
            }
        }
        h.post(task);
    }
}
