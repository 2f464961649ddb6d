/*
 * Callback interface whose one method is handed a URL string.
 */
package com.td.push

interface PushClickCallback {

    fun pushClick(url: String)
}
