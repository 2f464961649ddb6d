/*
 * Callbacks a main screen implements so other code can close it, log out, open web pages or prompt
 * for scan login.
 */
package com.td.ispirit2019.ui.view.view

import com.td.ispirit2019.base.IBaseView

interface IMainView : IBaseView {

    fun closeMain()

    fun disableWorkBeanch()

    fun exitLogin()

    fun startWebView(url: String)

    fun showScanLoginDialog(codeuid: String, source: String)


}
