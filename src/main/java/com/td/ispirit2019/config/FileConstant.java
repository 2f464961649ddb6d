/*
 * Builds the app's storage paths under a TongDa folder in external storage and creates each folder
 * when the class is first loaded. Both branches of the storage-state check append /TongDa to the
 * same external storage directory; they differ only in using getAbsolutePath versus getPath.
 * sdcardPath follows the same pattern without the suffix, and every other constant is root plus
 * one subfolder name.
 */
package com.td.ispirit2019.config;

import android.os.Environment;

import java.io.File;

public class FileConstant {
    public static final String root =  Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED) ?
            Environment.getExternalStorageDirectory().getAbsolutePath() + "/TongDa" :
            Environment.getExternalStorageDirectory().getPath() + "/TongDa";
    /**
     * Static fields initialize in textual order, so root and these subpaths are set before the
     * static block below uses them.
     */
    public static final String voice = root + "/voice";
    public static final String takePhoto = root + "/photo";
    public static final String attachments = root + "/attachments";
    public static final String iconCache = root + "/icon";
    public static final String map = root + "/map";
    public static final String apk = root + "/apk";
    public static final String crash = root + "/crash";
    public static final String image = root + "/tempimage";
    public static final String aivoice = root + "/aivoice";
    public static final String font = root + "/font";
    public static final String web = root + "/web";


    public static final String sdcardPath = Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED)
            ? Environment.getExternalStorageDirectory().getAbsolutePath()
            : Environment.getExternalStorageDirectory().getPath();

    static {
        // Runs once per class load. mkdirs also creates root and any missing parents. Its boolean
        // result is not checked, so a folder may still be absent if it could not be created.
        File file = new File(voice);
        if (!file.exists()) {
            file.mkdirs();
        }
        file = new File(takePhoto);
        if (!file.exists()) {
            file.mkdirs();
        }
        file = new File(attachments);
        if (!file.exists()) {
            file.mkdirs();
        }
        file = new File(iconCache);
        if (!file.exists()) {
            file.mkdirs();
        }
        file = new File(map);
        if (!file.exists()) {
            file.mkdirs();
        }
        file = new File(apk);
        if (!file.exists()) {
            file.mkdirs();
        }
        file = new File(crash);
        if (!file.exists()) {
            file.mkdirs();
        }
        file = new File(image);
        if (!file.exists()) {
            file.mkdirs();
        }
        file = new File(aivoice);
        if (!file.exists()) {
            file.mkdirs();
        }
        file = new File(font);
        if (!file.exists()) {
            file.mkdirs();
        }
        file = new File(web);
        if (!file.exists()) {
            file.mkdirs();
        }
    }
}
