package com.td.ispirit2019.bitmaptransformation

import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Shader
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import java.security.MessageDigest

/**
 * Crops the image to a circle (for avatars): the largest centred square, drawn as a circle on a
 * transparent background, so the result is as wide as the shorter side of the source.
 */
class GlideCircleTransform : BitmapTransformation() {

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        val size = Math.min(toTransform.width, toTransform.height)
        val result = pool.get(size, size, Bitmap.Config.ARGB_8888)
        result.setHasAlpha(true)
        val shader = BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
        // Moves the centre square of the source to the origin.
        shader.setLocalMatrix(Matrix().apply {
            setTranslate(-(toTransform.width - size) / 2f, -(toTransform.height - size) / 2f)
        })
        val paint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)
        paint.shader = shader
        val r = size / 2f
        Canvas(result).drawCircle(r, r, r, paint)
        return result
    }

    override fun equals(other: Any?) = other is GlideCircleTransform

    override fun hashCode() = ID.hashCode()

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update(ID_BYTES)
    }

    companion object {
        private const val ID = "com.td.ispirit2019.bitmaptransformation.GlideCircleTransform"
        private val ID_BYTES = ID.toByteArray(Charsets.UTF_8)
    }
}
