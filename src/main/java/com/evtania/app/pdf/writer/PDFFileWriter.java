/*
 * Runs a bound Android service through which client processes edit PDF documents with a native
 * writer: adding, changing and removing stamps, marking up text, signing, and loading the stamps
 * and signatures already in a document. Each client first registers a callback. The binder stub
 * keys a FileWriter by that callback's ID, forwards every later request carrying the same ID to
 * it, and drops requests for unknown IDs. A FileWriter must open a document before other requests,
 * since each task reads its current file path, password and native handle. Work runs in AsyncTasks
 * whose callbacks update local SQLite tables and report back over the client callback. Writers are
 * closed on unregistration, replacement, client death and service destruction.
 */
package com.evtania.app.pdf.writer;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.IBinder;
import android.os.RemoteCallbackList;
import android.os.RemoteException;

import com.evtania.app.database.helper.DigitalSignatureDbHelper;
import com.evtania.app.database.helper.SQLiteDbHelper;
import com.evtania.app.database.helper.V8StampDbHelper;
import com.evtania.app.docsign.params.NativeLoadStampResult;
import com.evtania.app.docsign.params.NativeSignatureEntry;
import com.evtania.app.docsign.params.NativeSignatureRetrieveResult;
import com.evtania.app.jni.DocsignAndroidApi;
import com.evtania.app.pdf.IPDFFileWriter;
import com.evtania.app.pdf.IPDFFileWriterCallback;
import com.evtania.app.pdf.params.NativeStampEntry;
import com.evtania.app.pdf.params.PDFStampData;
import com.evtania.app.pdf.params.V8Stamp;
import com.evtania.app.pdf.task.RhPdfTaskParameters;
import com.evtania.app.pdf.task.RhPdfTextMarkupTask;
import com.evtania.app.pdf.task.signature.RhPdfDigitalLoadTask;
import com.evtania.app.pdf.task.signature.RhPdfDigitalSigVerifyTask;
import com.evtania.app.pdf.task.signature.RhPdfDigitalSignTask;
import com.evtania.app.pdf.task.stamp.RhPdfCreateStampTask;
import com.evtania.app.pdf.task.stamp.RhPdfDeleteStampTask;
import com.evtania.app.pdf.task.stamp.RhPdfRetrieveStampTask;
import com.evtania.app.pdf.task.stamp.RhPdfUpdateStampTask;
import com.evtania.app.support.RhLogger;
import com.evtania.app.utils.ContextUtils;
import com.evtania.app.utils.IOUtils;
import com.evtania.app.utils.NativesHelper;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 文档写入服务，按回调 ID 为每个客户端维护一个 FileWriter。
 */
public class PDFFileWriter extends Service {

    static {
        // NativesHelper.load() runs once at class initialization, before any FileWriter in this
        // service creates a DocsignAndroidApi.
        NativesHelper.load();
    }

    /**
     * Writers keyed by the client callback's ID. Single get, put and remove calls are atomic
     * through the synchronized wrapper, but iterating its values is not, so onDestroy and
     * releaseDeadWriters hold the map's lock while looping.
     */
    final Map<String, FileWriter> mMappedWriter = Collections.synchronizedMap(new HashMap<String, FileWriter>());
    /**
     * Holds the registered client callbacks; kill() in onDestroy unregisters them all.
     */
    final RemoteCallbackList<IPDFFileWriterCallback> mCallbacks = new RemoteCallbackList<>();
    /**
     * Null until registerProcessDeath is first called.
     */
    private IBinder mBinder;

    @Override
    public void onCreate() {
        super.onCreate();
        // Runs before onBind hands out the stub, so code using ContextUtils has the application
        // context before any client request arrives.
        ContextUtils.initApplicationContext(getApplicationContext());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Each writer is closed before the map is emptied, which releases its native document and
        // database; holding the lock keeps registrations from changing the map mid-loop.
        synchronized (mMappedWriter) {
            for (FileWriter w : mMappedWriter.values()) { w.close(); }
            mMappedWriter.clear();
        }
        // After kill() the list is disabled, so later register calls on it fail.
        mCallbacks.kill();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Every bind gets the same stub, so all clients share mMappedWriter and are told apart
        // only by callback ID.
        return mInnerMessageHandler;
    }

    /**
     * Closes and removes the writers whose callback binder has died; writers with live callbacks
     * are kept. Called from the death recipient set up in registerProcessDeath.
     */
    private void releaseDeadWriters() {
        synchronized (mMappedWriter) {
            Iterator<FileWriter> it = mMappedWriter.values().iterator();
            while (it.hasNext()) {
                FileWriter w = it.next();
                // Removal must go through the iterator; removing through the map while iterating
                // would throw ConcurrentModificationException.
                if (!w.mCallback.asBinder().isBinderAlive()) { w.close(); it.remove(); }
            }
        }
    }

    private final IPDFFileWriter.Stub mInnerMessageHandler = new IPDFFileWriter.Stub() {

        @Override
        public int getPid() {
            // Lets the client learn this service's process ID.
            return android.os.Process.myPid();
        }

        @Override
        public void registerProcessDeath(IBinder b) throws RemoteException {
            PDFFileWriter.this.mBinder = b;
            // The recipient unlinks itself and releases writers of dead clients. A later registration overwrites mBinder, and the
            // recipient reads the field at death time.
            PDFFileWriter.this.mBinder.linkToDeath(new IBinder.DeathRecipient() {
                @Override
                public void binderDied() {
                    if (PDFFileWriter.this.mBinder != null) {
                        PDFFileWriter.this.mBinder.unlinkToDeath(this, 0);
                    }
                    releaseDeadWriters();
                }
            }, 0);
        }

        @Override
        public void registerCallback(IPDFFileWriterCallback cb) throws RemoteException {
            // A null callback is ignored, so no writer is created for it.
            if (cb != null) {
                mCallbacks.register(cb);
                // A second registration with the same callback ID replaces the writer, and the old
                // one is closed so its native document and database are released; the client must
                // then open its document again.
                FileWriter old = mMappedWriter.put(cb.getCallbackId(), new FileWriter(getApplicationContext(), cb));
                if (old != null) { old.close(); }
            }
        }

        @Override
        public void unregisterCallback(IPDFFileWriterCallback cb) throws RemoteException {
            if (cb != null) {
                // The writer is removed and closed before the callback leaves mCallbacks; an ID
                // with no writer still unregisters the callback.
                FileWriter w = mMappedWriter.remove(cb.getCallbackId());
                if (w != null) { w.close(); }
                mCallbacks.unregister(cb);
            }
        }

        @Override
        public void openDocument(String cbId, String filePath, String password) throws RemoteException {
            // A request whose ID has no writer is dropped without any callback; the same holds for
            // each request method below.
            FileWriter w = mMappedWriter.get(cbId);
            // Always passes loadData as true, so after a successful open the stamps and signatures
            // are reloaded.
            if (w != null) { w.openDocumentInternal(filePath, password, true); }
        }

        @Override
        public void openDocumentIfClosed(String cbId, String filePath, String password) throws RemoteException {
            FileWriter w = mMappedWriter.get(cbId);
            // Opens only when needed and never starts the data loads.
            if (w != null) { w.openDocumentIfClosedInternal(filePath, password); }
        }

        @Override
        public void closeDocument(String cbId) throws RemoteException {
            FileWriter w = mMappedWriter.get(cbId);
            // Closes only the native document; the writer stays in the map and can open a document
            // again.
            if (w != null) { w.closeDocumentInternal(); }
        }

        @Override
        public void loadDigitalSignatures(String cbId) throws RemoteException {
            FileWriter w = mMappedWriter.get(cbId);
            if (w != null) { w.loadDigitalSignaturesInternal(); }
        }

        @Override
        public void markupText(String cbId, byte[] markupData) throws RemoteException {
            FileWriter w = mMappedWriter.get(cbId);
            if (w != null) { w.markupTextInternal(markupData); }
        }

        @Override
        public void loadStamps(String cbId) throws RemoteException {
            FileWriter w = mMappedWriter.get(cbId);
            if (w != null) { w.loadStampsInternal(); }
        }

        @Override
        public void createV8Stamp(String cbId, byte[] data) throws RemoteException {
            FileWriter w = mMappedWriter.get(cbId);
            if (w != null) { w.createV8StampInternal(data); }
        }

        @Override
        public void updateV8Stamp(String cbId, int offset, String imageToken, byte[] data) throws RemoteException {
            FileWriter w = mMappedWriter.get(cbId);
            // offset and imageToken identify the stamp to change and are passed through unchanged.
            if (w != null) { w.updateV8StampDataInternal(offset, imageToken, data); }
        }

        @Override
        public void removeV8Stamp(String cbId, int offset, String imageToken) throws RemoteException {
            FileWriter w = mMappedWriter.get(cbId);
            if (w != null) { w.removeV8StampInternal(offset, imageToken); }
        }

        @Override
        public void signDocument(String cbId, byte[] data) throws RemoteException {
            FileWriter w = mMappedWriter.get(cbId);
            // Signing input uses the same count-prefixed layout as createV8Stamp.
            if (w != null) { w.addDigitalSignatureInternal(data); }
        }
    };

    /**
     * 单文件写入器。
     */
    static class FileWriter implements
            RhPdfRetrieveStampTask.StampRetrieveCallback,
            RhPdfDeleteStampTask.Callback,
            RhPdfUpdateStampTask.Callback,
            RhPdfCreateStampTask.Callback,
            RhPdfDigitalSigVerifyTask.Callback,
            RhPdfDigitalLoadTask.Callback,
            RhPdfDigitalSignTask.Callback,
            RhPdfTextMarkupTask.Callback {

        /**
         * Channel for every result; RemoteExceptions from it are swallowed throughout, so a dead
         * client never breaks a task callback.
         */
        private final IPDFFileWriterCallback mCallback;
        /**
         * Helper for the stamp and signature tables; null after close() until getDbHelper
         * recreates it.
         */
        private SQLiteDbHelper dbHelper;
        private Context context;
        /**
         * Native writer handle. Replaced on each openDocumentInternal but reused by
         * openDocumentIfClosedInternal; null until the first open.
         */
        private DocsignAndroidApi mNatives;
        /**
         * Current document path. Starts as the opened file and is switched to the output file
         * after a stamp update or a signing, so later tasks work on the edited copy.
         */
        private File mFileSource;
        private String mFilePassword;
        /**
         * Task handles are kept so a new run can check or cancel the previous one and close() can
         * cancel them.
         */
        private RhPdfRetrieveStampTask mRetrieveStampTask;
        private RhPdfUpdateStampTask mV8StampUpdateTask;
        private RhPdfDeleteStampTask mDeleteStampTask;

        /**
         * One busy flag per kind of work: set when its task starts and cleared in that task's
         * callback, so a second request of the same kind while one runs is dropped.
         */
        private boolean mStampDataCreating = false;
        private boolean mStampDataUpdating = false;
        private boolean mTextMarkupRunning = false;
        private boolean mStampDataLoading = false;
        private boolean mStampDataDeleting = false;
        private boolean mDocumentSigning = false;
        private boolean mSignaturesLoading = false;
        private RhPdfDigitalLoadTask mSignaturesLoadTask;
        private int mSignaturesPending = 0;
        private RhPdfTextMarkupTask mTextMarkupTask;

        FileWriter(Context ctx, IPDFFileWriterCallback callback) {
            this.context = ctx;
            this.mCallback = callback;
            this.dbHelper = new SQLiteDbHelper(ctx);
        }

        SQLiteDbHelper getDbHelper() {
            // Recreated here after close() has set it to null.
            if (dbHelper == null) { dbHelper = new SQLiteDbHelper(context); }
            // 尝试探测数据库是否已关闭
            boolean available = false;
            try {
                // The helper counts as usable only if getReadableDatabase returns non-null without
                // throwing; otherwise a new helper replaces it.
                available = dbHelper.getReadableDatabase() != null;
            } catch (Exception ignore) {
            }
            if (!available) {
                dbHelper = new SQLiteDbHelper(context);
            }
            return dbHelper;
        }

        void close() {
            // Order is native document, then database, then the update, delete and retrieve tasks;
            // create, sign, markup and signature-load tasks are not cancelled here.
            closeDocumentInternal();
            if (dbHelper != null) { dbHelper.close(); dbHelper = null; }
            // cancel(true) may interrupt a running task's thread; any exception while cancelling
            // is ignored so close always finishes.
            try {
                if (mV8StampUpdateTask != null) { mV8StampUpdateTask.cancel(true); mV8StampUpdateTask = null; }
                if (mDeleteStampTask != null) { mDeleteStampTask.cancel(true); mDeleteStampTask = null; }
                if (mRetrieveStampTask != null) { mRetrieveStampTask.cancel(true); mRetrieveStampTask = null; }
            } catch (Exception ignore) {
            }
        }

        // type: 1 = 用户批注, 2 = 电子签名
        void notifyDocumentDataLoadInProgress(int type) {
            // Any type other than 1 or 2 sends nothing.
            try {
                if (type == 1) {
                    mCallback.onV8StampItemRetrieveInProgress();
                } else if (type == 2) {
                    mCallback.onDigitalSignaturesRetrieveInProgress();
                }
            } catch (RemoteException ignore) {
            }
        }

        void openDocumentInternal(String fileSrcPath, String filePassword, boolean loadData) {
            // The previous handle's document is closed before the handle is replaced.
            closeDocumentInternal();
            mNatives = new DocsignAndroidApi();
            mFileSource = new File(fileSrcPath);
            mFilePassword = filePassword;
            boolean success = mNatives.openPDFDocumentWriter(mFileSource, filePassword);
            // The client hears the outcome before any load starts; on failure mFileSource and
            // mFilePassword still point at the file that failed.
            notifyFileWriterOpened(success);
            // Loads run only when asked for and the open worked; each sends its own in-progress
            // and result callbacks.
            if (success && loadData) {
                loadStampsInternal();
                loadDigitalSignaturesInternal();
            }
        }

        void openDocumentIfClosedInternal(String fileSrcPath, String filePassword) {
            // Three cases: no handle yet gives a full open without loading data; a handle with a
            // closed writer or no file set reopens on the same handle; an open writer is left as
            // is. Example: a second openDocumentIfClosed on an open writer returns with no
            // onPdfDocumentOpened callback.
            if (mNatives == null) {
                openDocumentInternal(fileSrcPath, filePassword, false);
            } else if (mFileSource == null || !mNatives.isPDFDocumentWriterOpened()) {
                mFileSource = new File(fileSrcPath);
                mFilePassword = filePassword;
                boolean success = mNatives.openPDFDocumentWriter(mFileSource, filePassword);
                notifyFileWriterOpened(success);
            }
        }

        void notifyFileWriterOpened(boolean success) {
            try {
                mCallback.onPdfDocumentOpened(success);
            } catch (RemoteException ignore) {
            }
        }

        void closeDocumentInternal() {
            // Keeps the handle, so openDocumentIfClosedInternal can reopen on it later.
            if (mNatives != null) { mNatives.closeDocumentWriter(); }
        }

        RhPdfTaskParameters.Simple createDefaultTaskParams() {
            // Needs a document to have been opened first, since it reads mFileSource.
            return new RhPdfTaskParameters.Simple(mNatives, mFileSource.getAbsolutePath(), mFilePassword);
        }

        // ---- 图章/插章 ----

        void notifyV8StampCreateFailed(int errorCode) {
            // Each create notification clears mStampDataCreating so that a new create request is
            // accepted.
            mStampDataCreating = false;
            try {
                mCallback.onV8StampItemCreateFailed(errorCode);
            } catch (RemoteException ignore) {
            }
        }

        void notifyV8StampCreated(String stampFile, String thumbnailFile, String imageId, byte[] itemData) {
            mStampDataCreating = false;
            try {
                mCallback.onV8StampItemCreated(stampFile, thumbnailFile, imageId, itemData);
            } catch (RemoteException ignore) {
            }
        }

        void notifyV8StampCreateComplete(int errorCode, String outputFile) {
            mStampDataCreating = false;
            try {
                mCallback.onV8StampCreateComplete(errorCode, outputFile);
            } catch (RemoteException ignore) {
            }
        }

        void createV8StampInternal(byte[] stampData) {
            // Null or empty input, or a create already in progress, drops the request without a
            // callback.
            if (stampData == null || stampData.length <= 0 || mStampDataCreating) { return; }
            ByteArrayInputStream is = new ByteArrayInputStream(stampData);
            DataInputStream dis = new DataInputStream(is);
            try {
                // Layout is a big-endian int count followed by count entries, each read by
                // IOUtils.readBytes. Example: count 2 gives a two-element V8StampAdd array handed
                // to one task. A count of zero or less starts nothing and reports nothing.
                int count = dis.readInt();
                if (count > 0) {
                    List<RhPdfTaskParameters.V8StampAdd> items = new ArrayList<>();
                    for (int i = 0; i < count; ++i) {
                        byte[] single = IOUtils.readBytes(dis);
                        items.add(new RhPdfTaskParameters.V8StampAdd(single));
                    }
                    RhPdfTaskParameters.V8StampAdd[] array = items.toArray(new RhPdfTaskParameters.V8StampAdd[0]);
                    // SERIAL_EXECUTOR queues this task behind any other serial AsyncTask, so
                    // creates run one at a time.
                    new RhPdfCreateStampTask(mNatives, mFileSource.getAbsolutePath(), mFilePassword, this)
                            .executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, array);
                    // Set only once the task is queued; a parse error before this leaves the flag
                    // false.
                    mStampDataCreating = true;
                }
            } catch (IOException e) {
                // Truncated or malformed input ends here with no client callback.
                e.printStackTrace();
                mStampDataCreating = false;
            } finally {
                IOUtils.close(dis);
                // Both streams are closed whether parsing succeeded or not.
                IOUtils.close(is);
            }
        }

        @Override
        public void onAddStampData(int id, String err, File stampFile, File thumbnailFile, V8Stamp stampData) {
            // Only id 0 is reported as a created item; other ids are dropped. stampFile,
            // thumbnailFile and stampData must be non-null here.
            if (id == 0) {
                notifyV8StampCreated(stampFile.getAbsolutePath(), thumbnailFile.getAbsolutePath(),
                        stampData.getImageId(), stampData.toByteArray());
            }
        }

        @Override
        public void onAddStampComplete(int id, String msg) {
            // A non-negative id goes on as the completion code with msg as the output file; a
            // negative id is reported as the failure code. Example: -1 becomes
            // onV8StampItemCreateFailed(-1).
            if (id >= 0) {
                notifyV8StampCreateComplete(id, msg);
            } else {
                notifyV8StampCreateFailed(id);
            }
        }

        void removeV8StampInternal(int offset, String imageId) {
            // Both the flag and the task status are checked, so a delete task not yet FINISHED
            // blocks a new one even after its flag was cleared.
            boolean running = (mDeleteStampTask != null && mDeleteStampTask.getStatus() != AsyncTask.Status.FINISHED);
            if (mStampDataDeleting || running) { return; }
            RhPdfTaskParameters.V8StampRemove stampData = new RhPdfTaskParameters.V8StampRemove(offset, imageId);
            mDeleteStampTask = new RhPdfDeleteStampTask(mNatives, mFileSource.getAbsolutePath(), mFilePassword, this);
            // execute runs on AsyncTask's default serial executor.
            mDeleteStampTask.execute(stampData);
            mStampDataDeleting = true;
        }

        @Override
        public void onStampRemoved(File outputFile, String imageId, boolean removed) {
            // outputFile must be non-null; mFileSource is not switched to it here.
            mStampDataDeleting = false;
            try {
                mCallback.onV8StampItemRemoved(outputFile.getAbsolutePath(), imageId, removed);
            } catch (RemoteException ignore) {
            }
        }

        void loadStampsInternal() {
            // A load in progress makes this return without any callback.
            if (mStampDataLoading) { return; }
            if (mRetrieveStampTask != null) { mRetrieveStampTask.cancel(true); }
            // The client is told loading started before the old rows are cleared, and the table
            // stays empty while the task runs.
            notifyDocumentDataLoadInProgress(1);
            // Clearing first keeps rows of a previous document out of the table.
            getDbHelper().getV8StampDbHelper().deleteAll();
            RhPdfTaskParameters.Simple taskParams = createDefaultTaskParams();
            if (taskParams != null) {
                mStampDataLoading = true;
                mRetrieveStampTask = new RhPdfRetrieveStampTask(this);
                mRetrieveStampTask.execute(taskParams);
            }
        }

        @Override
        public void onStampRetrieveFailed(int code) {
            mStampDataLoading = false;
            try { mCallback.onV8StampItemRetrieveFailed(code); } catch (RemoteException ignore) { }
        }

        @Override
        public void onStampRetrieveResult(NativeLoadStampResult result) {
            RhLogger.d("用户批注已加载");
            mStampDataLoading = false;
            // A null or empty result reports 0 and leaves the table empty.
            if (result == null || result.getEntryList().isEmpty()) {
                notifyV8StampItemRetrieved(0);
            } else {
                List<NativeStampEntry> entryList = result.getEntryList();
                V8StampDbHelper stampDbHelper = getDbHelper().getV8StampDbHelper();
                // Cleared again so rows saved after loading began do not mix with this result.
                stampDbHelper.deleteAll();
                for (NativeStampEntry entry : entryList) {
                    V8Stamp stamp = entry.getStampData();
                    if (stamp != null) {
                        stampDbHelper.save(stamp);
                    }
                }
                // Reports the entry count, not the saved count. Example: 3 entries with one
                // lacking stamp data saves 2 rows and reports 3.
                notifyV8StampItemRetrieved(entryList.size());
            }
        }

        void notifyV8StampItemRetrieved(int count) {
            try { mCallback.onV8StampItemRetrieved(count); } catch (RemoteException ignore) { }
        }

        void updateV8StampDataInternal(int offset, String imageId, byte[] itemData) {
            // Invalid input, or an update already running, returns without a callback.
            if (itemData == null || itemData.length <= 0 || mStampDataUpdating) { return; }
            PDFStampData stampData;
            try {
                // Bytes rejected with IllegalArgumentException end the request after logging, with
                // no client callback.
                stampData = new PDFStampData(itemData);
            } catch (IllegalArgumentException e) {
                RhLogger.e("批注数据无效");
                return;
            }
            RhPdfTaskParameters.V8StampModification params = new RhPdfTaskParameters.V8StampModification(stampData, offset, imageId);
            mV8StampUpdateTask = new RhPdfUpdateStampTask(mNatives, mFileSource.getAbsolutePath(), mFilePassword, this);
            mV8StampUpdateTask.execute(params);
            mStampDataUpdating = true;
        }

        @Override
        public void onStampDataModified(int errorCode, String error, PDFStampData stampData, File outFile, int offset) {
            RhLogger.v("用户批注已变更");
            mStampDataUpdating = false;
            // Later tasks use the modified file as their source; outFile must be non-null.
            mFileSource = outFile;
            // Stays null when serialization fails, and the client then gets the result codes
            // without item data.
            byte[] itemData = null;
            try {
                itemData = stampData.toByteArray();
            } catch (IOException ignore) {
            }
            try {
                mCallback.onV8StampItemModified(errorCode, error, itemData, outFile.getAbsolutePath(), offset);
            } catch (RemoteException ignore) {
            }
        }

        // ---- 文字标注 ----

        void markupTextInternal(byte[] markupData) {
            // A running markup makes this return; otherwise the previous task handle is cancelled
            // before being replaced.
            if (mTextMarkupRunning) { return; }
            if (mTextMarkupTask != null) { mTextMarkupTask.cancel(true); }
            RhPdfTaskParameters.TextMarkup params = new RhPdfTaskParameters.TextMarkup(markupData);
            params.setFilePath(mFileSource.getAbsolutePath());
            params.setPassword(mFilePassword);
            // This task gets path and password through its params rather than its constructor.
            mTextMarkupTask = new RhPdfTextMarkupTask(mNatives, this);
            mTextMarkupTask.execute(params);
            mTextMarkupRunning = true;
        }

        @Override
        public void onTextMarkupDone(File outputFile) {
            mTextMarkupRunning = false;
            try {
                // Reports the current mFileSource path, which this callback does not change,
                // rather than outputFile.
                mCallback.onTextMarkupComplete(mFileSource.getAbsolutePath());
            } catch (RemoteException ignore) {
            }
        }

        // ---- 电子签名 ----

        void addDigitalSignatureInternal(byte[] signData) {
            // A signing in progress drops the request without a callback.
            if (mDocumentSigning) { return; }
            ByteArrayInputStream is = new ByteArrayInputStream(signData);
            DataInputStream dis = new DataInputStream(is);
            try {
                // Same count-prefixed layout as createV8StampInternal; a count of zero or less
                // starts nothing and reports nothing.
                int count = dis.readInt();
                if (count > 0) {
                    List<RhPdfTaskParameters.SignDocument> items = new ArrayList<>();
                    for (int i = 0; i < count; ++i) {
                        byte[] single = IOUtils.readBytes(dis);
                        items.add(new RhPdfTaskParameters.SignDocument(single));
                    }
                    RhPdfTaskParameters.SignDocument[] array = items.toArray(new RhPdfTaskParameters.SignDocument[0]);
                    new RhPdfDigitalSignTask(mNatives, mFileSource.getAbsolutePath(), mFilePassword, this)
                            .executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, array);
                    mDocumentSigning = true;
                }
            } catch (IOException e) {
                e.printStackTrace();
                mDocumentSigning = false;
                // Unlike stamp creation, a parse error is reported to the client as a failed
                // signing.
                applyDocumentSignFailed();
            } finally {
                IOUtils.close(dis);
                IOUtils.close(is);
            }
        }

        @Override
        public void onDocumentSigned(File outFilePath, List<NativeSignatureEntry> signatures) {
            mDocumentSigning = false;
            // Missing output or no signatures counts as failure, and mFileSource keeps the
            // unsigned file.
            if (outFilePath == null || signatures == null || signatures.isEmpty()) {
                applyDocumentSignFailed();
            } else {
                // Later tasks work on the signed output.
                mFileSource = outFilePath;
                DigitalSignatureDbHelper signatureDbHelper = getDbHelper().getDigitalSignatureDbHelper();
                for (NativeSignatureEntry entry : signatures) {
                    signatureDbHelper.save(entry);
                }
                try {
                    // The count passed is 1 whatever the number of saved entries.
                    mCallback.onDigitalSignatureCreated(mFileSource.getAbsolutePath(), 1);
                } catch (RemoteException ignore) {
                }
            }
        }

        void applyDocumentSignFailed() {
            try {
                mCallback.onDigitalSignatureCreateFailed();
            } catch (RemoteException ignore) {
            }
        }

        @Override
        public void onValidateAfterDocumentSigned() {
            try {
                mCallback.onValidateAfterDocumentSigned();
            } catch (RemoteException ignore) {
            }
        }

        @Override
        public void onValidateFailedAfterDocumentSigned(int errorCode) {
            try {
                mCallback.onValidateFailedAfterDocumentSigned(errorCode);
            } catch (RemoteException ignore) {
            }
        }

        void loadDigitalSignaturesInternal() {
            // Flag and task status are both checked, as in removeV8StampInternal.
            boolean running = mSignaturesLoadTask != null && mSignaturesLoadTask.getStatus() != AsyncTask.Status.FINISHED;
            if (mSignaturesLoading || running) { return; }
            RhPdfTaskParameters.Simple taskParams = createDefaultTaskParams();
            if (taskParams == null) { return; }
            // Sent only after both checks pass, so a dropped request produces no in-progress
            // callback.
            notifyDocumentDataLoadInProgress(2);
            // The signature table is emptied so it only holds this document's
            // rows.
            getDbHelper().getDigitalSignatureDbHelper().deleteAll();
            mSignaturesLoading = true;
            mSignaturesLoadTask = new RhPdfDigitalLoadTask(this);
            mSignaturesLoadTask.execute(taskParams);
        }

        @Override
        public void onDocumentSignaturesRetrieved(NativeSignatureRetrieveResult retrieveResult) {
            mSignaturesLoading = false;
            // Dropping the handle lets the next load start even before this task reports FINISHED.
            mSignaturesLoadTask = null;
            RhLogger.v("文档中的电子印章已加载");
            // A null result reports completion at once.
            if (retrieveResult == null) { notifyDigitalSignaturesRetrieved(); return; }
            List<NativeSignatureEntry> pendingVerify = retrieveResult.getSignatures();
            // An empty or null result reports completion with no signatures to the client.
            if (pendingVerify == null || pendingVerify.isEmpty()) { notifyDigitalSignaturesRetrieved(); return; }
            // Number of verify tasks started. onSignatureVerified counts it down to decide when
            // loading is finished.
            mSignaturesPending = pendingVerify.size();
            for (NativeSignatureEntry entry : pendingVerify) {
                // Each verify task gets its own params built from the current file; all are
                // started with execute, so they run one after another on the default executor.
                RhPdfTaskParameters.Simple taskParams = createDefaultTaskParams();
                RhPdfDigitalSigVerifyTask task = new RhPdfDigitalSigVerifyTask(this);
                RhPdfTaskParameters.VerifyDocument verifyParams = RhPdfTaskParameters.VerifyDocument.of(taskParams, entry);
                task.execute(verifyParams);
            }
        }

        @Override
        public void onSignatureVerified(NativeSignatureEntry entry) {
            if (entry != null) {
                DigitalSignatureDbHelper signatureDbHelper = getDbHelper().getDigitalSignatureDbHelper();
                // Delete before save keeps one row per identifier, so verifying the same signature
                // twice does not add a second row.
                signatureDbHelper.delete(entry.getIdentifier());
                signatureDbHelper.save(entry);
            }
            // Each verify task reports once, null entry or not; the client is told after the last.
            if (mSignaturesPending > 0 && --mSignaturesPending == 0) {
                notifyDigitalSignaturesRetrieved();
            }
        }

        /**
         * Tells the client that signature loading is done, whether or not any signatures were
         * found.
         */
        private void notifyDigitalSignaturesRetrieved() {
            try {
                mCallback.onDigitalSignaturesRetrieved();
            } catch (RemoteException ignore) {
            }
        }
    }
}
