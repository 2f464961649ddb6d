/*
 * Lists the callbacks of the main screen: group creation success, opening a chat, errors,
 * disabling the workbench, closing and logging out.
 */
package com.td.ispirit2019.view.view

import com.td.ispirit2019.base.IBaseView

interface  IMainView :IBaseView{

       fun  createDiscSuccess(groupId:String)

       fun gotoChat(sessionId :String)

       fun closeMain()

       fun onError(message :String)

       fun disableWorkBeanch()

       fun exitLogin()

}
