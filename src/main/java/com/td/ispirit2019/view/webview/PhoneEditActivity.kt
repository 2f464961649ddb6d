/*
 * Shows the WebViewActivity page without its header bar.
 */
package com.td.ispirit2019.view.webview

import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.view.View
import com.td.ispirit2019.R

class  PhoneEditActivity : WebViewActivity(){
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The null check lets layouts that have no webview_header still open; GONE also frees the
        // header's space in the layout.
        if (findViewById<ConstraintLayout>(R.id.webview_header)!=null){
            findViewById<ConstraintLayout>(R.id.webview_header).visibility = View.GONE
        }
    }
}
