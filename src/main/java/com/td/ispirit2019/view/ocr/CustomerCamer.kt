package com.td.ispirit2019.view.ocr

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.SurfaceTexture
import android.hardware.camera2.CameraCaptureSession
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraDevice
import android.hardware.camera2.CameraManager
import android.hardware.camera2.CaptureRequest
import android.os.Handler
import android.os.HandlerThread
import android.support.v4.content.ContextCompat
import android.view.Surface
import android.view.TextureView

/**
 * The OCR screen's camera: the back camera's preview on [textureView], the torch, and the still
 * picture (the preview frame as shown) handed to [callback].
 */
class CustomerCamer(private val activity: Activity, private val callback: CameraCallback, private val textureView: TextureView) {

    interface CameraCallback {
        fun saveSuccess(bitmap: Bitmap?)
    }

    private var thread: HandlerThread? = null
    private var handler: Handler? = null
    private var device: CameraDevice? = null
    private var session: CameraCaptureSession? = null
    private var preview: CaptureRequest.Builder? = null
    private var light = false

    fun onresume() {
        thread = HandlerThread("CameraBackground").apply { start() }
        handler = Handler(thread!!.looper)
        if (textureView.isAvailable) {
            openCamera()
        } else {
            textureView.surfaceTextureListener = object : TextureView.SurfaceTextureListener {
                override fun onSurfaceTextureAvailable(surface: SurfaceTexture?, width: Int, height: Int) = openCamera()
                override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture?, width: Int, height: Int) {}
                override fun onSurfaceTextureDestroyed(surface: SurfaceTexture?) = true
                override fun onSurfaceTextureUpdated(surface: SurfaceTexture?) {}
            }
        }
    }

    @SuppressLint("MissingPermission")
    private fun openCamera() {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) return
        val manager = activity.getSystemService(Context.CAMERA_SERVICE) as CameraManager
        val id = manager.cameraIdList.firstOrNull {
            manager.getCameraCharacteristics(it).get(CameraCharacteristics.LENS_FACING) == CameraCharacteristics.LENS_FACING_BACK
        } ?: return
        manager.openCamera(id, object : CameraDevice.StateCallback() {
            override fun onOpened(camera: CameraDevice) {
                device = camera
                startPreview(camera)
            }

            override fun onDisconnected(camera: CameraDevice) = closeCamera()

            override fun onError(camera: CameraDevice, error: Int) = closeCamera()
        }, handler)
    }

    private fun startPreview(camera: CameraDevice) {
        val surface = Surface(textureView.surfaceTexture)
        preview = camera.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW).apply { addTarget(surface) }
        camera.createCaptureSession(listOf(surface), object : CameraCaptureSession.StateCallback() {
            override fun onConfigured(captureSession: CameraCaptureSession) {
                session = captureSession
                repeatPreview()
            }

            override fun onConfigureFailed(captureSession: CameraCaptureSession) {}
        }, handler)
    }

    private fun repeatPreview() {
        val request = preview ?: return
        request.set(CaptureRequest.FLASH_MODE, if (light) CaptureRequest.FLASH_MODE_TORCH else CaptureRequest.FLASH_MODE_OFF)
        session?.setRepeatingRequest(request.build(), null, handler)
    }

    fun toggleLight() {
        light = !light
        repeatPreview()
    }

    fun captureStillPicture() {
        callback.saveSuccess(textureView.bitmap)
    }

    fun closeCamera() {
        session?.close()
        session = null
        device?.close()
        device = null
    }

    fun stopBackgroundThread() {
        thread?.quitSafely()
        thread = null
        handler = null
    }
}
