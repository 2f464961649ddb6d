// Stand-in for okhttputils (com.zhy.http.okhttp), not served by any registry: callback that
// hands the response body as a String to onResponse. parseNetworkResponse may be overridden.
package com.zhy.http.okhttp.callback;

import java.io.IOException;

import okhttp3.Response;

public abstract class StringCallback extends Callback<String> {

    @Override
    public String parseNetworkResponse(Response response, int id) throws IOException {
        return response.body().string();
    }
}
