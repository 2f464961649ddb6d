// Stand-in for okhttputils (com.zhy.http.okhttp), not served by any registry: base callback.
// parseNetworkResponse turns the (2xx) response into T on the background thread; its result
// goes to onResponse on the main thread; onError (main thread) gets failures and non-2xx.
package com.zhy.http.okhttp.callback;

import okhttp3.Call;
import okhttp3.Response;

public abstract class Callback<T> {

    public abstract T parseNetworkResponse(Response response, int id) throws Exception;

    public abstract void onError(Call call, Exception e, int id);

    public abstract void onResponse(T response, int id);
}
