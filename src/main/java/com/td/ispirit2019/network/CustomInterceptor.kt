/*
 * Adds the stored session to each POST sent through OkHttp. PHPSESSID is read from the default
 * MMKV store and sent in two Cookie headers; form bodies also get P and PHPSESSID fields. Other
 * methods pass through unchanged, and failures go to Bugly before being rethrown.
 */
package com.td.ispirit2019.network

import com.tencent.bugly.crashreport.CrashReport
import com.tencent.mmkv.MMKV
import okhttp3.FormBody
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response
import java.io.IOException

class CustomInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        try {
            // 获取request
            var request: Request = chain.request()
            // 获取request的创建者builder
            if ("POST" == request.method()) {
                val requestBuilder: Request.Builder = request.newBuilder()
                // Read on every POST, so a session saved to MMKV after login applies to the next
                // request.
                val PHPSESSID: String? = MMKV.defaultMMKV().decodeString("PHPSESSID")
                requestBuilder.addHeader("Cookie", "PHPSESSID=$PHPSESSID;")
                requestBuilder.addHeader("Cookie", "P=$PHPSESSID;")
                if (request.body() is FormBody) {
                    val bodyBuilder = FormBody.Builder()
                    var formBody: FormBody = request.body() as FormBody
                    //把原来的参数添加到新的构造器，（因为没找到直接添加，所以就新创建了个FormBody.Builder）
                    for (i in 0 until formBody.size()) { //添加原来的body中的参数, 挨个添加到新的构造器中
                        // addEncoded copies the already-encoded text as is, so values are not
                        // encoded twice; for example, USERNAME=a becomes
                        // USERNAME=a&P=id&PHPSESSID=id.
                        bodyBuilder.addEncoded(formBody.encodedName(i), formBody.encodedValue(i))
                    }
                    //添加新的参数
                    formBody = bodyBuilder
                        .addEncoded("P", PHPSESSID ?: "")
                        .addEncoded("PHPSESSID", PHPSESSID ?: "")
                        .build()
                    request = requestBuilder.post(formBody).build()
                } else request = requestBuilder.build()
            }
            return chain.proceed(request)
        } catch (e: Exception) {
            CrashReport.postCatchedException(e)//捕获异常一定要设置
            // IOExceptions propagate unchanged, so the call fails as an ordinary network error;
            // anything else is wrapped in RuntimeException.
            if (e is IOException) throw e
            throw RuntimeException(e)
        }
    }
}
