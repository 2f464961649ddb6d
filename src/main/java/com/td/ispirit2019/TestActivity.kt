/*
 * Shows the version string from the CryptoManager singleton in the text view of the test layout.
 */
package com.td.ispirit2019

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.AppCompatTextView
import com.td.ispirit2019.manager.CryptoManager
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class TestActivity : AppCompatActivity() {

    private val TAG = TestActivity::class.java.simpleName
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_test)

        val tv = findViewById<AppCompatTextView>(R.id.sb_daojishi)

        // The version is read once in onCreate, so the text does not change while the activity
        // stays open.
        var version = CryptoManager.getInstance().version

        tv.text = version

        GlobalScope.launch {
        }

    }


    private fun foo(block: () -> Unit) {
        block()
    }
}
