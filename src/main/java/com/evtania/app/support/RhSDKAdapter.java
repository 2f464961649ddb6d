/*
 * Turns internal document events into calls on the document's lifecycle listeners, and checks the
 * license state, for one session tied to an Activity. onReceiveInternalMessage reads the event's
 * Bundle and maps the event name to a notify method, which loops over
 * getDocumentApi().getLifecycleListeners(). It then hands the same message to the subclass through
 * handleInternalMessage. Download and upload progress share one 500 ms throttle timestamp. Several
 * notify methods record the last known document path so that later callbacks can fall back to it.
 * destroy clears the Activity, the Provision and the initialized flag, so toast, run and the
 * license prompt lose their context afterwards.
 */
package com.evtania.app.support;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;

import com.evtania.app.R;
import com.evtania.app.base.activation.Licensed;
import com.evtania.app.base.activation.Provision;
import com.evtania.app.base.event.InternalMessageListener;
import com.evtania.app.base.event.InternalMessagePoster;
import com.evtania.app.pdf.params.PDFViewContext;
import com.evtania.app.support.appcompat.DownloadResponse;
import com.evtania.app.support.appcompat.LicenseInfo;
import com.evtania.app.support.appcompat.NetworkMetrics;
import com.evtania.app.support.appcompat.Product;
import com.evtania.app.support.appcompat.ProgressiveData;
import com.evtania.app.support.appcompat.ResponseType;
import com.evtania.app.support.appcompat.RhDocumentApi;
import com.evtania.app.support.appcompat.UploadResponse;
import com.evtania.app.support.callback.LifecycleListener;
import com.evtania.app.utils.UIHelper;

import java.util.Calendar;
import java.util.Date;

/**
 * 对应会话的信息适配器。
 */
abstract class RhSDKAdapter implements InternalMessageListener {

    /**
     * Activity used for preferences, toasts and the UI thread; it is read through getContext,
     * which hides it once destroy has run.
     */
    protected Activity contextRef;

    /**
     * Wall-clock time of the last progress event passed to listeners, 0 until the first one;
     * download and upload progress share it, so an event of either kind mutes the other for 500
     * ms.
     */
    protected long mLastProgressEvtTime = 0L;

    protected final InternalMessagePoster mEvtMessagePoster;
    protected RhDocumentApi documentApi;

    /**
     * Built lazily by createProvision; destroy nulls it, so a later license call builds a new one.
     */
    protected Provision mProvision;

    /**
     * True from construction until destroy; getContext returns null while it is false.
     */
    protected boolean initialized;

    /**
     * Open, save and open-file notifications update this only with non-null paths, while
     * notifyOnUploadStart assigns it as given, null included; close and upload-complete callbacks
     * use it when they have no path of their own.
     */
    protected String lastSeenDocumentFilePath;

    /**
     * document must be non-null, because createMessagePoster is called on it at once; the
     * Provision with category L1 is also created here.
     */
    RhSDKAdapter(Activity context, RhDocumentApi document) {
        mEvtMessagePoster = document.createMessagePoster();
        contextRef = context;
        documentApi = document;
        initialized = true;
        createProvision();
    }

    /**
     * documentApi is kept, so notify methods still reach listeners after destroy; only work that
     * needs the Activity stops.
     */
    public void destroy() {
        mProvision = null;
        initialized = false;
        if (contextRef != null) {
            contextRef = null;
        }

        DocumentsLibrary.getInstance().removeReader(documentApi);
    }

    /**
     * After destroy this returns null even if updateContext later stores a new Activity, because
     * initialized stays false.
     */
    public Activity getContext() {
        return initialized ? contextRef : null;
    }

    public void updateContext(Activity context) {
        contextRef = context;
    }

    public boolean isInitialized() {
        return initialized;
    }

    /**
     * Every sender and event passes here; filtering per event is left to contextAccepted.
     */
    @Override
    public boolean accept(String sender, String event) {
        return true;
    }

    @Override
    public void onReceiveInternalMessage(String sender, String contextName, String event, Bundle bundle) {
        // With a null bundle every extracted value stays null or 0. Start, cancel, download
        // failure and upload complete still fire with those values, progress and download success
        // do nothing, and upload start and failure are skipped because docParams is null.
        final boolean noNull = bundle != null;
        // A rejected message is dropped completely, so handleInternalMessage is not called either.
        if (!contextAccepted(event, contextName)) {
            return;
        }

        Params docParams = null;
        UploadResponse responseData = null;
        String message = null;
        String documentFile = null;
        String responseText = null;
        int responseCode = 0;
        Throwable throwable = null;

        if (noNull) {
            docParams = bundle.getParcelable("Params");
            responseData = bundle.getParcelable("UploadResponseData");
            message = bundle.getString("MessageText");
            documentFile = bundle.getString("DocumentFile");
            responseText = bundle.getString("UploadResponseText");
            responseCode = bundle.getInt("UploadResponseStatusCode");
            throwable = (Throwable) bundle.getSerializable("Throwable");
        }

        // event must not be null, since a switch on a null String throws NullPointerException;
        // unknown names keep whoEvent at -1, so no listener is notified, but handleInternalMessage
        // still receives the message.
        int whoEvent = -1;
        switch (event) {
            case "InternalEvent.DownloadTaskStart":
                whoEvent = 0;
                break;
            case "InternalEvent.DownloadTaskCanceled":
                whoEvent = 1;
                break;
            case "InternalEvent.DownloadTaskProgress":
                whoEvent = 2;
                break;
            case "InternalEvent.DownloadTaskSucceed":
                whoEvent = 3;
                break;
            case "InternalEvent.DownloadTaskFailed":
                whoEvent = 4;
                break;
            case "InternalEvent.UploadTaskStart":
                whoEvent = 5;
                break;
            case "InternalEvent.UploadTaskProgress":
                whoEvent = 6;
                break;
            case "InternalEvent.UploadTaskFailed":
                whoEvent = 7;
                break;
            case "InternalEvent.UploadTaskComplete":
                whoEvent = 8;
                break;
        }

        switch (whoEvent) {
            case 0:
                notifyOnDownloadStart(docParams != null ? docParams.getDocumentRemoteAddress() : null);
                break;
            case 1:
                notifyOnDownloadCanceled(docParams != null ? docParams.getDocumentRemoteAddress() : null, throwable);
                break;
            case 2: {
                if (noNull) {
                    // A missing "Progressive" value reaches notifyOnDocumentDownloadProgress as
                    // null and is ignored there.
                    notifyOnDocumentDownloadProgress(bundle.getParcelable("Progressive"));
                }
                break;
            }
            case 3: {
                if (noNull) {
                    // Success is reported only when the response parcel is present, since
                    // notifyOnDownloadComplete calls getFilePath on it.
                    DownloadResponse response = bundle.getParcelable("InternalEvent.DownloadTaskResponse");
                    if (response != null) {
                        notifyOnDownloadComplete(response);
                    }
                    break;
                }
                break;
            }
            case 4:
                // Listeners get the MessageText value and the throwable; the code passed to
                // onDownloadFailed is always 0.
                notifyOnDocumentDownloadFailed(message, throwable);
                break;
            case 5:
                if (docParams != null) {
                    notifyOnUploadStart(docParams.getDocumentId(), documentFile, docParams.getDocumentTitle(), docParams.getDocumentRemoteAddress());
                }
                break;
            case 6: {
                if (noNull) {
                    // Absent keys read as 0, and metrics may be null.
                    final float totalBytes = bundle.getFloat("totalBytes");
                    final float progress = bundle.getFloat("progress");
                    final float bytesUploaded = bundle.getFloat("bytesUploaded");
                    NetworkMetrics metrics = bundle.getParcelable("metrics");
                    notifyOnUploadProgress(bytesUploaded, totalBytes, progress, metrics);
                }
                break;
            }
            case 7:
                if (docParams != null) {
                    notifyOnUploadFailed(documentFile, docParams.getDocumentRemoteAddress(), message, responseCode, responseText, throwable);
                }
                break;
            case 8: {
                // This fires even without a bundle, and listeners then get null through
                // onUploadSucceed(UploadResponse).
                notifyOnUploadComplete(responseData);
            }
        }

        // Subclass hook; it runs after the listener notification for every accepted message,
        // whether the event is known or not.
        handleInternalMessage(sender, event, bundle);
    }

    protected abstract void handleInternalMessage(String sender, String event, Bundle bundle);

    /**
     * Subclasses can override this to drop messages by event or context name; the default accepts
     * all.
     */
    protected boolean contextAccepted(String event, String contextName) {
        return true;
    }

    /**
     * Example: after an event passed at t=1000 ms, a call at 1300 returns false and one at 1500
     * returns true; the first call ever returns true because the stamp starts at 0.
     */
    protected boolean isProgressEventTimePass() {
        return mLastProgressEvtTime == 0L || System.currentTimeMillis() - mLastProgressEvtTime >= 500L;
    }

    /**************************************************************************************************
     * 文档加载生命周期回调
     **************************************************************************************************/

    protected void notifyOnDocumentClosed(String pdf, boolean isDownloaded) {
        // A null path falls back to lastSeenDocumentFilePath, which may itself still be null.
        if (pdf == null) {
            pdf = lastSeenDocumentFilePath;
        }
        for (LifecycleListener listener : getDocumentApi().getLifecycleListeners()) {
            listener.onDocumentClosed(pdf, isDownloaded);
        }
    }

    protected void notifyOnDocumentOpened(String pdf, int pageCount, Params.RawFileType rawType, Throwable e) {
        lastSeenDocumentFilePath = pdf != null ? pdf : lastSeenDocumentFilePath;
        for (LifecycleListener listener : getDocumentApi().getLifecycleListeners()) {
            // Each listener gets both onDocumentOpened overloads, the one with the path first.
            listener.onDocumentOpened(pdf, pageCount, rawType);
            listener.onDocumentOpened(pageCount, rawType);
        }
    }

    protected void notifyOnDownloadComplete(DownloadResponse response) {
        for (LifecycleListener listener : getDocumentApi().getLifecycleListeners()) {
            // Both onDownloadComplete overloads are called per listener, the path-only one first.
            listener.onDownloadComplete(response.getFilePath());
            listener.onDownloadComplete(response);
        }
    }

    protected void notifyOnDownloadStart(String remoteAddress) {
        for (LifecycleListener listener : getDocumentApi().getLifecycleListeners()) {
            listener.onDownloadStart(remoteAddress);
        }
    }

    protected void notifyOnDownloadCanceled(String remoteAddress, Throwable e) {
        for (LifecycleListener listener : getDocumentApi().getLifecycleListeners()) {
            listener.onDownloadCanceled(remoteAddress, e);
        }
    }

    protected void notifyOnDocumentDownloadProgress(ProgressiveData data) {
        // The timestamp is refreshed only when an event is passed on, so at most one event goes out
        // in each 500 ms.
        if (data != null && isProgressEventTimePass()) {
            for (LifecycleListener listener : getDocumentApi().getLifecycleListeners()) {
                listener.onDownloadProgress(data);
                listener.onDownloadProgress(data.getTotal(), data.getProceed());
            }
            mLastProgressEvtTime = System.currentTimeMillis();
        }
    }

    protected void notifyOnDocumentDownloadFailed(String pdfFilePath, Throwable e) {
        for (LifecycleListener listener : getDocumentApi().getLifecycleListeners()) {
            listener.onDownloadFailed(0, pdfFilePath, e);
        }
    }

    protected void notifyOnSaveDocument(String pdf) {
        lastSeenDocumentFilePath = pdf != null ? pdf : lastSeenDocumentFilePath;
        for (LifecycleListener listener : getDocumentApi().getLifecycleListeners()) {
            listener.onSaveDocument(pdf);
        }
    }

    protected void notifyOnSaveDocumentFailed(String pdf) {
        for (LifecycleListener listener : getDocumentApi().getLifecycleListeners()) {
            listener.onSaveDocumentFailed(pdf);
        }
    }

    protected void notifyOnOpenFile(String file, boolean isDownloaded) {
        lastSeenDocumentFilePath = file != null ? file : lastSeenDocumentFilePath;
        for (LifecycleListener listener : getDocumentApi().getLifecycleListeners()) {
            listener.onStartOpenDocument(file, isDownloaded);
        }
    }


    protected void notifyOnOpenFileFailed(String file, Throwable e) {
        for (LifecycleListener listener : getDocumentApi().getLifecycleListeners()) {
            listener.onDocumentOpenFailed(file, e);
        }
    }

    /**************************************************************************************************
     * 上传回调生命周期
     **************************************************************************************************/

    protected void notifyOnUploadComplete(UploadResponse responseData) {
        for (LifecycleListener listener : getDocumentApi().getLifecycleListeners()) {
            // The plain callback goes to every listener, null response included; the overload with
            // path and body follows only for JSON and TEXT responses.
            listener.onUploadSucceed(responseData);
            if (responseData != null) {
                final ResponseType type = responseData.type();
                String pdf = null;
                // The path comes from the PDF view context, or from lastSeenDocumentFilePath when
                // that context has none; with no context at all pdf stays null.
                PDFViewContext context = getDocumentApi().getPDFViewContext();
                if (context != null) {
                    pdf = context.getFilePath();
                    if (pdf == null) {
                        pdf = lastSeenDocumentFilePath;
                    }
                }
                switch (type) {
                    case JSON:
                        listener.onUploadSucceed(pdf, responseData.json().toString());
                        break;
                    case TEXT:
                        listener.onUploadSucceed(pdf, responseData.string());
                        break;
                }
            }
        }
    }

    protected void notifyOnUploadProgress(float bytesUploaded, float totalBytes, float progress, NetworkMetrics metrics) {
        // Throttled through the same timestamp as download progress.
        if (isProgressEventTimePass()) {
            for (LifecycleListener listener : getDocumentApi().getLifecycleListeners()) {
                listener.onUploadProgress(bytesUploaded, totalBytes, progress);
                // Built once per listener; the byte counts are truncated to long, and the finished
                // flag is set only when progress is exactly 100, so 99.99 gives false.
                ProgressiveData data = new ProgressiveData("文档上传", (long) bytesUploaded, (long) totalBytes, metrics, progress == 100f);
                listener.onUploadProgress(data);
                listener.onUploadProgress((long) bytesUploaded, (long) totalBytes);
            }
            mLastProgressEvtTime = System.currentTimeMillis();
        }
    }

    protected void notifyOnUploadStart(String documentId, String pdfFilePath, String documentTitle, String fileOnServerPath) {
        // Unlike the other path updates, a null path here overwrites the saved one.
        lastSeenDocumentFilePath = pdfFilePath;
        for (LifecycleListener listener : getDocumentApi().getLifecycleListeners()) {
            listener.onStartUpload(documentId, pdfFilePath, documentTitle, fileOnServerPath);
        }
    }

    /**
     * This variant takes no response body; onReceiveInternalMessage calls notifyOnUploadFailed
     * instead.
     */
    protected void notifyOnDocumentUploadFailed(String pdfFilePath, String url, String message, int statusCode, Throwable throwable) {
        for (LifecycleListener listener : getDocumentApi().getLifecycleListeners()) {
            listener.onUploadFailed(pdfFilePath, url, message, statusCode, throwable);
        }
    }

    protected void notifyOnUploadFailed(String pdfFilePath, String url, String message, int statusCode, String response, Throwable throwable) {
        for (LifecycleListener listener : getDocumentApi().getLifecycleListeners()) {
            listener.onUploadFailed(pdfFilePath, url, message, statusCode, response, throwable);
        }
    }

    /**************************************************************************************************
     * 登录回调生命周期
     **************************************************************************************************/

    protected void notifyOnLoginSignServerFailed(String server, String username, Throwable throwable) {
        for (LifecycleListener listener : getDocumentApi().getLifecycleListeners()) {
            listener.onLoginSignServerFailed(server, username, throwable);
        }
    }

    protected void notifyOnLoginSignServerSucceed(String server, String username) {
        for (LifecycleListener listener : getDocumentApi().getLifecycleListeners()) {
            listener.onLoginSignServerSucceed(server, username);
        }
    }

    RhDocumentApi getDocumentApi() {
        return documentApi;
    }

    /**************************************************************************************************
     * License 检查
     **************************************************************************************************/

    private Provision createProvision() {
        // The existing Provision is reused, but category L1 is added again on each call, and
        // getLicenseInfo and licenseRequired both come through here.
        if (mProvision == null) {
            mProvision = new Provision();
        }
        mProvision.addCategory(Provision.Category.L1);
        return mProvision;
    }


    LicenseInfo getLicenseInfo() {
        return createProvision().getLicense();
    }

    Product getProduct() {
        return getLicenseInfo().getProduct();
    }

    /**
     * 对应license有效性状态码
     */
    static final int LICENSE_CODE_VALID = 0;
    static final int LICENSE_CODE_LICENSE_FILE_NOT_DETECTED = 1;
    static final int LICENSE_CODE_CANT_LOCATE_EXPIRES_DATE = 2;
    static final int LICENSE_CODE_EXPIRED = 3;
    static final int LICENSE_CODE_DEVICE_CHANGED = 4;
    static final int LICENSE_CODE_EVALUATION = 5;

    /**
     * Checks run in a fixed order and the first match wins: evaluation type, missing licence data,
     * missing expiry date, past expiry, then Licensed.valid(). For example, an EVALUATE licence
     * returns 5 even with a past expiry date, and an unexpired licence whose valid() is false
     * returns 4.
     */
    int licenseRequired() {
        final Provision provision = createProvision();
        final String licenseType = provision.getLicenseType();
        if ("EVALUATE".equals(licenseType)) {
            return LICENSE_CODE_EVALUATION;
        }
        final Licensed licensed = provision.getLicensed();
        if (licensed == null) {
            return LICENSE_CODE_LICENSE_FILE_NOT_DETECTED;
        }
        final Date expiresDate = provision.getExpiresDate();
        if (expiresDate == null) {
            return LICENSE_CODE_CANT_LOCATE_EXPIRES_DATE;
        }
        // Full timestamps are compared, so an expiry earlier today, at any time before now,
        // already counts as expired.
        final Calendar expires = Calendar.getInstance();
        expires.setTime(expiresDate);
        final Calendar now = Calendar.getInstance();
        now.setTime(new Date());
        if (expires.before(now)) {
            return LICENSE_CODE_EXPIRED;
        }
        return licensed.valid() ? LICENSE_CODE_VALID : LICENSE_CODE_DEVICE_CHANGED;
    }


    /**
     * 检查并对License进行提示
     */
    void checkAndToastLicenseInfo() {
        // Nothing happens without a live context, including after destroy.
        Activity context = getContext();
        if (context != null) {
            SharedPreferences sp = context.getSharedPreferences("LicenseCheckData", Context.MODE_PRIVATE);
            final int code = licenseRequired();
            if (code == LICENSE_CODE_LICENSE_FILE_NOT_DETECTED
                    || code == LICENSE_CODE_CANT_LOCATE_EXPIRES_DATE
                    || code == LICENSE_CODE_EXPIRED
                    || code == LICENSE_CODE_DEVICE_CHANGED) {
                // For codes 1 to 4 the "round" preference counts calls: the first ten raise it
                // silently from 0 to 10, and each call after that shows the toast without counting
                // further.
                int round = sp.getInt("round", 0);
                if (round < 10) {
                    sp.edit().putInt("round", round + 1).apply();
                } else {
                    toast(context.getString(R.string.mosdk_app_eva_toast));
                }
            } else {
                // Valid or evaluation codes clear the counter, so a later failure starts again
                // from 0.
                sp.edit().clear().apply();
            }
        }
    }

    /**
     * toast
     *
     * @param message 文字
     */
    protected void toast(String message) {
        Activity context = getContext();
        if (context != null) {
            UIHelper.toast(context, message, true);
        }
    }

    /**
     * runOnUiThread runs the task at once when already on the UI thread. The Handler branch always
     * queues it on the main looper, and it is also taken when the context is null or is a plain
     * Activity.
     */
    protected void run(Runnable runnable) {
        final Activity context = getContext();
        if (context instanceof AppCompatActivity) {
            ((AppCompatActivity) context).runOnUiThread(runnable);
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }
}
