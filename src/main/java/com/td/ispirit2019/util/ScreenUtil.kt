package com.td.ispirit2019.util

import android.content.Context

object ScreenUtil {
    /** dp to px at the screen density, rounded; a null context gives 0. */
    fun dp2px(context: Context?, dpValue: Float): Int {
        val scale = context?.resources?.displayMetrics?.density ?: 0f
        return (dpValue * scale + 0.5f).toInt()
    }

    /** sp to px at the font scale the user chose, rounded. */
    fun sp2px(context: Context, spValue: Float): Int {
        val scale = context.resources.displayMetrics.scaledDensity
        return (spValue * scale + 0.5f).toInt()
    }
}
