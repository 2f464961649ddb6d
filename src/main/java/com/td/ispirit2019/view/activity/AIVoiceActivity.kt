/*
 * Runs looping horizontal animations on the wave view while the activity lives. onCreate starts
 * two infinite, linear ObjectAnimators on aivoice_wave with different durations. Each sweeps a
 * float property from 0 to the screen width, and both are recorded in waveAnimators. onDestroy
 * cancels and clears that list so no animator outlives the activity.
 */
package com.td.ispirit2019.view.activity

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.animation.LinearInterpolator
import com.td.ispirit2019.R
import com.td.core.util.ScreenUtil
import kotlinx.android.synthetic.main.activity_aivoice.*

class AIVoiceActivity : AppCompatActivity() {

    private val waveAnimators = mutableListOf<ObjectAnimator>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_aivoice)
        val animator = ObjectAnimator.ofFloat(aivoice_wave, "translateX", 0f, ScreenUtil.getScreenWidth(this).toFloat())
        animator.repeatCount = ValueAnimator.INFINITE
        animator.interpolator = LinearInterpolator()
        animator.duration = 500
        animator.start()
        waveAnimators.add(animator)

        val animator2 = ObjectAnimator.ofFloat(aivoice_wave, "translate40X", 0f, ScreenUtil.getScreenWidth(this).toFloat())
        animator2.repeatCount = ValueAnimator.INFINITE
        animator2.interpolator = LinearInterpolator()
        animator2.duration = 800
        animator2.start()
        waveAnimators.add(animator2)
    }

    override fun onDestroy() {
        // Infinite animators keep running until cancelled, so each one is stopped here before the
        // activity is torn down.
        waveAnimators.forEach { it.cancel() }
        waveAnimators.clear()
        super.onDestroy()
    }

}
