/*
 * transform draws the whole source once onto a pooled bitmap of the same width, height and config,
 * through a saturation-0 colour filter. equals matches any instance, while hashCode and
 * updateDiskCacheKey use one fixed ID. As a result, every instance yields the same Glide memory
 * and disk cache keys.
 */
package com.td.ispirit2019.bitmaptransformation

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.Paint
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import java.security.MessageDigest

/**
 * Draws the image without colour (saturation 0), keeping its size and alpha; used for the avatars
 * of users who are offline.
 */
class GrayscaleTransformation : BitmapTransformation() {

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        val width = toTransform.width
        val height = toTransform.height
        // Bitmap.getConfig() can be null for some formats, and ARGB_8888 is used then.
        val config = toTransform.config ?: Bitmap.Config.ARGB_8888
        val result = pool.get(width, height, config)
        result.setHasAlpha(toTransform.hasAlpha())
        val paint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)
        // Saturation 0 maps each pixel's red, green and blue to one weighted luminance, and leaves
        // alpha unchanged.
        paint.colorFilter = ColorMatrixColorFilter(ColorMatrix().apply { setSaturation(0f) })
        Canvas(result).drawBitmap(toTransform, 0f, 0f, paint)
        return result
    }

    override fun equals(other: Any?) = other is GrayscaleTransformation

    override fun hashCode() = ID.hashCode()

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update(ID_BYTES)
    }

    companion object {
        private const val ID = "com.td.ispirit2019.bitmaptransformation.GrayscaleTransformation"
        private val ID_BYTES = ID.toByteArray(Charsets.UTF_8)
    }
}
