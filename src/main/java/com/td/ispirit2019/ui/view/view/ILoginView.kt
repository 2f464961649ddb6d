/*
 * Callbacks a login screen implements so other code can drive it: filling in fields, switching
 * login modes, and reporting errors or messages to the user.
 */
package com.td.ispirit2019.ui.view.view

import com.td.ispirit2019.base.IBaseView

interface ILoginView : IBaseView {
    fun setPwd(text: String)
    //更新服务地址
    fun initAddress(addressName: String)
    // 密码登录
    fun pwdLogin(userName: String)

    fun changePwd()
    //展示登录错误信息
    fun showLoginError(msg: String)

    fun createWaterMark()

    fun fingerLogin()

    fun showMessage(msg: String)
}
