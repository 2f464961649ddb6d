package com.td.ispirit2019.ui.view.activity

import okhttp3.Response
import okhttp3.ResponseBody

/*
 * OkHttp 4 property forms used in this package (HandWriteActivity), on the OkHttp 3.14.9 the app
 * builds with: there the member is the method body(), and the field of the same name is not
 * accessible, so this extension is the one Kotlin picks.
 */

val Response.body: ResponseBody?
    get() = body()
