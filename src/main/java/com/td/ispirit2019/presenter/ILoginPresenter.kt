package com.td.ispirit2019.presenter

import com.td.ispirit2019.base.IBasePresenter
import com.td.ispirit2019.view.view.ILoginView

/**
 * Login screen operations, bound to an ILoginView through IBasePresenter.
 */
interface ILoginPresenter : IBasePresenter<ILoginView> {

    //! 登录
    fun login(userName:String,pwd:String)

    //! 集群地址选择
    fun setAddressIndex(index:Int)

    //! 更新地址列表
    fun initAddress()

    //! 配置登陆方式
    fun initLoginConfig(loginState:String)

    //! 集群地址名称列表
    fun getAddressNames(): Array<String>

    //! 账号同步
    fun bindUser(uid: String, sessionId: String)

    //! 暂不更新
    fun noUpdate()

    fun cancelFingerLogin()

}
