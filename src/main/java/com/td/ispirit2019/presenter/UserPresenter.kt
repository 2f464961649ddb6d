/*
 * Wraps user-related server calls behind one lazily created shared instance: profile lookup,
 * signature update, meeting check-in, and QR-code scan and login confirmation. Each method builds
 * a request from userRequest, applies the shared schedulers from SchedulerProvider, subscribes,
 * and stores the disposable in one CompositeDisposable. If userRequest is null, the chain is null
 * and nothing happens. Results reach callers through callbacks or toasts. The success callback of
 * codeScan yields the same codeuid and source arguments that codeLogin takes, and codeLogin
 * resends them with the extra "confirm" argument.
 */
package com.td.ispirit2019.presenter

import com.alibaba.fastjson.JSONObject
import com.td.ispirit2019.manager.DataManager
import com.td.ispirit2019.network.ApiRetrofit
import com.td.ispirit2019.network.response.ResponseTransformer
import com.td.ispirit2019.network.schedulers.SchedulerProvider
import com.td.ispirit2019.util.AppUtil
import com.td.ispirit2019.util.ToastUtil
import io.reactivex.disposables.CompositeDisposable
import kotlin.LazyThreadSafetyMode

class UserPresenter {

    companion object {
        private const val TAG = "UserPresenter"
        /**
         * Java sees this getter as instance(). The synchronized lazy block ensures that concurrent
         * first callers share one UserPresenter.
         */
        @get:JvmName("instance")
        val instance: UserPresenter by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { UserPresenter()  }

        @JvmStatic
        fun getInstance(): UserPresenter = instance
    }

    val compositeDisposable = CompositeDisposable()

    /**
     * Only values that pass through ResponseTransformer.handleResult reach userinfo. Any error is
     * logged, and the callback is not called.
     */
    fun getUserInfo(userId:Int,userinfo: (JSONObject) -> Unit){
        var disposable = ApiRetrofit.getInstance().userRequest
            ?.getUserInfo(userId.toString())
            ?.compose(SchedulerProvider.getInstance().applySchedulers())
            ?.compose(ResponseTransformer.handleResult<JSONObject>())
            ?.subscribe ({
                AppUtil.log(TAG,it.toJSONString())
                userinfo.invoke(it)
            }){ error ->
                AppUtil.log(TAG,"获取人员信息失败,失败原因: ${error.message}")
            }
        // A null userRequest leaves disposable null, so there is nothing to track.
        disposable?.let {
            compositeDisposable.add(it)
        }
    }

    /**
     * Sends the new signature for DataManager.current_id and ignores the reply.
     */
    fun updateSingure(singure:String){
        var disposable = ApiRetrofit.getInstance().userRequest
            ?.updateSignature(DataManager.current_id.toString(),singure)
            ?.compose(SchedulerProvider.getInstance().applySchedulers())
            ?.subscribe()
        disposable?.let {
            compositeDisposable.add(it)
        }
    }

    /**
     * Reads codetime, codeuid and m_id from the scanned JSON, adds the current user id, and shows
     * the reply's msg as a short toast.
     */
    fun meetingIn(jsonObj: JSONObject){
        var disposable = ApiRetrofit.getInstance().userRequest
            ?.meetingIn(
                jsonObj.getString("codetime"),
                jsonObj.getString("codeuid"),
                jsonObj.getString("m_id"),
                DataManager.current_id.toString())
            ?.compose(SchedulerProvider.getInstance().applySchedulers())
            ?.subscribe {
                ToastUtil.showShort(it.msg)
        }
        disposable?.let {
            compositeDisposable.add(it)
        }
    }

    fun codeScan(jsonObj: JSONObject,scanSuccess:(String,String)->Unit){
        var disposable = ApiRetrofit.getInstance().userRequest
            ?.codeScan(jsonObj.getString("codeuid"),jsonObj.getString("source"))
            ?.compose(SchedulerProvider.getInstance().applySchedulers())
            ?.subscribe {
                // The literal is on the left, so a missing status (null) does not equal "0" and
                // falls to the success branch. For example, status "1" passes the input's codeuid
                // and source to scanSuccess, not values from the reply.
                if("0"==it.getString("status")){
                    ToastUtil.show("扫码失败!", 1000)
                }else{
                    scanSuccess.invoke(jsonObj.getString("codeuid"),jsonObj.getString("source"))
            }
        }
        disposable?.let {
            compositeDisposable.add(it)
        }
    }

    /**
     * Reuses the codeScan endpoint with the extra "confirm" argument and applies the same status
     * rule, calling loginSuccess on any status other than "0".
     */
    fun codeLogin(codeId: String,source: String,loginSuccess: () -> Unit){
        var disposable = ApiRetrofit.getInstance().userRequest
            ?.codeScan(codeId, source, "confirm")
            ?.compose(SchedulerProvider.getInstance().applySchedulers())
            ?.subscribe {
                if("0"==it.getString("status")){
                    ToastUtil.show("扫码失败!", 1000)
                }else{
                   loginSuccess.invoke()
                }
            }
        disposable?.let {
            compositeDisposable.add(it)
        }
    }
}
