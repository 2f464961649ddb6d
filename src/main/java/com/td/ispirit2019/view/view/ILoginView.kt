/*
 * Lists what a login screen must do for its presenter: show the address, progress and errors, run
 * password or fingerprint login, create a watermark, bind a session and move to other screens.
 */
package com.td.ispirit2019.view.view

import com.td.ispirit2019.base.IBaseView

interface ILoginView : IBaseView {

    fun initAddress(addressName:String)

    fun showLoginProgress()

    fun cancelLoginProgress()

    fun showLoginError(msg :String)

    fun gotoWelcome()

    fun setPwd(text:String)

    fun pwdLogin(userName: String)

    fun fingerLogin()

    fun createWaterMark()

    fun bindView(uid:String,sessionId:String)

    fun gotoMain()

    fun changePwd()
    override fun showMessage(msg:String)
}
