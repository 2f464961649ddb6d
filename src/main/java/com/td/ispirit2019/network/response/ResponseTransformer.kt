/*
 * Unwraps an RxJava stream of Response envelopes into their data payload and turns failures into
 * exceptions. handleResult builds a transformer that first maps upstream errors through
 * CustomException.handleException. It then flatMaps each Response through ResponseFunction, which
 * emits the data when status is "1" and otherwise an ApiException carrying the status code, msg
 * and data.
 */
package com.td.ispirit2019.network.response

import com.td.ispirit2019.network.exception.ApiException
import com.td.ispirit2019.network.exception.CustomException
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.ObservableTransformer
import io.reactivex.functions.Function

/**
 * 转化返回的Response,剥去最外层
 * Response<T> ---> T
 */
object ResponseTransformer {
    fun <T> handleResult(): ObservableTransformer<Response<T>, T> {
        // onErrorResumeNext sits before flatMap, so only errors raised upstream go through
        // handleException, while ApiExceptions created by ResponseFunction reach the subscriber as
        // they are.
        return ObservableTransformer { upstream ->
            upstream.onErrorResumeNext(ErrorResumeFunction<T>()) //处理在前
                .flatMap(ResponseFunction<T>())
        }
    }

    private class ResponseFunction<T> : Function<Response<T>, ObservableSource<T>> {
        override fun apply(tResponse: Response<T>): ObservableSource<T> {

            try {
                //根据后台返回的状态码/返回值/flag 进行请求失败统一逻辑处理
                val status = tResponse.status
                val msg = tResponse.msg
                val data = tResponse.data
                println("ResponseTransformer ResponseFunction message:${msg} data${data}")
                if (status != null && status == "1") {
                    return Observable.just(tResponse.getData())
                } else {
                    // A status that does not parse as an integer, such as "ok", throws here; the
                    // catch below turns that into an ApiException with code 1.
                    val stateCode = status.toInt()
                    val message = "message:${msg} data:${data}"
                    return Observable.error<T>(ApiException(stateCode,message))
                }

            } catch (e: Exception) {
                val message = "message:${e.message}"
                return Observable.error<T>(ApiException(1,message))
            }

        }
    }

    private class ErrorResumeFunction<T> : Function<Throwable, ObservableSource<out Response<T>>> {

        @Throws(Exception::class)
        override fun apply(throwable: Throwable): ObservableSource<out Response<T>> {
            return Observable.error(CustomException.handleException(throwable))
        }
    }


}
