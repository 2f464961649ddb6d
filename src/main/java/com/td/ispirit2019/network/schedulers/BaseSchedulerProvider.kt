/*
 * Declares the computation, IO and UI schedulers, plus an Observable transformer, that
 * implementations must supply.
 */
package com.td.ispirit2019.network.schedulers

import io.reactivex.ObservableTransformer
import io.reactivex.Scheduler

interface BaseSchedulerProvider {

    fun computation(): Scheduler

    fun io(): Scheduler

    fun ui(): Scheduler

    fun <T> applySchedulers(): ObservableTransformer<T, T>
}
