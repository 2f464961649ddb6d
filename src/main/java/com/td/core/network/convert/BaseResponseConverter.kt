/*
 * Converts a response by reading the whole body as one string and handing it to the subclass's
 * parseJson.
 */
package com.td.core.network.convert

import okhttp3.ResponseBody
import retrofit2.Converter

abstract class BaseResponseConverter<T> : Converter<ResponseBody, T> {

    override fun convert(value: ResponseBody): T {
        return parseJson(value.string())
    }

    abstract fun parseJson(string: String): T
}
