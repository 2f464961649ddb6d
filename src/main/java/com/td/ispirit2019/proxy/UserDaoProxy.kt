package com.td.ispirit2019.proxy

import com.td.ispirit2019.db.IUserDao
import com.td.ispirit2019.db.impl.UserDaoImpl

class UserDaoProxy {

    companion object {
        /**
         * The default lazy mode is synchronized, so there is a single shared instance.
         */
        val instant: UserDaoProxy by lazy { UserDaoProxy() }
    }
    private val iUserDao: IUserDao = UserDaoImpl()

}
