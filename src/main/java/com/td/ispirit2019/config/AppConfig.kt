package com.td.ispirit2019.config

import android.os.Environment

class AppConfig {

    companion object {
        const val BASEURL = "base_url"
        const val IM_TAG = "im"

        const val SCAN_KEY = "YOUR_SCAN_KEY"

        /** Request code of the seal list (SealsActivity) opened from the handwriting screen. */
        const val RQ_SEALLIST = 3001
        /** Auto-handle type of a picked seal: placed on the next tap (自动印章, see HandWriteActivity). */
        const val AUTO_SEAL = "SIGN_AUTO_PFX"
        /** Handler message carrying the result of placing a seal. */
        const val MSG_WHAT_SEAL_RES = 3002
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
