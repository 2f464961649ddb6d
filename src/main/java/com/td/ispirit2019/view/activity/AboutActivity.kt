/*
 * Shows the about screen, whose back button finishes the activity, and overlays a watermark when a
 * stored setting allows it.
 */
package com.td.ispirit2019.view.activity

import android.os.Bundle
import com.td.ispirit2019.R
import com.td.ispirit2019.base.BaseWaterMarkActivity
import com.tencent.mmkv.MMKV
import kotlinx.android.synthetic.main.activity_about.*

class AboutActivity : BaseWaterMarkActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_about)
        about_back.setOnClickListener { finish() }
    }

    override fun onStart() {
        super.onStart()
        // The check runs in onStart rather than onCreate, so a changed mobile_modules value takes
        // effect on every return to this screen.
        if (MMKV.defaultMMKV().decodeString("mobile_modules") == "1") {
            showWaterMark()
        }
    }
}
