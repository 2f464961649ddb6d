/*
 * Drives an hour-style WheelView with synthetic touch events and checks the row it settles on and
 * what its select listener reports. setUp gives the wheel an exact 100×200 layout so rows have a
 * fixed height. drag() sends a down, two moves to the same spot 500 ms apart, and an up.
 */
package com.td.ispirit2019.timerPicker

import android.view.MotionEvent
import android.view.View
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The ban-time screen reads each wheel's current item as its count of days, hours or minutes. */
@RunWith(RobolectricTestRunner::class)
class WheelViewTest {

    private lateinit var wheel: WheelView
    /**
     * Records every onSelect call in order, so a test can check that it fired exactly once and
     * with which text.
     */
    private val selected = mutableListOf<Pair<Int, String>>()

    @Before
    fun setUp() {
        wheel = WheelView(RuntimeEnvironment.getApplication())
        wheel.setWheelStyle(WheelView.STYLE_HOUR)
        wheel.setOnSelectListener(object : WheelView.SelectListener {
            override fun onSelect(index: Int, text: String) {
                selected.add(index to text)
            }
        })
        // Five visible rows of 40 px.
        wheel.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY))
        wheel.layout(0, 0, 100, 200)
    }

    /** Drags up by dy px, holds still, then lifts (no fling). */
    private fun drag(dy: Float) {
        // Start point inside the 200 px height, so every event lands on the view.
        val y = 150f
        fun touch(action: Int, t: Long, at: Float) {
            val e = MotionEvent.obtain(0, t, action, 50f, at, 0)
            wheel.dispatchTouchEvent(e)
            e.recycle()
        }
        touch(MotionEvent.ACTION_DOWN, 0, y)
        touch(MotionEvent.ACTION_MOVE, 100, y - dy)
        touch(MotionEvent.ACTION_MOVE, 600, y - dy)
        touch(MotionEvent.ACTION_UP, 700, y - dy)
    }

    @Test
    fun releaseSelectsNearestRow() {
        // 104 / 40 = 2.6 rows, which rounds to row 3; the listener fires once, with the
        // zero-padded text "03".
        drag(104f) // 2.6 rows
        assertEquals(3, wheel.getCurrentItem())
        assertEquals(listOf(3 to "03"), selected)
    }

    @Test
    fun dragPastTheEndStopsAtLastHour() {
        // 5000 px is 125 rows, far past the last hour; the wheel clamps at item 23 and reports it
        // once.
        drag(5000f)
        assertEquals(23, wheel.getCurrentItem())
        assertEquals(listOf(23 to "23"), selected)
    }
}
