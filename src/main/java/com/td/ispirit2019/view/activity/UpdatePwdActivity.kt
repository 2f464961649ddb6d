/*
 * Lets the logged-in user change their password. The user id comes from MMKV "login_uid", and the
 * user's name is shown from the local database. On submit, the two new-password fields must match
 * before updatePwd is sent with the id, old password and new password. A reply status of "1" shows
 * a toast, sets RESULT_OK and closes the screen; any other status shows the server message in the
 * tip view.
 */
package com.td.ispirit2019.view.activity

import android.app.Activity
import android.os.Bundle
import android.view.View
import com.td.ispirit2019.R
import com.td.ispirit2019.base.BaseWaterMarkActivity
import com.td.ispirit2019.manager.DaoManager
import com.td.ispirit2019.manager.NetWorkManager
import com.td.ispirit2019.network.schedulers.SchedulerProvider
import com.td.ispirit2019.util.ToastUtil
import com.tencent.mmkv.MMKV
import kotlinx.android.synthetic.main.activity_updata_pwd.*

class UpdatePwdActivity : BaseWaterMarkActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_updata_pwd)
        // Falls back to 0 when no login is stored, in which case no user may be found and the name
        // stays unset.
        val uid = MMKV.defaultMMKV().decodeInt("login_uid", 0)
        val user = DaoManager.getInstance().getUserByUserId(uid)
        if (user != null) {
            update_pwd_name.text = user.user_name
        }
        update_pwd_back.setOnClickListener {
            finish()
        }
        update_pwd_submit.setOnClickListener {
            // Only the equality of the two new entries is checked here, so two equal empty fields
            // pass.
            if (update_pwd_new_pwd.text.toString() != update_pwd_confim_pwd.text.toString()) {
                    update_pwd_tip.visibility = View.VISIBLE
                    update_pwd_tip.text = "俩次输入密码不一致!"
            } else {
                    update_pwd_tip.visibility = View.GONE
                    // If userRequest is null, the safe calls skip the request, and the tip has
                    // already been hidden.
                    val userRequest = NetWorkManager.getInstance().userRequest
                    userRequest?.updatePwd(uid.toString(), update_pwd_old_pwd.text.toString(), update_pwd_new_pwd.text.toString())
                            ?.compose(SchedulerProvider.getInstance().applySchedulers())
                            ?.subscribe { res ->
                                if (res.status == "1") {
                                    ToastUtil.showShort("修改成功")
                                    // RESULT_OK tells the calling screen that the change
                                    // succeeded.
                                    setResult(Activity.RESULT_OK)
                                    finish()
                                } else {
                                        update_pwd_tip.visibility = View.VISIBLE
                                        update_pwd_tip.text = res.msg
                                }
                            }
            }
        }

    }

    override fun onStart() {
        super.onStart()
        // The watermark is re-checked on every start, as in the search screen.
        if (MMKV.defaultMMKV().decodeString("mobile_modules") == "1") {
            showWaterMark()
        }
    }
}
