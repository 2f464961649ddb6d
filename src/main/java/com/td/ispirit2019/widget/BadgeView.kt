package com.td.ispirit2019.widget

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.support.v7.widget.AppCompatTextView
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity

/**
 * The unread-count badge of a session row: white bold count on a red pill, at least as wide as it
 * is high, so one digit shows as a circle. Counts above 99 show as "99+".
 */
class BadgeView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : AppCompatTextView(context, attrs, defStyleAttr) {

    init {
        val density = resources.displayMetrics.density
        gravity = Gravity.CENTER
        setTextColor(Color.WHITE)
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 11f)
        typeface = Typeface.DEFAULT_BOLD
        setSingleLine(true)
        minHeight = (18 * density).toInt()
        minWidth = (18 * density).toInt()
        val padding = (5 * density).toInt()
        setPadding(padding, 0, padding, 0)
        background = GradientDrawable().apply {
            setColor(Color.parseColor("#f43530"))
            cornerRadius = 9 * density
        }
    }

    fun setBadgeCount(count: Int) {
        text = when {
            count > 99 -> "99+"
            count > 0 -> count.toString()
            else -> ""
        }
    }
}
