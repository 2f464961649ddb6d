// Stand-in for okhttputils (com.zhy.http.okhttp), not served by any registry: the part shared
// by GetBuilder and PostFormBuilder (url, headers, params). Each setter returns the concrete
// builder so chains in any order keep their type.
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Headers;

public abstract class OkHttpRequestBuilder<T extends OkHttpRequestBuilder<T>> {
    protected String url;
    protected final Headers.Builder headers = new Headers.Builder();
    protected final Map<String, String> params = new LinkedHashMap<>();

    @SuppressWarnings("unchecked")
    private T self() {
        return (T) this;
    }

    public T url(String url) {
        this.url = url;
        return self();
    }

    public T addHeader(String name, String value) {
        headers.add(name, value);
        return self();
    }

    /**
     * Adds every entry of the map to the params (values are turned into strings; null keys or
     * values are left out). Typed Map<String, ?> so a Kotlin HashMap<String, Any> is accepted.
     */
    public T params(Map<String, ?> map) {
        if (map != null) {
            for (Map.Entry<String, ?> e : map.entrySet()) {
                if (e.getKey() != null && e.getValue() != null) {
                    params.put(e.getKey(), String.valueOf(e.getValue()));
                }
            }
        }
        return self();
    }

    /** Adds one param; a null key or value is left out. */
    public T addParams(String key, String value) {
        if (key != null && value != null) {
            params.put(key, value);
        }
        return self();
    }

    public abstract RequestCall build();
}
