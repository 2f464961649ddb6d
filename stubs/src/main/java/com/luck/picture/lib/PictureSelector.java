// Stand-in for the PictureSelector library's entry class (com.luck.picture.lib.PictureSelector).
// Opens PictureSelectorActivity (a simple in-code image list) and reads its result.
//
// Start:  PictureSelector.create(activity).maxSelectNum(n).forResult(PictureConfig.CHOOSE_REQUEST)
//         PictureSelector.create(activity).openCamera(cameraIntent, photoPath).forResult(...)
// Result: PictureSelector.obtainMultipleResult(data) in onActivityResult.
package com.luck.picture.lib;

import android.app.Activity;
import android.content.Intent;

import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

public final class PictureSelector {

    /** Intent extra holding the maximum number of pictures (int). */
    static final String EXTRA_MAX_SELECT_NUM = "com.luck.picture.lib.MAX_SELECT_NUM";
    /** Result extra holding the chosen file paths (ArrayList<String>). */
    static final String EXTRA_RESULT_PATHS = "com.luck.picture.lib.RESULT_PATHS";
    /** Intent extras of a camera start: the camera intent (Intent) and the photo's file (String). */
    static final String EXTRA_CAMERA_INTENT = "com.luck.picture.lib.CAMERA_INTENT";
    static final String EXTRA_CAMERA_PATH = "com.luck.picture.lib.CAMERA_PATH";

    private final Activity activity;
    private int maxSelectNum = 9;
    private Intent cameraIntent;
    private String cameraPath;

    private PictureSelector(Activity activity) {
        this.activity = activity;
    }

    /** Begins configuring a picker that will be started from the given activity. */
    public static PictureSelector create(Activity activity) {
        return new PictureSelector(activity);
    }

    /** Largest number of pictures the user may pick (values below 1 are treated as 1). */
    public PictureSelector maxSelectNum(int maxSelectNum) {
        this.maxSelectNum = Math.max(1, maxSelectNum);
        return this;
    }

    /**
     * Takes one photo instead of picking: the picker screen starts cameraIntent (which writes the
     * photo to photoPath) and returns photoPath as the one picture once the camera succeeds.
     */
    public PictureSelector openCamera(Intent cameraIntent, String photoPath) {
        this.cameraIntent = cameraIntent;
        this.cameraPath = photoPath;
        return this;
    }

    /** Starts the picker screen; the result arrives in the activity's onActivityResult. */
    public void forResult(int requestCode) {
        Intent intent = new Intent(activity, PictureSelectorActivity.class);
        intent.putExtra(EXTRA_MAX_SELECT_NUM, maxSelectNum);
        intent.putExtra(EXTRA_CAMERA_INTENT, cameraIntent);
        intent.putExtra(EXTRA_CAMERA_PATH, cameraPath);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Reads the pictures chosen in the picker. Never returns null: a missing intent
     * (for example after a cancel) gives an empty list.
     */
    public static List<LocalMedia> obtainMultipleResult(Intent data) {
        List<LocalMedia> result = new ArrayList<LocalMedia>();
        if (data == null) {
            return result;
        }
        ArrayList<String> paths = data.getStringArrayListExtra(EXTRA_RESULT_PATHS);
        if (paths != null) {
            for (String path : paths) {
                if (path != null) {
                    result.add(new LocalMedia(path));
                }
            }
        }
        return result;
    }
}
