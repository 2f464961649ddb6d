/*
 * Base for activities that pair with a presenter. onCreate builds the presenter through
 * createPresenter and attaches the activity as its view, and onDestroy detaches it. Exceptions in
 * either step are printed and swallowed, so presenter can stay null after a failed onCreate.
 */
package com.td.ispirit2019.base

import android.os.Bundle
import com.td.ispirit2019.util.AppUtil

abstract class BaseActivity<V : IBaseView, T : IBasePresenter<V>> : BaseWaterMarkActivity() {

    var presenter: T? = null
    var view: V? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        try {
            super.onCreate(savedInstanceState)
            presenter = createPresenter()
            // The activity passes itself as V, so each subclass must implement its own view
            // interface.
            presenter?.attachView(this as V)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    override fun onDestroy() {
        try {
            super.onDestroy()
            presenter?.detachView()
        } catch (e: Exception) {
            e.printStackTrace()
            AppUtil.log(BaseApplication.ZZRTAG, "BaseActivity OnDestory 出错 错误信息" + e.message)
        }

    }


    abstract fun createPresenter(): T
}
