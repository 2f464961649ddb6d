/*
 * Contract for presenters that attach, expose and detach an IBaseView.
 */
package com.td.ispirit2019.base

import java.lang.ref.Reference

interface IBasePresenter<T : IBaseView> {
    fun attachView(view: T)

    fun getView(): Reference<T>?

    fun detachView()

    fun isViewAttached(): Boolean
}
