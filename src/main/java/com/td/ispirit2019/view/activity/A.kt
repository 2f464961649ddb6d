/*
 * Wraps a private nullable value of type T, readable only through getA.
 */
package com.td.ispirit2019.view.activity

class A<T>{

    private var a: T? = null

    fun getA(): T?{
        return a
    }

}
