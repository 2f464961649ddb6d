/*
 * A bound Android service whose binder interface lets clients register status callbacks and name
 * an OFD source file to convert to PDF. loadOfdArchive checks that the source is a regular file,
 * obtains a .pdf target file, broadcasts LOADING_ARCHIVE and runs LoadTask in the background.
 * LoadTask parses the archive and loads its document roots. Failures are mapped to Status values
 * in onLoadOfdFileFailed, and the archive goes to onLoadOfdFileComplete on the main thread. Each
 * status change is stored in mConvertStatus and broadcast to the registered callbacks; onDestroy
 * kills the callback list and closes the archive.
 */
package com.evtania.app.ofd;

import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.IBinder;
import android.os.RemoteCallbackList;
import android.os.RemoteException;

import com.evtania.app.ofd.api.InvalidOfdFileException;
import com.evtania.app.ofd.api.OfdDocRoot;
import com.evtania.app.ofd.io.OfdFileArchive;
import com.evtania.app.support.RhLogger;
import com.evtania.app.utils.IOUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.lang.ref.WeakReference;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class OfdFileConverter extends Service {

    /**
     * Sizes the page thread pool at twice this value.
     */
    public static final int NUMBER_OF_CORES = Runtime.getRuntime().availableProcessors();

    /**
     * Each status pairs the numeric code with the message that notifyStatusChanged sends to
     * callbacks.
     */
    public static enum Status {
        /**
         * 未知错误
         */
        UNKNOWN(0,"未知错误"),
        SOURCE_FILE_NOT_FOUND(1,"文档不存在"),
        TARGET_FILE_CREATE_ERR(2,"创建文档失败"),
        LOADING_ARCHIVE(3,"装载文档"),
        NO_PAGE_CONTENT(4,"文档中没有页面数据"),
        FETCH_FONTS(5,"下载缺失的字体"),
        FETCH_FONTS_ERR(6,"下载字体失败"),
        LOAD_ARCHIVE_ERR(7,"装载文档失败"),
        INVALID_ARCHIVE_ERR(8,"不是有效的板式文档文件"),
        CREATE_DOCUMENT(9,"创建OFD文档"),
        CREATE_DOCUMENT_ERR(10,"创建文档失败"),
        DONE(11,"完成");

        private final int code;
        private final String message;

        Status(int code,String msg){
            this.code=code;
            message=msg;
        }
    }

    /**
     * Last status broadcast; UNKNOWN until the first notifyStatusChanged call.
     */
    private Status mConvertStatus=Status.UNKNOWN;

    /**
     * RemoteCallbackList drops callbacks whose client process has died, so broadcasts skip dead
     * clients.
     */
    final RemoteCallbackList<IOfdFileConvertCallback> mCallbacks=new RemoteCallbackList<>();

    private ThreadPoolExecutor mPageBackgroundDrawTasks;
    private File mFileSource;
    private File mPDFFileCreated;

    private IBinder mBinder;
    private OfdFileArchive mFileArchive;
    private String mResourceServer;
    /**
     * Binder calls arrive on binder threads, not the main thread, and read or write the same
     * fields the service uses.
     */
    private final IOfdFileConverter.Stub mInnerMessageHandler = new IOfdFileConverter.Stub() {
        @Override
        public int getPid() {
            return android.os.Process.myPid();
        }

        @Override
        public void registerProcessDeath(IBinder binder) throws RemoteException {
            // The recipient unlinks itself from the binder held in mBinder when the death notice
            // arrives.
            mBinder=binder;
            binder.linkToDeath(new IBinder.DeathRecipient(){

                @Override
                public void binderDied() {
                    mBinder.unlinkToDeath(this,0);
                }
            },0);
        }

        @Override
        public void registerCallback(IOfdFileConvertCallback cb) {
            if (null != cb) {
                mCallbacks.register(cb);
            }
        }

        @Override
        public void unregisterCallback(IOfdFileConvertCallback cb) {
            if (null != cb) {
                mCallbacks.unregister(cb);
            }
        }

        @Override
        public void convert(String filename) {
            // Only records the source; loadOfdArchive reads this field.
            mFileSource =new File(filename);
        }

        @Override
        public String getResult() {
            return (mPDFFileCreated!=null)?mPDFFileCreated.getAbsolutePath():null;
        }

        @Override
        public int getTotalSegments() {
            // Page count of the body's valid document, or 0 while no archive has been assigned.
            return (mFileArchive!=null)?mFileArchive.getDocBody().getValidDocument().getPageCount():0;
        }

        @Override
        public int getCompletion(){
            return 0;
        }

        @Override
        public int getStatusCode() {
            return 0;
        }

        @Override
        public String getStatusInfo() {
            return "pending";
        }

    };

    @Override
    public IBinder onBind(Intent intent) {
        return mInnerMessageHandler;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Core and maximum size are equal, so the pool stays fixed, for example at 8 threads on 4
        // cores; the unbounded queue holds any extra tasks.
        mPageBackgroundDrawTasks = new ThreadPoolExecutor(
                NUMBER_OF_CORES * 2, NUMBER_OF_CORES * 2, 5L, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>());
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        // Unregisters every callback so no later broadcast reaches a client.
        mCallbacks.kill();
        if(mFileArchive!=null){
            mFileArchive.closeQuietly();
        }
    }

    private void notifyStatusChanged(Status status){
        mConvertStatus=status;
        // beginBroadcast returns the count of live callbacks and must be paired with
        // finishBroadcast; nested broadcasts are not allowed by RemoteCallbackList.
        final int n=mCallbacks.beginBroadcast();
        // 某次调用出错，不影响后续调用。
        for(int i=0;i<n;i++) {
            try {
                mCallbacks.getBroadcastItem(i).onStatusChanged(mConvertStatus.code, mConvertStatus.message);
            } catch (RemoteException e) {
                // ignore
            }
        }
        mCallbacks.finishBroadcast();
    }

    /**
     * Static with a weak reference, so a pending task does not keep the service from being
     * collected.
     */
    private static class LoadTask extends AsyncTask<File,Void,OfdFileArchive> {
        WeakReference<OfdFileConverter> converterRef;
        LoadTask(OfdFileConverter converter){
            super();
            converterRef=new WeakReference<OfdFileConverter>(converter);
        }
        @Override
        protected OfdFileArchive doInBackground(File... files) {
            OfdFileConverter converter=converterRef.get();
            if(converter!=null){
                // Anything other than exactly one file yields a null result.
                if(files!=null && files.length==1){
                    try {
                        OfdFileArchive oa=new OfdFileArchive(files[0]);
                        // 加载所有OFD文档。
                        OfdDocRoot[] roots=oa.getDocBody().getDocRoot();
                        if(roots != null && roots.length>0) {
                            for (OfdDocRoot root : roots) {
                                try {
                                    // Roots load in order; the first failure is reported and the
                                    // partly loaded archive is still returned to onPostExecute.
                                    root.loadDocument(oa);
                                } catch (Throwable t) {
                                    // 加载出错。
                                    converter.onLoadOfdFileFailed(t);
                                    return oa;
                                }
                            }
                        }
                        return oa;
                    } catch (Throwable t) {
                        // 文件出错。
                        converter.onLoadOfdFileFailed(t);
                    }
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(OfdFileArchive oa) {
            // Runs on the main thread, and does nothing if the service has been collected.
            OfdFileConverter converter=converterRef.get();
            if(converter!=null){
                converter.onLoadOfdFileComplete(oa);
            }
        }
    }

    private void loadOfdArchive() {
        // isFile is false both for a missing path and for a directory.
        if(mFileSource.isFile()){
            // 合法的文件
            mPDFFileCreated =IOUtils.createFileFor(mFileSource,".pdf",true);
            // A null result means no target file could be created, reported as code 2.
            if(mPDFFileCreated!=null){
                // 创建PDF文件完成。
                RhLogger.d("加载文档数据");
                // Broadcast before the task starts, so clients see LOADING_ARCHIVE ahead of any
                // failure status.
                notifyStatusChanged(Status.LOADING_ARCHIVE);
                new LoadTask(this).execute(mFileSource);
            }else{
                // 创建PDF文件出错。
                notifyStatusChanged(Status.TARGET_FILE_CREATE_ERR);
            }
        }else{
            // 文件不存在。
            notifyStatusChanged(Status.SOURCE_FILE_NOT_FOUND);
        }
    }

    private void onLoadOfdFileFailed(Throwable error){
        // Checked in this order: an invalid archive gives code 8, a missing file gives code 1, and
        // any other error gives code 7.
        if(error instanceof InvalidOfdFileException){
            notifyStatusChanged(Status.INVALID_ARCHIVE_ERR);
        }else if(error instanceof FileNotFoundException){
            notifyStatusChanged(Status.SOURCE_FILE_NOT_FOUND);
        }else {
            notifyStatusChanged(Status.LOAD_ARCHIVE_ERR);
        }
    }

    private void onLoadOfdFileComplete(OfdFileArchive aOfd){

    }
}
