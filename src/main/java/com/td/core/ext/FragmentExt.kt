package com.td.core.ext

import android.support.v4.app.Fragment
import android.view.View

/** The support library's Fragment has no requireView(): the view, or an error before onCreateView. */
fun Fragment.requireView(): View = view ?: throw IllegalStateException("$this has no view yet")
