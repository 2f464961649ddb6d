package com.td.ispirit2019.ui.view.activity

import android.view.View
import com.journeyapps.barcodescanner.DecoratedBarcodeView
import com.td.ispirit2019.R

/**
 * The app's QR scanner (zxing-android-embedded): the library's capture screen in the app's layout
 * with a back button. The code comes back to the caller through IntentIntegrator's result.
 */
class CaptureActivity : com.journeyapps.barcodescanner.CaptureActivity() {

    override fun initializeContent(): DecoratedBarcodeView {
        setContentView(R.layout.activity_capture)
        findViewById<View>(R.id.capture_back).setOnClickListener { finish() }
        return findViewById(R.id.capture_barcode_view)
    }
}
