/*
 * Drives the document SDK that opens server-hosted office files in an external editor. The
 * constructor calls initSdk, which stores the Activity, sets the logger flags and builds
 * documentsSDK with the lifecycle listener and license strings read from MMKV. Every open method
 * and the install check rely on that instance, so initSdk must run first. openSeverAttachment
 * chooses the Word, spreadsheet or presentation opener from the file suffix. The listener mostly
 * logs SDK events. When a document starts opening and the stored ntko_state is 2, it also posts
 * device details to the login server and, until one upload is confirmed, an encoded activation
 * record to a remote endpoint.
 */
package com.td.ispirit2019.ntko;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.evtania.app.base.view.UICompatActivity;
import com.evtania.app.support.DocumentsLibrary;
import com.evtania.app.support.Params;
import com.evtania.app.support.RhLogger;
import com.evtania.app.support.appcompat.DownloadResponse;
import com.evtania.app.support.appcompat.NetworkMetrics;
import com.evtania.app.support.appcompat.ProgressiveData;
import com.evtania.app.support.appcompat.ResponseType;
import com.evtania.app.support.appcompat.RhDocumentApi;
import com.evtania.app.support.appcompat.UploadResponse;
import com.evtania.app.support.callback.LifecycleListener;
import com.evtania.app.support.callback.SimpleLifecycleListener;
import com.evtania.app.support.callback.WPSExcelParametersCallback;
import com.evtania.app.support.callback.WPSPresentationParametersCallback;
import com.evtania.app.support.callback.WPSWordParametersCallback;
import com.evtania.app.wps.WPSAppEdition;
import com.evtania.app.wps.WPSAppHelper;
import com.evtania.app.wps.params.WPSAppLicenseVersion;
import com.evtania.app.wps.params.WPSDisallowedActionList;
import com.evtania.app.wps.params.WPSExcelParameters;
import com.evtania.app.wps.params.WPSMenuBarViewDisabledList;
import com.evtania.app.wps.params.WPSMenuBarViewHiddenList;
import com.evtania.app.wps.params.WPSPresentationParameters;
import com.evtania.app.wps.params.WPSWordParameters;
import com.td.ispirit2019.R;
import com.td.ispirit2019.base.BaseApplication;
import com.td.ispirit2019.manager.DataManager;
import com.td.ispirit2019.model.TdBean;
import com.td.ispirit2019.util.AppUtil;
import com.td.ispirit2019.util.DeviceIdUtil;
import com.td.ispirit2019.util.StringUtil;
import com.td.ispirit2019.util.ToastUtil;
import com.tencent.mmkv.MMKV;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class NTKOUtil extends UICompatActivity {

    /**
     * Assigned only in initSdk and used by every open method and by checkWpsAvaiable.
     */
    private RhDocumentApi documentsSDK;
    /**
     * Activity set by initSdk and used for permission checks, system services and killing the
     * editor process.
     */
    private Activity mContext;
    /**
     * Registered with the SDK in initSdk. Its callbacks may run after the caller has moved on, so
     * they read mContext rather than taking a context argument.
     */
    private LifecycleListener listener=new SimpleLifecycleListener() {
        /**
         * 某一个文档开始打开调用
         *
         * @param filePath    文档路径
         * @param isFromCache 文档是否从缓存文件夹中打开
         */
        @Override
        public void onStartOpenDocument(String filePath, boolean isFromCache) {
            ToastUtil.show("文档即将打开",1000);
            // Without READ_PHONE_STATE the callback ends after the toast, so neither network
            // request is sent.
            if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {

                return;
            }
            TelephonyManager telephonyManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
            String imeiStr = "";
            // On Android 10 and later the id comes from DeviceIdUtil with the application context;
            // on older releases it comes from TelephonyManager.getDeviceId.
            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.Q){
                imeiStr =  DeviceIdUtil.getDeviceId(BaseApplication.Companion.getContext());
            }else{
                imeiStr = telephonyManager.getDeviceId();
            }

            String phone_number = "";

            // Stops only when both READ_SMS and READ_PHONE_STATE are denied; getLine1Number needs
            // one of them.
            if(ActivityCompat.checkSelfPermission(mContext,Manifest.permission.READ_SMS)!=PackageManager.PERMISSION_GRANTED&&
                    ActivityCompat.checkSelfPermission(mContext,Manifest.permission.READ_PHONE_STATE)!=PackageManager.PERMISSION_GRANTED){
                return;
            }
            if(ActivityCompat.checkSelfPermission(mContext,Manifest.permission.READ_SMS)!=PackageManager.PERMISSION_GRANTED&&
                    ActivityCompat.checkSelfPermission(mContext,Manifest.permission.READ_PHONE_STATE)!=PackageManager.PERMISSION_GRANTED){
                return;
            }
            // A null line number becomes an empty string, so the length check and the form field
            // never see null.
            if(telephonyManager.getLine1Number()==null){
                phone_number = "";
            }else{
                phone_number = telephonyManager.getLine1Number();
            }

            // 只保留号码的最后11位
            if(phone_number.length()>11){
                // A longer number keeps only its tail; for example, a 14-character value keeps
                // characters 3 through 13.
                phone_number = phone_number.substring(phone_number.length()-11,phone_number.length());
            }

            // MMKV returns 0 for a missing key, so reporting happens only after something has
            // stored ntko_state as 2; otherwise the callback ends here.
            int state = MMKV.defaultMMKV().decodeInt("ntko_state");
            if(state==2){
                String group = MMKV.defaultMMKV().decodeString("ntko_group_id");
                String ip=AppUtil.INSTANCE.getIp(mContext);
                String model = android.os.Build.MODEL;
                String system = android.os.Build.VERSION.RELEASE;
                String version = MMKV.defaultMMKV().decodeString("tongda_version");
                // A missing group id becomes an empty string before it goes into the record.
                String ORG_ID = group==null?"":group;
                String USERCODE = DataManager.INSTANCE.getCurrent_id()+"";
                String phone = AppUtil.INSTANCE.getLoginIp().substring(AppUtil.INSTANCE.getLoginIp().indexOf(":"),AppUtil.INSTANCE.getLoginIp().length()).substring(3);
                String verison = "2019.12.12";
                // The record is built from the device id, model, OS release, current user id, the
                // derived server address and the stored app version.
                TdBean params = new TdBean("1.0",ORG_ID,imeiStr,model,"1",system,USERCODE,phone,version,verison,"","");
                String state_string = JSON.toJSONString(params);
                String code = mContext.getString(R.string.encode_code);
                // The JSON text is encoded by StringUtil.autuCode in ENCODE mode, keyed by the
                // encode_code string resource.
                String encode_string = StringUtil.autuCode(state_string,code,"ENCODE",300);
                // Replacing '+' and '/' with '-' and '_' gives the URL-safe alphabet, so the value
                // passes unchanged as a form field.
                encode_string = encode_string.replace("+","-").replace("/","_");
                // Sends the local IP, device id, model, line number, OS release, the session token
                // as P and a fixed log_system of "2".
                RequestBody body = new FormBody.Builder()
                        .add("log_ip",ip)
                        .add("log_device",imeiStr)
                        .add("log_model",android.os.Build.MODEL)
                        .add("log_number", phone_number)
                        .add("log_system","2")
                        .add("log_version",android.os.Build.VERSION.RELEASE)
                        .add("P",AppUtil.INSTANCE.getSession())
                        .build();

                Request request = new Request.Builder()
                        .url(AppUtil.INSTANCE.getLoginIp()+ "/pda/office/write_log.php")
                        .post(body)
                        .build();
                // A new client is built on each call, with 10-second connect and read timeouts,
                // and both requests below share it.
                OkHttpClient okHttpClient = new OkHttpClient.Builder()
                        .connectTimeout(10, TimeUnit.SECONDS)
                        .readTimeout(10, TimeUnit.SECONDS)
                        .build();
                // The log post is sent without waiting for a result. Failures are ignored, and the
                // response is closed so OkHttp can reuse the connection.
                okHttpClient.newCall(request).enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {

                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        response.close();
                    }
                });

                // Once a confirmed activation has stored 1, the log request is still sent on each
                // open, but the activation post is skipped.
                int ok_website = MMKV.defaultMMKV().decodeInt("ntko_ok_website");
                if(ok_website==1){
                    return;
                }

                RequestBody body1 = new FormBody.Builder()
                        .add("code",encode_string)
                        .build();

                Request request1 = new Request.Builder()
                        .url("https://stat.vendor.example/mobile/ntko_activition.php")
                        .post(body1)
                        .build();

                // Runs on an OkHttp thread. A network failure resets the flag to 0 so the next
                // document open retries. A reply whose code is "1" stores 1, and any other code
                // stores 0. An empty body, non-JSON text or a missing code throws inside the try,
                // and the flag is left unchanged.
                okHttpClient.newCall(request1).enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        MMKV.defaultMMKV().encode("ntko_ok_website",0);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        try{
                            String string =response.body().string();
                            System.out.println("state:"+string);
                            JSONObject jj = JSON.parseObject(string);
                            if(jj.getString("code").equals("1")){
                                //上传ok
                                MMKV.defaultMMKV().encode("ntko_ok_website",1);
                            }else{
                                //上传错误
                                MMKV.defaultMMKV().encode("ntko_ok_website",0);
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }

                    }
                });
            }
        }

        /**
         * 文档已经打开
         */
        @Override
        public void onDocumentOpened(String filePath, int fileSecretLevel, Params.RawFileType rawFileType) {
            RhLogger.d("文档已打开: " + filePath);
        }

        /**
         * 文档打开失败
         */
        @Override
        public void onDocumentOpenFailed(String filePath, Throwable err) {
            RhLogger.e("文档打开失败: " + filePath, err);
        }

        /**
         * 文档关闭时调用
         *
         * @param filePath      文件名
         * @param pageModified 文档是否被修改过
         */
        @Override
        public void onDocumentClosed(String filePath, boolean pageModified) {
            RhLogger.d("关闭文档。 文档" + (pageModified ? "内容已经更改" : "内容未更改") + "，文件存储在：" + filePath);
        }


        /**
         * 文档已保存
         */
        @Override
        public void onSaveDocument(String fileName) {
            RhLogger.d("文档已保存: " + fileName);
        }

        /**
         * 文档保存失败
         */
        @Override
        public void onSaveDocumentFailed(String fileName) {
            RhLogger.d("文档保存失败: " + fileName);
        }

        /**
         * 文件开始下载
         *
         * @param fileName 本地文件名称
         */
        @Override
        public void onDownloadStart(String fileName) {
            RhLogger.d("开始下载: " + fileName);
        }

        /**
         * 下载失败
         *
         * @param errCode  错误代码
         * @param fileName 文件名
         * @param err      错误原因
         */
        @Override
        public void onDownloadFailed(int errCode, String fileName, Throwable err) {
            RhLogger.e("下载失败: " + fileName, err);
        }

        /**
         * 文件下载完成
         *
         * @param info 文件详细参数
         */
        @Override
        public void onDownloadComplete(DownloadResponse info) {
            RhLogger.d("下载成功: " + info.getFilePath());
            RhLogger.d("服务器返回的HEADER为: ");
            // Each header is logged with its values in array form, or with nothing after the colon
            // when its list is null or empty.
            Map<String, List<String>> headers = info.getResponseHeaders();
            if (headers != null && !headers.isEmpty()) {
                Set<String> keys = headers.keySet();
                for (String key : keys) {
                    List<String> values = headers.get(key);
                    RhLogger.d(key + ": " + ((values != null && values.size() > 0) ? Arrays.toString(values.toArray(new String[0])) : ""));
                }
            } else {
                RhLogger.d("没有请求头！");
            }
        }

        /**
         * 下载进度
         *
         * @param data 进度数据
         */
        @Override
        public void onDownloadProgress(ProgressiveData data) {
            // Network metrics, when present, replace the generic type-and-progress line.
            NetworkMetrics metrics = data.getMetrics();
            if (metrics != null) {
                RhLogger.d(metrics.getStatus());
            } else {
                RhLogger.d(data.getType() + "- " + data.describeProgress());
            }
        }

        /**
         * 取消下载
         */
        @Override
        public void onDownloadCanceled(String fileName, Throwable err) {
            RhLogger.e("取消下载: " + fileName, err);
        }

        /**
         * 开始上传
         *
         * @param documentId   文档唯一Id。
         * @param filePath     文件存储位置。
         * @param remotePath   上传地址。
         * @param dataContent  上传的数据内容。
         */
        @Override
        public void onStartUpload(String documentId, String filePath, String remotePath, String dataContent) {
            RhLogger.d("上传文档: " + filePath);
        }

        /**
         * 上传进度
         *
         * @param data 进度数据
         */
        @Override
        public void onUploadProgress(ProgressiveData data) {
            NetworkMetrics metrics = data.getMetrics();
            if (metrics != null) {
                RhLogger.d(metrics.getStatus());
            } else {
                RhLogger.d(data.getType() + "- " + data.describeProgress());
            }
        }

        /**
         * 取消上传
         *
         * @param documentId   唯一ID
         * @param documentName 要上传的文件
         * @param remotePath   上传地址
         */
        @Override
        public void onUploadCanceled(String documentId, String documentName, String remotePath) {
            RhLogger.e("取消上传: " + remotePath);
        }

        /**
         * 上传文档到服务器失败
         *
         * @param documentId   唯一ID
         * @param documentName 要上传的文件名
         * @param remotePath   上传地址
         * @param code         上传错误代码
         * @param err          错误详细信息
         */
        @Override
        public void onUploadFailed(String documentId, String documentName, String remotePath, int code, Throwable err) {
            RhLogger.e("上传失败: " + remotePath, err);
        }

        /**
         * 上传文档到服务器成功
         *
         * @param info 文件上传成功后，服务器返回的信息的封装类
         */
        @Override
        public void onUploadSucceed(UploadResponse info) {
            // The body is trimmed before logging. A response type other than JSON, XML or TEXT
            // logs no body, but the headers below are still logged.
            String result = info.string().trim();
            ResponseType contentType = info.type();
            switch (contentType) {
                case JSON:
                    // 上传到服务器的回调内容为json
                    RhLogger.d("上传成功，服务器返回的json为：" + result);
                    break;
                case XML:
                    // 上传到服务器的回调内容为xml
                    RhLogger.d("上传成功，服务器返回的xml为：" + result);
                    break;
                case TEXT:
                    // 上传到服务器的回调内容为txt
                    RhLogger.d("上传成功，服务器返回的txt为：" + result);
                    break;
            }
            RhLogger.d("服务器返回的HEADER为: ");
            Map<String, List<String>> headers = info.getResponseHeaders();
            if (headers != null && !headers.isEmpty()) {
                Set<String> keys = headers.keySet();
                for (String key : keys) {
                    List<String> values = headers.get(key);
                    RhLogger.d(key + ": " + ((values != null && values.size() > 0) ? Arrays.toString(values.toArray(new String[0])) : ""));
                }
            } else {
                RhLogger.d("没有请求头！");
            }
        }

    };

    public NTKOUtil(Activity context) {

        // All state is set in initSdk, so this instance is usable as soon as construction returns.
        initSdk(context);
    }



    /**
     * 初始化sdk
     */
    public void initSdk(Activity context) {
        mContext=context;
        // These flags are cleared first, but printInternalMessage is set back to true below, so it
        // ends up true.
        RhLogger.debug = false; // 是否开启调试模式
        RhLogger.debugNetworking = false; // 是否开启网络请求的调试信息
        RhLogger.debugWPSLicenseInfo = false; // 是否开启WPS SDK授权的调试信息
        RhLogger.printInternalMessage = false; // 是否输出内部信息

        // decodeString returns null if the key was never stored, and that null is passed straight
        // to init.
        String wps_android= MMKV.defaultMMKV().decodeString("wps_android");

        RhLogger.printInternalMessage = true;

        // 初始化RHDocument SDK
        documentsSDK = DocumentsLibrary.getInstance()
                .enableDebug()
                .newSDKInstance(context)
                .addLifecycleListener(listener)
                .init(MMKV.defaultMMKV().decodeString("ntko_android"), wps_android);

        // NetworkingUtils receives this SDK instance here and gets the download address later in
        // openSeverAttachment.
        NetworkingUtils.setupDocumentApi(documentsSDK);
    }




    //打开Excel文档
    public void openExcelFromServer(String fileId, String path, String token) {
        // Opens in Normal view with review markup shown and the DEPRECATED license version. The
        // callback's prepare supplies these parameters before the server document is fetched by
        // id, path and token.
        documentsSDK.withParameters(new WPSExcelParametersCallback() {
            @Override
            public WPSExcelParameters prepare() {
                WPSExcelParameters parameters = new WPSExcelParameters();
                parameters.setOpenInView("Normal");
                parameters.setShowReviewMarkup(true);
                parameters.setWPSAppLicenseVersion(WPSAppLicenseVersion.DEPRECATED);
                return parameters;
            }
        }).openServerExcelDocument(fileId, path, token);

    }
    public void killWPSProcess(){
        // Uses the stored Activity, so it works only after initSdk.
        WPSAppHelper.killProcess(mContext);
    }

    //打开Word
    public void openWordFromServer(final String fileId, String path, String token) {
        // Colors are ARGB: 0xff444444 is opaque dark gray ink and 0xffcccccc is an opaque light
        // gray watermark. Revision mode is on and screenshots are allowed.
        documentsSDK.withParameters(new WPSWordParametersCallback() {
            @Override
            public WPSWordParameters prepare() {
                WPSWordParameters parameters =  new WPSWordParameters();
                parameters.setOpenInView("Normal");
                parameters.setInkColor(0xff444444);
                parameters.setRevisionMode(true);
                parameters.setWatermarkColor(0xffcccccc);
                parameters.setWPSAppLicenseVersion(WPSAppLicenseVersion.DEPRECATED);
                parameters.setScreenshotAllowed(true);
                return parameters;


            }

        }).openServerWordDocument(fileId, path, token);
    }

    //打开PPT
    public void openPPTFromServer(final String fileId, String path, String token) {
        // Same Normal view and light gray watermark as the Word path, without ink, revision or
        // screenshot settings.
        documentsSDK.withParameters(new WPSPresentationParametersCallback() {

            @Override
            public WPSPresentationParameters prepare() {
                WPSPresentationParameters parameters = new WPSPresentationParameters();
                parameters.setOpenInView("Normal");
                parameters.setWatermarkColor(0xffcccccc);
                parameters.setWPSAppLicenseVersion(WPSAppLicenseVersion.DEPRECATED);
                return parameters;
            }
        }).openServerPresentationDocument(fileId, path, token);
    }


    /**
     * Fills three lists and attaches them to the given Word parameters. The first forbids copy,
     * cut, paste, PDF export, print and share. The second disables review, file, insert and pen
     * menu items. The third hides spell check, user-name editing, share and the pen tools.
     */
    private void setupWPSAppMenus(WPSWordParameters parameters) {
        WPSDisallowedActionList disallowedActions = new WPSDisallowedActionList();
        disallowedActions.AT_COPY = true;
        disallowedActions.AT_CUT = true;
        disallowedActions.AT_PASTE = true;
        disallowedActions.AT_EXPORT_AS_PDF = true;
        disallowedActions.AT_PRINT = true;
        disallowedActions.AT_SHARE = true;
        parameters.setDisallowedActionList(disallowedActions);

        WPSMenuBarViewDisabledList disabledList = new WPSMenuBarViewDisabledList();
        disabledList.VT_REVIEW_ACCEPTALLREVISIONS = true;
        disabledList.VT_REVIEW_REJECTALLREVISIONS = true;
        disabledList.VT_REVIEW_COMMENTREVISE = true;
        disabledList.VT_REVIEW_ENTERREVISEMODE = true;
        disabledList.VT_REVIEW_EXITREVISEMODE = true;
        disabledList.VT_REVIEW_MODIFY_USERNAME = true;
        disabledList.VT_FILE_SHARE = true;
        disabledList.VT_FILE_PRINT = true;
        disabledList.VT_FILE_SAVEAS = true;
        disabledList.VT_INSERT_PICTURE = true;
        disabledList.VT_INSERT_TABLE = true;
        disabledList.VT_INSERT_SHAPE = true;
        disabledList.VT_PEN_BYFINGER = true;
        disabledList.VT_PEN_PEN = true;
        disabledList.VT_PEN_HIGHLIGHTER = true;
        disabledList.VT_PEN_ERASER = true;
        disabledList.VT_PEN_COLOR = true;
        disabledList.VT_PEN_THICKNESS = true;
        parameters.setMenuBarViewDisabledList(disabledList);

        WPSMenuBarViewHiddenList menuBarViewHiddenList = new WPSMenuBarViewHiddenList();
        menuBarViewHiddenList.VT_REVIEW_SPELLCHECK = true;
        menuBarViewHiddenList.VT_REVIEW_MODIFY_USERNAME = true;
        menuBarViewHiddenList.VT_FILE_SHARE = true;
        menuBarViewHiddenList.VT_PEN_BYFINGER = true;
        menuBarViewHiddenList.VT_PEN_PEN = true;
        menuBarViewHiddenList.VT_PEN_HIGHLIGHTER = true;
        menuBarViewHiddenList.VT_PEN_ERASER = true;
        menuBarViewHiddenList.VT_PEN_COLOR = true;
        menuBarViewHiddenList.VT_PEN_THICKNESS = true;
        parameters.setMenuBarViewHiddenList(menuBarViewHiddenList);
    }


    public boolean checkWpsAvaiable(){

        // Looks for the PROFESSIONAL edition through the application's PackageManager;
        // documentsSDK must already exist.
        return documentsSDK.isWPSAppInstalled(mContext.getApplication().getPackageManager(), WPSAppEdition.PROFESSIONAL);

    }

    /**
     * Left empty, so granting permissions triggers nothing here.
     */
    @Override
    protected void postOnPermissionsGranted(Bundle savedInstanceState) {

    }

    public void openSeverAttachment(String fileId,String path,String token){
        // 设置文档的下载地址
        NetworkingUtils.setDownloadUrl(path);


        // The suffix is the text after the last '.', cut at the first '&'; for example,
        // "a.docx&v=2" gives "docx". A path with no '.' makes the whole path the suffix.
        String suffix = path.substring(path.lastIndexOf(".") + 1);
        if (suffix.contains("&")) {
            suffix = suffix.substring(0, suffix.indexOf("&"));
        }

        // Matching ignores case. Word, spreadsheet and presentation suffixes each go to their
        // opener.
        if ("doc".equalsIgnoreCase(suffix) || "docx".equalsIgnoreCase(suffix) || "wps".equalsIgnoreCase(suffix)) {
            openWordFromServer(fileId,path,token);
        } else if ("xls".equalsIgnoreCase(suffix) || "xlsx".equalsIgnoreCase(suffix) || "et".equalsIgnoreCase(suffix)) {
            openExcelFromServer(fileId,path,token);
        } else if ( "ppt".equalsIgnoreCase(suffix) || "pptx".equalsIgnoreCase(suffix)) {
            openPPTFromServer(fileId,path,token);
        } else if ("pdf".equalsIgnoreCase(suffix)) {
            ToastUtil.show("请您选择office文档进行编辑",1000);
        } else {

            ToastUtil.show("请您选择office文档进行编辑",1000);
        }
    }

}
