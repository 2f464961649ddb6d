/*
 * Supplies the app's RxJava schedulers; the applySchedulers transformer subscribes its upstream on
 * the io pool and delivers results on the Android main thread.
 */
package com.td.ispirit2019.network.schedulers

import io.reactivex.ObservableTransformer
import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * The app's schedulers: requests run on io(), results are delivered on the main thread.
 */
class SchedulerProvider private constructor() : BaseSchedulerProvider {

    override fun computation(): Scheduler = Schedulers.computation()

    override fun io(): Scheduler = Schedulers.io()

    override fun ui(): Scheduler = AndroidSchedulers.mainThread()

    override fun <T> applySchedulers(): ObservableTransformer<T, T> {
        // subscribeOn fixes where the upstream starts, and observeOn moves every later callback,
        // so the subscriber runs on the main thread.
        return ObservableTransformer { upstream ->
            upstream.subscribeOn(io()).observeOn(ui())
        }
    }

    companion object {
        private val INSTANCE: SchedulerProvider by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { SchedulerProvider() }

        @JvmStatic
        fun getInstance(): SchedulerProvider = INSTANCE
    }
}
