/*
 * Handles the result of an AndPermission request. When hasPermission confirms the permissions
 * reported as granted, it runs allPermissionsGranted. Otherwise it shows a ConfirmDialog whose OK
 * button runs the settings service the library defines for that request code. Denials lead to the
 * same dialog, unless the denied permissions are found to be held.
 */
package com.td.ispirit2019.listener

import android.app.Activity
import android.os.Bundle
import android.support.v4.app.FragmentActivity

import com.td.core.ext.logv
import com.td.ispirit2019.R
import com.td.ispirit2019.ui.dialog.ConfirmDialog
import com.yanzhenjie.permission.AndPermission
import com.yanzhenjie.permission.PermissionListener
import com.yanzhenjie.permission.SettingService

open class TDPermissionListener(activity: Activity,
                                allPermissionsGranted: () -> Unit) : PermissionListener {
    val allPermissionsGranted: () -> Unit = allPermissionsGranted

    val activity: Activity = activity

    override fun onSucceed(requestCode: Int, grantPermissions: MutableList<String>) {
        // The reported grants are checked again. Only a confirmed result runs the callback;
        // otherwise the user is offered the settings dialog.
        if (AndPermission.hasPermission(activity, grantPermissions)) {
            allPermissionsGranted()
        } else {
            val setting = AndPermission.defineSettingDialog(activity, requestCode)
            showMissingPermissionDialog(setting)
        }
    }

    override fun onFailed(requestCode: Int, deniedPermissions: MutableList<String>) {
        // If the denied permissions are held by the time of this check, no dialog is shown.
        if (AndPermission.hasPermission(activity, deniedPermissions)) return

        if (AndPermission.hasAlwaysDeniedPermission(activity, deniedPermissions)) {
            val setting = AndPermission.defineSettingDialog(activity, requestCode)
            showMissingPermissionDialog(setting)
        } else {
            val setting = AndPermission.defineSettingDialog(activity, requestCode)
            showMissingPermissionDialog(setting)
        }
    }

    /**
     * The activity must be a FragmentActivity. Otherwise the cast throws a ClassCastException,
     * which is caught and only printed, and no dialog appears. Text reaches ConfirmDialog through
     * the arguments keys "dialog_msg" and "dialog_ok_text".
     */
    private fun showMissingPermissionDialog(settingService: SettingService) {
        try {
            logv(this@TDPermissionListener, "request permission error show dialog")
            val dialog = ConfirmDialog.create(object : ConfirmDialog.ConfirmResult {
                override fun onOk(tag: String, editText: String) {
                    // Only the OK button is handled, and it is the only place that calls
                    // settingService.execute().
                    settingService.execute()
                }
            })
            val bundle = Bundle()
            bundle.putString("dialog_msg", activity.getString(R.string.request_permission_error))
            bundle.putString("dialog_ok_text", "设置")
            dialog.arguments = bundle
            dialog.show((activity as FragmentActivity).supportFragmentManager, "MISS_PERMISSION")

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
