package com.evtania.app.wps;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.FileProvider;

import com.evtania.app.support.RhLogger;
import com.evtania.app.support.appcompat.DownloadResponse;
import com.evtania.app.support.appcompat.NetworkMetrics;
import com.evtania.app.support.appcompat.ProgressiveData;
import com.evtania.app.base.view.loading.FileDownloadActivity;
import com.evtania.app.utils.StringUtils;

import java.io.File;

/**
 * Downloads the WPS app installer when WPS is missing, and then hands the APK to the system
 * installer. Started by RhWPSApiAdapter with the extras WPSAppDownloadUrl, params, customFields,
 * CustomHeaders, sessionId, ContextName ("InternalEvent.WPSDownload") and events.prefix; it
 * reports through the events InternalEvent.WPSAppDownloadStart, -Progress, -Failed, -Canceled and
 * -Complete in that context.
 */
public class WPSAppDownloadActivity extends FileDownloadActivity {

    /**
     * The installer the SDK was built against; used when the caller gave no URL.
     */
    static final String DEFAULT_WPS_APP_URL =
            "https://mo.wps.cn/pc-app/Android/moffice_9.2.11_1033_ProCn00110_multidex_245481.apk";

    private static final String APK_NAME = "moffice";
    private static final String APK_SUFFIX = ".apk";
    private static final String APK_MIME_TYPE = "application/vnd.android.package-archive";

    private String wpsAppDownloadUrl;

    @Override
    protected boolean beforeTaskInternal(Bundle extras) {
        if (extras != null) {
            wpsAppDownloadUrl = StringUtils.emptyOrString(extras.getString("WPSAppDownloadUrl"), DEFAULT_WPS_APP_URL);
        }
        boolean valid = super.beforeTaskInternal(extras);
        if (extras != null && customHeaders == null) {
            customHeaders = extras.getParcelable("CustomHeaders");
        }
        return valid;
    }

    @Override
    protected String getDownloadUrl() {
        return wpsAppDownloadUrl;
    }

    /**
     * Always the same name, so a new download replaces an older installer.
     */
    @Override
    protected String getDownloadFileName() {
        fileSuffix = APK_SUFFIX;
        originalFileName = APK_NAME;
        return APK_NAME + APK_SUFFIX;
    }

    @Override
    protected boolean isEncryptedFile() {
        return false;
    }

    @Override
    protected String getWarningMessageOnCancel() {
        return "取消下载以后将无法使用 WPS 打开文档";
    }

    @Override
    protected String getMessageOnRunning() {
        return "正在下载 WPS 应用安装程序";
    }

    @Override
    protected void sendDownloadStartMessage() {
        mPoster.sendContextMessage(this, contextName, "InternalEvent.WPSAppDownloadStart", eventData());
    }

    @Override
    protected void sendDownloadProgressMessage(long current, long total, NetworkMetrics metrics, boolean fromServer) {
        Bundle state = eventData();
        state.putParcelable("Progressive", new ProgressiveData("WPS 应用下载", current, total, metrics, fromServer));
        mPoster.sendContextMessage(this, contextName, "InternalEvent.WPSAppDownloadProgress", state);
    }

    @Override
    protected void sendDownloadFailedMessage(Throwable e) {
        Bundle state = eventData();
        state.putSerializable("Throwable", e);
        state.putString("MessageText", e.getMessage());
        mPoster.sendContextMessage(this, contextName, "InternalEvent.WPSAppDownloadFailed", state);
    }

    @Override
    protected void sendDownloadCanceledMessage(Throwable e) {
        Bundle state = eventData();
        state.putSerializable("Throwable", e);
        mPoster.sendContextMessage(this, contextName, "InternalEvent.WPSAppDownloadCanceled", state);
    }

    /**
     * Reports the download and opens the system installer on the APK.
     */
    @Override
    protected void sendDownloadCompleteMessage(DownloadResponse downloadResponse) {
        Bundle state = eventData();
        state.putParcelable("InternalEvent.DownloadTaskResponse", downloadResponse);
        mPoster.sendContextMessage(this, contextName, "InternalEvent.WPSAppDownloadComplete", state);
        installPackage(getApplicationContext(), new File(downloadResponse.getFilePath()));
    }

    /**
     * From Android 7 on the APK is shared through the app's FileProvider
     * (&lt;package&gt;.OfficeFileProvider) with read permission.
     */
    private static void installPackage(Context context, File apk) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Uri uri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                uri = FileProvider.getUriForFile(context,
                        context.getApplicationInfo().packageName + ".OfficeFileProvider", apk);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                uri = Uri.fromFile(apk);
            }
            intent.setDataAndType(uri, APK_MIME_TYPE);
            context.startActivity(intent);
        } catch (Throwable t) {
            RhLogger.e("无法安装 WPS 应用", t);
        }
    }
}
