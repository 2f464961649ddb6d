package com.td.ispirit2019.util;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.td.ispirit2019.config.FileConstant;

import java.io.File;

/**
 * Starts picture picking (PictureSelector) and photo taking (the system camera). Every result
 * comes back to the calling activity's onActivityResult under PictureConfig.CHOOSE_REQUEST (188).
 */
public class PhotoManager {

    /** Largest number of pictures for a several-pictures pick (the picker's usual default). */
    private static final int MAX_PICTURES = 9;
    /** OpenGallery mode: one picture. */
    private static final int MODE_SINGLE = 1;

    private static final int CAMERA_PERMISSION_REQUEST = 0x1502;
    private static final String FILE_PROVIDER = "com.td.ispirit2019.fileprovider";

    private static final PhotoManager INSTANCE = new PhotoManager();

    private PhotoManager() {
    }

    public static PhotoManager getInstance() {
        return INSTANCE;
    }

    public static PhotoManager getInstant() {
        return INSTANCE;
    }

    /** Lets the user pick up to {@link #MAX_PICTURES} pictures. */
    public void openGallery(Activity activity) {
        openGallery(activity, MAX_PICTURES, 0, 0, false);
    }

    /**
     * With camera set, takes one photo with the camera; otherwise lets the user pick up to
     * maxSelectNum pictures. cropX and cropY are a crop aspect ratio, 0 and 0 for none: the
     * pictures are returned as they are, uncropped.
     */
    public void openGallery(Activity activity, int maxSelectNum, int cropX, int cropY, boolean camera) {
        if (activity == null) {
            return;
        }
        if (camera) {
            takePhoto(activity);
            return;
        }
        PictureSelector.create(activity).maxSelectNum(maxSelectNum).forResult(PictureConfig.CHOOSE_REQUEST);
    }

    /**
     * Picture pick for web pages: mode {@link #MODE_SINGLE} gives one picture, any other mode
     * (2 asks for several) up to {@link #MAX_PICTURES}. The context must be the activity that
     * receives the result. showCamera asks for a camera entry in the picker, which the plain
     * picker does not offer (web pages take photos through {@link #OpenTakePhoto}).
     */
    public void OpenGallery(Context context, int mode, boolean showCamera) {
        if (!(context instanceof Activity)) {
            return;
        }
        int max = mode == MODE_SINGLE ? 1 : MAX_PICTURES;
        openGallery((Activity) context, max, 0, 0, false);
    }

    /**
     * Takes one photo with the camera for the activity given as context. compress asks for a
     * smaller upload copy; the photo is kept as the camera wrote it.
     */
    public void OpenTakePhoto(Context context, boolean compress) {
        if (context instanceof Activity) {
            takePhoto((Activity) context);
        }
    }

    /**
     * Opens the system camera writing a JPEG into FileConstant.takePhoto, shared with the
     * camera app through the app's FileProvider. The camera runs through PictureSelector, so the
     * photo's path comes back as its one picture. Without the camera permission it is asked for
     * first and the user taps again; without a camera app a toast says so.
     */
    private void takePhoto(Activity activity) {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, CAMERA_PERMISSION_REQUEST);
            return;
        }
        File dir = new File(FileConstant.takePhoto);
        if (!dir.exists() && !dir.mkdirs()) {
            ToastUtil.showShort("无法保存照片");
            return;
        }
        File photo = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        Uri output;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            output = FileProvider.getUriForFile(activity, FILE_PROVIDER, photo);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            output = Uri.fromFile(photo);
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
        try {
            PictureSelector.create(activity).openCamera(intent, photo.getPath()).forResult(PictureConfig.CHOOSE_REQUEST);
        } catch (ActivityNotFoundException e) {
            ToastUtil.showShort("没有可用的相机");
        }
    }
}
