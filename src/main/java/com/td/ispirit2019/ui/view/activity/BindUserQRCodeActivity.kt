/*
 * Builds a QR code for binding the signed-in user to this device: login name, device id, current
 * time, phone number and model go into a JSON object, which is passed through StringUtil.autuCode
 * in ENCODE mode, prefixed with TD_BINDUSER and drawn as a 200x200 bitmap.
 */
package com.td.ispirit2019.ui.view.activity

import android.os.Build
import com.alibaba.fastjson.JSONObject
import com.google.zxing.BarcodeFormat
import com.google.zxing.MultiFormatWriter
import com.journeyapps.barcodescanner.BarcodeEncoder
import com.td.core.TDBaseActivity
import com.td.ispirit2019.R
import com.td.ispirit2019.util.AppUtil
import com.td.ispirit2019.util.StringUtil
import kotlinx.android.synthetic.main.activity_bind_user_qrcode.*
import java.net.URLEncoder

class BindUserQRCodeActivity : TDBaseActivity() {
    override fun initView() {
        val json = JSONObject()
        // The login name is URL-encoded as UTF-8 before it goes into the JSON, so non-ASCII
        // characters become percent escapes.
        json["loginName"] = URLEncoder.encode(intent.getStringExtra("login_username"), "utf-8")
        json["deviceId"] = AppUtil.getDeviceId()
        json["timestamp"] = System.currentTimeMillis()
        json["phoneNumber"] = AppUtil.getTelePhone()
        json["phoneModel"] = android.os.Build.MODEL
        // Only the JSON goes through autuCode; the TD_BINDUSER prefix stays readable at the front
        // of the payload.
        var data = "TD_BINDUSER" + StringUtil.autuCode(json.toString(),"AUTHCODE_KEY_PLACEHOLDER","ENCODE",0)
        val barcodeEncoder = BarcodeEncoder()
        // MultiFormatWriter produces a 200x200 bit matrix, and BarcodeEncoder turns it into the
        // Bitmap shown in the image view.
        val bitmap = barcodeEncoder.createBitmap(MultiFormatWriter().encode(data, BarcodeFormat.QR_CODE, 200, 200))
        bind_user_qrcode.setImageBitmap(bitmap)

        about_back.setOnClickListener { finish() }
    }

    override fun setLayoutId(): Int {
        return R.layout.activity_bind_user_qrcode
    }
}
