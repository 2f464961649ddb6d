/*
 * Reuses the shared web view screen unchanged, except that after the base setup has run it hides
 * the header bar, so only the page content is shown.
 */
package com.td.ispirit2019.ui.view.webview

import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.view.View
import com.td.ispirit2019.R

class PhoneEditActivity : WebViewActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The null check lets a layout without the header view skip the hide step instead of
        // failing.
        if (findViewById<ConstraintLayout>(R.id.webview_header) != null) {
            findViewById<ConstraintLayout>(R.id.webview_header).visibility = View.GONE
        }
    }
}
