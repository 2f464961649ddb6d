package com.td.core.network

import okhttp3.Cookie
import okhttp3.CookieJar
import okhttp3.HttpUrl

class PersistenceCookieJar : CookieJar {

    var cache = ArrayList<Cookie>()

    /**
     * Every received cookie is appended, whatever the URL; this jar never removes one, so it holds
     * them for as long as the instance lives.
     */
    override fun saveFromResponse(url: HttpUrl, cookies: MutableList<Cookie>) {
        cache.addAll(cookies)
    }

    /**
     * Filters on each call, so a cookie goes only to URLs its domain, path and secure flag match.
     */
    override fun loadForRequest(url: HttpUrl): MutableList<Cookie> {
        return cache.filter { it.matches(url) }.toMutableList()
    }

}
