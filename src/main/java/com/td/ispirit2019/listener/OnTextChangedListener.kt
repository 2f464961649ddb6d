/*
 * Turns TextWatcher into a one-method listener. Implementers override only onTextChanged(String),
 * which gets the full current text after each change. Null or empty text arrives as "".
 */
package com.td.ispirit2019.listener

import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher

interface OnTextChangedListener : TextWatcher {
    override fun afterTextChanged(s: Editable?) {

    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        if (TextUtils.isEmpty(s)) {
            onTextChanged("")
        } else {
            onTextChanged(s.toString())
        }
    }

    fun onTextChanged(s: String)
}
