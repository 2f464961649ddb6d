/*
 * Declares what the main screen asks of its presenter, bound to an IMainView through
 * IBasePresenter, plus one shared lock for discussion-group creation.
 */
package com.td.ispirit2019.presenter

import android.content.Context

import com.td.ispirit2019.base.IBasePresenter
import com.td.ispirit2019.ui.view.view.IMainView

interface IMainPresenter : IBasePresenter<IMainView> {

    fun getOnlineUser()

    fun getAllGroup()

    fun exitLogin()

    fun isDisableWorkBeanch()

    //! 创建讨论组
    fun createDisc(chooseuser: String, name: String)

    //! 上传推送 token
    fun uploadPushToken(context: Context)

    //! 下载手写签批字体
    fun getAllFont()

    //! 处理扫码结果
    fun scanResult(result: String?)

    /**
     * One instance shared by every implementation, so code synchronizing on it cannot create two
     * discussion groups at once.
     */
    companion object {
        //! 创建讨论组用的锁对象
        val createDiscObj = Any()
    }

}
