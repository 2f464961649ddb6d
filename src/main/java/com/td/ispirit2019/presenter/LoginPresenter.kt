package com.td.ispirit2019.presenter

import android.net.Uri
import android.os.Build
import android.text.TextUtils
import android.util.Base64

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.td.ispirit2019.base.BaseApplication
import com.td.ispirit2019.base.BasePresenter
import com.td.ispirit2019.manager.DaoManager
import com.td.ispirit2019.manager.DataManager
import com.td.ispirit2019.model.NetworkAddress
import com.td.ispirit2019.network.schedulers.BaseSchedulerProvider
import com.td.ispirit2019.thread.PullPersonThread
import com.td.ispirit2019.util.AppUtil
import com.td.ispirit2019.util.NetWorkManager
import com.td.ispirit2019.util.StringUtil
import com.td.ispirit2019.view.view.ILoginView
import com.tencent.bugly.crashreport.CrashReport
import com.tencent.mmkv.MMKV
import com.zhy.http.okhttp.OkHttpUtils
import com.zhy.http.okhttp.callback.StringCallback

import java.io.IOException
import java.util.Locale

import okhttp3.Call
import okhttp3.Response

class LoginPresenter constructor(baseSchedulerProvider: BaseSchedulerProvider) : BasePresenter<ILoginView>(), ILoginPresenter {

    private val TAG = LoginPresenter::class.java!!.getSimpleName()
    private val addressList = ArrayList<NetworkAddress>()
    private var successObject: JSONObject? = null
    private var schedulerProvider: BaseSchedulerProvider = baseSchedulerProvider


    override fun cancelFingerLogin() {
        if (getView()?.get() != null) {
            getView()?.get()!!.pwdLogin(MMKV.defaultMMKV().decodeString("login_username")!!)
        }
    }


    override fun bindUser(uid: String, sessionId: String) {
        val params = HashMap<String, String>()
        params.put("MOBIL_NO", AppUtil.getTelePhone())
        params.put("DEVICE_NUMBER", AppUtil.getDeviceId())
        params.put("UID", uid)
        params.put("P", sessionId)

        try {
            OkHttpUtils.post()
                    .params(params)
                    .url(AppUtil.getLoginIp() + "/mobile/binding.php")
                    .build()
                    .execute(object : StringCallback() {


                        override fun onResponse(response: String, id: Int) {
                            try {
                                var msg: String = if ("error" == JSON.parseObject(response).getString("status")) {
                                    "此设备已经被占用,请联系管理员."
                                } else {
                                    "绑定成功"
                                }

                                if (getView()?.get() != null) {
                                    getView()?.get()!!.showMessage(msg)
                                }

                            } catch (e: Exception) {
                                e.printStackTrace()
                            }

                        }

                        override fun onError(call: Call, e: Exception, id: Int) {

                        }

                    })
        } catch (e: Exception) {
            e.printStackTrace()
        }


    }

    override fun setAddressIndex(index: Int) {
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

    override fun getAddressNames(): Array<String?> {
        val address_list = MMKV.defaultMMKV().decodeString("address_list")
        val isShowDefault = MMKV.defaultMMKV().decodeBool("is_show_default", true)!!
        addressList.clear()
        if (isShowDefault) {
            val defaultAddress = NetworkAddress()
            defaultAddress.setDefaultAddress()
            addressList.add(defaultAddress)
        }
        if (!TextUtils.isEmpty(address_list)) {
            val adressList = JSON.parseArray(address_list, NetworkAddress::class.java)
            for (info in adressList) {
                if (!info.isEdit && info.type != 1) {
                    addressList.add(info)
                }
            }
        }

        val addressName = arrayOfNulls<String>(addressList.size)
        var i = 0
        for (info in addressList) {
            addressName[i] = info.name
            i++
        }
        return addressName
    }

    override fun initLoginConfig(loginState: String) {

        initAddress()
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
            wayLogin = "use_pwd"
        }
        if (loginState == "showErrorMsg") {
            wayLogin = "use_pwd"
        }
        AppUtil.log("zzrlog", "loginway:$wayLogin")
        when (wayLogin) {
            "use_pwd" -> if (getView()?.get() != null) {
                getView()?.get()!!.pwdLogin(userText!!)
            }

            "use_finger" -> if (getView()?.get() != null) {
                getView()?.get()!!.fingerLogin()
            }

            "auto_login" -> {
                val lastLoginTime = MMKV.defaultMMKV().decodeLong("last_login_time")
                // auto login only within 15 days of the last login
                if (System.currentTimeMillis() - lastLoginTime < 1296000000) {
                    val name = MMKV.defaultMMKV().decodeString("login_username")
                    val password = MMKV.defaultMMKV().decodeString("password")
                    login(name!!, password!!)
                    if (getView()?.get() != null) {
                        getView()?.get()!!.showLoginProgress()
                    }
                } else {
                    if (getView()?.get() != null) {
                        getView()?.get()!!.pwdLogin(userText!!)
                    }
                }
            }
        }
        if (loginState == "relogin") {
            if (MMKV.defaultMMKV().decodeString("login_way") == "auto_login") {
                if (getView()?.get() != null) {
                    val pwd = MMKV.defaultMMKV().decodeString("password")
                    getView()?.get()!!.setPwd(pwd!!)
                }
            }
        }

    }

    override fun initAddress() {

        try {
            addressList.clear()
            val mDecoder = MMKV.defaultMMKV()
            val address_list = mDecoder.decodeString("address_list")
            val isShowDefault = mDecoder.decodeBool("is_show_default", true)!!
            if (isShowDefault) {
                val defaultAddress = NetworkAddress()
                defaultAddress.setDefaultAddress()
                addressList.add(defaultAddress)
            }
            if (!TextUtils.isEmpty(address_list)) {
                val adressList = JSON.parseArray(address_list, NetworkAddress::class.java)
                addressList.addAll(adressList)
            }

            val index = mDecoder.decodeInt("address_index", 0)
            val loginIp: String
            if (addressList.isEmpty()) {
                loginIp = ""
                if (getView()?.get() != null) {
                    getView()?.get()!!.initAddress("")
                }
            } else {
                if (addressList.size > index) {
                    loginIp = addressList[index].ip
                    if (getView()?.get() != null) {
                        getView()?.get()!!.initAddress(addressList[index].name)
                    }
                } else {
                    loginIp = addressList[0].ip
                    if (getView()?.get() != null) {
                        getView()?.get()!!.initAddress(addressList[0].name)
                    }
                }
            }
            var neturl: String
            if (!loginIp.toLowerCase(Locale.CHINA).startsWith("http")) {
                neturl = "http://" + loginIp
            } else {
                neturl = loginIp
            }
            MMKV.defaultMMKV().encode("baseurl", neturl)
            val addressIndex = if (addressList.size > index) index else 0
            mDecoder.encode("imUrl", addressList[addressIndex].imIp)
            mDecoder.encode("imPort", addressList[addressIndex].imPort)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }


    override fun login(userName: String, pwd: String) {
        if (NetWorkManager.validIPAddressAll(AppUtil.getLoginIp()) == "unknow") {
            if (getView()?.get() != null) {
                getView()?.get()!!.showLoginError("网络环境地址配置错误")
            }
            return

        }
        com.td.ispirit2019.manager.NetWorkManager.setBASE_URL(AppUtil.getLoginIp())
        com.td.ispirit2019.manager.NetWorkManager.getInstance().initRetrofit()

        if (getView()?.get() != null) {
            getView()?.get()!!.showLoginProgress()
        }
        val params = HashMap<String, String>()
        params["USERNAME"] = userName
        if (!TextUtils.isEmpty(pwd)) {
            val encodeBytes = pwd.toByteArray()
            val encoded = Base64.encodeToString(encodeBytes, Base64.DEFAULT)
            params["PASSWORD"] = encoded
        }
        params["P_VER"] = "6"
        params["C_VER"] = AppUtil.getVersionCode().toString()
        params["encode_type"] = "1"
        val androidVersion = Build.VERSION.RELEASE
        params["android_version"] = androidVersion
        params["MOBIL_NO"] = AppUtil.getTelePhone()
        params["DEVICE_NUMBER"] = AppUtil.getDeviceId()
        AppUtil.log(TAG, params.filterKeys { it != "PASSWORD" }.toString())
        try {
            OkHttpUtils.post()
                    .params(params)
                    .url(AppUtil.getLoginIp() + "/mobile/login.php")
                    .build()
                    .execute(object : StringCallback() {

                        @Throws(IOException::class)
                        override fun parseNetworkResponse(response: Response?, id: Int): String {
                            val request = response?.request
                            val url = request?.url
                            if (NetWorkManager.validIPAddressAll(AppUtil.getLoginIp()) == "ipv4") {
                                var ip = url?.scheme + "://" + url?.host + ":" + url?.port
                                MMKV.defaultMMKV().encode("baseurl", ip)
                                com.td.ispirit2019.manager.NetWorkManager.setBASE_URL(ip)

                                try {
                                    return response?.body?.string()!!
                                } catch (e: IOException) {
                                    e.printStackTrace()
                                }

                                return ""

                            } else {
                                return response?.body?.string()!!
                            }
                        }


                        override fun onError(call: Call, e: Exception, id: Int) {
                            if (getView()?.get() != null) {
                                getView()?.get()!!.showLoginError("连接服务器失败,请检查网络环境配置!")
                            }

                        }

                        override fun onResponse(response: String?, id: Int) {
                            try {

                                AppUtil.log(TAG, response ?: "")

                                val responseJSON = JSON.parseObject(response)

                                if (responseJSON.get("status") == "1") {
                                    MMKV.defaultMMKV().encode("last_login_time", System.currentTimeMillis())
                                    MMKV.defaultMMKV().encode("login_username", userName)
                                    MMKV.defaultMMKV().encode("password", pwd)
                                    loginSuccess(JSON.parseObject(responseJSON.get("data").toString()))
                                } else if (responseJSON.get("status") == "0") {
                                    if (getView()?.get() != null) {
                                        getView()?.get()!!.showLoginError(responseJSON.get("msg").toString())
                                    }
                                } else if (responseJSON.get("status") == "2") {
                                    if (getView()?.get() != null) {
                                        val json = JSON.parseObject(responseJSON.get("data").toString())
                                        val uid = json.getString("uid")
                                        val sessionId = JSON.parseObject(responseJSON.get("data").toString()).getString("session_id")
                                        getView()?.get()!!.bindView(uid, sessionId)
                                    }


                                } else if (responseJSON.get("status") == "3") {
                                    MMKV.defaultMMKV().encode("login_uid", Integer.parseInt(responseJSON.get("uid").toString()))
                                    MMKV.defaultMMKV().encode("PHPSESSID", responseJSON.get("session_id").toString())
                                    if (getView()?.get() != null) {
                                        getView()?.get()!!.changePwd()
                                    }
                                } else {
                                    if (getView()?.get() != null) {
                                        getView()?.get()!!.showLoginError("登录失败!")
                                    }

                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                                if (getView()?.get() != null) {
                                    getView()?.get()!!.showLoginError("登录失败!")
                                }
                                AppUtil.log(TAG, "登陆失败,失败原因" + e.message)
                            }


                        }
                    })
        } catch (e: Exception) {
            e.printStackTrace()
            run {
                CrashReport.postCatchedException(Throwable("网络环境发生错误:" + e.message + ",地址:" + AppUtil.getLoginIp() + " 用户名: " + userName))
                if (getView()?.get() != null) {
                    getView()?.get()!!.showLoginError("网络环境地址配置错误")
                }
            }

        }


    }

    private fun loginSuccess(jsonObject: JSONObject) {
        MMKV.defaultMMKV().encode("login_uid", Integer.parseInt(jsonObject.get("uid").toString()))
        var uri = Uri.parse(MMKV.defaultMMKV().decodeString("baseurl"))
        val host = uri.host
        val dbName = DataManager.current_id.toString() + "_" + host

        MMKV.defaultMMKV().encode("downloadUrl", jsonObject.getString("download_url"))
        MMKV.defaultMMKV().encode("has_newversion", jsonObject.getString("has_newversion"))

        DaoManager.getInstance().init(BaseApplication.context, dbName)

        successObject = jsonObject
        noUpdate()

    }


    override fun noUpdate() {


        val LoginSuccess = successObject!!
        MMKV.defaultMMKV().encode("PHPSESSID", LoginSuccess.get("session_id").toString())
        com.td.ispirit2019.manager.NetWorkManager.getInstance().initRetrofit()
        MMKV.defaultMMKV().encode("myoa_appstore", LoginSuccess.get("myoa_appstore").toString())
        MMKV.defaultMMKV().encode("my_app_list", LoginSuccess.get("my_app_list").toString())
        MMKV.defaultMMKV().encode("app_title", LoginSuccess.get("app_title").toString())
        MMKV.defaultMMKV().encode("tongda_version", LoginSuccess.get("td_myoa_version").toString())
        MMKV.defaultMMKV().encode("user_name", LoginSuccess.get("login_user_name").toString())
        MMKV.defaultMMKV().encode("port", Integer.parseInt(LoginSuccess.get("im_port").toString()))
        MMKV.defaultMMKV().encode("downloadUrl", LoginSuccess.getString("download_url"))

        MMKV.defaultMMKV().encode("login_logo", LoginSuccess.getString("logo_url"))
        MMKV.defaultMMKV().encode("oa_domestic", LoginSuccess.getIntValue("oa_domestic"))
        MMKV.defaultMMKV().encode("welcome_logo", LoginSuccess.getString("screen_url"))
        MMKV.defaultMMKV().encode("water_mark", LoginSuccess.getString("watermark_str_new"))
        MMKV.defaultMMKV().encode("mobile_sms", LoginSuccess.getString("mobile_sms"))
        MMKV.defaultMMKV().encode("mobile_modules", LoginSuccess.getString("mobile_modules"))
        MMKV.defaultMMKV().encode("modify_pwd", LoginSuccess.getString("modify_pwd"))
        MMKV.defaultMMKV().encode("sec_init_pass", LoginSuccess.getString("sec_init_pass"))

        MMKV.defaultMMKV().encode("wps_android", StringUtil.autuCode(LoginSuccess.getString("wps_android"), "YOUR_AUTHCODE_KEY", "DECODE", 0))
        MMKV.defaultMMKV().encode("ntko_android", StringUtil.autuCode(LoginSuccess.getString("ntko_android"), "YOUR_AUTHCODE_KEY", "DECODE", 0))


        MMKV.defaultMMKV().encode("ntko_group_id", LoginSuccess.getString("ntko_group_id"))
        MMKV.defaultMMKV().encode("myoa_is_group", LoginSuccess.getIntValue("myoa_is_group"))
        MMKV.defaultMMKV().encode("dept_id_str", LoginSuccess.getString("dept_id_str"))
        MMKV.defaultMMKV().encode("group_priv_str", LoginSuccess.getString("group_priv_str"))
        MMKV.defaultMMKV().encode("dept_id_str_all", LoginSuccess.getString("dept_id_str_all"))
        MMKV.defaultMMKV().encode("white_list_user", LoginSuccess.getString("white_list_user"))
        MMKV.defaultMMKV().encode("see_user_online", LoginSuccess.getString("see_user_online") ?: "")
        MMKV.defaultMMKV().encode("isHideOrg", LoginSuccess.getBooleanValue("isHideOrg"))
        MMKV.defaultMMKV().encode("see_user_all", LoginSuccess.getString("see_user_all") ?: "")
        MMKV.defaultMMKV().encode("retain_download_file", LoginSuccess.getString("retain_download_file"))

        //NTKO_START
        if ("0" != LoginSuccess.getString("ntko_mobile_office")) {
            if ("0" == LoginSuccess.getString("ntko_mobile_code")) {
                MMKV.defaultMMKV().encode("ntko_state", -1)
            } else {
                val ntko_user_apply = LoginSuccess.getString("ntko_user_apply") ?: ""
                when (ntko_user_apply) {
                    "0" -> MMKV.defaultMMKV().encode("ntko_state", 1)
                    "1" -> MMKV.defaultMMKV().encode("ntko_state", 2)
                    "2" -> MMKV.defaultMMKV().encode("ntko_state", 0)
                    else -> MMKV.defaultMMKV().encode("ntko_state", 0)
                }
            }
        } else {
            MMKV.defaultMMKV().encode("ntko_state", -2)
        }
        //NTKO_END

        if (!TextUtils.isEmpty(LoginSuccess.getString("watermark_str_new"))) {
            if (getView()?.get() != null) {
                getView()?.get()!!.createWaterMark()
            }
        }
        if (MMKV.defaultMMKV().decodeBool("needDownUser3", true)) {
            MMKV.defaultMMKV().encode("m_time_" + DataManager.current_id + "_" + AppUtil.getLoginIp(), 0)
            MMKV.defaultMMKV().encode("needDownUser3", false)
        }

        val updateTime = LoginSuccess.getIntValue("m_time")
        val m_time = MMKV.defaultMMKV().decodeInt("m_time_" + DataManager.current_id + "_" + AppUtil.getLoginIp())
        if (updateTime == 0 || updateTime != m_time) {
            PullPersonThread(object : PullPersonThread.SaveCallback {
                override fun onNoFile() {

                    if (getView()?.get() != null) {
                        getView()?.get()!!.gotoWelcome()
                    }

                }

                override fun onSuccess() {

                    MMKV.defaultMMKV().encode("m_time_" + DataManager.current_id + "_" + AppUtil.getLoginIp(), updateTime)
                    checkChangePwd()

                }

                override fun onError() {
                    if (getView()?.get() != null) {
                        getView()?.get()!!.showLoginError("获取人员列表失败!")
                    }
                }
            })
        } else {
            checkChangePwd()

        }
    }

    private fun checkChangePwd() {
        if (MMKV.defaultMMKV().decodeString("sec_init_pass") != "0" && MMKV.defaultMMKV().decodeString("modify_pwd") != "0") {

            if (getView()?.get() != null) {
                getView()?.get()!!.changePwd()
            }

        } else {
            BaseApplication.login = true

            if (getView()?.get() != null) {
                getView()?.get()!!.gotoMain()
            }

        }
    }


}
