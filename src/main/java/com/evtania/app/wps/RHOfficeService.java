/*
 * Android bound service that connects the app to the professional edition's remote WPS
 * OfficeService, opens documents in it, and relays its save, close and connection events to one
 * Callback. A client binding gets mBinder, and onBind calls resolveOfficeServiceError. That call
 * runs bindOfficeService on a worker thread, which wakes the office app, starts its service and
 * retries bindService, while the ServiceConnection fills mWPSService and mCurrentState.
 * openDocument then stores the Params and Callback and hands the work to a LoadDocThread, whose
 * result reaches the callback through postOnWPSDocumentOpened. The broadcast receiver registered
 * in onCreate reads the same mParams and mCallback, so the latest openDocument or setCallback call
 * decides who receives events.
 */
package com.evtania.app.wps;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.support.v4.content.FileProvider;

import cn.wps.moffice.service.OfficeService;
import cn.wps.moffice.service.app.Apps;
import cn.wps.moffice.service.doc.Document;
import cn.wps.moffice.service.presentation.Presentation;
import cn.wps.moffice.service.spreadsheet.Workbook;

import com.evtania.app.support.Params;
import com.evtania.app.support.RhLogger;
import com.evtania.app.utils.IOUtils;
import com.evtania.app.wps.params.WPSDocumentParameters;
import com.evtania.app.wps.params.WPSWordParameters;

import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * WPS Office 服务
 */
public class RHOfficeService extends Service {

    public static final String TAG = "示例办公";

    /**
     * Connection states kept in mCurrentState. OK and ERR_CONNECTION_PENDING are only returned by
     * openDocument and are never stored there.
     */
    public static final int CONNECTED = 0;
    public static final int OK = 1;
    public static final int ERR_NO_CONNECTION = -1;
    public static final int ERR_DISCONNECTED = -2;
    public static final int ERR_CONNECTION_PENDING = -3;

    /**
     * Returned by openDocument when mIsPersonal is set. It shares the value -1 with
     * ERR_NO_CONNECTION, so its meaning depends on which method returned it.
     */
    public static final int ERR_PERSONAL_EDITION = -1;

    /**
     * The single binder handed to every client in onBind, built around this service instance.
     */
    private final IBinder mBinder = new RHOfficeServiceBinder(this);
    /**
     * Keeps mFileEvtReceiver from being registered twice. It is set after registration and cleared
     * on unregister.
     */
    private AtomicBoolean mBroadState = new AtomicBoolean();
    /**
     * WPS Service 错误状态
     */
    private AtomicBoolean mConnectionFailedState = new AtomicBoolean();
    /**
     * WPS Service 当前状态
     */
    private int mCurrentState = ERR_NO_CONNECTION;
    /**
     * Remote proxy from the office app. It is null until onServiceConnected runs and goes back to
     * null on disconnect or in unbindOfficeService.
     */
    private OfficeService mWPSService;
    private ServiceConnection mWPSServiceConnection;
    private Params mParams;
    private Callback mCallback;
    /**
     * Set to true before the bind thread starts, so a second resolveOfficeServiceError call during
     * binding does not launch another thread. It is volatile because the worker thread and the
     * main thread both read and write it.
     */
    private volatile boolean mIsBound;
    private boolean mIsPersonal;
    /**
     * Maps office-app broadcasts to Callback calls. Save events are withheld for confidential
     * off-disk documents, close events are forwarded whenever a callback is set, and the home-key
     * event is only logged.
     */
    private BroadcastReceiver mFileEvtReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Intents without an action are ignored.
            if (action == null) {
                return;
            }
            Bundle bundle = intent.getExtras();
            if ("cn.wps.moffice.broadcast.AfterSaved".equals(action)) {
                boolean saveAs = false;
                boolean fromRecovery = false;
                String path = null;
                if (bundle != null) {
                    saveAs = bundle.getBoolean("SaveAs", false);
                    path = bundle.getString("CurrentPath");
                    // A saved path containing /file/.recovery/ marks the save as coming from the
                    // recovery copy. With no extras, the path stays null and both flags stay
                    // false.
                    if (path != null && path.contains("/file/.recovery/")) {
                        fromRecovery = true;
                    }
                }
                // Save notifications are suppressed while the current Params describe a
                // confidential document kept off disk.
                if (mCallback != null && !isConfidentialDocument()) {
                    mCallback.onReceiveSaveEventFromWPSApp(path, saveAs, fromRecovery);
                }
            } else if ("cn.wps.moffice.broadcast.AfterClosed".equals(action)) {
                String filePath = null;
                if (bundle != null) {
                    filePath = bundle.getString("CurrentPath");
                }
                if (mCallback != null) {
                    mCallback.onReceiveCloseEventFromWPSApp(filePath);
                }
            } else if ("cn.wps.moffice.agent.connected".equals(action)) {
                String curPath = null;
                if (bundle != null) {
                    curPath = bundle.getString("CurrentPath");
                }
                if (curPath == null && mParams != null) {
                    mParams.getDocumentLocalAddress();
                }
            } else if ("com.kingsoft.writer.home.key.down".equals(action)) {
                RhLogger.d("注意：Home键已按下，WPS在多数的设备上无法长时间保存后台驻存，请确保文档已经无变动需要保存。");
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        // Registering here means save and close broadcasts are received from the moment the
        // service exists, before any client binds.
        registerWPSAppBroadcasts();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both teardown calls swallow their own errors, so onDestroy completes even if binding or
        // registration never happened.
        unbindOfficeService();
        unregisterWPSAppBroadcasts();
    }

    public OfficeService getWPSOfficeService() {
        return mWPSService;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding of this service starts the background connection to the office app, so
        // connecting can begin before the first openDocument call.
        resolveOfficeServiceError();
        return mBinder;
    }

    /**
     * Returns OK once a LoadDocThread is started; the open result itself arrives later through
     * Callback.onReceiveOpenEventFromWPSApp. Example: on a first call before any connection,
     * resolveOfficeServiceError starts binding on another thread, the recheck still finds no
     * service, and ERR_CONNECTION_PENDING comes back for the caller to retry.
     */
    public int openDocument(Params params, WPSDocumentParameters docParams, Intent intent, Callback callback) {
        if (mIsPersonal) {
            return ERR_PERSONAL_EDITION;
        }

        if (mCurrentState != CONNECTED || mWPSService == null) {
            // Binding happens on a new thread, so this immediate recheck succeeds only if an
            // earlier bind already completed.
            resolveOfficeServiceError();
            if (mCurrentState != CONNECTED || mWPSService == null) {
                return ERR_CONNECTION_PENDING;
            }
        }

        // Stored before the thread starts because the broadcast receiver and
        // postOnWPSDocumentOpened read these fields for the document being opened.
        mParams = params;
        mCallback = callback;
        new LoadDocThread(this, params, docParams, intent).start();
        return OK;
    }

    /**
     * 重新启动WPS Service
     */
    public void resolveOfficeServiceError() {
        mIsPersonal = false;

        if (mIsPersonal) {
            //提示WPS服务无法连接，目前不支持个人版本。
            return;
        }

        // A bind starts only when none is in progress and no service is held. mIsBound is set
        // here, before the thread runs, so back-to-back calls do not spawn a second bind.
        if (!mIsBound && mWPSService == null) {
            mIsBound = true;
            // Runs off the calling thread because bindOfficeService can block for about five and a
            // half seconds: one 500 ms wait plus up to ten 500 ms retry waits.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    bindOfficeService();
                }
            }).start();
        }
    }

    /**
     * Replaces the single listener; openDocument also overwrites it.
     */
    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    /**
     * 启动并Bind后台WPS服务 <br>.
     */
    private void bindOfficeService() {
        // Holding the service monitor serializes this with unbindOfficeService, which is
        // synchronized on the same object, and allows the wait calls below.
        synchronized (this) {
            // Any earlier connection is released first, so only the new ServiceConnection stays
            // bound.
            unbindOfficeService();
            mIsBound = true;
            mWPSServiceConnection = new ServiceConnection() {
                @Override
                public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
                    // mCurrentState is set to CONNECTED here, and again after the retry loop if
                    // bindService returned true.
                    mWPSService = OfficeService.Stub.asInterface(iBinder);
                    mCurrentState = CONNECTED;
                    if (mConnectionFailedState.get()) {
                        mConnectionFailedState.set(false);
                    }
                    if (mCallback != null) {
                        mCallback.onReceiveConnectionOpenedEventFromWPSApp();
                    }
                    // Asks the remote app to open once connected. A RemoteException is only
                    // printed and does not undo the connected state.
                    try {
                        Apps apps = mWPSService.getApps();
                        if (apps != null) {
                            apps.openApp();
                        }
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onServiceDisconnected(ComponentName componentName) {
                    // On a drop, all connection fields are reset, so the next onBind or
                    // openDocument starts a fresh bind through resolveOfficeServiceError.
                    mWPSService = null;
                    mIsBound = false;
                    mCurrentState = ERR_DISCONNECTED;
                    if (!mConnectionFailedState.get()) {
                        mConnectionFailedState.set(true);
                    }
                    if (mCallback != null) {
                        mCallback.onReceiveConnectionClosedEventFromWPSApp();
                    }
                }
            };

            // 延迟一秒后在后台启动WPS
            Handler handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    // Only message 1, posted one second later, launches the start activity on the
                    // main looper. A failure is logged and binding continues regardless.
                    if (msg.what == 1) {
                        try {
                            Intent intent = new Intent();
                            intent.setClassName("com.kingsoft.moffice_pro", "cn.wps.moffice.second_dev.StartAppActivity");
                            intent.setAction("cn.wps.moffice.second_dev.StartApp");
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                        } catch (Throwable e) {
                            RhLogger.e("后台启动WPS失败！", e);
                        }
                    }
                    return false;
                }
            });
            // The delay means the start-app activity launches after the wake activity below,
            // whatever the bind outcome.
            handler.sendEmptyMessageDelayed(1, 1000);

            // Temporary receiver for the office service startup broadcast. It is registered only
            // around the wait below and unregistered right after it.
            BroadcastReceiver receiver = new BroadcastReceiver() {

                @Override
                public void onReceive(Context context, Intent intent) {
                    if ("cn.wps.moffice.service.startup".equals(intent.getAction())) {
                        synchronized (this) {
                            this.notifyAll();
                        }
                    }
                }
            };
            registerReceiver(receiver, new IntentFilter("cn.wps.moffice.service.startup"));

            Intent appIntent = new Intent();
            appIntent.setClassName("com.kingsoft.moffice_pro", "cn.wps.moffice.service.MOfficeWakeActivity");
            appIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // A Service has no task of its own, so launching an activity from it needs
            // FLAG_ACTIVITY_NEW_TASK.
            startActivity(appIntent);

            synchronized (this) {
                try {
                    // Blocks this worker thread for at most 500 ms before the office service is
                    // started and bound.
                    this.wait(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

            }
            unregisterReceiver(receiver);
            // Setting the package makes this an explicit intent for the professional edition's
            // OfficeService action; the DisplayView extra is passed to that service.
            Intent intent = new Intent("cn.wps.moffice.service.OfficeService");
            intent.setPackage("com.kingsoft.moffice_pro");
            intent.putExtra("DisplayView", true);

            // Starting the service before binding keeps it running independently of this binding.
            this.startService(intent);
            boolean bindRet = false;
            int retry = 0;
            // 最多尝试绑定10次，每次间隔500毫秒
            while (retry < 10) {
                // Each failed attempt waits 500 ms on the monitor held since the start of the
                // synchronized block. After ten failures bindRet stays false. Example: success on
                // the third try costs two 500 ms waits.
                bindRet = this.bindService(intent, mWPSServiceConnection, Context.BIND_AUTO_CREATE);
                if (bindRet) {
                    break;
                }
                try {
                    this.wait(500L);
                    ++retry;
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    // An interrupt stops retrying with bindRet left as it was.
                    break;
                }
            }
            // bindService returning true means only that the request was accepted; mWPSService
            // stays null until onServiceConnected runs. A false result clears mIsBound so a later
            // resolveOfficeServiceError can try again.
            mCurrentState = bindRet ? CONNECTED : ERR_DISCONNECTED;
            mIsBound = bindRet;
        }
    }

    /**
     * 是否为涉密且不落地的文档
     */
    private boolean isConfidentialDocument() {
        // A null mParams counts as not confidential.
        return mParams != null && mParams.isConfidentialDocumentAndOffDisk();
    }

    /**
     * 文档打开后通知回调，涉密文档则删除本地文件
     *
     * @param path      path
     * @param type      type
     * @param throwable throwable
     */
    private void postOnWPSDocumentOpened(String path, Params.RawFileType type, Throwable throwable) {
        // For a confidential off-disk document, the local file at path is deleted after the open
        // attempt, whether it succeeded or not, and no open callback is sent. Otherwise the
        // callback gets the path, type and error, which is null on success.
        if (isConfidentialDocument()) { // 涉密文档
            File file = new File(path);
            if (file.exists()) {
                file.delete();
            }
        } else { // 非涉密文档
            if (mCallback != null) {
                mCallback.onReceiveOpenEventFromWPSApp(path, type, throwable);
            }
        }
    }

    /**
     * 注册关键的事件广播 <br>.
     */
    private void registerWPSAppBroadcasts() {
        // The atomic flag makes a second call a no-op.
        if (mBroadState.get()) {
            return;
        }
        IntentFilter filter = new IntentFilter("cn.wps.moffice.broadcast.AfterSaved");
        filter.addAction("cn.wps.moffice.broadcast.AfterClosed");
        filter.addAction("com.kingsoft.writer.home.key.down");
        filter.addAction("cn.wps.moffice.agent.connected");
        // All four office-app actions share one receiver, which stays registered until onDestroy.
        registerReceiver(mFileEvtReceiver, filter);
        mBroadState.set(true);
    }

    /**
     * 停止后台WPS Service <br>.
     */
    private synchronized void unbindOfficeService() {
        // Errors from unbindService, such as for a connection that was never bound, are ignored.
        if (mWPSServiceConnection != null) {
            try {
                unbindService(mWPSServiceConnection);
            } catch (Throwable t) {
                //ignores it
            }
        }
        // Resetting these fields lets resolveOfficeServiceError start a new bind. mCurrentState is
        // left unchanged.
        mIsBound = false;
        mWPSService = null;
    }

    /**
     * 取消关键事件广播 <br>.
     */
    private void unregisterWPSAppBroadcasts() {
        try {
            // unregisterReceiver throws for a receiver that is not registered; that error is
            // swallowed so teardown always reaches the flag reset.
            unregisterReceiver(mFileEvtReceiver);
        } catch (Throwable ignores) {
        }
        mBroadState.set(false);
    }

    /**
     * WPS Office 回调
     */
    public interface Callback {

        /**
         * Called on the LoadDocThread worker thread, not the main thread, once per open attempt.
         * throwable is null on success, otherwise a RemoteException or ServiceNotReadyException.
         * It is not called for confidential off-disk documents.
         */
        void onReceiveOpenEventFromWPSApp(String path, Params.RawFileType type, Throwable throwable);

        /**
         * Called on the main thread from the broadcast receiver. path is null when the broadcast
         * carried no extras.
         */
        void onReceiveSaveEventFromWPSApp(String path, boolean saveAs, boolean fromRecovery);

        void onReceiveCloseEventFromWPSApp(String path);

        /**
         * Called from onServiceConnected before the remote app is asked to open.
         */
        void onReceiveConnectionOpenedEventFromWPSApp();

        void onReceiveConnectionClosedEventFromWPSApp();

    }

    /**
     * 打开文档线程
     */
    class LoadDocThread extends Thread {

        /**
         * Values are copied from Params in the constructor, so a later openDocument that replaces
         * mParams does not change this load.
         */
        final Context context;
        final String path;
        final Params.SourceType source;
        final WPSDocumentParameters parameters;
        final Intent intent;
        final Params.RawFileType type;

        LoadDocThread(Context context, Params params, WPSDocumentParameters docParams, Intent intent) {
            this.context = context;
            this.path = params.getDocumentLocalAddress();
            this.parameters = docParams;
            this.intent = intent;
            this.type = params.getRawFileType();
            this.source = params.getSourceType();
        }

        /**
         * On API levels above Q, the file is exposed as a content URI from this app's
         * FileProvider, with authority packageName plus ".OfficeFileProvider", and read access is
         * granted. On older levels the intent is left untouched.
         */
        private void setIntentFile(Intent intent, File file) {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                String authority = context.getApplicationInfo().packageName + ".OfficeFileProvider";
                Uri uri = FileProvider.getUriForFile(
                        context, authority, file);
                intent.setDataAndType(uri, IOUtils.getMimeType(file.getAbsolutePath()));
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
        }

        @Override
        public void run() {
            RemoteException ex = null;
            try {
                // Read once into a local, so a disconnect during the load cannot turn the field
                // null between remote calls.
                final OfficeService wpsService = mWPSService;
                // With no connection, a bind is started and ServiceNotReadyException is reported
                // through the normal open callback instead of being thrown.
                if (wpsService == null) {
                    resolveOfficeServiceError();
                    postOnWPSDocumentOpened(path, type, new ServiceNotReadyException());
                    return;
                }
                // NEW sources are created by the office service directly. Any other source is
                // opened by launching the office app's intent and then waiting for the document to
                // appear.
                final boolean isNewDoc = Params.SourceType.NEW == source;
                // A type not matched by these cases opens nothing, yet postOnWPSDocumentOpened
                // still runs with a null error.
                switch (type) {
                    case WORD:
                    case WORD_X: {
                        Document document;
                        if (isNewDoc) {
                            document = wpsService.newDocument(path, intent);
                        } else {
                            // The intent is launched from this service context, so it needs
                            // FLAG_ACTIVITY_NEW_TASK. waitForDocument then blocks this thread on
                            // the remote call for the document at path.
                            Intent wordIntent = wpsService.getDocuments().getDocumentIntent(path, "", intent);
                            wordIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(wordIntent);
                            document = wpsService.getDocuments().waitForDocument(path);
                        }
                        onDocumentOpened(document);
                    }
                    break;
                    case EXCEL_X:
                    case EXCEL: {
                        Workbook workbook;
                        if (isNewDoc) {
                            workbook = wpsService.newWorkbook(path, intent);
                        } else {
                            // Same launch-then-wait sequence as for Word, using the workbook
                            // calls.
                            Intent bookIntent = wpsService.getWorkbooks().getBookExIntent(path, "", intent);
                            bookIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(bookIntent);
                            workbook = wpsService.getWorkbooks().waitForWorkbook(path);
                        }
                        onWorkBookOpened(workbook);
                    }
                    break;
                    case POWER_POINT_X:
                    case POWER_POINT: {
                        Presentation presentation;
                        if (isNewDoc) {
                            presentation = wpsService.newPresentation(path, intent);
                        } else {
                            Intent pptIntent = wpsService.getPresentations().getPresentationIntent(path, "", intent);
                            pptIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(pptIntent);
                            presentation = wpsService.getPresentations().waitForPresentation(path);
                        }
                        onPresentationOpened(presentation);
                    }
                }
            } catch (RemoteException re) {
                // Only RemoteException is caught, and it is passed on as the open error.
                ex = re;
            }
            // Runs after both success and RemoteException, so the callback or confidential-file
            // deletion happens once per load.
            postOnWPSDocumentOpened(path, type, ex);
        }

        /**
         * Applies Word settings only when the parameters are WPSWordParameters and a document came
         * back. EditMode2 enables finger ink and, with pen mode, switches to pen. Without pen
         * mode, ink is forbidden whatever the view. Revision mode turns tracking, revision
         * printing and revise mode on together, and otherwise turns all three off.
         */
        private void onDocumentOpened(Document doc) {
            if (parameters instanceof WPSWordParameters && doc != null) {
                try {
                    WPSWordParameters wpsParams = (WPSWordParameters) parameters;

                    if ("EditMode2".equals(wpsParams.getOpenInView())) {
                        doc.toggleInkFinger();
                        if (wpsParams.isUsePenMode()) {
                            doc.toggleToPen();
                        }
                    }

                    if (!wpsParams.isUsePenMode()) {
                        doc.toggleForbiddenInk(true);
                    }

                    if (wpsParams.isRevisionMode()) {
                        doc.setTrackRevisions(true);
                        doc.setPrintRevisions(true);
                        doc.enterReviseMode();
                    } else {
                        doc.setTrackRevisions(false);
                        doc.setPrintRevisions(false);
                        doc.exitReviseMode();
                    }
                } catch (RemoteException ex) {
                    // A RemoteException skips the remaining settings but is not reported as an
                    // open error.
                    ex.printStackTrace();
                }
            }
        }

        private void onWorkBookOpened(Workbook workbook) {

        }

        private void onPresentationOpened(Presentation presentation) {

        }
    }
}
