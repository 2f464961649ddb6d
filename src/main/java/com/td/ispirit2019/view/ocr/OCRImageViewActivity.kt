package com.td.ispirit2019.view.ocr

import android.app.Activity
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.widget.ImageView
import android.widget.TextView
import com.td.ispirit2019.R

/** Shows the photo at the "bitmap" path; confirming returns it as "filePath", retaking goes back to the camera. */
class OCRImageViewActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ocrimage_view)
        val path = intent.getStringExtra("bitmap")
        findViewById<ImageView>(R.id.ocr_image).setImageBitmap(BitmapFactory.decodeFile(path))
        findViewById<TextView>(R.id.ocr_retake).setOnClickListener { finish() }
        findViewById<TextView>(R.id.ocr_confirm).setOnClickListener {
            setResult(Activity.RESULT_OK, Intent().putExtra("filePath", path))
            finish()
        }
    }
}
