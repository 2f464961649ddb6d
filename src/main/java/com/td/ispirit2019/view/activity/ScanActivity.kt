/*
 * Scans a code with the ZBar camera view and returns the decoded text to the calling screen. The
 * camera runs from onStart to onStop, and the view is released in onDestroy. On a successful scan
 * the activity vibrates, puts the text under captureIsbn with RESULT_OK and finishes.
 */
package com.td.ispirit2019.view.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Vibrator
import android.support.v7.widget.AppCompatImageView
import cn.bingoogolapple.qrcode.core.QRCodeView
import cn.bingoogolapple.qrcode.zbar.ZBarView
import com.td.ispirit2019.R
import com.td.ispirit2019.base.BaseWaterMarkActivity

class ScanActivity : BaseWaterMarkActivity(), QRCodeView.Delegate {
    override fun onScanQRCodeSuccess(result: String?) {
        // 震动
        vibrate()
        val intent = Intent()
        intent.putExtra("captureIsbn", result)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    /**
     * The brightness and camera-open-error callbacks do nothing, so neither a dark scene nor a
     * camera failure gives any feedback.
     */
    override fun onCameraAmbientBrightnessChanged(isDark: Boolean) {
    }

    override fun onScanQRCodeOpenCameraError() {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_scan)
        findViewById<ZBarView>(R.id.zbarview).setDelegate(this)
        findViewById<AppCompatImageView>(R.id.chat_back)
            .setOnClickListener { finish() }
    }

    override fun onStart() {
        super.onStart()
        // The camera and decoding restart every time the screen becomes visible, paired with
        // stopCamera in onStop.
        findViewById<ZBarView>(R.id.zbarview).startCamera()
        findViewById<ZBarView>(R.id.zbarview).startSpotAndShowRect()
    }

    override fun onStop() {
        findViewById<ZBarView>(R.id.zbarview).stopCamera()
        super.onStop()
    }

    override fun onDestroy() {
        findViewById<ZBarView>(R.id.zbarview).onDestroy()
        super.onDestroy()
    }


    /**
     * Vibrates for 200 milliseconds through the system vibrator service.
     */
    private fun vibrate() {
        val vibrator = getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        vibrator.vibrate(200)
    }

}
