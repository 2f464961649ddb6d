/*
 * Default presenter that keeps its view only through a WeakReference, so it does not keep an
 * activity alive. isViewAttached becomes false after detachView or once the view has been
 * collected.
 */
package com.td.ispirit2019.base

import java.lang.ref.Reference
import java.lang.ref.WeakReference

open class BasePresenter<T : IBaseView> : IBasePresenter<T> {

    var mViewRef: WeakReference<T>? = null

    override fun attachView(view: T) {
        mViewRef = WeakReference(view)
    }

    /**
     * Returns the reference itself, or null after detach. Callers still need get(), which may also
     * return null.
     */
    override fun getView(): Reference<T>? {
        return mViewRef
    }

    override fun isViewAttached(): Boolean {
        return mViewRef != null && mViewRef!!.get() != null
    }

    override fun detachView() {
        if (mViewRef != null) {
            mViewRef!!.clear()
            mViewRef = null
        }
    }
}
