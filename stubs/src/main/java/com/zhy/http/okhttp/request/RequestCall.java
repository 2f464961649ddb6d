// Stand-in for okhttputils (com.zhy.http.okhttp), not served by any registry: a built request.
// execute(Callback) runs it on OkHttp's dispatcher: parseNetworkResponse runs on that
// background thread, onResponse/onError are posted to the Android main thread; a failure or
// a non-2xx status goes to onError. execute() runs it synchronously and returns the Response.
package com.zhy.http.okhttp.request;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public class RequestCall {
    private static final int ID = 0;
    private final Request request;

    public RequestCall(Request request) {
        this.request = request;
    }

    /** Synchronous: the caller reads and closes the returned response. */
    public Response execute() throws IOException {
        return OkHttpUtils.getClient().newCall(request).execute();
    }

    /** Asynchronous; a null callback just sends the request and ignores the result. */
    public <T> void execute(final Callback<T> callback) {
        OkHttpUtils.getClient().newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                postError(callback, call, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (callback == null) {
                        return;
                    }
                    if (!response.isSuccessful()) {
                        postError(callback, call, new IOException("request failed, response code: " + response.code()));
                        return;
                    }
                    final T result = callback.parseNetworkResponse(response, ID);
                    OkHttpUtils.runOnMain(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResponse(result, ID);
                        }
                    });
                } catch (Exception e) {
                    postError(callback, call, e);
                } finally {
                    response.close();
                }
            }
        });
    }

    private static void postError(final Callback<?> callback, final Call call, final Exception e) {
        if (callback == null) {
            return;
        }
        OkHttpUtils.runOnMain(new Runnable() {
            @Override
            public void run() {
                callback.onError(call, e, ID);
            }
        });
    }
}
