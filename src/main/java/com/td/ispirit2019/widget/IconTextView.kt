package com.td.ispirit2019.widget

import android.content.Context
import android.graphics.Typeface
import android.support.v7.widget.AppCompatTextView
import android.util.AttributeSet

/**
 * A TextView whose text is an icon (a check mark, a back arrow). When the app ships an icon font
 * as assets/iconfont.ttf the glyphs come from it; without it the text shows in the default font,
 * so plain characters such as "✓" still work.
 */
class IconTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = android.R.attr.textViewStyle)
    : AppCompatTextView(context, attrs, defStyleAttr) {

    init {
        iconFont(context)?.let { typeface = it }
    }

    companion object {
        private const val FONT = "iconfont.ttf"
        private var font: Typeface? = null
        private var looked = false

        /** Loaded once per process; null when the asset is missing. */
        @Synchronized
        private fun iconFont(context: Context): Typeface? {
            if (!looked) {
                looked = true
                font = try {
                    if (context.assets.list("")?.contains(FONT) == true) Typeface.createFromAsset(context.assets, FONT) else null
                } catch (e: Exception) {
                    null
                }
            }
            return font
        }
    }
}
