/*
 * Handles deep links that drive the document SDK. Once permissions are granted, it reads a JSON
 * argument string from the args query parameter of an rhmo-scheme link with the expected host, or
 * from a json intent extra. Those arguments are passed to an office launcher. Internal property
 * calls run without an SDK and finish at once. Other requests create a licensed SDK instance and
 * keep the activity open until the lifecycle listener reports a close or a failure. The caller
 * receives result code 200 or 404.
 */
package com.evtania.app.web;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;

import com.evtania.app.R;
import com.evtania.app.base.view.UICompatActivity;
import com.evtania.app.support.DocumentsLibrary;
import com.evtania.app.support.Params;
import com.evtania.app.support.RhLogger;
import com.evtania.app.support.appcompat.DownloadInfo;
import com.evtania.app.support.appcompat.DownloadInterceptor;
import com.evtania.app.support.appcompat.Product;
import com.evtania.app.support.appcompat.RhDocumentApi;
import com.evtania.app.support.appcompat.SimpleDownloadInfo;
import com.evtania.app.support.appcompat.SimpleUploadInfo;
import com.evtania.app.support.appcompat.UploadInfo;
import com.evtania.app.support.appcompat.UploadInterceptor;
import com.evtania.app.support.callback.LifecycleListener;
import com.evtania.app.support.callback.SimpleLifecycleListener;
import com.evtania.app.utils.NativesHelper;
import com.evtania.app.utils.StringUtils;
import com.evtania.app.web.args.OfficeArgsExtractor;
import com.evtania.app.web.launcher.OfficeWebLauncher;
import com.evtania.app.web.launcher.OfficeWebLauncherImpl;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 移动应用内部深度链接。
 *  1. rhmo 协议链接，参数在 args 查询参数中。
 *  2. Intent 附带的 JSON 参数。
 */
public class WebLinksInvokerActivity extends UICompatActivity {

    static {
        // Runs once when the class is initialized, before any instance of the activity exists.
        NativesHelper.load();
    }

    private static final String TAG = "示例 移动编辑";

    private RhDocumentApi officeSDK;

    /**
     * Set for each request and read later by the listener and propertiesCall, so both depend on a
     * request having been parsed.
     */
    private OfficeArgsExtractor argsExtractor;

    private final LifecycleListener lifecycleListener = new SimpleLifecycleListener() {
        @Override
        public void onDocumentOpened(String path, int docType, Params.RawFileType fileType) {
            // Events are ignored unless a request has been parsed and an SDK created.
            if (null == officeSDK || null == argsExtractor) return;
            // Revision handling applies only to the six word-processing, spreadsheet and
            // presentation types, in both old and new formats.
            if (Params.RawFileType.WORD == fileType || Params.RawFileType.WORD_X == fileType ||
                    Params.RawFileType.EXCEL == fileType || Params.RawFileType.EXCEL_X == fileType ||
                    Params.RawFileType.POWER_POINT == fileType || Params.RawFileType.POWER_POINT_X == fileType) {
                try {

                    // The two flags act independently. An exception from either step is printed
                    // and skips any step that remains, but the document stays open.
                    if (argsExtractor.isAcceptAllRevisions()) {
                        officeSDK.acceptAllRevisions();
                    }

                    if (argsExtractor.isEnableRevision()) {
                        officeSDK.enterRevisionMode();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onDocumentClosed(String path, boolean dirty) {
            RhLogger.d("文件已经关闭");
            // Closing the document, dirty or not, is the normal end and reports 200.
            imOut();
        }

        @Override
        public void onDownloadFailed(int code, String message, Throwable detail) {
            RhLogger.e("文件下载失败", detail);
            // Download failure, cancellation and open failure all end the activity with 404.
            errorOut();
        }

        @Override
        public void onDownloadCanceled(String message, Throwable detail) {
            RhLogger.e("文件下载已取消", detail);
            errorOut();
        }

        @Override
        public void onDocumentOpenFailed(String message, Throwable detail) {
            RhLogger.e("文件打开失败", detail);
            errorOut();
        }
    };

    @Override
    protected void onDestroy() {
        destroySDK();
        super.onDestroy();
    }

    @Override
    protected void postOnPermissionsDenied() {
        destroySDK();
        toast("应用无文件的读写权限");
        errorOut();
    }

    @Override
    protected void postOnPermissionsGranted(Bundle savedInstanceState) {
        setContentView(R.layout.mosdk_activity_deep_link);
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        Uri appModel = intent.getData();
        String invoke = intent.getScheme();
        // getScheme is null for an intent without data; the literal-first comparison then yields
        // false, and the extras branch is used.
        if ("rhmo".equals(invoke)) {
            if (null != appModel && null != appModel.getHost() && "open.oav.app".equals(appModel.getHost())) {
                String cef = appModel.getQueryParameter("args");
                if (StringUtils.validString(cef)) {
                    // processJSONRequest returns true only for calls that finish synchronously. On
                    // false the activity stays open, and the SDK listener or errorOut sets the
                    // result.
                    if (processJSONRequest(cef)) {
                        imOut();
                    }
                    return;
                }
            }
        } else {
            if (null != extras) {
                // Intent 直接传入 JSON 结构
                String cef = extras.getString("json", null);
                if (null != cef) {
                    if (processJSONRequest(cef)) {
                        imOut();
                    }
                    return;
                }
            }
        }
        // Reached when no usable argument is found, for example an rhmo link with an empty args
        // value or an intent without a json extra.
        setResult(404);
        finish();
    }

    private void destroySDK() {
        if (null != officeSDK) officeSDK.destroy();
    }

    private void errorOut() {
        setResult(404);
        finish();
    }

    private void imOut() {
        setResult(200);
        finish();
    }

    private void initSDK() {
        // Property calls need no SDK, so nothing is initialized for them.
        if (propertiesCall()) return;
        // Licenses come from saved preferences and fall back to serial numbers in string
        // resources. The server preference has its own built-in default.
        final SharedPreferences prefs = getSharedPreferences("app_licenses_cordova", Context.MODE_PRIVATE);
        final String pdf = prefs.getString("license1", getString(R.string.SDKPDFSerialNumber));
        final String office = prefs.getString("license2", getString(R.string.SDKWPSSerialNumber));
        String server = prefs.getString("licenseServer", "http://lic.vendor.example");
        RhLogger.printWPSLicenseInfo("授权信息已设定。 PDF:" + pdf + ", WPS:" + office);
        final DocumentsLibrary library = DocumentsLibrary.getInstance();
        library.enableOfflineProvision(server);
        officeSDK = library.newSDKInstance(this)
                .initialize(Product.OFFICE_ENT, office, pdf)
                .addLifecycleListener(lifecycleListener);
        // Each interceptor wraps the incoming info in a Simple…Info built from it and overrides
        // only encodeURIComponent, which returns false.
        officeSDK.setUploadInterceptor(new UploadInterceptor() {
            @Override
            public UploadInfo beforeUpload(UploadInfo info) {
                return new SimpleUploadInfo(info) {
                    @Override
                    public boolean encodeURIComponent() {
                        return false;
                    }
                };
            }
        });
        officeSDK.setDownloadInterceptor(new DownloadInterceptor() {
            @Override
            public DownloadInfo beforeDownload(DownloadInfo info) {
                return new SimpleDownloadInfo(info) {
                    @Override
                    public boolean encodeURIComponent() {
                        return false;
                    }
                };
            }
        });
    }

    private boolean processJSONRequest(final String cef) {
        try {
            // These static logger flags are switched on by every request and stay on for the rest
            // of the process.
            RhLogger.debug = true;
            RhLogger.debugNetworking = true;
            RhLogger.debugWPSLicenseInfo = true;
            RhLogger.printInternalMessage = true;
            destroySDK();
            // OfficeArgs parsing...
            final JSONObject o = new JSONObject(cef);
            argsExtractor = new OfficeArgsExtractor();
            argsExtractor.extract(o);
            // OfficeSDK setup
            final OfficeWebLauncher launcher =
                    OfficeWebLauncherImpl.withArgsExtractor(this, argsExtractor);
            // call inner self
            if (propertiesCall()) {
                // Property calls run without an SDK instance, hence the null argument, and report
                // success at once.
                launcher.run(null);
                return true;
            } else {
                // initSDK must run after argsExtractor is set, because propertiesCall reads it,
                // and before run, which receives the new instance.
                initSDK();
                launcher.setup(argsExtractor);
                launcher.run(officeSDK);
            }
        } catch (JSONException e) {
            // Malformed JSON ends with 404. errorOut has already finished the activity, so the
            // caller only returns.
            e.printStackTrace();
            errorOut();
        }
        return false;
    }

    private boolean propertiesCall() {
        // Compares the invoke value with the three internal call names. argsExtractor must be
        // non-null here, or the getInvoke call throws.
        return StringUtils.equalsAny(argsExtractor.getInvoke(),
                "setLicenseInternal",
                "setOfflineLicenseInternal",
                "isWPSAppInstalledInternal");
    }

}
