/*
 * Sends note requests through OkHttpUtils and acts as its own StringCallback, so replies and
 * failures arrive in onResponse and onError and are passed on to the GetDataCallback given at
 * construction. Subclasses fill mParams after initParams, then call sendGet or sendPost with a
 * path. Both methods check connectivity, load the session id on first use, send it as the
 * PHPSESSID cookie and as the P parameter, and add the login address to relative paths. onResponse
 * wraps bare server replies in a {"data": ...} object before passing them on.
 */
package com.td.ispirit2019.note;

import android.content.Context;
import android.text.TextUtils;

import com.td.ispirit2019.util.AppUtil;
import com.td.ispirit2019.util.NetWorkManager;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

public class BaseNetworkManager extends StringCallback {
    /**
     * Session id, fetched from AppUtil by the first request that finds it empty and then reused by
     * this instance.
     */
    private String psession;
    private final GetDataCallback callBack;
    private Context mContext;
    protected Map<String, String> mParams;
    /**
     * Read only when mContext is null, in place of the NetWorkManager check; it is fixed at
     * construction.
     */
    private boolean isNetwrokAvailable;

    public BaseNetworkManager(GetDataCallback callback, Context context) {
        this.callBack = callback;
        mContext = context;
    }


    protected BaseNetworkManager(GetDataCallback callback, boolean isNetwrokAvailable, Context context) {
        this.callBack = callback;
        mContext = context;
        this.isNetwrokAvailable = isNetwrokAvailable;
    }

    /**
     * Starts a fresh map so entries from an earlier request on this instance are not sent again.
     */
    protected void initParams() {
        mParams = new HashMap<>();
    }

    protected void sendGet(String url) {
        try {
            if (mContext != null) {
                if (NetWorkManager.getInstance().checkNetWorkAvailable(mContext)) {
                    callBack.onError("网络断开连接，请联网后重试");
                    return;
                }
            } else {
                if (!isNetwrokAvailable) {
                    callBack.onError("网络断开连接，请联网后重试");
                    return;
                }
            }
            if (TextUtils.isEmpty(psession)) {
                psession = AppUtil.INSTANCE.getSession();
            }

            final String cookie = "PHPSESSID=" + psession;
            // A relative path gets the login address as its prefix; a url that contains "http"
            // anywhere is used as given.
            if (!url.contains("http")) {
                url = AppUtil.INSTANCE.getLoginIp() + url;
            }
            OkHttpUtils
                    .get()
                    .addHeader("Cookie", cookie)
                    .addParams("P", psession)
                    .url(url)
                    .build()
                    .execute(this);

        } catch (Exception e) {
            // Failures while building the request are only printed, so callBack hears nothing.
            e.printStackTrace();
        }
    }


    protected void sendPost(String url, Map<String, String> params) {
        try {

            if (mContext != null) {
                if (NetWorkManager.getInstance().checkNetWorkAvailable(mContext)) {
                    callBack.onError("网络断开连接，请联网后重试");
                    return;
                }
            } else {
                if (!isNetwrokAvailable) {
                    callBack.onError("网络断开连接，请联网后重试");
                    return;
                }
            }
            if (TextUtils.isEmpty(psession)) {
                psession = AppUtil.INSTANCE.getSession();
            }


            final String cookie = "PHPSESSID=" + psession;
            // A null map is replaced so the session parameter can still be added; a non-null map
            // is changed in place.
            if (params == null) {
                params = new HashMap<>();
            }
            params.put("P", psession);
            if (!url.contains("http")) {
                url = AppUtil.INSTANCE.getLoginIp() + url;
            }
            PostFormBuilder builder = OkHttpUtils.post().url(url).addHeader("cookie", cookie);
            builder.params(params).build().execute(this);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onError(Call call, Exception e, int id) {
        callBack.onError("请求服务器失败");
    }

    @Override
    public void onResponse(String response, int id) {
        try {
            // Bare status words become a JSON string, so OK turns into {"data":"OK"}; any reply
            // containing NONEWDATA is caught here first.
            if (response.equals("OK") || response.contains("NONEWDATA") || response.equals("NOMOREDATA")) {
                response = "{\"data\":" + "\"" + response + "\"}";
            } else {
                // A JSON array is embedded unquoted, so [{...}] becomes {"data":[{...}]}, the
                // shape NotePresenter reads with getJSONArray.
                if (response.startsWith("[") || response.equals("[]")) {
                    response = "{\"data\":" + response + "}";
                } else if (response.equals("NONEWDATA*57,62")) {
                    response = "{\"data\":" + response + "}";
                } else {
                    if (response.equals("") || response.length() <= 0) {
                        response = "{\"data\":" + "\"nodata\"}";
                    } else {
                        // Other replies pass through unchanged, including a plain JSON object and
                        // RELOGIN, which the check below still sees in its raw form.
                        if (response.startsWith("+OK")) {
                            response = "{\'data\':" + "\'" + response + "\'}";
                        }
                    }
                }
            }
            if ("RELOGIN".equalsIgnoreCase(response)) {
                callBack.onReLogin();
            } else {
                callBack.onSuccess(response);
            }
        } catch (Exception e) {
            // A null response throws inside the checks above and is only printed, so no callback
            // fires.
            e.printStackTrace();
        }
    }


}
