/*
 * Fetches the full contact list and one contact's details on an IO thread, then delivers the
 * parsed results on the main thread to whichever of the two screens was supplied. Either activity
 * may be null, and results meant for a null screen are dropped by the safe calls. Every
 * subscription is added to one shared CompositeDisposable.
 */
package com.td.ispirit2019.presenter

import com.alibaba.fastjson.JSON
import com.td.ispirit2019.base.BaseApplication
import com.td.ispirit2019.contact.ContactActivity
import com.td.ispirit2019.contact.ContactInfoActivity
import com.td.ispirit2019.contact.Contacter
import com.td.ispirit2019.contact.LinkMans
import com.td.ispirit2019.network.ApiRetrofit
import com.td.ispirit2019.util.AppUtil
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

class ContactPresenter(val contactActivity: ContactActivity?,val contactInfoActivity: ContactInfoActivity?) {

    /**
     * Collects the subscriptions from both requests so they can be disposed together.
     */
    private val compositeDisposable = CompositeDisposable()

    fun getAllContact() {
        // The !! requires userRequest to be non-null, or a NullPointerException is thrown here
        // before anything is added.
        compositeDisposable.add(
            ApiRetrofit.getInstance().userRequest?.getAllContact()
                ?.subscribeOn(Schedulers.io())
                ?.observeOn(AndroidSchedulers.mainThread())
                ?.subscribe({ allContact ->
                    // a reply carrying "status" is an error result, not the contact list
                    if (allContact.contains("status")) contactActivity?.noData()
                    else contactActivity?.setAllPeople(JSON.parseArray(allContact,Contacter::class.java))
                }, { error ->
                    contactActivity?.noData()
                    AppUtil.log(BaseApplication.ZZRTAG, "获取Contact失败,message" + error.message)
                })!!
        )
    }

    fun getContactDetails(qId:String) {
        compositeDisposable.add(
            ApiRetrofit.getInstance().userRequest?.getContactDetails(qId = qId)
                ?.subscribeOn(Schedulers.io())
                ?.observeOn(AndroidSchedulers.mainThread())
                ?.subscribe({
                    // The reply is turned into text with toString() and parsed as a single
                    // LinkMans object. On failure the error is only logged, so the details screen
                    // gets no callback.
                    val linkMans = JSON.parseObject(it.toString(),LinkMans::class.java)
                    contactInfoActivity?.setLinkMans(linkMans)
                }, { error ->
                    AppUtil.log(BaseApplication.ZZRTAG, "获取详情失败,message" + error.message)
                })!!
        )
    }
}
