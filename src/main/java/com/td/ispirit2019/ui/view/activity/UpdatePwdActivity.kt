/*
 * Lets the signed-in user change their password: onCreate fills the name and avatar from MMKV
 * values, fetches a password hint from the user API and wires the back and submit buttons. The
 * stored login uid is read once in onCreate and captured by the submit listener, which sends it
 * with the old and new passwords only after the two new entries match. On a status of "1" the
 * screen returns RESULT_OK to its caller and closes; any other reply shows the server's msg in the
 * same tip view used for the mismatch error.
 */
package com.td.ispirit2019.ui.view.activity

import android.app.Activity
import android.os.Bundle
import android.support.v7.widget.AppCompatButton
import android.support.v7.widget.AppCompatEditText
import android.support.v7.widget.AppCompatImageView
import android.support.v7.widget.AppCompatTextView
import android.view.View
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.td.core.ext.getMMKVInt
import com.td.core.ext.getMMKVString
import com.td.ispirit2019.R
import com.td.ispirit2019.base.BaseWaterMarkActivity
import com.td.ispirit2019.network.ApiRetrofit
import com.td.ispirit2019.network.schedulers.SchedulerProvider
import com.td.ispirit2019.ui.util.ViewUtil
import com.td.ispirit2019.util.ToastUtil

class UpdatePwdActivity : BaseWaterMarkActivity(){

    /**
     * The watermark is drawn on every start, not only at creation, but only when the stored
     * mobile_modules value is exactly "1".
     */
    override fun onStart() {
        super.onStart()
        if (getMMKVString("mobile_modules") == "1") {
            showWaterMark()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_updata_pwd)
        var name:AppCompatTextView = findViewById(R.id.update_pwd_name)
        name.text = getMMKVString("username")

        val avatar = getMMKVString("avatar")
        val uid = getMMKVInt("login_uid")
        var avatarView:AppCompatImageView = findViewById(R.id.update_pwd_avatar)
        ViewUtil.showAvatar(avatar,avatarView,avatar)

        val api = ApiRetrofit.getInstance().getUserRequest()
        if(api!=null){
            // The hint request is skipped when getUserRequest or getPwdInfo returns null; a reply
            // whose status is not 1 leaves the hint view unchanged.
            api.getPwdInfo()?.compose(SchedulerProvider.getInstance().applySchedulers())?.subscribe { res ->
                val jsonObject:JSONObject = JSON.parseObject(res.string())
                if(jsonObject.getIntValue("status")==1){
                    val receive = jsonObject.getString("msg")
                    val pwdInfo: AppCompatTextView = findViewById(R.id.update_pwd_tip_show)
                    pwdInfo.text = receive.toString()
                }

            }
        }

        val back:AppCompatImageView = findViewById(R.id.update_pwd_back)
        back.setOnClickListener {
            finish()
        }

        var submit:AppCompatButton = findViewById(R.id.update_pwd_submit)
        submit.setOnClickListener {
            val oldPwd:AppCompatEditText = findViewById(R.id.update_pwd_old_pwd)
            val newPwd:AppCompatEditText = findViewById(R.id.update_pwd_new_pwd)
            val newComfirmPwd:AppCompatEditText = findViewById(R.id.update_pwd_confim_pwd)
            // Only the two new entries are compared, so two empty new fields count as a match and
            // are sent as they are, along with whatever the old field holds.
            if(newPwd.text.toString() != newComfirmPwd.text.toString()){
                val tip:AppCompatTextView = findViewById(R.id.update_pwd_tip)
                tip.visibility = View.VISIBLE
                tip.text = "俩次输入密码不一致!"
            }else{
                val tip:AppCompatTextView = findViewById(R.id.update_pwd_tip)
                // Hiding the tip first clears a mismatch error left from an earlier tap before the
                // request goes out.
                tip.visibility = View.GONE
                val updateApi = ApiRetrofit.getInstance().getUserRequest()
                if(updateApi != null) {
                    // The reply's status is compared as the string "1", not as a number.
                    updateApi.updatePwd(uid.toString(),oldPwd.text.toString(),newPwd.text.toString())
                            ?.compose(SchedulerProvider.getInstance().applySchedulers())?.subscribe{ res ->
                                if(res.status == "1") {
                                    ToastUtil.showShort("修改成功")
                                    // RESULT_OK is set before finish so the caller's result
                                    // handler sees that the change succeeded.
                                    setResult(Activity.RESULT_OK)
                                    finish()
                                }else{
                                    val tip: AppCompatTextView = findViewById(R.id.update_pwd_tip)
                                    tip.visibility = View.VISIBLE
                                    tip.text = res.msg
                                }
                            }


                }
            }

        }


    }
}
