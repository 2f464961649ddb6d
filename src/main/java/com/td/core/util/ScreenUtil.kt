/*
 * Reads display metrics from a Context and converts between dp, sp and pixels using the screen
 * density or the font-scaled density.
 */
package com.td.core.util

import android.content.Context
import android.util.DisplayMetrics
import android.view.WindowManager

object ScreenUtil {
    /**
     * 获取当前屏幕的密度
     *
     *
     * 像素 = 像素 * (密度 （160）/默认密度（160））
     *
     * @param activity 上下文
     * @return 屏幕密度 0.75 / 1.0 / 1.5 / 2.0 / 3.0
     */
    fun getScreenDensity(activity: Context): Float {
        val mDisplayMetrics = activity.resources.displayMetrics// 获取当前屏幕的显示参数
        // 参数：像素密度
        return mDisplayMetrics.density
    }

    fun getScreenWidth(activity: Context?): Int {
        val wm = activity?.getSystemService(Context.WINDOW_SERVICE) as WindowManager?
        val outMetrics = DisplayMetrics()
        // A null context leaves wm null, so this throws NullPointerException.
        wm!!.defaultDisplay.getMetrics(outMetrics)
        return outMetrics.widthPixels
    }

    fun getScreenHeight(activity: Context?): Int {
        val wm = activity?.getSystemService(Context.WINDOW_SERVICE) as WindowManager?
        val outMetrics = DisplayMetrics()
        wm!!.defaultDisplay.getMetrics(outMetrics)
        return outMetrics.heightPixels
    }

    /** * 根据手机的分辨率从dp的单位 转成px */
    fun dp2px(context: Context?, dpValue: Float): Int {
        // A null context gives scale 0, so the result is 0 for any dpValue.
        val scale = context?.resources?.displayMetrics?.density?:0f
        // Adding 0.5 before truncating rounds positive values to the nearest pixel: 3.3dp at
        // density 2.0 gives 6.6 + 0.5 = 7.1, which becomes 7.
        return (dpValue * scale + 0.5f).toInt()
    }

    /**
     * 根据手机的分辨率从dp的单位 转成px
     */
    fun dp2px(context: Context?, dpValue: Int): Int {
        val scale = context?.resources?.displayMetrics?.density?:0f
        return (dpValue * scale + 0.5f).toInt()
    }

    /** * 根据手机的分辨率从px(像素)的单位 转成dp */
    fun px2dip(context: Context, pxValue: Float): Int {
        val scale = context.resources.displayMetrics.density
        // Divides instead: 15px at density 1.5 gives 10 + 0.5, which truncates to 10.
        return (pxValue / scale + 0.5f).toInt()
    }
    /**
     * 根据手机的字体缩放从sp的单位 转成px
     */

    fun sp2px(context: Context, dpValue: Float): Int {
        // scaledDensity includes the user's font size setting, so sp results change with it while
        // dp results do not.
        val scale = context.resources.displayMetrics.scaledDensity
        return (dpValue * scale + 0.5f).toInt()
    }
    /**
     * 根据手机的字体缩放从px(像素)的单位 转成sp
     */

    fun px2sp(context: Context, pxValue: Float): Int {
        val scale = context.resources.displayMetrics.scaledDensity
        return (pxValue / scale + 0.5f).toInt()
    }
}
