package com.td.ispirit2019.config

import android.os.Environment

class AppConfig {

    companion object {
        const val BASEURL = "base_url"
        const val IM_TAG = "im"

        const val SCAN_KEY = "YOUR_SCAN_KEY"
        /**
         * Evaluated once, when the companion is first loaded, so the storage state at that moment
         * fixes the path.
         */
        val ROOT_DIR = if (Environment.MEDIA_MOUNTED == Environment.getExternalStorageState())
            "${Environment.getExternalStorageDirectory().absolutePath}/TongDa/"
        else
            "${Environment.getExternalStorageDirectory().path}/TongDa/"
    }
}
