/*
 * Builds a list of server addresses from MMKV and records the chosen one as baseurl, imUrl and
 * imPort. It also works out the login way from stored settings and binds a device through an HTTP
 * POST. The list is an optional default entry followed by the JSON array stored under
 * address_list. addressList is rebuilt by both getAddressNames and initAddress, and
 * setAddressIndex reads whichever build ran last. getAddressNames leaves out some entries that
 * initAddress keeps, so an index from the name list only matches after getAddressNames has run.
 * Messages go to the attached view, or to a toast when no view is attached.
 */
package com.td.ispirit2019.presenter

import android.text.TextUtils

import com.alibaba.fastjson.JSON
import com.td.ispirit2019.base.BasePresenter
import com.td.ispirit2019.model.NetworkAddress
import com.td.ispirit2019.ui.view.view.ILoginView
import com.td.ispirit2019.util.AppUtil
import com.td.ispirit2019.util.ToastUtil
import com.tencent.mmkv.MMKV
import com.zhy.http.okhttp.OkHttpUtils
import com.zhy.http.okhttp.callback.StringCallback

import java.util.Locale

import okhttp3.Call

/**
 * The login screen's server address list, login way and device binding. LoginActivity uses it
 * without attaching itself, so results are returned; an attached view is still told about them.
 */
class LoginPresenter : BasePresenter<ILoginView>(), ILoginPresenter {

    private val TAG = LoginPresenter::class.java.simpleName
    /**
     * Shared between the address methods and refilled from MMKV on every getAddressNames or
     * initAddress call; it is never kept in step with MMKV in between.
     */
    private val addressList = ArrayList<NetworkAddress>()


    override fun cancelFingerLogin() {
        // With no attached view nothing happens; otherwise the view switches to password login
        // with the stored user name filled in, or an empty one.
        if (getView()?.get() != null) {
            getView()?.get()!!.pwdLogin(MMKV.defaultMMKV().decodeString("login_username") ?: "")
        }
    }


    /**
     * Binds this device to the user (POST /mobile/binding.php). The server answers status "error"
     * when the device is already bound to someone else. After a successful bind the user logs in
     * again.
     */
    override fun bindUser(uid: String, tel: String, deviceId: String, from: String) {
        val params = HashMap<String, String>()
        params.put("MOBIL_NO", tel)
        params.put("DEVICE_NUMBER", deviceId)
        params.put("UID", uid)
        // The stored session id goes along as P; it is an empty string when none is stored.
        params.put("P", MMKV.defaultMMKV().decodeString("PHPSESSID") ?: "")
        params.put("FROM", from)

        // This outer catch only covers exceptions thrown while the request is being built or
        // queued, such as one caused by a bad address from getLoginIp; failures from the call
        // itself arrive in onError.
        try {
            OkHttpUtils.post()
                    .params(params)
                    .url(AppUtil.getLoginIp() + "/mobile/binding.php")
                    .build()
                    .execute(object : StringCallback() {


                        override fun onResponse(response: String, id: Int) {
                            try {
                                // Only a status of exactly "error" means the device is taken. Any
                                // other status, including a missing one, counts as success. A body
                                // that is not a JSON object throws and lands in the catch below.
                                var msg: String = if ("error" == JSON.parseObject(response).getString("status")) {
                                    "此设备已经被占用,请联系管理员."
                                } else {
                                    "绑定成功"
                                }
                                showMessage(msg)

                            } catch (e: Exception) {
                                e.printStackTrace()
                                showMessage("绑定失败!")
                            }

                        }

                        override fun onError(call: Call, e: Exception, id: Int) {
                            // Network or HTTP failures of the call end up here and get a message
                            // about the network settings.
                            showMessage("绑定失败,请检查网络环境配置!")
                        }

                    })
        } catch (e: Exception) {
            e.printStackTrace()
            showMessage("网络环境地址配置错误")
        }


    }

    private fun showMessage(msg: String) {
        val view = getView()?.get()
        if (view != null) {
            view.showMessage(msg)
        } else {
            ToastUtil.showShort(msg)
        }
    }

    /**
     * index is a position in the list getAddressNames returned last.
     */
    override fun setAddressIndex(index: Int) {
        // An out-of-range index returns silently, so the stored address keeps its previous values.
        if (index < 0 || index >= addressList.size) return
        val address = addressList[index]
        var neturl: String
        if (!address.ip.toLowerCase(Locale.CHINA).startsWith("http")) {
            neturl = "http://" + address.ip
        } else {
            neturl = address.ip
        }
        MMKV.defaultMMKV().encode("baseurl", neturl)
        MMKV.defaultMMKV().encode("imUrl", addressList[index].imIp)
        MMKV.defaultMMKV().encode("imPort", addressList[index].imPort)
    }

    override fun getAddressNames(): Array<String>? {
        val address_list = MMKV.defaultMMKV().decodeString("address_list")
        // is_show_default counts as true when unset, so the default entry is at position 0 unless
        // it has been switched off.
        val isShowDefault = MMKV.defaultMMKV().decodeBool("is_show_default", true)
        addressList.clear()
        if (isShowDefault) {
            val defaultAddress = NetworkAddress()
            defaultAddress.setDefaultAddress()
            addressList.add(defaultAddress)
        }
        if (!TextUtils.isEmpty(address_list)) {
            val adressList = JSON.parseArray(address_list, NetworkAddress::class.java)
            for (info in adressList) {
                // Entries with isEdit set, or with type 1, are left out of both the names and
                // addressList, so positions stay aligned for setAddressIndex.
                if (!info.isEdit && info.type != 1) {
                    addressList.add(info)
                }
            }
        }

        // A null name becomes "" so that the array length always equals addressList.size.
        return Array(addressList.size) { addressList[it].name ?: "" }
    }

    /**
     * Works out the login way: "use_pwd", "use_finger" (only with a fingerprint enrolled for this
     * user and server), "auto_login", or "relogin" (back from the main screen with auto login on:
     * name and password are filled in, the user confirms). A first start stores "auto_login".
     */
    override fun initLoginConfig(loginState: String): String? {

        // The value is a random number from 1 to 1000 padded to four digits; for example, 0.5
        // gives 501, which becomes "0501". It only serves as the default when login_username is
        // unset, so the use_pwd branch below needs a stored name that is empty.
        val telephone = String.format(Locale.getDefault(), "%04d", (Math.random() * 1000 + 1).toInt())
        val userText = MMKV.defaultMMKV().decodeString("login_username", telephone)
        var wayLogin: String? = null
        if (TextUtils.isEmpty(userText)) {
            wayLogin = "use_pwd"
        } else {
            wayLogin = MMKV.defaultMMKV().decodeString("login_way")
        }
        if (TextUtils.isEmpty(wayLogin)) {
            MMKV.defaultMMKV().encode("login_way", "auto_login")
            wayLogin = "auto_login"
        }
        // Fingerprint login falls back to the password when no fingerprint is enrolled. It also
        // falls back when the stored use_finger value differs from "<user>_<config ip>", for
        // example "u1_host" for user u1.
        if (wayLogin == "use_finger") {
            if (!AppUtil.hasFingerPring()) {
                wayLogin = "use_pwd"
            }
            val fingerData = MMKV.defaultMMKV().decodeString("use_finger")
            if (fingerData != userText + "_" + AppUtil.getLoginConfigIp()) {
                wayLogin = "use_pwd"
            }
        }
        if (loginState == "relogin" && wayLogin == "auto_login") {
            wayLogin = "relogin"
        }
        // This check comes last, so showErrorMsg overrides every earlier choice, including
        // relogin.
        if (loginState == "showErrorMsg") {
            wayLogin = "use_pwd"
        }
        AppUtil.log("zzrlog", "loginway:$wayLogin")
        return wayLogin
    }

    /**
     * Picks the stored address (MMKV address_index, default entry first when shown), writes its
     * baseurl, imUrl and imPort, and returns its name ("" when there is none).
     */
    override fun initAddress(): String {
        var addressName = ""
        try {
            addressList.clear()
            val mDecoder = MMKV.defaultMMKV()
            val address_list = mDecoder.decodeString("address_list")
            val isShowDefault = mDecoder.decodeBool("is_show_default", true)
            if (isShowDefault) {
                val defaultAddress = NetworkAddress()
                defaultAddress.setDefaultAddress()
                addressList.add(defaultAddress)
            }
            if (!TextUtils.isEmpty(address_list)) {
                val adressList = JSON.parseArray(address_list, NetworkAddress::class.java)
                // Unlike getAddressNames, every stored entry is added here without filtering.
                addressList.addAll(adressList)
            }

            // address_index defaults to 0, and an out-of-range value also falls back to 0; with
            // three entries, a stored 5 selects entry 0.
            val index = mDecoder.decodeInt("address_index", 0)
            // With no entries the view gets an empty name and the stored baseurl, imUrl and imPort
            // stay as they were.
            if (addressList.isEmpty()) {
                getView()?.get()?.initAddress("")
                return ""
            }
            val addressIndex = if (index >= 0 && addressList.size > index) index else 0
            val address = addressList[addressIndex]
            addressName = address.name ?: ""
            getView()?.get()?.initAddress(addressName)
            val loginIp = address.ip ?: ""
            var neturl: String
            if (!loginIp.toLowerCase(Locale.CHINA).startsWith("http")) {
                neturl = "http://" + loginIp
            } else {
                neturl = loginIp
            }
            MMKV.defaultMMKV().encode("baseurl", neturl)
            mDecoder.encode("imUrl", address.imIp)
            mDecoder.encode("imPort", address.imPort)
        } catch (e: Exception) {
            e.printStackTrace()
            AppUtil.log(TAG, "初始化网络地址失败:" + e.message)
        }
        return addressName
    }

}
