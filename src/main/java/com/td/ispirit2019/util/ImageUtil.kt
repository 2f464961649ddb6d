package com.td.ispirit2019.util

import android.content.Context
import com.td.core.util.ScreenUtil

object ImageUtil {
    /**
     * 图片压缩 宽140dp,高100-200.
     * @return IntArray {w, h}
     */
    fun getNewImageSize(mContext: Context, imageSize: IntArray): IntArray {
        val newSize = IntArray(2)
        val width = imageSize[0]
        val height = imageSize[1]
        val fixedWidth = ScreenUtil.dp2px(mContext, 140)
        val minHeight = ScreenUtil.dp2px(mContext, 100)
        val maxHeight = ScreenUtil.dp2px(mContext, 200)

        // A zero or negative size gives ratio 0, which falls through to the default 140x100dp box.
        var ratio: Float = if (width > 0 && height > 0) {
            width.toFloat() / height.toFloat()
        } else {
            0f
        }
        // 小图按默认尺寸显示
        if (width < fixedWidth && height < minHeight) {
            ratio = 0f
        }
        // Width is always fixedWidth. For example, 600x300 px gives ratio 2 and height fixedWidth / 2,
        // which is then clamped into [minHeight, maxHeight]. Only an exactly square image
        // takes the first branch.
        if (ratio == 1f || ratio == 0f) {   // 图片宽高一样或者尺寸无效
            newSize[0] = fixedWidth
            newSize[1] = minHeight
        } else if (ratio > 1f) {    // 图片属于宽比高多的图片
            newSize[0] = fixedWidth
            newSize[1] = (fixedWidth / ratio).toInt()        // 根据等比例缩放，高除以宽比例
            if (newSize[1] > maxHeight) {
                newSize[1] = maxHeight
            }
            if (newSize[1] < minHeight) {
                newSize[1] = minHeight
            }
        } else {
            // 属于竖图
            newSize[0] = fixedWidth
            // Here width < height, and small images were already caught above, so the height can't
            // be below minHeight; only the upper clamp is needed.
            newSize[1] = (fixedWidth / ratio).toInt()
            if (newSize[1] > maxHeight) {
                newSize[1] = maxHeight
            }
        }
        return newSize

    }
}
