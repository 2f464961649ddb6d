/*
 * Web view screen whose page address is read from the "url" intent extra, which is null when the
 * extra is absent.
 */
package com.td.ispirit2019.ui.view.webview

class WebViewTDActivity : WebViewActivity() {

    override val url: String?
        get() = intent.getStringExtra("url")


}
