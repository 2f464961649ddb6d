/*
 * Lets the user take or pick a photo for text recognition and sends it to OCRImageViewActivity to
 * be confirmed. CustomerCamer draws the preview on auto_texture and calls saveSuccess with each
 * capture. A capture is written to a JPEG file first. A gallery pick is sent by its path. If the
 * confirmation screen returns OK, its "filePath" is passed back to this screen's caller and this
 * screen closes. The camera is reopened in onResume and released in onPause.
 */
package com.td.ispirit2019.view.ocr

import android.Manifest
import android.app.Activity
import android.graphics.Bitmap
import android.os.Bundle
import android.content.Intent
import android.support.v4.app.ActivityCompat
import android.support.v7.app.AppCompatActivity
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig

import com.td.ispirit2019.R
import com.td.ispirit2019.config.FileConstant
import com.td.ispirit2019.util.FileUtil
import com.td.ispirit2019.util.PhotoManager
import kotlinx.android.synthetic.main.activity_ocrcamera.*

class OCRCameraActivity : AppCompatActivity(), CustomerCamer.CameraCallback {

    private var camera: CustomerCamer? = null
    override fun saveSuccess(bitmap: Bitmap?) {
        // A null capture does nothing, so no file is written and no screen opens.
        if (bitmap==null) return
        // The name is the current time in milliseconds, so two captures get different files unless
        // they land in the same millisecond.
        val  filepath = "${FileConstant.image}/${System.currentTimeMillis()}.jpg"
            FileUtil.bitmapToFile(filepath,bitmap)
            val intent = Intent(this, OCRImageViewActivity::class.java)
            // The "bitmap" extra holds a file path, not a Bitmap; the gallery branch uses the same
            // key.
            intent.putExtra("bitmap", filepath)
            // Request code 1 is the one that onActivityResult treats as the confirmation result.
            startActivityForResult(intent, 1)
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ocrcamera)
        camera = CustomerCamer(this, this, auto_texture)
        ActivityCompat.requestPermissions(this, arrayOf(
                Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE), 100)

       camear_flashlamp.setOnClickListener {
           camera?.toggleLight()
       }
        camera_take_photo.setOnClickListener {
            camera?.captureStillPicture()
        }
        camera_photo.setOnClickListener {
            // The gallery result comes back under PictureConfig.CHOOSE_REQUEST, not request code
            // 1.
            PhotoManager.getInstance().OpenGallery(this,1,false)
        }
        ocr_camear_close.setOnClickListener { finish() }

    }

    override fun onResume() {
        super.onResume()
        camera?.onresume()
    }
    override fun onPause() {
        super.onPause()
        // Both steps run on every pause, and onResume calls onresume to bring the camera back.
        camera?.closeCamera()
        camera?.stopBackgroundThread()
    }

     // Passes the recognised file path back to the caller and closes the camera screen
     override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            // This may be null if the extra is missing; it is passed on as it is.
            val filepath = data?.getStringExtra("filePath")
            val intent = Intent()
            intent.putExtra("filePath", filepath)
            setResult(Activity.RESULT_OK, intent)
            finish()
        } else if (requestCode == PictureConfig.CHOOSE_REQUEST && resultCode == Activity.RESULT_OK) {
            // An album photo goes to the same confirmation as a taken one.
            val intent = Intent(this, OCRImageViewActivity::class.java)
            // Only the first selected item is used.
            intent.putExtra("bitmap", PictureSelector.obtainMultipleResult(data)[0].path)
            startActivityForResult(intent, 1)
        }
    }

}
