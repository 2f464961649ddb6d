/*
 * Static helpers over Android system services and Context: package presence checks, app folders,
 * running process and service lookups, a screen-size test, killing another app's background
 * processes, vibration and the app label. Each takes a caller-supplied Context and queries it
 * fresh on every call, and the class holds no state besides the log tag.
 */
package com.evtania.app.utils;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Vibrator;

import java.io.File;
import java.util.List;

public final class AppUtils {
    public static final String TAG = "示例应用";

    /**
     * 判断某包名是否存在于手机
     *
     * @param context     上下文
     * @param packageName 包名
     * @return 是否安装包名在手机上
     */
    public static boolean checkAppInstallation(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        try {
            // Presence is judged by whether the lookup throws NameNotFoundException; the returned
            // info is discarded.
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean checkPackage(Context context, String packageName) {
        // Null or empty names return false without querying the PackageManager.
        if (packageName == null || "".equals(packageName))
            return false;
        try {
            // GET_UNINSTALLED_PACKAGES also finds packages removed while keeping their data, so
            // this can be true where checkAppInstallation is false.
            context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static File getAppCacheFolder(Context context) {
        return context.getCacheDir();
    }

    public static File getAppFolder(Context context) {
        return context.getFilesDir();
    }

    public static ActivityManager.RunningAppProcessInfo getProcess(Context context, String processName) {
        ActivityManager activityManager = ( (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE));

        List<ActivityManager.RunningAppProcessInfo> procInfos = activityManager.getRunningAppProcesses();
        // Returns the first process whose name matches exactly, or null when none does.
        for (ActivityManager.RunningAppProcessInfo runningAppProcessInfo : procInfos) {
            if (runningAppProcessInfo.processName.equals(processName))
                return runningAppProcessInfo;
        }
        return null;
    }

    public static void getService(Context context) {

        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Logs the total count of up to 1000 services, then details only those whose short
        // component string contains the literal filter; the counter i numbers the matches, not all
        // services.
        List<ActivityManager.RunningServiceInfo> list = activityManager.getRunningServices(1000);
        System.out.println(TAG + " " + "所以注册的服务，共计 " + list.size() + " 个。");
        int i = 1;
        for (ActivityManager.RunningServiceInfo si : list) {
            if (!si.service.toShortString().contains("moffice")) {
                continue;
            }
            System.out.println(TAG + " " + "----------- 第" + i + "个 ------------");
            System.out.println(TAG + " " + "所属进程: " + si.process);
            System.out.println(TAG + " " + "类名: " + si.service.getClassName());
            System.out.println(TAG + " " + "包名: " + si.service.getPackageName());
            System.out.println(TAG + " " + "名称: " + si.service.toShortString());
            i++;
        }
    }

    public static boolean isProcessRunning(Context context, String processName) {
        return getProcess(context, processName) != null;
    }

    public static boolean isServiceRunning(Context context, String serviceClassName) {

        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> services = null;

        if (manager != null) {
            // Any exception from the query is swallowed, leaving services null and the result
            // false.
            try {
                services = manager.getRunningServices(100);
            } catch (Exception e) {

            }
        }
        if (services == null || services.size() == 0) {
            return false;
        }
        for (int i = 0; i < services.size(); i++) {
            ComponentName serviceName = services.get(i).service;
            if (serviceName != null)
                if (serviceName.getClassName().equals(serviceClassName)) {
                    return true;
                }
        }
        return false;
    }

    public static boolean isXLargeTablet(Context context) {
        int screenLayout = context.getResources().getConfiguration().screenLayout;
        // The size bits are masked out of screenLayout; LARGE is 3 and XLARGE is 4, so both large
        // and extra-large screens return true and normal (2) returns false.
        return (screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static void killAppByPackageName(Context context, String packageName) {
        List<ApplicationInfo> installList = context.getPackageManager().getInstalledApplications(0);
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        String ourPackage = context.getApplicationContext().getPackageName();
        for (ApplicationInfo appInfo : installList) {
            // FLAG_SYSTEM is bit 0, so comparing the masked value with 1 skips system apps.
            if ((appInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 1) {
                continue;
            }
            // The calling app's own package is never killed, even when it is named.
            if (appInfo.packageName.equals(ourPackage)) {
                continue;
            }
            if (appInfo.packageName.equals(packageName))
                if (activityManager != null) {
                    // Only background processes of an installed, non-system match are killed; the
                    // platform requires the KILL_BACKGROUND_PROCESSES permission.
                    activityManager.killBackgroundProcesses(appInfo.packageName);
                }
        }
    }

    public static void vibrator(Context context, long milliseconds) {
        Vibrator vib = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        // A null service ends the call quietly.
        if (vib == null) {
            return;
        }
        vib.vibrate(milliseconds);
    }

    public static String getApplicationName(Context context) {
        ApplicationInfo applicationInfo = context.getApplicationInfo();
        PackageManager packageManager = context.getPackageManager();
        // The label comes from the manifest's application label, resolved through the
        // PackageManager.
        return applicationInfo.loadLabel(packageManager).toString();
    }
}
