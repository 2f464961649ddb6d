/*
 * Logs the user in over the IM long link. req2buf packs the current user id, session id, version
 * and Android client type into a LoginReq and AES-GCM encrypts it, and buf2resp decrypts the
 * LoginRsp. On success it sets the connection flag in DataManager and chains a RequestRecentTask.
 * On failure it calls syncSession, which posts the stored credentials to the HTTP login interface;
 * when the server answers status 1, it saves the new session id and posts an event.
 */
package com.td.ispirit2019.im.task

import com.alibaba.fastjson.JSON
import com.google.protobuf.ByteString
import com.google.protobuf.CodedOutputStream
import com.td.ispirit2019.base.BaseApplication
import com.td.ispirit2019.event.MainEvent
import com.td.ispirit2019.manager.CryptoManager
import com.td.ispirit2019.manager.DataManager
import com.td.ispirit2019.proto.Imtype
import com.td.ispirit2019.proto.Login
import com.td.ispirit2019.util.AppUtil
import com.tencent.mars.BaseEvent
import com.tencent.mars.wrapper.remote.MarsServiceProxy
import com.tencent.mars.xlog.Log
import com.tencent.mmkv.MMKV
import com.zhy.http.okhttp.OkHttpUtils
import com.zhy.http.okhttp.callback.StringCallback
import okhttp3.Call
import org.greenrobot.eventbus.EventBus
import java.io.IOException

class LoginTask : BaseTask() {
    override fun cmdID(): Int = Imtype.PbLoginCmdID.CID_PBLOGIN_REQ_VALUE

    /**
     * Returns 0 on both outcomes, so the result is reported through DataManager, the follow-up
     * task or the session sync, not through the return value.
     */
    override fun buf2resp(buf: ByteArray): Int {
        val loginRsp = Login.LoginRsp.parseFrom(CryptoManager.getInstance().aesGcmDecrypt(buf))
        if (loginRsp.type == Imtype.LoginType.LT_SUCCEED) {
            AppUtil.log(TAG, "IM登录成功")
            DataManager.im_connection = true
            //IM登陆成功 开始请求最近联系人
            MarsServiceProxy.send(RequestRecentTask())
        } else {
            AppUtil.log(TAG, "IM登录失败,失败原因${loginRsp.message.toStringUtf8()}")
            //IM登陆失败 同步session
            syncSession()
        }
        return 0
    }

    override fun req2buf(): ByteArray {
        val loginReq = Login.LoginReq.newBuilder().setUid(DataManager.current_id)
                .setSessionId(ByteString.copyFromUtf8(AppUtil.getSession())).setVersion(1.0).setClient(Imtype.ClientType.CT_ANDROID).build()
        // The array is sized exactly to serializedSize, so writeTo fills it with no leftover
        // bytes.
        val bs = ByteArray(loginReq.serializedSize)
        val stream = CodedOutputStream.newInstance(bs)
        try {
            loginReq.writeTo(stream)
            Log.i(TAG, "开始登陆IM userId:%d", DataManager.current_id)
            return CryptoManager.getInstance().aesGcmEncrypt(bs)
        } catch (e: IOException) {
            e.printStackTrace()
        }
        // Reached only when writeTo throws IOException, in which case an empty array is returned
        // instead of an encrypted body.
        return ByteArray(0)
    }

    override fun isNeedACk(): Boolean = true


    /**
     * Stores need_authed as false in the task properties and returns the same task so calls can be
     * chained.
     */
    override fun setNeedAuthed(): BaseTask {
        this.properties.putBoolean("need_authed", false)
        return this
    }

    override fun onTaskEnd(errType: Int, errCode: Int) {


    }

    private val TAG = this::class.java.simpleName

    /**
     * The form fields come from the current session and from the username and password saved under
     * login_username and password in the default MMKV store.
     */
    private fun syncSession() {
        val params = mutableMapOf<String, String>()
        params["session_id"] = AppUtil.getSession()
        val name = MMKV.defaultMMKV().decodeString("login_username")
        params["name"] = name //这个账号跟登录时候填写的账号一致
        val pass = MMKV.defaultMMKV().decodeString("password")
        params["pass"] = pass
        params["client_type"] = "6"

        params["ACTION"] = "check_login" //登录接口固定写法
        //P=session_id  跟上面的session_id保持一致
        params["P"] = AppUtil.getSession()

        val loginUrl = AppUtil.getLoginIp() + "/ispirit/interface/interface.php"
        OkHttpUtils.post().params(params).url(loginUrl).build().execute(object : StringCallback() {

            override fun onError(call: Call?, e: Exception?, id: Int) {
                AppUtil.log("ZZRLOG", "同步session失败,errorMessage:" + e?.message)
                // The appIsSyncSession flag is cleared on both the error path and the response
                // path.
                BaseApplication.appIsSyncSession = false
            }

            override fun onResponse(response: String?, id: Int) {
                BaseApplication.appIsSyncSession = false
                AppUtil.log("ZZRLOG", "同步session返回值:" + response)
                try {
                    val jsonObject = JSON.parseObject(response)
                    AppUtil.log("ZZRLOG", "同步session成功,response:" + response)
                    val status = jsonObject.getIntValue("status")
                    // Any status other than 1 leaves the stored session untouched and posts no
                    // event.
                    if (status == 1) {
                        val data = jsonObject.getJSONObject("data")
                        MMKV.defaultMMKV().encode("PHPSESSID", data.getString("session_id"))

                        EventBus.getDefault().post(MainEvent(MainEvent.Event.SYNC_SESSION_SUCCESS))
                        try {
                            // Wrapped so that anything thrown here is only printed and does not
                            // reach the outer catch.
                            BaseEvent.onForeground(true)
                        } catch (i: Throwable) {
                            i.printStackTrace()
                        }
                    }

                } catch (e: Exception) {
                    AppUtil.log("ZZRLOG", "同步session错误 error,报错信息::" + e.message)

                }

            }
        })
    }
}
