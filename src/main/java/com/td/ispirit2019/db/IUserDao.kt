/*
 * Empty interface for user data access, with no members yet.
 */
package com.td.ispirit2019.db

interface IUserDao {

}
