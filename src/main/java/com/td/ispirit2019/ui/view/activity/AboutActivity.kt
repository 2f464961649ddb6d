/*
 * Shows the app's version, built from its version code split into three dotted groups, with a back
 * button that closes the screen. It shows the watermark when the stored mobile_modules value is
 * "1".
 */
package com.td.ispirit2019.ui.view.activity

import android.os.Bundle
import com.td.core.ext.getMMKVString
import com.td.core.util.AppUtil
import com.td.ispirit2019.R
import com.td.ispirit2019.base.BaseWaterMarkActivity
import kotlinx.android.synthetic.main.activity_about.*

class AboutActivity:BaseWaterMarkActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_about)
        about_back.setOnClickListener {
            finish()
        }
        // The code needs at least 8 characters or substring throws; for example "12345678" becomes
        // "1234.56.78".
        val versionCode = AppUtil.getVersionCode(this)
        var version_code_s1 =versionCode.substring(0,4)
        var version_code_s2 =versionCode.substring(4,6)
        var version_code_s3 =versionCode.substring(6,8)

        tongda_version_text.text = version_code_s1+"."+version_code_s2+"."+version_code_s3
    }
    override fun onStart() {
        super.onStart()
        // Checked in onStart, so the stored value is read again each time the screen becomes
        // visible.
        if(getMMKVString(this,"mobile_modules") == "1"){
            showWaterMark()
        }
    }
}
