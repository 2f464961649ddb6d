/*
 * Converts an OFD document into a PDF inside a bound Android service and reports progress to
 * remote clients over binder callbacks. A client calls convert with a source path. The service
 * first makes sure a verified default font is on disk, then parses the archive on a background
 * task. Next it verifies or downloads, one at a time, each font the document declares. Finally it
 * draws every page through native calls into one PDF context, or into many batch contexts on a
 * thread pool for very large documents. Status changes go to every registered callback, and
 * clients can poll the result path, page total, pages drawn and the current status.
 */
package com.evtania.app.ofd;

import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.IBinder;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.util.SparseArray;

import com.evtania.app.R;
import com.evtania.app.base.view.loading.FileDownloadTask;
import com.evtania.app.ofd.api.InvalidOfdFileException;
import com.evtania.app.ofd.api.OfdBox;
import com.evtania.app.ofd.api.OfdDocRoot;
import com.evtania.app.ofd.api.OfdDocumentResources;
import com.evtania.app.ofd.api.OfdFileBody;
import com.evtania.app.ofd.api.OfdFontObject;
import com.evtania.app.ofd.api.OfdImageObject;
import com.evtania.app.ofd.api.OfdMultiMedia;
import com.evtania.app.ofd.api.OfdPage;
import com.evtania.app.ofd.api.OfdPathObject;
import com.evtania.app.ofd.api.OfdTextCode;
import com.evtania.app.ofd.api.OfdTextObject;
import com.evtania.app.ofd.io.OfdFileArchive;
import com.evtania.app.ofd.io.OfdIOException;
import com.evtania.app.support.RhLogger;
import com.evtania.app.support.appcompat.NetworkMetrics;
import com.evtania.app.utils.BitmapUtils;
import com.evtania.app.utils.IOUtils;
import com.evtania.app.utils.MD5Utils;
import com.evtania.app.utils.NativesHelper;
import com.evtania.app.utils.SimpleHttpHeadersParser;
import com.evtania.app.utils.StringUtils;
import com.evtania.app.utils.UIHelper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 用于OFD文件转为PDF.
 */
public class OfdFileConverterDeprecated extends Service {

    /**
     * Used only to size the page-drawing thread pool, at twice this count.
     */
    public static final int NUMBER_OF_CORES = Runtime.getRuntime().availableProcessors();

    /**
     * Bind-intent extra: the resource server that serves missing fonts (&lt;server&gt;/api/fonts/&lt;name&gt;).
     */
    public static final String EXTRA_RESOURCE_SERVER = "ResourceServer";

    /**
     * Set from the OFD feature-flag string resource in checkAndLoadNatives; when false, onCreate
     * skips all resource and pool setup.
     */
    private boolean                      mFeaturesOn     = false;
    /**
     * True only after the native library loaded; openDocument refuses to start with SO_NOT_LOAD
     * while this is false.
     */
    private boolean                      mFeaturesLoad   = false;
    /**
     * Binder handed in by the client through registerProcessDeath.
     */
    private IBinder                      mBinder;
    private DefaultFont                  mDefaultFont;
    private String                       mResourceServer;
    private File                         mFontsFolder;
    /**
     * Source OFD file given to convert; read by openDocument and used to name batch temp files.
     */
    private File                         mPDFFileSource;
    /**
     * Output PDF path. It is chosen in openDocument before any drawing starts, so a non-null value
     * does not by itself mean conversion finished.
     */
    private File                         mPDFFileCreated;
    /**
     * Created in onCreate and used only by the large-document batch path; updateAndFinishPageDraw
     * shuts it down after the last page.
     */
    private ThreadPoolExecutor           mPageBackgroundDrawTasks;
    /**
     * Parsed archive, set on the main thread in onLoadOfdFileComplete; every drawing step reads
     * pages and resources from it.
     */
    private OfdFileArchive               mFileArchive;
    /**
     * Handle returned by createContextInternal for the single-context path, passed back to native
     * font and page calls.
     */
    private long                         mDocMemPtr;
    /**
     * Wall-clock start of loading, used only to log the elapsed time in onDocumentCreated; -1
     * until openDocument runs.
     */
    private long                         mDocLoadStart         = -1L;
    /**
     * Batch number to sub-context handle, written from pool threads, so every put is done while
     * holding this map's lock.
     */
    private Map<Integer, Long>           mDocSubMemPtr         = new HashMap<>();
    /**
     * Remote listeners for status changes; notifyStatusChanged broadcasts to all of them.
     */
    final RemoteCallbackList<IOfdFileConvertCallback> mCallbacks = new RemoteCallbackList<>();
    /**
     * Binder interface returned from onBind. Its getters only read service state, so clients can
     * poll at any time; convert starts the whole pipeline.
     */
    private final IOfdFileConverter.Stub mInnerMessageHandler    = new IOfdFileConverter.Stub() {
        @Override
        public int getPid() {
            return android.os.Process.myPid();
        }

        @Override
        public void registerProcessDeath(final IBinder binder) throws RemoteException {
            // Keeps the client's binder and links a death recipient to it; when the client dies
            // the recipient just unlinks itself from the stored binder.
            mBinder = binder;
            binder.linkToDeath(new IBinder.DeathRecipient() {
                @Override
                public void binderDied() {
                    mBinder.unlinkToDeath(this, 0);
                }
            }, 0);
        }

        @Override
        public void registerCallback(IOfdFileConvertCallback callback) {
            if (callback != null) {
                mCallbacks.register(callback);
            }
        }

        @Override
        public void unregisterCallback(IOfdFileConvertCallback callback) {
            if (callback != null) {
                mCallbacks.unregister(callback);
            }
        }

        // Entry point of a conversion. With a default font that passes its checksum test, loading
        // starts at once; otherwise the default font is downloaded first and openDocument runs
        // after it verifies. A null mDefaultFont ends in SO_NOT_LOAD via downloadDefaultFont.
        @Override
        public void convert(String pdfFilePath) {
            mPDFFileSource = new File(pdfFilePath);
            if (mDefaultFont != null && mDefaultFont.validate()) {
                openDocument();
            } else {
                downloadDefaultFont();
            }
        }

        @Override
        public String getResult() {
            if (mPDFFileCreated != null) {
                return mPDFFileCreated.getAbsolutePath();
            }
            return null;
        }

        // Number of pages in the valid document, or 0 until the archive has loaded; together with
        // getCompletion this lets a client show progress.
        @Override
        public int getTotalSegments() throws RemoteException {
            if (mFileArchive != null) {
                return mFileArchive.getDocBody().getValidDocument().getPageCount();
            }
            return 0;
        }

        // Pages drawn so far, counted atomically by updateAndFinishPageDraw.
        @Override
        public int getCompletion() throws RemoteException {
            return mPageDrawnCounter.get();
        }

        @Override
        public int getStatusCode() {
            return mConvertStatus.code;
        }

        @Override
        public String getStatusInfo() {
            return mConvertStatus.message;
        }
    };

    /**
     * Draws one contiguous slice of pages into its own temp PDF on a pool thread. It opens a
     * native sub-context keyed by the batch number, registers the fonts those pages use, then
     * draws its pages one after another on the same thread.
     */
    private class FileBatch implements Runnable {

        int                             batch;
        OfdPage[]                       pages;
        File                            localFile;
        final WeakReference<OfdFileConverterDeprecated> converterRef;

        /**
         * The converter is held weakly so a queued batch does not keep a destroyed service alive;
         * run does nothing once it is gone.
         */
        FileBatch(int batch, OfdPage[] pages, File localFile, OfdFileConverterDeprecated context) {
            this.batch = batch;
            this.pages = pages;
            this.localFile = localFile;
            this.converterRef = new WeakReference<>(context);
        }

        @Override
        public void run() {
            OfdFileConverterDeprecated context = converterRef.get();
            if (context != null) {
                // pages is never empty here, because createDocument gives every batch at least one
                // page, so indexing the first and last entry is in range.
                RhLogger.v("页面绘制区域: " + "长度 - " + pages.length + ", 从第" + (pages[0].getIndex() + 1) + "页到" + (pages[pages.length-1].getIndex() + 1) + ", 文件: " + localFile);
                // The sub-context is created first and checked with isSubContextReadyInternal;
                // when it is not ready the whole batch is skipped and none of its pages are
                // counted.
                long subDocMemPtr = context.createSubContextInternal(localFile.getAbsolutePath(), context.getSDKSignature(), batch);
                if(context.isSubContextReadyInternal(batch)) {
                    synchronized (context.mDocSubMemPtr) {
                        context.mDocSubMemPtr.put(batch, subDocMemPtr);
                    }
                    createFontForDocument(batch, subDocMemPtr, pages);
                    for(OfdPage page: pages) {
                        PageDrawerCommand command = new PageDrawerCommand(batch, page, subDocMemPtr);
                        // A null result means the page could not be loaded, and such a page is not
                        // added to the drawn count.
                        Integer pageNum = command.execute(context);
                        if (pageNum != null) {
                            updateAndFinishPageDraw(pageNum);
                        }
                    }
                }
            }
        }
    }

    /**
     * 文档页面背景绘制工具
     */
    private static class DocumentPageDrawer extends AsyncTask<PageDrawerCommand, Void, Integer> {

        WeakReference<OfdFileConverterDeprecated> converterRef;

        DocumentPageDrawer(OfdFileConverterDeprecated converter) {
            this.converterRef = new WeakReference<>(converter);
        }

        @Override
        protected Integer doInBackground(PageDrawerCommand... params) {
            OfdFileConverterDeprecated converter = this.converterRef.get();
            if (converter != null && params != null) {
                // Only the first command is used; createDocument passes exactly one per task.
                PageDrawerCommand drawerCommand = params[0];
                return drawerCommand.execute(converter);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Integer pendingPageIndex) {
            OfdFileConverterDeprecated converter = this.converterRef.get();
            if (converter != null && pendingPageIndex != null) {
                converter.updateAndFinishPageDraw(pendingPageIndex);
            }
        }
    }

    /**
     * 页面内容绘制命令
     */
    private class PageDrawerCommand {

        int     batch;
        OfdPage page;
        long   docMemPtr;

        PageDrawerCommand(int batch, OfdPage page, long docMemPtr) {
            this.batch = batch;
            this.page = page;
            this.docMemPtr = docMemPtr;
        }

        Integer execute(OfdFileConverterDeprecated converter) {
            try {
                // Pages are loaded lazily from the archive. The batch path may already have loaded
                // them while collecting fonts, and this call loads them again here.
                page.loadDocument(converter.mFileArchive);
            } catch (OfdIOException e) {
                RhLogger.e("装载文档页面数据错误");
                return null;
            }

            OfdBox physicalBox;
            physicalBox = page.getPageArea().getPhysicalBox();

            // Page sizes are scaled by the same factor as all other coordinates; for example a 210
            // by 297 box becomes about 595.28 by 841.89.
            double width = physicalBox.getWidth() * 2.834645986557007D;
            double height = physicalBox.getHeight() * 2.834645986557007D;
            // Each begin call must be matched by finishPageContextInternal with the same batch and
            // page index; the draw calls in between address the page by that pair.
            converter.beginPageContextInternal(batch, docMemPtr, page.getIndex(), width, height);

            converter.drawPath(batch, page, height);
            converter.drawText(batch, page, height);
            converter.drawImage(batch, page, height);

            converter.finishPageContextInternal(batch, page.getIndex());

            return page.getIndex();
        }
    }

    /**
     * OFD文档加载任务
     */
    private static class LoadTask extends AsyncTask<File, Void, OfdFileArchive> {

        WeakReference<OfdFileConverterDeprecated> converterRef;

        LoadTask(OfdFileConverterDeprecated converter) {
            this.converterRef = new WeakReference<>(converter);
        }

        @Override
        protected OfdFileArchive doInBackground(File... params) {
            OfdFileConverterDeprecated converter = this.converterRef.get();

            // Exactly one file is expected; any other argument count silently returns null with no
            // status sent.
            if (converter != null && params != null && params.length == 1) {
                try {
                    OfdFileArchive fileArchive = new OfdFileArchive(params[0]);
                    OfdDocRoot[] docArray = fileArchive.getDocBody().getDocRoot();
                    if (docArray != null && docArray.length > 0) {
                        for (OfdDocRoot ofdDocRoot : docArray) {
                            try {
                                ofdDocRoot.loadDocument(fileArchive);
                            } catch (Throwable t) {
                                // A failure in any single document root aborts the whole load and
                                // closes the archive so its file is not left open.
                                converter.onLoadOfdFileFailed(t);
                                fileArchive.closeQuietly();
                                return null;
                            }
                        }
                    }
                    IOUtils.clearCaches(); // deletes files, so off the UI thread (createDocument runs on it)
                    return fileArchive;
                } catch (Throwable t) {
                    converter.onLoadOfdFileFailed(t);
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(OfdFileArchive arc) {
            OfdFileConverterDeprecated converter = this.converterRef.get();
            if (converter != null && arc != null) {
                // Runs on the main thread, so everything from font checks to createDocument starts
                // from there.
                converter.onLoadOfdFileComplete(arc);
            }
        }
    }

    /**
     * PDF转换状态
     */
    public enum Status {

        /**
         * 键值对定义,值提供给客户端使用
         */
        SO_NOT_LOAD(0, "板式文档功能接口尚未装载完成"), SOURCE_FILE_NOT_FOUND(1, "文档不存在"), TARGET_FILE_CREATE_ERR(2, "创建文档失败"), LOADING_ARCHIVE(3, "装载文档"), NO_PAGE_CONTENT(4, "文档中没有页面数据"),
        FETCH_FONTS(5, "下载缺失的字体"), FETCH_FONTS_ERR(6, "下载字体失败"), LOAD_ARCHIVE_ERR(7, "装载文档失败"), INVALID_ARCHIVE_ERR(8, "不是有效的板式文档文件"), CREATE_DOCUMENT(9, "创建OFD文档"),
        CREATE_DOCUMENT_ERR(10, "创建文档失败"), DONE(11, "完成");

        private final int    code;
        private final String message;

        Status(int code, String msg) {
            this.code = code;
            this.message = msg;
        }
    }

    static {
        // Runs once when the class is initialised, before any service instance exists.
        NativesHelper.load();
    }

    /**
     * Starts at SO_NOT_LOAD and is changed only by notifyStatusChanged.
     */
    private Status          mConvertStatus  = Status.SO_NOT_LOAD;
    /**
     * Shared by pool threads and the main thread, hence atomic; compared against the page count to
     * detect the end.
     */
    private AtomicInteger   mPageDrawnCounter = new AtomicInteger(0);

    /**
     * 字体
     */
    class ValidFontFile {
        int            fontId;
        OfdFontObject  fontObject;
        File           fontFile;

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            ValidFontFile that = (ValidFontFile) o;

            return fontId == that.fontId;

        }

        @Override
        public int hashCode() {
            return fontId;
        }
    }

    /**
     * A font that still has to be downloaded, with its target file and checksum file. Equality
     * holds on the same id or the same name.
     */
    class PendingFontFile {
        int           fontId;
        String        fontName;
        OfdFontObject fontObject;
        File          saveTo;
        File          sigFile;

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            PendingFontFile that = (PendingFontFile) o;

            return fontId == that.fontId || StringUtils.equals(fontName, that.fontName);
        }

        @Override
        public int hashCode() {
            return fontId;
        }
    }

    /**
     * 缺省字体
     */
    class DefaultFont {
        private final String fontNameEncoded = MD5Utils.encodeToString("default");
        File defaultFontFile    = new File(mFontsFolder, fontNameEncoded + ".ttf");
        File defaultFontSigFile = new File(mFontsFolder, fontNameEncoded + ".sig");

        boolean validate() {
            return isFontFileValid(defaultFontFile, defaultFontSigFile);
        }
    }

    /**
     * Fonts finally available to the native layer, replaced wholesale in onLoadFontsComplete.
     */
    private List<ValidFontFile>            mAllFonts       = new ArrayList<>();
    private List<FileBatch>                mFileBatches    = new ArrayList<>();
    /**
     * Converted image bytes and masks by resource id, shared by drawing threads under its own lock
     * and cleared after the last page.
     */
    private SparseArray<ImageCache>        mImageCaches    = new SparseArray<>();

    @Override
    public IBinder onBind(Intent intent) {
        // The resource server comes from the bind intent and is read later when font URLs are
        // built.
        mResourceServer = intent.getStringExtra(EXTRA_RESOURCE_SERVER);
        return mInnerMessageHandler;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Both setup steps can stop onCreate early; then no pool exists, but convert still ends in
        // SO_NOT_LOAD because either mFeaturesLoad is false or mDefaultFont stays null.
        checkAndLoadNatives();
        if (!mFeaturesOn) {
            return;
        }

        if( !checkAndPrepareResources()) {
            return;
        }

        // Core and maximum sizes are equal and the queue is unbounded, so the pool never exceeds
        // twice the core count; with 4 cores, 8 batches draw at once and the rest wait in the
        // queue.
        mPageBackgroundDrawTasks = new ThreadPoolExecutor(
                NUMBER_OF_CORES * 2,
                NUMBER_OF_CORES * 2,
                5L, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>()
        );
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Killing the callback list first means no later broadcast reaches clients.
        mCallbacks.kill();

        if (mFeaturesOn) {
            // The native context is torn down only when the feature flag was on, mirroring the
            // check in onCreate.
            destroyContextInternal();
        }

        if (mFileArchive != null) {
            mFileArchive.closeQuietly();
        }
    }

    /**
     * Records the new status and pushes it to every registered client. It runs on whichever thread
     * calls it, including the load task and pool threads. A client that throws RemoteException is
     * skipped and the broadcast goes on.
     */
    private void notifyStatusChanged(Status newStatus) {
        mConvertStatus = newStatus;

        int count = mCallbacks.beginBroadcast();
        for(int i = 0; i < count; i ++) {
            try {
                mCallbacks.getBroadcastItem(i).onStatusChanged(newStatus.code, newStatus.message);
            } catch (RemoteException e) {
            }
        }
        mCallbacks.finishBroadcast();
    }

    /**
     * Runs three precondition checks in order, each sending its own status and stopping on
     * failure: native library loaded, source exists as a file, and the target PDF can be created.
     * Only then does it start the background load and record the start time.
     */
    private void openDocument() {
        if (!mFeaturesLoad) {
            notifyStatusChanged(Status.SO_NOT_LOAD);
            return;
        }

        if (!mPDFFileSource.isFile()) {
            notifyStatusChanged(Status.SOURCE_FILE_NOT_FOUND);
            return;
        }

        // The output is created from the source name with a .pdf suffix before any page is drawn,
        // and this is the path getResult reports.
        mPDFFileCreated = IOUtils.createFileFor(mPDFFileSource, ".pdf", true);
        if(mPDFFileCreated == null) {
            notifyStatusChanged(Status.TARGET_FILE_CREATE_ERR);
            return;
        }

        RhLogger.d("加载文档数据");
        notifyStatusChanged(Status.LOADING_ARCHIVE);

        mDocLoadStart = System.currentTimeMillis();
        LoadTask task = new LoadTask(this);
        task.execute(mPDFFileSource);
    }

    /**
     * Keeps the archive, rejects a document with no pages, and sorts each declared font into
     * verified-on-disk or to-download by checking its MD5-named .ttf and .sig pair in the fonts
     * folder. Downloads are started only when something is missing; otherwise conversion goes
     * straight on.
     */
    private void onLoadOfdFileComplete(OfdFileArchive arc) {
        RhLogger.d("加载文档数据完成");
        mFileArchive = arc;

        OfdFileBody fileBody = arc.getDocBody();
        OfdDocumentResources resources = fileBody.getValidDocumentResource();

        if(fileBody.getValidDocument().getPageCount() <= 0) {
            notifyStatusChanged(Status.NO_PAGE_CONTENT);
            return;
        }

        RhLogger.d("加载文档中的字体数据");

        OfdFontObject[] fontArray  = resources.getFonts();

        int fontId;
        String fontName;
        String fontNameEncoded;
        File fontFile;
        File fontSigFile;
        boolean fontIsValid;

        List<PendingFontFile> pendingFontFiles = new ArrayList<>();
        List<ValidFontFile> validFontFiles = new ArrayList<>();
        for(OfdFontObject fontObject: fontArray) {
            fontId = fontObject.getId();
            fontName = fontObject.getNormalizedFontName();
            // Font files are named by the MD5 string of the normalized name, so the same font name
            // always maps to the same cached files across documents.
            fontNameEncoded = MD5Utils.encodeToString(fontName);

            fontFile = new File(mFontsFolder, fontNameEncoded + ".ttf");
            fontSigFile = new File(mFontsFolder, fontNameEncoded + ".sig");
            // An invalid pair is deleted by isFontFileValid, so the exists test below is false for
            // it and the font is queued for download.
            fontIsValid = isFontFileValid(fontFile, fontSigFile);

            if (fontIsValid) {
                RhLogger.d("将使用字体: " + fontName);
            }

            if(fontFile.exists() && fontIsValid) {
                ValidFontFile validFontFile = new ValidFontFile();
                validFontFile.fontId = fontId;
                // Deduplication is by fontId; fontId is set before the check, and the remaining
                // fields are filled only when the entry is new.
                if (!validFontFiles.contains(validFontFile)) {
                    validFontFile.fontFile = fontFile;
                    validFontFile.fontObject = fontObject;
                    validFontFiles.add(validFontFile);
                }
            } else {
                PendingFontFile pendingFontFile = new PendingFontFile();
                pendingFontFile.fontId = fontId;
                if(!pendingFontFiles.contains(pendingFontFile)) {
                    pendingFontFile.fontName = fontName;
                    pendingFontFile.saveTo = fontFile;
                    pendingFontFile.sigFile = fontSigFile;
                    pendingFontFile.fontObject = fontObject;
                    pendingFontFiles.add(pendingFontFile);
                }
            }
        }

        if( !pendingFontFiles.isEmpty() ){
            RhLogger.d("下载缺失的字体");
            notifyStatusChanged(Status.FETCH_FONTS);
            downloadFonts(validFontFiles, pendingFontFiles);
        } else {
            onLoadFontsComplete(validFontFiles);
        }
    }

    /**
     * Maps a load failure to a client status: an invalid archive gives INVALID_ARCHIVE_ERR, a
     * missing file gives SOURCE_FILE_NOT_FOUND, and anything else gives LOAD_ARCHIVE_ERR.
     */
    private void onLoadOfdFileFailed(Throwable t) {
        if( t instanceof InvalidOfdFileException) {
            notifyStatusChanged(Status.INVALID_ARCHIVE_ERR);
        } else if( t instanceof FileNotFoundException ){
            notifyStatusChanged(Status.SOURCE_FILE_NOT_FOUND);
        } else {
            notifyStatusChanged(Status.LOAD_ARCHIVE_ERR);
        }
    }

    /**
     * Builds the download address for a font from the server passed at bind time, appending
     * api/fonts/ and the URI-encoded name, with a slash inserted only when the server value lacks
     * a trailing one. It returns null when no server was given, it is blank, or it does not start
     * with http.
     */
    public String createFontResource(String fontName) {
        if (mResourceServer != null && !mResourceServer.trim().equals("") && mResourceServer.startsWith("http")) {
            mResourceServer = mResourceServer.trim();

            if (mResourceServer.endsWith("/")) {
                return mResourceServer + "api/fonts/" + StringUtils.encodeURI(fontName);
            } else {
                return mResourceServer + "/api/fonts/" + StringUtils.encodeURI(fontName);
            }
        }

        return null;
    }

    /**
     * 下载缺省字体
     */
    private void downloadDefaultFont() {
        if (mDefaultFont == null) {
            notifyStatusChanged(Status.SO_NOT_LOAD);
            return;
        }
        notifyStatusChanged(Status.FETCH_FONTS);
        String fontUrl = createFontResource("default");
        FileDownloadTask fileDownloadTask = FileDownloadTask.simple(mDefaultFont.defaultFontFile, fontUrl,
                new FileDownloadTask.DownloadCallback() {
            @Override
            public void onDownloadStart() {
                RhLogger.v("正在从服务器下载必要的文件");
            }

            @Override
            public void onDownloadProgress(long totalDownload, long totalSize, NetworkMetrics networkMetrics, boolean fromCache) {
            }

            @Override
            public void onDownloadComplete(boolean succeed, File file, byte[] data, String info) {
                // Success is judged by checksum verification alone, not by the succeed flag.
                if(writeFontConfig(info, file, mDefaultFont.defaultFontSigFile)) {
                    openDocument();
                } else {
                    notifyStatusChanged(Status.FETCH_FONTS_ERR);
                }
            }
            @Override
            public void onDownloadFailed(Throwable throwable) {
                notifyStatusChanged(Status.FETCH_FONTS_ERR);
            }
        });
        fileDownloadTask.execute();
    }

    /**
     * Treats a font as usable only when both files exist and the first line of the .sig file
     * matches the font's MD5. Every other outcome, including a read error or just one file
     * present, deletes both files so they are fetched again, and returns false.
     */
    private boolean isFontFileValid(File fontFile, File sigFile) {

        boolean isFontFileExist = false;
        boolean isSigFileExist = false;
        if (fontFile != null && fontFile.exists()) {
            isFontFileExist = true;
        }

        if (sigFile != null && sigFile.exists()) {
            isSigFileExist = true;
        }

        if (isFontFileExist && isSigFileExist) {
            try {
                FileReader sigFileReader = new FileReader(sigFile);

                BufferedReader bufferedReader = new BufferedReader(sigFileReader);
                // Only the first line is compared; writeFontConfig stores the checksum there and a
                // second value on the next line.
                String md5String = bufferedReader.readLine();
                bufferedReader.close();

                if (MD5Utils.checkMD5(md5String, fontFile)) {
                    return true;
                }

                RhLogger.w("字体校验失败: " + fontFile);
                fontFile.delete();
                sigFile.delete();
            } catch (IOException e) {
                fontFile.delete();
                sigFile.delete();
            }
        } else {
            if (fontFile != null) {
                fontFile.delete();
            }
            if (sigFile != null) {
                sigFile.delete();
            }
        }
        return false;
    }

    /**
     * 下载缺失的字体
     * @param validFontFiles     V 通过校验并加载的字体
     * @param pendingFontFiles      P1 需要下载的字体
     */
    private void downloadFonts(final List<ValidFontFile> validFontFiles, final List<PendingFontFile> pendingFontFiles) {

        if(pendingFontFiles.isEmpty()) {
            onLoadFontsComplete(validFontFiles);
        } else {
            final PendingFontFile pendingFontFile = pendingFontFiles.remove(0);
            final String url = createFontResource(pendingFontFile.fontName);
            FileDownloadTask fileDownloadTask = FileDownloadTask.simple(pendingFontFile.saveTo, url, new FileDownloadTask.DownloadCallback() {

                /**
                 * 跳过已加载的同名字体,然后下载下一个字体
                 */
                private void queueNext() {
                    // Before the next download, pending fonts whose name equals the font name of
                    // an already valid font are dropped, repeatedly, so that same name is not
                    // fetched again.
                    if (pendingFontFiles.size() > 0 ) {
                        PendingFontFile nextPendingFontFile = pendingFontFiles.get(0);
                        boolean removed = false;

                        for (ValidFontFile validFontFile : validFontFiles) {
                            if (StringUtils.equals(validFontFile.fontObject.getFontName(), nextPendingFontFile.fontName)) {
                                removed = true;
                                break;
                            }
                        }

                        if (removed) {
                            pendingFontFiles.remove(0);
                            queueNext();
                            return;
                        }
                    }
                    downloadFonts(validFontFiles, pendingFontFiles);
                }

                public void onDownloadStart() {
                    RhLogger.v("正在从服务器下载字体文件: " + pendingFontFile.fontName);
                }

                public void onDownloadProgress(long totalDownload, long totalSize, NetworkMetrics networkMetrics, boolean fromCache) {
                    notifyOnFontsDownloadProgress(pendingFontFile.fontName, networkMetrics, fromCache);
                }

                public void onDownloadComplete(boolean succeed, File savedTo, byte[] data, String info) {
                    // A download only counts when the file exists and its checksum from the
                    // response headers verifies; otherwise the font is left out and the chain
                    // simply moves on.
                    if(savedTo != null && savedTo.exists()) {
                        if(writeFontConfig(info, savedTo, pendingFontFile.sigFile)) {
                            ValidFontFile vFontFile = new ValidFontFile();
                            vFontFile.fontFile = savedTo;
                            vFontFile.fontId = pendingFontFile.fontId;
                            vFontFile.fontObject = pendingFontFile.fontObject;
                            validFontFiles.add(vFontFile);
                            RhLogger.v("字体下载成功: " + pendingFontFile.fontName);
                        }
                    }

                    queueNext();
                }

                @Override
                public void onDownloadFailed(Throwable t) {
                    RhLogger.w("字体'" + pendingFontFile.fontName + "'无法下载");
                    queueNext();
                }
            });
            fileDownloadTask.execute();
        }
    }

    /**
     * Stores the final font list, counts declared fonts by id that still lack a verified file,
     * warns the user once if any do, and goes on to createDocument either way.
     */
    private void onLoadFontsComplete(final List<ValidFontFile> validFontFiles) {
        RhLogger.d("字体加载完成");
        mAllFonts = validFontFiles;

        OfdFontObject[] allFontObject = mFileArchive.getDocBody().getValidDocumentResource().getFonts();

        int missingFontCount = 0;
        for(OfdFontObject ofdFontObject: allFontObject) {
            boolean contains = false;
            for(ValidFontFile validFontFile: validFontFiles) {
                // Matching is by font id; for example, with fonts 1, 2 and 3 declared and only 1
                // and 3 valid, missingFontCount ends at 1.
                contains = validFontFile.fontObject.getId() == ofdFontObject.getId();
                if (contains)
                    break;
            }
            if (!contains) {
                missingFontCount++;
            }
        }

        if(missingFontCount > 0) {
            RhLogger.w("一个或多个字体无法下载");
            toast("一个或多个字体无法下载");
        }
        createDocument();
    }

    /**
     * Each progress tick re-sends FETCH_FONTS, so clients see repeated broadcasts during
     * downloads; the metrics and cache flag are not used.
     */
    private void notifyOnFontsDownloadProgress(String fontName, NetworkMetrics metrics, boolean fromCache) {
        notifyStatusChanged(Status.FETCH_FONTS);
        RhLogger.v("正在下载缺失的字体: " + fontName);
    }

    /**
     * Writes the .sig file after a download, only when the response headers include both
     * FontCheckSum and FontFuzzyExact and the first checksum matches the file's MD5. The checksum
     * goes on the first line and the other value on the second, separated by CRLF, which is the
     * layout isFontFileValid reads.
     */
    private boolean writeFontConfig(String info, File fontFile, File sigFile) {
        FileWriter fileWriter;
        boolean result = false;
        Map<String, List<String>> headers = SimpleHttpHeadersParser.parseText(info);
        if (headers != null && headers.containsKey("FontCheckSum") && headers.containsKey("FontFuzzyExact")) {
            List<String> checksumList = headers.get("FontCheckSum");
            List<String> fuzzyList = headers.get("FontFuzzyExact");

            if (checksumList != null && checksumList.size() > 0
                    && fuzzyList != null && fuzzyList.size() > 0) {

                String checkSum = checksumList.get(0);
                String fuzzyExact = fuzzyList.get(0);

                if (MD5Utils.checkMD5(checkSum, fontFile)) {
                    try {
                        fileWriter = new FileWriter(sigFile, false);
                        fileWriter.write(checkSum);
                        fileWriter.write("\r\n");
                        fileWriter.write(fuzzyExact);
                        fileWriter.flush();
                        fileWriter.close();
                        result = true;
                    } catch (IOException ioException) {
                        RhLogger.e("写入字体校验数据失败!");
                    }
                } else {
                    RhLogger.e("字体校验失败!");
                }
            }
        }
        return result;
    }

    /**
     * Registers fonts into the single context, batch 0: the fallback font first, then every
     * verified font, whether or not a page uses it.
     */
    private void createFontForDocument(long docMemPtr) {
        createFallbackFontInternal(0, docMemPtr, mDefaultFont.defaultFontFile.getAbsolutePath(), "Default", "Default");
        for (ValidFontFile vFont : mAllFonts) {
            createFontInternal(0, docMemPtr, vFont.fontId, vFont.fontFile.getAbsolutePath(), vFont.fontObject.getFontName(), vFont.fontObject.getFontFamily(), vFont.fontObject.isBold(),
                    vFont.fontObject.isItalic(), vFont.fontObject.isSerif(), vFont.fontObject.isSymbol(), vFont.fontObject.isFixedWidth());
        }
    }

    /**
     * Registers fonts for one batch context: the fallback font, then only verified fonts that the
     * batch's pages refer to, which keeps each sub-document smaller.
     */
    private void createFontForDocument(int batch, long docMemPtr, OfdPage[] pages) {
        createFallbackFontInternal(batch, docMemPtr, mDefaultFont.defaultFontFile.getAbsolutePath(), "Default", "Default");

        List<OfdFontObject> innerFonts = new ArrayList<>();

        if (pages.length > 0) {
            for(OfdPage page: pages) {
                // The page's text objects, and so its fonts, are there only once it is loaded.
                try {
                    page.loadDocument(mFileArchive);
                } catch (OfdIOException e) {
                    // PageDrawerCommand loads it again and reports the failure.
                }
                OfdFontObject[] pageFonts = page.getFonts(mFileArchive.getResources());
                for(OfdFontObject pageFont: pageFonts) {
                    if(!innerFonts.contains(pageFont)) {
                        innerFonts.add(pageFont);
                    }
                }
            }
        }

        if(!innerFonts.isEmpty()) {
            for (ValidFontFile vFont : mAllFonts) {
                if(innerFonts.contains(vFont.fontObject)) {
                    System.out.println("vFont = " + vFont.fontObject.getDiskFile());
                    createFontInternal(batch, docMemPtr, vFont.fontId, vFont.fontFile.getAbsolutePath(), vFont.fontObject.getFontName(), vFont.fontObject.getFontFamily(), vFont.fontObject.isBold(),
                            vFont.fontObject.isItalic(), vFont.fontObject.isSerif(), vFont.fontObject.isSymbol(), vFont.fontObject.isFixedWidth());
                }
            }
        }
    }

    /**
     * Chooses between two drawing strategies. Above 2500 pages the pages are split into batches of
     * 20, each written to its own temp PDF by a FileBatch on the pool. Otherwise one native
     * context holds all pages, and one AsyncTask per page draws into it.
     */
    private void createDocument() {
        RhLogger.d("创建OFD文档");
        notifyStatusChanged(Status.CREATE_DOCUMENT);

        OfdPage[] pageArray = mFileArchive.getDocBody().getValidDocument().getPages();
        if(pageArray !=null && pageArray.length > 0) {

            if (pageArray.length > 2500) {

                int pagesPerBatch = 20;

                // Ceiling division: for 2513 pages, 2513 / 20 is 125 with 13 left over, so there
                // are 126 batches.
                int batchCount = pageArray.length / pagesPerBatch;
                if (pageArray.length - (batchCount * pagesPerBatch) > 0) {
                    batchCount += 1;
                }

                // Batches are numbered from 1, keeping 0 for the single main context.
                for(int batch = 1; batch < batchCount + 1; batch++) {
                    OfdPage[] batchPages = null;
                    if (batch < batchCount) {
                        batchPages = new OfdPage[pagesPerBatch];
                    } else {
                        // The last batch takes the remainder; in the 2513-page example batch 126
                        // holds 13 pages, copied from offset 2500.
                        batchPages = new OfdPage[pageArray.length - ((batch - 1) * pagesPerBatch)];
                    }

                    System.arraycopy(pageArray, (batch - 1) * pagesPerBatch, batchPages, 0, batchPages.length);

                    File tempFile = IOUtils.safeCreateTempFile(mPDFFileSource.getName(), "-subset" + batch + ".pdf");

                    // A failed temp file stops queuing further batches, but batches already handed
                    // to the pool keep running.
                    if(tempFile == null) {
                        notifyStatusChanged(Status.CREATE_DOCUMENT_ERR);
                        return;
                    }

                    FileBatch fileBatch = new FileBatch(batch, batchPages, tempFile, this);

                    mFileBatches.add(fileBatch);
                    mPageBackgroundDrawTasks.execute(fileBatch);
                }
            } else {

                // Fonts and pages are added only when the native layer reports the context ready;
                // otherwise nothing is drawn and no status follows CREATE_DOCUMENT.
                mDocMemPtr = createContextInternal(mPDFFileCreated.getAbsolutePath(), getSDKSignature());
                boolean ready = isDocumentReadyInternal();

                if(ready) {
                    createFontForDocument(mDocMemPtr);
                    for(OfdPage page: pageArray) {
                        PageDrawerCommand command = new PageDrawerCommand(0, page, mDocMemPtr);
                        // AsyncTask.execute uses the platform's serial default executor, so these
                        // page tasks run one after another, each counted in onPostExecute.
                        DocumentPageDrawer pageBackgroundDrawer = new DocumentPageDrawer(this);
                        pageBackgroundDrawer.execute(command);
                    }
                }
            }
        }
    }

    /**
     * 页面绘制完毕后完成
     * @param pageIndex
     */
    private void updateAndFinishPageDraw(int pageIndex) {
        // Called once per drawn page from pool threads or the main thread. The increment that
        // reaches the document's page count triggers saving, clears the image cache, shuts down
        // the pool and reports DONE.
        RhLogger.v("页面" + pageIndex + "绘制完毕");
        int drawnCount = mPageDrawnCounter.addAndGet(1);
        if(drawnCount >= mFileArchive.getDocBody().getValidDocument().getPageCount()) {
            mImageCaches.clear();
            saveInternal();
            mPageBackgroundDrawTasks.shutdown();
            onDocumentCreated();
        }
    }

    private void onDocumentCreated() {

        RhLogger.v("文档加载用时: " + (System.currentTimeMillis() - mDocLoadStart) / 1000F + "秒");
        System.runFinalization();

        notifyStatusChanged(Status.DONE);
    }

    /**
     * Turns each text object into native text runs. Objects with no text nodes are skipped. The
     * font size is the object's size scaled by the unit factor and by the horizontal scale at
     * matrix[0][0]; for example size 3.5 with no matrix gives about 9.92. Each node contributes a
     * glyph code, its Unicode char and a flipped position.
     */
    private void drawText(int batch, OfdPage page, double height) {
        OfdTextObject[] textObjects = page.getAllTextObjects();

        for(OfdTextObject textObject : textObjects) {
            OfdTextCode textCode = textObject.getTextCode();
            if(textCode == null || textCode.getTextNodeCount() == 0) {
                continue;
            }

            int fontId = textObject.getFont();
            double[] rgb = textObject.getFillColor().assign();

            float scale = 1.0F;
            double[][] matrix = textObject.getContentMatrix();
            if(matrix != null) {
                scale = (float) matrix[0][0];
            }

            float mSize = (float) (textObject.getTextSize() * 2.834645986557007D) * scale;

            int  textCodeCount = textCode.getTextNodeCount();
            String[] flagChars = new String[textCodeCount];

            int[][]     mCodes     = new int[textCodeCount][2];
            double[][]  mOffset    = new double[textCodeCount][2];
            // The three arrays stay in step: index i in codes, offsets and flag strings all
            // describe the same text node.
            for(int index = 0; index < textCodeCount; index++) {
                OfdTextCode.TextNode textNode = textCode.getTextNode(index);
                OfdBox mBoundary = textNode.getFixedBoundary();
                final float tx = (float) mBoundary.getX();
                final float ty = (float) mBoundary.getY();

                final int code = textNode.getGlyph();
                final char unicode = textNode.getUnicode();

                double mPx = transformX(tx);
                double mPy = transformY((float) height, ty);
                mOffset[index][0] = mPx;
                mOffset[index][1] = mPy;

                mCodes[index][0] = code;
                mCodes[index][1] = unicode;

                flagChars[index] = textNode.getFixedChar();
            }

            appendTextInternal(batch, page.getIndex(), mCodes, mOffset, flagChars, fontId, rgb, mSize);
        }
    }

    /**
     * Converts each path object into rows of numbers for the native layer: the op value followed
     * by transformed coordinates. Line width is the stored value divided by 100, so 25 gives 0.25,
     * with 2.0 when none is set. Colour is the fill colour for filled paths and the stroke colour
     * otherwise, and join, cap and fill rule become small integer codes.
     */
    private void drawPath(int batch, OfdPage page, double height) {
            OfdPathObject[] pathObjects = page.getAllPathObjects();

            int mJoin;
            int mCap;
            for ( OfdPathObject pathObject : pathObjects) {
                double mLineWidth;
                if (pathObject.getLineWidth() != null) {
                    mLineWidth = pathObject.getLineWidth().floatValue() / 100D;
                } else {
                    mLineWidth = 2.0D;
                }

                double[] colorArray;
                if (pathObject.isFill()) {
                    colorArray = pathObject.getFillColor().assign();
                } else {
                    colorArray = pathObject.getStrokeColor().assign();
                }

                OfdPathObject.LineJoinStyle joinStyle = pathObject.getJoinStyle();
                // BEVEL maps to 2, MITER to 0 and any other join to 1.
                switch (joinStyle) {
                    case BEVEL:
                        mJoin = 2;
                        break;
                    case MITER:
                        mJoin = 0;
                        break;
                    default:
                        mJoin = 1;
                        break;
                }

                OfdPathObject.LineCapStyle capStyle = pathObject.getCapStyle();
                // BUTT maps to 0, ROUND to 1 and any other cap to 2.
                switch (capStyle) {
                    case BUTT:
                        mCap = 0;
                        break;
                    case ROUND:
                        mCap = 1;
                        break;
                    default:
                        mCap = 2;
                        break;
                }

                OfdPathObject.AbbreviatedSequence[] seqArray;
                boolean mStroke;
                boolean mFill;
                int mFillRule;

                mStroke = pathObject.isStroke();
                mFill = pathObject.isFill();


                OfdPathObject.FillRule fillRule = pathObject.getFillRule();
                mFillRule = (OfdPathObject.FillRule.EVEN_ODD.equals(fillRule) ? 1 : 0);
                seqArray = pathObject.getAbbreviatedSequence();
                if(seqArray != null && seqArray.length > 0) {
                    double data[][] = new double[seqArray.length][];
                    for (int i = 0, l = seqArray.length; i < l; i ++ ) {
                        OfdPathObject.AbbreviatedSequence seq = seqArray[i];
                        double[] offset = seq.getOffset();

                        OfdPathObject.Op op = seq.getOp();
                        // Row length follows the op: M, L and S carry one point, Q two, B three,
                        // and C only the op value. Q, B and A rows are built only when the offset
                        // count matches exactly 4, 6 or 7.
                        switch (op) {
                            case S:
                            case M:
                            case L: {
                                data[i] = new double[3];
                                data[i][0] = op.getValue();
                                data[i][1] = transformX(offset[0]);
                                data[i][2] = transformY(height, offset[1]);
                            } break;
                            case Q: {
                                if (offset.length == 4) {
                                    data[i] = new double[5];
                                    data[i][0] = op.getValue();
                                    data[i][1] = transformX(offset[0]);
                                    data[i][2] = transformY(height, offset[1]);
                                    data[i][3] = transformX(offset[2]);
                                    data[i][4] = transformY(height, offset[3]);
                                }
                            } break;
                            case B: {
                                if (offset.length == 6) {
                                    data[i] = new double[7];
                                    data[i][0] = op.getValue();
                                    data[i][1] = transformX(offset[0]);
                                    data[i][2] = transformY(height, offset[1]);
                                    data[i][3] = transformX(offset[2]);
                                    data[i][4] = transformY(height, offset[3]);
                                    data[i][5] = transformX(offset[4]);
                                    data[i][6] = transformY(height, offset[5]);
                                }
                            } break;
                            // Arc values are reordered rather than mapped as a point: offset[0],
                            // offset[1], offset[3] and offset[4] are scaled without the vertical
                            // flip, while offset[5], offset[6] and offset[2] pass through
                            // unscaled.
                            case A: {
                                if (offset.length == 7) {
                                    data[i] = new double[8];
                                    data[i][0] = op.getValue();
                                    data[i][1] = offset[0] * 2.834645986557007D;
                                    data[i][2] = offset[1] * 2.834645986557007D;
                                    data[i][3] = offset[5];
                                    data[i][4] = offset[6];
                                    data[i][5] = offset[2];
                                    data[i][6] = offset[3] * 2.834645986557007D;
                                    data[i][7] = offset[4] * 2.834645986557007D;
                                }
                            } break;

                            case C: {
                                data[i] = new double[1];
                                data[i][0] = op.getValue();
                            } break;
                        }
                    }
                    createPathInternal(batch, page.getIndex(), data, mLineWidth, colorArray, mJoin, mCap, mStroke, mFill, mFillRule == 1);
                }
            }
    }

    /**
     * Places every image object of a page. Each image resource is converted to PNG when needed and
     * given a mask once, then cached by resource id so later pages reuse the bytes. The image is
     * positioned by its top edge after the vertical flip.
     */
    private void drawImage(int batch, OfdPage page, double height) {
        OfdDocumentResources resources = mFileArchive.getResources();
        OfdImageObject[] imageObjects = page.getAllImageObjects();

        for(OfdImageObject imageObject: imageObjects) {
            OfdBox box = imageObject.getBoundary();
            int resourceId = imageObject.getResourceId();
            OfdMultiMedia multiMedia = resources.findMultiMedia(resourceId);

            byte[] imageData;
            byte[] imageMaskData;

            if (multiMedia != null) {
                ImageCache imageCache;
                // The cache is read and written under its own lock, but decoding happens outside
                // it, so two threads can both convert the same resource before one of them stores
                // it.
                synchronized (mImageCaches) {
                    imageCache = mImageCaches.get(resourceId);
                }

                if (imageCache != null) {
                    imageData = imageCache.imageBytes;
                    imageMaskData = imageCache.imageMask;
                } else {
                    imageData = resources.loadMultiMedia(multiMedia);
                    if (imageData != null && imageData.length > 0) {
                        // Non-PNG media is decoded and re-encoded as PNG, so the mask below is
                        // always built from PNG data.
                        if(!OfdMultiMedia.MediaFormat.PNG.equals(multiMedia.getMediaFormat())) {
                            Bitmap pngBitmap = BitmapUtils.decode(imageData);
                            imageData = BitmapUtils.encodeBitmap(pngBitmap, Bitmap.CompressFormat.PNG);
                        }

                        Bitmap pngBitmap = BitmapUtils.decode(imageData);
                        imageMaskData = BitmapUtils.createSMaskImage(pngBitmap);

                        imageCache = new ImageCache();
                        imageCache.imageBytes = imageData;
                        imageCache.imageMask = imageMaskData;
                        synchronized (mImageCaches) {
                            mImageCaches.put(resourceId, imageCache);
                        }
                    } else {
                        imageMaskData = null;
                    }
                }

                if (imageData != null && imageData.length > 0) {
                    double imgX = transformX(box.getX());
                    // The anchor uses y plus height before flipping; for example box y 20 and
                    // height 30 flips the point 50 on the page.
                    double imgY = transformY(height, (float) box.getY() + (float) box.getHeight());
                    double width = transform(box.getWidth());
                    double mHeight = transform(box.getHeight());
                    createImageInternal(batch, page.getIndex(), resourceId, imageData, imageMaskData, imgX, imgY, width, mHeight);
                }
            }
        }
    }

    class ImageCache {
        byte[]  imageBytes;
        byte[]  imageMask;
    }

    /**
     * Signature passed to the native context, made of two string resources joined by a space.
     */
    private String getSDKSignature() {
        return getString(R.string.mosdk_app_signature_name) + " " + getString(R.string.mosdk_app_build_info);
    }

    /**
     * Locates the fonts folder and builds the default font paths from it. It returns true only
     * when the folder exists; an IOException leaves the result false.
     */
    private boolean checkAndPrepareResources() {
        boolean result = false;
        try {
            mFontsFolder = IOUtils.getFontsDirectory(this);
            mDefaultFont = new DefaultFont();
            result = mFontsFolder.exists();
        } catch (IOException e) {
            RhLogger.e(e);
        }
        return result;
    }

    /**
     * Reads the feature flag from resources, and when it is on, loads the native library once. Any
     * load error leaves mFeaturesLoad false, which openDocument later reports as SO_NOT_LOAD.
     */
    private void checkAndLoadNatives() {
        mFeaturesOn = "ON".equals(getString(R.string.mosdk_features_ofd_supported));

        try {
            if (mFeaturesOn && !mFeaturesLoad) {
                System.loadLibrary("docsign_sdk");
                mFeaturesLoad = true;
            } else {
                RhLogger.v("OFD 文档功能已禁用");
                mFeaturesLoad = false;
            }
        } catch (Throwable t) {
            mFeaturesLoad = false;
        }
    }

    public void toast(String text) {
        UIHelper.toast(this, text, false);
    }

    /**
     * Native calls are used in this order: create a context and check it is ready, register fonts,
     * then for each page begin it, add paths, text and images, and finish it. The document is
     * saved after the last page and the context is destroyed in onDestroy. Batch 0 addresses the
     * single main context.
     */
    private native void destroyContextInternal();
    private native long createContextInternal(String pdfPath, String sdkSignature);
    private native boolean isDocumentReadyInternal();
    private native void saveInternal();
    private native long createSubContextInternal(String pdfPath, String sdkSignature, int batch);
    private native boolean isSubContextReadyInternal(int batch);
    private native void beginPageContextInternal(int batch, long docMemPtr, int pageIndex, double pageWidth,
                                                 double pageHeight);
    private native void appendTextInternal(int batch, int pageIndex, int[][] glyph, double[][] offset, String[] vals,
                                           int fontId, double[] rgb, float fontSize);
    private native void createPathInternal(int batch, int pageIndex, double[][] seqs, double lineWidth, double[] rgb,
                                           int lineJoin, int lineCap, boolean isStroke, boolean isFill,
                                           boolean evenOddFillRule);
    private native void createImageInternal(int batch, int pageIndex, int resId, byte[] imageData, byte[] imageMask,
                                            double x, double y, double width, double height);
    private native void savePageStateInternal(int batch, int pageIndex);
    private native void restorePageStateInternal(int batch, int pageIndex);
    private native void finishPageContextInternal(int batch, int pageIndex);
    private native void createFontInternal(int batch, long docMemPtr, int fontId, String fontPath, String fontName, String family, boolean isBold, boolean isItalic, boolean isSerif, boolean isSymbol, boolean isFixed);
    private native void createFallbackFontInternal(int batch, long docMemPtr, String fontPath, String fontName, String family);


    /**
     * Scales a length by the unit factor; for example 30 becomes about 85.04.
     */
    private double transform(double d) {
        return d * 2.834645986557007D;
    }

    /**
     * Horizontal coordinates are only scaled; x 10 becomes about 28.35.
     */
    private double transformX(double x) {
        return x * 2.834645986557007D;
    }

    /**
     * Scales y and flips it against the scaled page height so the origin moves to the bottom; with
     * height 841.89 and y 10 the result is about 813.54.
     */
    private double transformY(double height, double y) {
        return height - y * 2.834645986557007D;
    }
}
