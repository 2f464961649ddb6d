/*
 * Static checks on the installed WPS Office app, by edition. Each edition maps to a package name
 * and a service class name, and the overloads without an edition use the professional edition.
 * Presence, enabled state and version are read from PackageManager; the running-service check and
 * process killing go through AppUtils.
 */
package com.evtania.app.wps;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.evtania.app.utils.AppUtils;

import java.util.List;

/**
 * WPS应用程序助手
 */
public final class WPSAppHelper {

    /**
     * 国内版最新用于判断更新的版本号： 235
     */
    public static final int latestVersionCodeCN = 235;

    /**
     * 专业版最新用于判断更新的版本号： 390
     */
    public static final int latestVersionCodePRO = 390;

    /**
     * Package name used by every lookup in this class, one per edition.
     */
    public static String getWpsAppPackageName(WPSAppEdition edition) {
        switch (edition) {
            case PROFESSIONAL:
                return "com.kingsoft.moffice_pro";
            case PERSONAL:
                return "cn.wps.moffice_eng";
            default:
                return null;
        }
    }

    /**
     * A null context or PackageManager gives false instead of an exception.
     */
    public static boolean isWPSAppEnabled(Context context) {
        if (context != null) {
            return isWPSAppEnabled(context.getPackageManager(), WPSAppEdition.PROFESSIONAL);
        }
        return false;
    }

    public static boolean isWPSAppEnabled(PackageManager packageManager) {
        if (packageManager != null) {
            return isWPSAppEnabled(packageManager, WPSAppEdition.PROFESSIONAL);
        }
        return false;
    }

    public static boolean isWPSAppEnabled(PackageManager packageManager, WPSAppEdition version) {
        // Scans every installed app instead of looking one package up. If the package is absent
        // the result is false; otherwise it is the package's enabled flag.
        List<ApplicationInfo> appInfoList = packageManager.getInstalledApplications(PackageManager.GET_META_DATA);
        for (ApplicationInfo appInfo : appInfoList) {
            if (appInfo.packageName.equals(getWpsAppPackageName(version))) {
                return appInfo.enabled;
            }
        }

        return false;
    }

    public static boolean isWPSAppInstalled(Context context) {
        return isWPSAppInstalled(context, WPSAppEdition.PROFESSIONAL);
    }

    /**
     * 判断WPS软件是否已经安装
     *
     * @param context Context
     * @return 是否已安装
     */
    public static boolean isWPSAppInstalled(Context context, WPSAppEdition version) {
        if (context == null) {
            return false;
        }
        PackageManager pm = context.getPackageManager();
        return isWPSAppInstalled(pm, version);
    }

    public static boolean isWPSAppInstalled(PackageManager packageManager, WPSAppEdition version) {
        // getPackageInfo throws NameNotFoundException when the package is absent, which becomes
        // false. The returned info itself is not used.
        try {
            String packageName = getWpsAppPackageName(version);
            if(packageName != null) {
                packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            }
        } catch (PackageManager.NameNotFoundException nameNotFoundException) {
            return false;
        }
        return true;
    }

    public static boolean isWPSAppOutDate(Context context) {
        return isWPSAppOutDate(context, WPSAppEdition.PROFESSIONAL);
    }

    /**
     * 判断WPS软件版本是否属于过时版本
     *
     * @param context
     * @return 过时了则返回true，反之，则返回false
     */
    public static boolean isWPSAppOutDate(Context context, WPSAppEdition version) {
        // A null context counts as not outdated, while a missing package counts as outdated.
        if (context == null) {
            return false;
        }
        PackageManager packageManager = context.getPackageManager();
        try {
            PackageInfo packageInfo;
            String packageName = getWpsAppPackageName(version);

            if(packageName != null) {
                packageInfo = packageManager.getPackageInfo(packageName, 0);
            } else {
                return true;
            }

            // Example: the professional edition at versionCode 389 gives 389 < 390, so true; at
            // 390 it gives false. The personal edition is compared with 235 instead.
            return packageInfo.versionCode < ((version == WPSAppEdition.PERSONAL) ? latestVersionCodeCN : latestVersionCodePRO);
        } catch (PackageManager.NameNotFoundException packageManagerNameNotFoundException) {
            return true;
        }
    }

    public static boolean isWPSServiceRunning(Context context) {
        return isWPSServiceRunning(context, WPSAppEdition.PROFESSIONAL);
    }

    /**
     * WPS APP 服务是否启动运行
     * @return 是否运行
     */
    public static boolean isWPSServiceRunning(Context context, WPSAppEdition wpsEdition) {
        String serviceName = getWPSServiceName(wpsEdition);
        // A null service name short-circuits to false without calling AppUtils.
        return serviceName != null && AppUtils.isServiceRunning(context, serviceName);
    }

    /**
     * The two editions use different service class names for the running-service check.
     */
    private static String getWPSServiceName(WPSAppEdition wpsEdition) {
        switch (wpsEdition) {
            case PROFESSIONAL:
                return "cn.wps.moffice.service.impl.MOfficeService";
            case PERSONAL:
                return "cn.wps.moffice.service.OfficeService";
            default:
                return null;
        }
    }

    /**
     * 强制关闭MOffice进程
     *
     * @param context Context
     */
    public static void killProcess(Context context) {
        // Always targets the professional edition package, whichever edition is in use.
        AppUtils.killAppByPackageName(context, "com.kingsoft.moffice_pro");
    }

}
