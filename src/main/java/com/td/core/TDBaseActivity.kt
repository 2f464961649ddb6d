/*
 * Activity base whose onCreate shows the setLayoutId() layout and then runs initView(), so views
 * exist there.
 */
package com.td.core

import android.os.Bundle
import android.support.v7.app.AppCompatActivity

abstract class TDBaseActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(setLayoutId())
        initView()
    }

    abstract fun setLayoutId(): Int

    abstract fun initView()
}
