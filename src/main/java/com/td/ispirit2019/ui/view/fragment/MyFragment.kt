/*
 * Builds the signed-in user's profile and settings page. initView first fills the header, avatar,
 * name and department line from locally stored data, then asks UserPresenter for fresh info and
 * overwrites the signature and department line when that callback arrives. Most rows open other
 * activities, while exit and clear-cache show an OKCancelDialog told apart by its tag. Returning
 * from the person-info web page triggers onActivityResult, which fetches the info again to refresh
 * the avatar and record when it changed.
 */
package com.td.ispirit2019.ui.view.fragment

import android.content.Intent
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.v7.widget.AppCompatButton
import android.support.v7.widget.AppCompatEditText
import android.support.v7.widget.AppCompatImageView
import android.support.v7.widget.AppCompatTextView
import android.text.TextUtils
import android.view.View
import android.widget.EditText

import com.google.zxing.integration.android.IntentIntegrator
import com.td.core.ext.getMMKVString
import com.td.core.ext.gotoPage
import com.td.ispirit2019.R
import com.td.ispirit2019.base.BaseFragment
import com.td.ispirit2019.listener.TDPermissionListener
import com.td.ispirit2019.manager.DataManager
import com.td.ispirit2019.model.User
import com.td.ispirit2019.presenter.UserPresenter
import com.td.ispirit2019.proxy.DeptDaoProxy
import com.td.ispirit2019.proxy.UserDaoProxy
import com.td.ispirit2019.ui.util.ViewUtil
import com.td.ispirit2019.ui.view.activity.AboutActivity
import com.td.ispirit2019.ui.view.activity.CaptureActivity
import com.td.ispirit2019.ui.view.activity.CommonActivity
import com.td.ispirit2019.ui.view.activity.LocalFileActivity
import com.td.ispirit2019.ui.view.activity.MainActivity
import com.td.ispirit2019.ui.view.activity.NetworkSettingActivity
import com.td.ispirit2019.ui.view.activity.NotifyManagerActivity
import com.td.ispirit2019.ui.view.activity.SafeActivity
import com.td.ispirit2019.ui.view.activity.UpdatePwdActivity
import com.td.ispirit2019.ui.view.dialog.OKCancelDialog
import com.td.ispirit2019.ui.view.webview.PhoneEditActivity
import com.td.ispirit2019.ui.view.webview.WebViewActivity
import com.yanzhenjie.permission.AndPermission

class MyFragment : BaseFragment() {

    private val TAG = MyFragment::class.java.simpleName

    /**
     * Assigned only once a local user is found in initView; reading it before then throws because
     * it is lateinit.
     */
    lateinit var user: User

    /**
     * Passed to IntentIntegrator, which is built on the host activity, so the scan result reaches
     * the activity and not this fragment's onActivityResult.
     */
    val SCAN_REQUEST_CODE = 100

    /**
     * The only request code that onActivityResult below acts on.
     */
    private val PERSON_INFO_REQUEST_CODE = 101

    override fun setResourceId(): Int {
        return R.layout.fm_my
    }

    override fun initView() {
        // Runs before the user lookup, so the common row is shown even when setup stops early.
        ViewUtil.visiableView(view!!.findViewById<View>(R.id.my_common))
        view!!.findViewById<AppCompatTextView>(R.id.my_header_title).text =
            getMMKVString(this, "app_title")
        // The exit button is wired before the early return below, so it works even when no local
        // user exists.
        view!!.findViewById<AppCompatButton>(R.id.my_exit).setOnClickListener {
            var okCancelDialog = OKCancelDialog()
            var bundle = Bundle()
            bundle.putString("dialog_msg", "退出登录后将无法收到推送消息确定退出吗?")
            okCancelDialog.arguments = bundle
            // The tag "EXIT" (and "CLEAN_CACHE" below) is what tells the two confirm dialogs
            // apart, since both use OKCancelDialog with only a different message.
            okCancelDialog.show(fragmentManager, "EXIT")
        }
        // If there is no stored record for the current id, initView stops here, and none of the
        // rows below get click listeners or server data.
        val user = DataManager.getUser(DataManager.current_id) ?: return
        this.user = user
        ViewUtil.showAvatar(
            user.user_avatar,
            view!!.findViewById<AppCompatImageView>(R.id.my_avatar),
            "${user.user_sex}"
        )
        view!!.findViewById<AppCompatTextView>(R.id.my_name).text = user.user_name
        var dept = DeptDaoProxy.getInstant().getDeptByDeptId(user.dept_id)
        var deptName = dept?.dept_name
        // The setting defaults to "1": "0" shows department plus job, and any other value shows
        // department plus role. A missing department makes deptName null, which the concatenation
        // prints as text.
        if (getMMKVString(this, "person_display_field", "1") == "0") {
            view!!.findViewById<AppCompatTextView>(R.id.my_dept_role).text =
                deptName + "--" + user.user_job
        } else {
            view!!.findViewById<AppCompatTextView>(R.id.my_dept_role).text =
                deptName + "--" + user.role
        }
        view!!.findViewById<View>(R.id.my_update_info).setOnClickListener {
            // The stored version is split on dots, and only the leading part is compared: "12.3"
            // gives 12 and opens the page, while "11.9" gives 11 and the click does nothing.
            val version = getMMKVString(this, "td_myoa_version").split(".")
            if (Integer.parseInt(version[0]) >= 12) {
                val intent = Intent(context, WebViewActivity::class.java)
                intent.putExtra("url", "/pda/person_info")
                // Started from the fragment so that the result comes back to this class's
                // onActivityResult.
                startActivityForResult(intent, PERSON_INFO_REQUEST_CODE)
            }
        }
        view!!.findViewById<ConstraintLayout>(R.id.my_update_pwd).setOnClickListener {
            // Started from the activity, so the result goes to the host activity under
            // MainActivity.UPDATE_PWD_REQUEST_CODE and this fragment never sees it.
            activity?.startActivityForResult(Intent(context, UpdatePwdActivity::class.java), MainActivity.UPDATE_PWD_REQUEST_CODE)
        }
        view!!.findViewById<ConstraintLayout>(R.id.my_scan).setOnClickListener {
            // Asks for the camera permission and passes TDPermissionListener a lambda that starts
            // the scan.
            AndPermission.with(context!!).requestCode(2222)
                .permission(
                    "android.permission.CAMERA"
                ).callback(TDPermissionListener(activity!!){
                    // Scans only QR codes with camera 0, no beep, no saved image, orientation
                    // unlocked, shown in CaptureActivity.
                    IntentIntegrator(activity)
                        .setDesiredBarcodeFormats(IntentIntegrator.QR_CODE)
                        .setPrompt("请对准二维码")
                        .setCameraId(0)
                        .setBeepEnabled(false)
                        .setBarcodeImageEnabled(false)
                        .setOrientationLocked(false)
                        .setCaptureActivity(CaptureActivity::class.java)
                        .setRequestCode(SCAN_REQUEST_CODE)
                        .initiateScan();
                }).start()
        }
        view!!.findViewById<ConstraintLayout>(R.id.my_local_file).setOnClickListener {
            gotoPage(this, LocalFileActivity::class.java)
        }
        view!!.findViewById<ConstraintLayout>(R.id.my_network_setting).setOnClickListener {
            gotoPage(this, NetworkSettingActivity::class.java)
        }
        view!!.findViewById<ConstraintLayout>(R.id.my_phone_sign).setOnClickListener {
            val intent = Intent(context, PhoneEditActivity::class.java)
            intent.putExtra("url", "/mobile/settings/mobile_seal")
            // Plain startActivity, so no result is expected back from this page.
            context?.startActivity(intent)
        }
        // The callback may arrive after the fragment's view is gone, hence the null check before
        // any lookup.
        UserPresenter.getInstance().getUserInfo(DataManager.current_id) {
            if (view == null) return@getUserInfo
            // Resets to display mode: the text view shows the signature and the edit field is
            // hidden but holds the same text for later editing.
            view!!.findViewById<AppCompatTextView>(R.id.my_signature_text).visibility = View.VISIBLE
            view!!.findViewById<AppCompatEditText>(R.id.my_signature).visibility = View.INVISIBLE
            view!!.findViewById<AppCompatTextView>(R.id.my_signature_text).text =
                it.get("sign").toString()
            view!!.findViewById<AppCompatEditText>(R.id.my_signature).setText(it.get("sign").toString())
            // Same setting as above, but with "0" the server's privName replaces the job, and
            // otherwise the local user.role is kept.
            if (getMMKVString(this, "person_display_field", "1") == "0") {
                view!!.findViewById<AppCompatTextView>(R.id.my_dept_role).text =
                    it.get("deptName").toString() + "--" + it.get("privName").toString()
            } else {
                view!!.findViewById<AppCompatTextView>(R.id.my_dept_role).text =
                    it.get("deptName").toString() + "--" + user.role
            }
        }
        view!!.findViewById<ConstraintLayout>(R.id.my_clear_cache).setOnClickListener {
            var okCancelDialog = OKCancelDialog()
            var bundle = Bundle()
            bundle.putString("dialog_msg", "确定清除所有缓存?")
            okCancelDialog.arguments = bundle
            okCancelDialog.show(fragmentManager, "CLEAN_CACHE")
        }
        view!!.findViewById<ConstraintLayout>(R.id.my_notify_setting).setOnClickListener {
            gotoPage(this, NotifyManagerActivity::class.java)
        }
        view!!.findViewById<ConstraintLayout>(R.id.my_safety).setOnClickListener {
            gotoPage(this, SafeActivity::class.java)
        }
        view!!.findViewById<ConstraintLayout>(R.id.my_about).setOnClickListener {
            gotoPage(this, AboutActivity::class.java)
        }
        // One icon toggles two modes, and whether the edit field is enabled decides which one. If
        // it is enabled, the click saves: it sends the text, copies it to the text view without
        // waiting for the server, disables and hides the field, and restores the edit icon. If it
        // is disabled, the click opens editing with the cursor placed after the last character.
        view!!.findViewById<AppCompatImageView>(R.id.my_signature_edit).setOnClickListener {
            if (view!!.findViewById<AppCompatEditText>(R.id.my_signature).isEnabled) {
                val signature =
                    view!!.findViewById<AppCompatEditText>(R.id.my_signature).text.toString()
                UserPresenter.getInstance().updateSingure(signature)
                view!!.findViewById<AppCompatTextView>(R.id.my_signature_text).text =
                    view!!.findViewById<AppCompatEditText>(R.id.my_signature).text
                view!!.findViewById<AppCompatTextView>(R.id.my_signature_text).visibility =
                    View.VISIBLE
                view!!.findViewById<AppCompatEditText>(R.id.my_signature).visibility =
                    View.INVISIBLE
                view!!.findViewById<AppCompatEditText>(R.id.my_signature).isEnabled = false
                view!!.findViewById<AppCompatEditText>(R.id.my_signature).clearFocus()
                view!!.findViewById<AppCompatImageView>(R.id.my_signature_edit)
                    .setImageResource(R.drawable.icon_edit)
            } else {
                view!!.findViewById<AppCompatTextView>(R.id.my_signature_text).visibility =
                    View.INVISIBLE
                view!!.findViewById<AppCompatEditText>(R.id.my_signature).visibility =
                    View.VISIBLE
                view!!.findViewById<AppCompatEditText>(R.id.my_signature).isEnabled = true
                view!!.findViewById<AppCompatEditText>(R.id.my_signature).requestFocus()
                view!!.findViewById<AppCompatEditText>(R.id.my_signature)
                    .setSelection(view!!.findViewById<AppCompatEditText>(R.id.my_signature).text.toString().length)
                view!!.findViewById<AppCompatImageView>(R.id.my_signature_edit)
                    .setImageResource(R.drawable.icon_edit_ok)
            }
        }
        view!!.findViewById<ConstraintLayout>(R.id.my_common).setOnClickListener {
            gotoPage(this, CommonActivity::class.java)
        }
    }

    /**
     * Cuts text so that it fits maxLength pixels of width, measured with the edit field's paint,
     * not maxLength characters. The single ellipsis character is then replaced by three dots, and
     * empty or null input returns "".
     */
    fun ellipsize(text: String, editText: EditText, maxLength: Int): CharSequence {
        if (TextUtils.isEmpty(text)) {
            return ""
        }
        val ellipsize = TextUtils.ellipsize(text, editText.paint, maxLength.toFloat(), TextUtils.TruncateAt.END)
        return TextUtils.replace(ellipsize, arrayOf("…"), arrayOf("..."))
    }

    /**
     * Acts only on PERSON_INFO_REQUEST_CODE and ignores resultCode, so backing out of the page
     * also triggers a refetch.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == PERSON_INFO_REQUEST_CODE) {
            UserPresenter.getInstance().getUserInfo(DataManager.current_id) {
                // The avatar view is looked up safely because the fragment's view may no longer
                // exist when the callback runs.
                view?.findViewById<AppCompatImageView>(R.id.my_avatar)?.let { avatar ->
                    ViewUtil.showAvatar(it["avatar"].toString(), avatar, "${it["sex"]}")
                }
                // Stores the avatar with the current time in seconds: 1700000000123 ms becomes
                // 1700000000.
                UserDaoProxy.getInstant().updateUserAvatarTime(
                    DataManager.current_id,
                    "${it["avatar"]}",
                    System.currentTimeMillis() / 1000
                )
            }
        }
    }
}
