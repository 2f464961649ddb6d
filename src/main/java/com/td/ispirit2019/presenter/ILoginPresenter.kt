package com.td.ispirit2019.presenter

import com.td.ispirit2019.base.IBasePresenter
import com.td.ispirit2019.ui.view.view.ILoginView

/**
 * Login screen operations, bound to an ILoginView through IBasePresenter. The login request
 * itself is made by BaseLoginActivity; the presenter handles the server address list, the login
 * way and device binding, and returns its results so it also works with no view attached.
 */
interface ILoginPresenter : IBasePresenter<ILoginView> {

    //! 集群地址选择
    fun setAddressIndex(index:Int)

    //! 更新地址列表, returns the name of the chosen address
    fun initAddress(): String

    //! 配置登陆方式, returns use_pwd / use_finger / auto_login / relogin
    fun initLoginConfig(loginState:String): String?

    //! 集群地址名称列表
    fun getAddressNames(): Array<String>?

    //! 账号同步 (绑定设备)
    fun bindUser(uid: String, tel: String, deviceId: String, from: String)

    fun cancelFingerLogin()

}
