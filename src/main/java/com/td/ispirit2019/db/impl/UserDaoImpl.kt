/*
 * Empty implementation of IUserDao, adding no members or behaviour.
 */
package com.td.ispirit2019.db.impl

import com.td.ispirit2019.db.IUserDao

class UserDaoImpl : IUserDao {

}
