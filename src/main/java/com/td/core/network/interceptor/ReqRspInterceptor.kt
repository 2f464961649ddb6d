/*
 * Follows a single 301, 302 or 307 by re-sending the request, with its method and body, to the
 * Location URL. The second response is returned as is, even if it redirects again.
 */
package com.td.core.network.interceptor

import java.net.HttpURLConnection
import okhttp3.Interceptor
import okhttp3.Response

class ReqRspInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        var request = chain.request()
        val response = chain.proceed(request)
        when (response.code()) {
            // 307: temporary redirect
            307, HttpURLConnection.HTTP_MOVED_PERM, HttpURLConnection.HTTP_MOVED_TEMP -> {
                val location = response.header("Location") ?: return response
                // A relative Location resolves against the request URL; an unparsable one keeps
                // the redirect response.
                val url = request.url().resolve(location) ?: return response
                // Closing first releases the first response's body and connection before
                // proceeding again.
                response.close()
                request = request.newBuilder().url(url).build()
                return chain.proceed(request)
            }
        }
        return response
    }

}
