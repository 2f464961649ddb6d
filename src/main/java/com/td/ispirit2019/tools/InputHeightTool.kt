package com.td.ispirit2019.tools

import android.app.Activity
import android.graphics.Rect
import android.util.DisplayMetrics
import android.view.View
import com.tencent.mmkv.MMKV

/**
 * Measures the soft keyboard of a screen that resizes for it (SOFT_INPUT_ADJUST_RESIZE): the part
 * of the window hidden below the visible frame, less the navigation bar. Every height above 200 px
 * seen while the screen lives is stored under the key the emoji/more panels of the chat read
 * (EmotionKeyboard.SHARE_PREFERENCE_SOFT_INPUT_HEIGHT), so the panels open as tall as the keyboard.
 */
object InputHeightTool {

    private const val SOFT_INPUT_HEIGHT_KEY = "soft_input_height_2"
    private const val MIN_KEYBOARD_HEIGHT = 200

    /** Returns the keyboard height now (0 when it is closed) and keeps watching the window. */
    fun getInputHeight(decorView: View, activity: Activity): Int {
        decorView.viewTreeObserver.addOnGlobalLayoutListener {
            store(measure(decorView, activity))
        }
        val height = measure(decorView, activity)
        store(height)
        return height
    }

    private fun store(height: Int) {
        if (height > MIN_KEYBOARD_HEIGHT) {
            MMKV.defaultMMKV().encode(SOFT_INPUT_HEIGHT_KEY, height)
        }
    }

    private fun measure(decorView: View, activity: Activity): Int {
        val visible = Rect()
        decorView.getWindowVisibleDisplayFrame(visible)
        val height = decorView.rootView.height - visible.bottom - navigationBarHeight(activity)
        return Math.max(height, 0)
    }

    /** Real screen height minus the height apps may use. */
    private fun navigationBarHeight(activity: Activity): Int {
        val display = activity.windowManager.defaultDisplay
        val usable = DisplayMetrics()
        display.getMetrics(usable)
        val real = DisplayMetrics()
        display.getRealMetrics(real)
        return Math.max(real.heightPixels - usable.heightPixels, 0)
    }
}
