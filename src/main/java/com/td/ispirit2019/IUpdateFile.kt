/*
 * Declares one action, updateName, which UpdateFileImpl implements.
 */
package com.td.ispirit2019

interface IUpdateFile {
    fun updateName()

}
