/*
 * OkHttp interceptor that logs the URL of every call and times it. For unsuccessful responses
 * only, it also logs the method, status, URL, elapsed milliseconds, the request body read as
 * UTF-8, and up to 1 MiB of the response body. The response is returned as received.
 */
package com.td.ispirit2019.network.interceptor

import com.td.ispirit2019.util.AppUtil

import java.io.IOException

import okhttp3.Interceptor
import okhttp3.Response

import okio.Buffer

class TDOkHttpLoggingInterceptor : Interceptor {
    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val t1 = System.currentTimeMillis()
        AppUtil.log(TAG, "[--> REQUESUT_URL: ${request.url()}]")
        // The time between t1 and t2 spans chain.proceed, so it includes the network call and any
        // interceptors after this one.
        val response = chain.proceed(request)
        val t2 = System.currentTimeMillis()
        // writeTo copies the request body into a separate okio Buffer, and a null body yields "".
        // Despite its name, contentType holds this body text.
        val contentType = if (request.body() != null) {
            val buffer = Buffer()
            request.body()!!.writeTo(buffer)
             buffer.readUtf8()
        } else ""

        // peekBody copies at most 1024 * 1024 = 1,048,576 bytes into a separate body, so the
        // stream of the returned response is not consumed. Longer bodies are logged cut short.
        val responseClone = response.peekBody(1024 * 1024.toLong())

        if (response.isSuccessful) {
            responseClone.string()
        }
        else {

            val body = responseClone.string()
            AppUtil.log(TAG, "[--> ------------------------------------HTTP请求开始------------------------------------]")
            AppUtil.log(TAG, "[--> ${request.method()} ${response.code()} ${request.url()} (${(t2 - t1).toString()}ms)]")
            AppUtil.log(TAG, "[--> body: ${contentType}]")
            AppUtil.log(TAG, "[<-- resp: ${body}]")
            AppUtil.log(TAG, "[--> ------------------------------------HTTP请求结束------------------------------------]")
        }

        return response
    }

    companion object {
        const val TAG = "TDHTTPLOG"
    }
}
