package com.td.core.ext

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.support.v4.app.Fragment

/*
 * Opens the activity `clazz` from an Activity, a Fragment or another Context, as an extension
 * (`gotoPage(X::class.java)`) or with the caller first (`gotoPage(this, X::class.java)`).
 */

fun Any.gotoPage(clazz: Class<*>) = gotoPage(this, clazz)

@JvmName("gotoPageOf")
fun gotoPage(any: Any, clazz: Class<*>) {
    when (any) {
        is Activity -> any.startActivity(Intent(any, clazz))
        is Fragment -> any.startActivity(Intent(any.requireContext(), clazz))
        // Outside an activity a new task is needed.
        is Context -> any.startActivity(Intent(any, clazz).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        else -> throw IllegalArgumentException("cannot open ${clazz.name} from ${any.javaClass.name}")
    }
}

/** The result comes back to the caller's onActivityResult with requestCode. */
fun Any.gotoPageForResult(clazz: Class<*>, requestCode: Int) {
    when (this) {
        is Activity -> startActivityForResult(Intent(this, clazz), requestCode)
        is Fragment -> startActivityForResult(Intent(requireContext(), clazz), requestCode)
        else -> throw IllegalArgumentException("cannot open ${clazz.name} for a result from ${javaClass.name}")
    }
}
