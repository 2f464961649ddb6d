package com.td.core.network

import okhttp3.Cookie
import okhttp3.CookieJar
import okhttp3.HttpUrl

class PersistenceCookieJar : CookieJar {

    var cache = ArrayList<Cookie>()

    /**
     * Every received cookie is stored, whatever the URL; a cookie with the same name, domain and path
     * replaces the one held, and an expired one is dropped.
     */
    @Synchronized
    override fun saveFromResponse(url: HttpUrl, cookies: MutableList<Cookie>) {
        cache.removeAll { old -> cookies.any { it.name() == old.name() && it.domain() == old.domain() && it.path() == old.path() } }
        cache.addAll(cookies.filter { it.expiresAt() > System.currentTimeMillis() })
    }

    /**
     * Filters on each call, so an unexpired cookie goes only to URLs its domain, path and secure flag match.
     */
    @Synchronized
    override fun loadForRequest(url: HttpUrl): MutableList<Cookie> {
        return cache.filter { it.matches(url) && it.expiresAt() > System.currentTimeMillis() }.toMutableList()
    }

}
