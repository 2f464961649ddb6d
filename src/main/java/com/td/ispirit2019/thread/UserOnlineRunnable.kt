/*
 * Polls the server for online users while someone is logged in. Each run requests the list on the
 * IO scheduler, replaces DataManager.onlineUsers with the response keys and posts REFRESH_ONLINE.
 * It then reposts itself on MainActivity.handler 90 seconds later. The loop ends when stopRunnable
 * removes it or a run finds the user logged out.
 */
package com.td.ispirit2019.thread

import com.alibaba.fastjson.JSONObject
import com.td.ispirit2019.base.BaseApplication
import com.td.ispirit2019.event.MainEvent
import com.td.ispirit2019.manager.DataManager
import com.td.ispirit2019.manager.NetWorkManager
import com.td.ispirit2019.network.response.ResponseTransformer
import com.td.ispirit2019.util.AppUtil
import com.td.ispirit2019.ui.view.activity.MainActivity

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import org.greenrobot.eventbus.EventBus

class UserOnlineRunnable : Runnable {
    override fun run() {
        // When logged out the run does not repost, which ends the polling loop.
        if (BaseApplication.isLogin()) {
            val subscribe = NetWorkManager.getInstance().userRequest?.getUserOnlines()?.subscribeOn(Schedulers.io())?.compose(ResponseTransformer.handleResult())
                    ?.subscribe({ response: JSONObject ->
                        DataManager.onlineUsers.clear()
                        // The suffix "_p2p" is stripped, so "12_p2p" becomes "12". The event is
                        // posted once per key, so three keys cause three refreshes.
                        for (device in response.keys) {
                            DataManager.onlineUsers.add(device.replace("_p2p", ""))
                            EventBus.getDefault().post(MainEvent(MainEvent.Event.REFRESH_ONLINE))
                        }
                    }, { t: Throwable ->
                        AppUtil.log("ZZRLOG", "获取在线人员失败 失败原因:" + t.message)
                        t.printStackTrace()
                    })
            subscribe?.let { CompositeDisposable().add(it) }
            // 1000 * 90 ms is 90 s. This is scheduled when the request is sent, independent of
            // whether it succeeds.
            MainActivity.handler.postDelayed(this, 1000 * 90)
        }
    }

    fun stopRunnable() {
        MainActivity.handler.removeCallbacks(this)
    }
}
