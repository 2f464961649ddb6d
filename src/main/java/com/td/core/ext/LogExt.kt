package com.td.core.ext

import android.util.Log

/*
 * Logging helpers. The extension form tags the line with the caller's class name; the two-argument
 * form takes either a tag String or the caller object.
 */

private fun tagOf(any: Any): String = any as? String ?: any.javaClass.simpleName

fun Any.logv(msg: String) = logv(this, msg)

@JvmName("logvOf")
fun logv(any: Any, msg: String) {
    Log.v(tagOf(any), msg)
}

fun logi(any: Any, msg: String) {
    Log.i(tagOf(any), msg)
}

fun logd(any: Any, msg: String) {
    Log.d(tagOf(any), msg)
}
