package com.td.ispirit2019.network

import com.td.ispirit2019.network.convert.FastJsonConverterFactory
import com.td.ispirit2019.network.interceptor.TDOkHttpLoggingInterceptor
import com.td.ispirit2019.network.request.ChatRequest
import com.td.ispirit2019.network.request.LoginRequest
import com.td.ispirit2019.network.request.UserRequest
import com.tencent.mmkv.MMKV
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import java.util.Locale
import java.util.concurrent.TimeUnit

/**
 * Retrofit access to the OA server the user chose (MMKV `baseurl`). Every request goes through
 * CustomInterceptor (session as cookies and form fields) and TDOkHttpLoggingInterceptor, bodies
 * are converted with fastjson and calls are adapted to RxJava2 Observables.
 *
 * The request objects are null while `baseurl` is missing or not a usable http(s) address. They
 * are rebuilt by [initRetrofit] and also whenever `baseurl` has changed since the last build, so
 * a caller always talks to the server that is currently set.
 */
class ApiRetrofit private constructor() {

    private var currentBaseUrl: String? = null
    private var retrofit: Retrofit? = null

    @get:JvmName("userRequest")
    var userRequest: UserRequest? = null
        get() {
            checkBaseUrl()
            return field
        }
        private set

    var chatRequest: ChatRequest? = null
        get() {
            checkBaseUrl()
            return field
        }
        private set

    /** The older name of the same network layer (manager.NetWorkManager) used this one. */
    var loginRequest: LoginRequest? = null
        get() {
            checkBaseUrl()
            return field
        }
        private set

    init {
        initRetrofit()
    }

    fun getUserRequest(): UserRequest? = userRequest

    /**
     * Builds the client and the request objects against the current `baseurl`. A missing or
     * malformed address leaves every request object null.
     */
    @Synchronized
    fun initRetrofit() {
        val baseUrl = readBaseUrl()
        currentBaseUrl = baseUrl
        retrofit = null
        userRequest = null
        chatRequest = null
        loginRequest = null
        if (baseUrl.isNullOrEmpty()) return
        try {
            val client = OkHttpClient.Builder()
                .connectTimeout(TIME_OUT, TimeUnit.SECONDS)
                .readTimeout(TIME_OUT, TimeUnit.SECONDS)
                .writeTimeout(TIME_OUT, TimeUnit.SECONDS)
                .addInterceptor(CustomInterceptor())
                .addInterceptor(TDOkHttpLoggingInterceptor())
                .build()
            val built = Retrofit.Builder()
                .baseUrl(if (baseUrl.endsWith("/")) baseUrl else "$baseUrl/")
                .client(client)
                .addConverterFactory(FastJsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
            retrofit = built
            userRequest = built.create(UserRequest::class.java)
            chatRequest = built.create(ChatRequest::class.java)
            loginRequest = built.create(LoginRequest::class.java)
        } catch (e: IllegalArgumentException) {
            // Retrofit refuses an address that is not http(s); the requests stay null.
            e.printStackTrace()
        }
    }

    /**
     * Drops the current client (and with it any pooled connection to the old server) and builds
     * a new one, for example after the login database was reopened.
     */
    fun resetNetworkManager() {
        initRetrofit()
    }

    private fun checkBaseUrl() {
        val baseUrl = readBaseUrl()
        if (baseUrl != currentBaseUrl) {
            initRetrofit()
        }
    }

    private fun readBaseUrl(): String? {
        return try {
            val url = MMKV.defaultMMKV().decodeString("baseurl")?.trim()
            when {
                url.isNullOrEmpty() -> null
                url.toLowerCase(Locale.ROOT).startsWith("http") -> url
                else -> "http://$url"
            }
        } catch (e: Exception) {
            null
        }
    }

    companion object {
        private const val TIME_OUT = 30L

        @get:JvmName("instance")
        val instance: ApiRetrofit by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { ApiRetrofit() }

        @JvmStatic
        fun getInstance(): ApiRetrofit = instance
    }
}
