/*
 * Drives the WPS Office Android app and its bound document service for the document API. Most open
 * and create calls build a Params, apply any prepared per-type settings (mirroring them into a
 * shared preference file), and hand it to launchOfficeActivityOnFiles, which stores it as the
 * single current session in mParameters. Local and new files go straight to
 * openOfficeFileWithParams, remote ones are fetched by FileDownloadActivity and come back through
 * handleInternalMessage, and confidential off-disk ones get a placeholder file instead.
 * openOfficeFileWithParams either installs the app or binds RHOfficeService, whose connection
 * callback runs openDocumentInternal with a retry and a fallback to a plain activity launch.
 * Editing operations act on the service's active document and do nothing, or only log, when no
 * session or active document exists, while save events can turn into HTTP uploads whose progress
 * returns here as UploadCallback calls.
 */
package com.evtania.app.support;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import cn.wps.moffice.service.OfficeService;
import cn.wps.moffice.service.doc.Bookmark;
import cn.wps.moffice.service.doc.Bookmarks;
import cn.wps.moffice.service.doc.Document;
import cn.wps.moffice.service.doc.Documents;
import cn.wps.moffice.service.doc.Page;
import cn.wps.moffice.service.doc.PictureFormat;
import cn.wps.moffice.service.doc.Range;
import cn.wps.moffice.service.doc.SaveFormat;
import cn.wps.moffice.service.doc.Selection;
import cn.wps.moffice.service.presentation.Presentations;
import cn.wps.moffice.service.spreadsheet.Workbooks;

import com.evtania.app.base.view.loading.FileDownloadActivity;
import com.evtania.app.base.view.loading.FileUploadTask;
import com.evtania.app.base.view.loading.UploadCallback;
import com.evtania.app.database.helper.DocumentSessionDbHelper;
import com.evtania.app.database.helper.SQLiteDbHelper;
import com.evtania.app.pdf.viewer.RhPDFEvents;
import com.evtania.app.support.appcompat.BookmarkList;
import com.evtania.app.support.appcompat.DocumentSession;
import com.evtania.app.support.appcompat.DownloadInfo;
import com.evtania.app.support.appcompat.DownloadInterceptor;
import com.evtania.app.support.appcompat.DownloadResponse;
import com.evtania.app.support.appcompat.NetworkMetrics;
import com.evtania.app.support.appcompat.Product;
import com.evtania.app.support.appcompat.ProgressiveData;
import com.evtania.app.support.appcompat.ResponseType;
import com.evtania.app.support.appcompat.RhDocumentApi;
import com.evtania.app.support.appcompat.RhWPSApi;
import com.evtania.app.support.appcompat.SDKInitParams;
import com.evtania.app.support.appcompat.SimpleDownloadInfo;
import com.evtania.app.support.appcompat.SimpleUploadInfo;
import com.evtania.app.support.appcompat.UploadInfo;
import com.evtania.app.support.appcompat.UploadInterceptor;
import com.evtania.app.support.appcompat.UploadResponse;
import com.evtania.app.support.callback.ExcelServiceExecutor;
import com.evtania.app.support.callback.LifecycleListener;
import com.evtania.app.support.callback.OnBookmarkContentRetrieved;
import com.evtania.app.support.callback.OnBookmarksRetrieved;
import com.evtania.app.support.callback.OnGetPageNumber;
import com.evtania.app.support.callback.PresentationServiceExecutor;
import com.evtania.app.support.callback.WPSExcelParametersCallback;
import com.evtania.app.support.callback.WPSPresentationParametersCallback;
import com.evtania.app.support.callback.WPSWordParametersCallback;
import com.evtania.app.support.callback.WordServiceExecutor;
import com.evtania.app.support.session.RuntimeSessionId;
import com.evtania.app.utils.AppUtils;
import com.evtania.app.utils.ConfidentialUtils;
import com.evtania.app.utils.ContextUtils;
import com.evtania.app.utils.IOUtils;
import com.evtania.app.utils.MD5Utils;
import com.evtania.app.wps.RHOfficeService;
import com.evtania.app.wps.RHOfficeServiceBinder;
import com.evtania.app.wps.ServiceDisconnectedException;
import com.evtania.app.wps.WPSAppDownloadActivity;
import com.evtania.app.wps.WPSAppEdition;
import com.evtania.app.wps.WPSAppHelper;
import com.evtania.app.wps.client.MOfficeClientService;
import com.evtania.app.wps.params.DocumentProtectionType;
import com.evtania.app.wps.params.WPSAppLicenseVersion;
import com.evtania.app.wps.params.WPSDisallowedActionList;
import com.evtania.app.wps.params.WPSDocumentParameters;
import com.evtania.app.wps.params.WPSExcelParameters;
import com.evtania.app.wps.params.WPSMenuBarViewDisabledList;
import com.evtania.app.wps.params.WPSMenuBarViewHiddenList;
import com.evtania.app.wps.params.WPSPresentationParameters;
import com.evtania.app.wps.params.WPSWordInterceptor;
import com.evtania.app.wps.params.WPSWordParameters;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Serves three roles at once: the RhWPSApi entry points called by the document API, the
 * RHOfficeService.Callback that receives open, save and close events from the office service, and
 * the UploadCallback of the FileUploadTask started after a save. It holds one session at a time,
 * so a new open or create call replaces the Params and form fields that later callbacks read.
 */
public class RhWPSApiAdapter extends RhSDKAdapter implements
        RhWPSApi, RHOfficeService.Callback, UploadCallback {

    /**
     * Default device maker; only the deprecated accessor pair reads or writes it, and the getter
     * restores UNIVERSE whenever a null was stored.
     */
    private DeviceManufacturer mDeviceManufacturer = DeviceManufacturer.UNIVERSE;
    /**
     * Params of the most recent open or create call, assigned in launchOfficeActivityOnFiles
     * before any file work starts, or adopted from a download event while still null. Most
     * document operations and the upload callbacks read it and do nothing while it is null;
     * destroy clears it.
     */
    private Params mParameters;

    /**
     * Per-call form fields merged with the API-wide custom fields when a session starts; each save
     * clones them into the upload form, and the app download activity receives them too. destroy
     * leaves this field as it is.
     */
    private CustomFields mFormFields;

    /**
     * Counts retries of openDocumentInternal after the service answers -3; checkPOCounter
     * increments it, and resetPOCounter sets it back to 0 on success, on the -1 fallback and when
     * the retry limit is reached.
     */
    private AtomicInteger mPendingOpenCounter = new AtomicInteger(0);

    /**
     * Chooses the extra key under which createOpenIntent passes the serial number; each
     * setupPrepared method overwrites it from its prepared parameters, so the settings applied
     * most recently decide it for the next launch.
     */
    private WPSAppLicenseVersion mWPSAppLicenseVersion = WPSAppLicenseVersion.AFTER_2019_MID;

    /**
     * Handle on the bound RHOfficeService, set in onServiceConnected and cleared on disconnect and
     * in destroy; getWPSOfficeService reads through it, so document operations see no service
     * while unbound.
     */
    private RHOfficeService mRHOfficeService;

    /**
     * Together with a non-null mRHOfficeService this flag lets openOfficeFileWithParams open
     * directly instead of binding again; onWPSDocumentSCFModeOpenFailed also requires it before
     * closing a document.
     */
    private boolean mWPSAppServiceBound = false;

    /**
     * Binding is how an open completes: onServiceConnected opens whatever mParameters holds at
     * that moment, so mParameters must be set before bindService is called, which
     * launchOfficeActivityOnFiles ensures.
     */
    private ServiceConnection mWPSOfficeServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The binder is cast to RHOfficeServiceBinder, so the bound service must hand out that
            // binder type; any other binder would throw ClassCastException here.
            mRHOfficeService = ((RHOfficeServiceBinder)service).getService();
            mWPSAppServiceBound = true;
            // A null intent makes openDocumentInternal build the launch intent from mParameters in
            // third-party package mode.
            openDocumentInternal(null);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Clearing both fields makes the next openOfficeFileWithParams call bind again rather
            // than reuse a stale service.
            mWPSAppServiceBound = false;
            mRHOfficeService = null;
        }
    };

    /**
     * Optional hook run only in setupPreparedWPSWordProps before each Word open, where its result
     * replaces mPreparedWordParameters; Excel and presentation opens do not consult it.
     */
    private WPSWordInterceptor mWPSWordInterceptor;
    /**
     * Settings stored by the Word withParameters call and kept until replaced or destroyed, so
     * they apply to every later Word open, not only those made through the returned executor.
     * createOpenIntent reads its revision flags and setupWPSSessionData its download URL whatever
     * the document type.
     */
    private WPSWordParameters mPreparedWordParameters;
    /**
     * Excel counterpart, set by the Excel withParameters call and read by
     * setupPreparedExcelParameters on each Excel open until destroy.
     */
    private WPSExcelParameters mPreparedExcelParameters;
    /**
     * Presentation counterpart, set by its withParameters call and read by
     * setupPreparedPresentationParameters on each PowerPoint open until destroy.
     */
    private WPSPresentationParameters mPreparedPresentationParameters;

    /**
     * Starts MOfficeClientService during construction, but only when AppUtils reports it is not
     * already running, so creating several adapters does not issue repeated start requests.
     */
    RhWPSApiAdapter(Activity context, RhDocumentApi documentApi) {
        super(context, documentApi);
        boolean msgServiceIsRunning = AppUtils.isServiceRunning(
                getContext(), MOfficeClientService.class.getName());
        if (!msgServiceIsRunning) {
            Intent intent = new Intent(getContext(), MOfficeClientService.class);
            getContext().startService(intent);
        }
    }

    /**
     * Acceptance depends only on eventName being in the WPS event set; contextName is not
     * consulted here, while contextAccepted checks the context name instead.
     */
    @Override
    public boolean accept(String contextName, String eventName) {
        return RhPDFEvents.WPS_ACCEPTED_EVENTS.contains(eventName);
    }

    /**
     * Shares the guard used by most document operations below: nothing happens unless a session
     * exists, its raw file type is one of the six Word, Excel or PowerPoint types, the service is
     * bound and it reports an active document. UNKNOWN and any other type fall through the switch
     * with no effect and no log.
     */
    @Override
    public void save() throws Exception {
        if (mParameters != null) {
            Params.RawFileType rawFileType = mParameters.getRawFileType();
            if (rawFileType != null) {
                switch (rawFileType) {
                    case WORD:
                    case WORD_X:
                    case EXCEL:
                    case EXCEL_X:
                    case POWER_POINT:
                    case POWER_POINT_X: {
                        // getWPSOfficeService is evaluated afresh on each call, so the null check
                        // and the use below each read mRHOfficeService again.
                        if (getWPSOfficeService() != null
                                && getWPSOfficeService().getActiveDocument() != null) {
                            Document doc = getWPSOfficeService().getActiveDocument();
                            // The boolean argument goes straight to the remote Document.save call;
                            // a RemoteException from the service propagates through the throws
                            // clause.
                            doc.save(true);
                        }
                        break;
                    }
                }
            }
        }
    }

    /**
     * Same guard as save; with no bound service or no active document the call returns quietly, so
     * callers cannot tell whether revisions were accepted.
     */
    @Override
    public void acceptAllRevisions() throws Exception {
        if (mParameters != null) {
            Params.RawFileType rawFileType = mParameters.getRawFileType();
            if (rawFileType != null) {
                switch (rawFileType) {
                    case WORD:
                    case WORD_X:
                    case EXCEL:
                    case EXCEL_X:
                    case POWER_POINT:
                    case POWER_POINT_X: {
                        if (getWPSOfficeService() != null
                                && getWPSOfficeService().getActiveDocument() != null) {
                            Document doc = getWPSOfficeService().getActiveDocument();
                            doc.acceptAllRevisions();
                        }
                        break;
                    }
                }
            }
        }
    }

    /**
     * Clears every key in the session preference file, including the Hidden_, Disabled_ and
     * Disallow_ flags and the saved app download URL. apply updates the in-memory preferences at
     * once and writes to disk asynchronously, so a read right after already sees the cleared
     * state.
     */
    @Override
    public void clearWPSPreferences() {
        Context context = getContext();
        if (context != null) {
            SharedPreferences.Editor editor = context.getSharedPreferences(
                    getWPSPreferencesName(), Context.MODE_PRIVATE
            ).edit();
            editor.clear();
            editor.apply();
        }
    }

    /**
     * The callback fires only when a document is active; with no session, an unsupported type or
     * no active document it is never called, so a caller waiting on it must not block.
     */
    @Override
    public void countPages(OnGetPageNumber callback) throws Exception {
        if (mParameters != null) {
            Params.RawFileType rawFileType = mParameters.getRawFileType();
            if (rawFileType != null) {
                switch (rawFileType) {
                    case WORD:
                    case WORD_X:
                    case EXCEL:
                    case EXCEL_X:
                    case POWER_POINT:
                    case POWER_POINT_X: {
                        if (getWPSOfficeService() != null && getWPSOfficeService().getActiveDocument() != null) {
                            int count = getWPSOfficeService().getActiveDocument().getPageCount();
                            callback.callback(count);
                        }
                        break;
                    }
                }
            }
        }
    }

    /**
     * Shortcut with no per-call form fields; launchOfficeActivityOnFiles turns the null into an
     * empty set merged with the API-wide custom fields.
     */
    @Override
    public void createNewExcelDocument(String documentTitle, String uploadAddress) {
        createNewExcelDocument(documentTitle, uploadAddress, null);
    }

    /**
     * Creates the file by marking the source NEW: launchOfficeActivityOnFiles then makes an empty
     * file in the roaming directory named after the title plus the EXCEL_X suffix, deleting any
     * file already there, and opens it as a local file.
     */
    @Override
    public void createNewExcelDocument(String documentTitle, String uploadAddress,
                                       CustomFields formFields) {
        Params params = new Params(Params.SourceType.NEW);
        params.setRawFileType(Params.RawFileType.EXCEL_X);
        params.setOfficeVersion(Params.OfficeVersion.LATEST);
        params.setDocumentUploadAddress(uploadAddress);
        params.setDocumentTitle(documentTitle);
        // keepOriginalName true is only a default here: setupPreparedExcelParameters replaces it
        // with the prepared setting whenever Excel parameters were prepared.
        params.setKeepOriginalName(true);
        // Must run after the title is set, because without a unique identifier in the prepared
        // parameters the document id becomes the MD5 of the title.
        setupPreparedExcelParameters(params);
        launchOfficeActivityOnLocalFiles(params, formFields);
    }

    /**
     * FTP variant: the upload address is null, so after a save onWPSDocumentOnSaveEvent starts no
     * HTTP upload; the FTP config only travels inside Params.
     */
    @Override
    public void createNewExcelDocument(String documentTitle, FTPUploadingConfig ftpConfig,
                                       CustomFields formFields) {
        Params params = new Params(Params.SourceType.NEW);
        params.setRawFileType(Params.RawFileType.EXCEL_X);
        params.setOfficeVersion(Params.OfficeVersion.LATEST);
        params.setDocumentUploadAddress(null);
        params.setFtpUploadingConfig(ftpConfig);
        params.setDocumentTitle(documentTitle);
        params.setKeepOriginalName(true);
        setupPreparedExcelParameters(params);
        launchOfficeActivityOnLocalFiles(params, formFields);
    }

    /**
     * PowerPoint shortcut without form fields; the null becomes an empty set merged with the
     * API-wide fields.
     */
    @Override
    public void createNewPowerPointDocument(String documentTitle, String uploadAddress) {
        createNewPowerPointDocument(documentTitle, uploadAddress, null);
    }

    /**
     * Same flow as the Excel creator, with the POWER_POINT_X type and the presentation parameters.
     */
    @Override
    public void createNewPowerPointDocument(String documentTitle, String uploadAddress,
                                            CustomFields formFields) {
        Params params = new Params(Params.SourceType.NEW);
        params.setRawFileType(Params.RawFileType.POWER_POINT_X);
        params.setOfficeVersion(Params.OfficeVersion.LATEST);
        params.setDocumentUploadAddress(uploadAddress);
        params.setDocumentTitle(documentTitle);
        params.setKeepOriginalName(true);
        setupPreparedPresentationParameters(params);
        launchOfficeActivityOnLocalFiles(params, formFields);
    }

    /**
     * FTP variant of the PowerPoint creator; with a null upload address no HTTP upload follows a
     * save.
     */
    @Override
    public void createNewPowerPointDocument(String documentTitle, FTPUploadingConfig ftpConfig,
                                            CustomFields formFields) {
        Params params = new Params(Params.SourceType.NEW);
        params.setRawFileType(Params.RawFileType.POWER_POINT_X);
        params.setOfficeVersion(Params.OfficeVersion.LATEST);
        params.setDocumentUploadAddress(null);
        params.setFtpUploadingConfig(ftpConfig);
        params.setDocumentTitle(documentTitle);
        params.setKeepOriginalName(true);
        setupPreparedPresentationParameters(params);
        launchOfficeActivityOnLocalFiles(params, formFields);
    }

    /**
     * Word shortcut without form fields.
     */
    @Override
    public void createNewWordDocument(String documentTitle, String uploadAddress) {
        createNewWordDocument(documentTitle, uploadAddress, null);
    }

    /**
     * Word creation uses setupPreparedWPSWordProps, which also runs the Word interceptor and
     * clears the whole preference file before rewriting it, unlike the Excel and presentation
     * setup.
     */
    @Override
    public void createNewWordDocument(String documentTitle, String uploadAddress,
                                      CustomFields formFields) {
        Params params = new Params(Params.SourceType.NEW);
        params.setRawFileType(Params.RawFileType.WORD_X);
        params.setOfficeVersion(Params.OfficeVersion.LATEST);
        params.setDocumentUploadAddress(uploadAddress);
        params.setDocumentTitle(documentTitle);
        params.setKeepOriginalName(true);
        setupPreparedWPSWordProps(params);
        launchOfficeActivityOnLocalFiles(params, formFields);
    }

    /**
     * FTP variant of the Word creator; the null upload address keeps the save handler from
     * starting an HTTP upload.
     */
    @Override
    public void createNewWordDocument(String documentTitle, FTPUploadingConfig ftpConfig,
                                      CustomFields formFields) {
        Params params = new Params(Params.SourceType.NEW);
        params.setRawFileType(Params.RawFileType.WORD_X);
        params.setOfficeVersion(Params.OfficeVersion.LATEST);
        params.setDocumentUploadAddress(null);
        params.setFtpUploadingConfig(ftpConfig);
        params.setDocumentTitle(documentTitle);
        params.setKeepOriginalName(true);
        setupPreparedWPSWordProps(params);
        launchOfficeActivityOnLocalFiles(params, formFields);
    }

    /**
     * Same guard as save; denyAllRevision on the active document is a remote call whose
     * RemoteException reaches the caller.
     */
    @Override
    public void denyAllRevision() throws Exception {
        if (mParameters != null) {
            Params.RawFileType rawFileType = mParameters.getRawFileType();
            if (rawFileType != null) {
                switch (rawFileType) {
                    case WORD:
                    case WORD_X:
                    case EXCEL:
                    case EXCEL_X:
                    case POWER_POINT:
                    case POWER_POINT_X: {
                        if (getWPSOfficeService() != null
                                && getWPSOfficeService().getActiveDocument() != null) {
                            Document doc = getWPSOfficeService().getActiveDocument();
                            doc.denyAllRevision();
                        }
                        break;
                    }
                }
            }
        }
    }

    /**
     * Unbinding comes first and any Throwable from it is swallowed, because unbindService throws
     * IllegalArgumentException when the connection was never bound, for example when no document
     * was opened. The preference file and session fields are then cleared; mFormFields, the retry
     * counter and the license version keep their values.
     */
    @Override
    public void destroy() {

        try {
            getContext().unbindService(mWPSOfficeServiceConnection);
        } catch (Throwable ignored) {

        }

        // After this the menu list getters read every item as true, because each missing key
        // defaults to true there.
        clearWPSPreferences();

        mWPSAppServiceBound = false;
        mParameters = null;
        mRHOfficeService = null;
        mWPSWordInterceptor = null;

        mPreparedWordParameters = null;
        mPreparedExcelParameters = null;
        mPreparedPresentationParameters = null;

        super.destroy();
    }

    /**
     * Same type guard as save, but the missing-service case is handled in setReviewModeInternal,
     * which logs an error instead of staying silent.
     */
    @Override
    public void enterRevisionMode() throws Exception {
        if (mParameters != null) {
            Params.RawFileType rawFileType = mParameters.getRawFileType();
            if (rawFileType != null) {
                switch (rawFileType) {
                    case WORD:
                    case WORD_X:
                    case EXCEL:
                    case EXCEL_X:
                    case POWER_POINT:
                    case POWER_POINT_X:
                        setReviewModeInternal(true);
                        break;
                }
            }
        }
    }

    /**
     * Mirror of enterRevisionMode, passing false to leave revision mode.
     */
    @Override
    public void exitRevisionMode() throws Exception {
        if (mParameters != null) {
            Params.RawFileType rawFileType = mParameters.getRawFileType();
            if (rawFileType != null) {
                switch (rawFileType) {
                    case WORD:
                    case WORD_X:
                    case EXCEL:
                    case EXCEL_X:
                    case POWER_POINT:
                    case POWER_POINT_X:
                        setReviewModeInternal(false);
                        break;
                }
            }
        }
    }

    /**
     * Renders one page of the active document to a PNG image. A pageIndex outside the range
     * checked below is ignored without a log, and a null exportImagePath becomes the external
     * storage root path.
     */
    @Override
    public void exportImage(int pageIndex, String exportImagePath) throws Exception {
        if (mParameters != null) {
            Params.RawFileType rawFileType = mParameters.getRawFileType();
            if (rawFileType != null) {
                switch (rawFileType) {
                    case WORD:
                    case WORD_X:
                    case EXCEL:
                    case EXCEL_X:
                    case POWER_POINT:
                    case POWER_POINT_X: {
                        if (getWPSOfficeService() != null) {
                            Document doc = getWPSOfficeService().getActiveDocument();
                            if (doc == null) {
                                return;
                            }
                            if (pageIndex >= 0 && pageIndex <= doc.getPageCount()) {
                                String imagePath;
                                if (exportImagePath == null) {
                                    imagePath = Environment.getExternalStorageDirectory().getAbsolutePath();
                                } else {
                                    imagePath = exportImagePath;
                                }
                                Page page = doc.getPage(pageIndex);
                                // Width and height come from the page itself; the remaining
                                // numeric options are passed as fixed values.
                                page.saveToImage(imagePath,
                                        PictureFormat.PNG,
                                        100,
                                        page.getWidth(),
                                        page.getHeight(),
                                        220,
                                        1);
                            }
                        }
                        break;
                    }
                }
            }
        }
    }

    /**
     * Without a path the PDF goes to the Download folder under external storage, named after the
     * document title: a title Report gives <external storage>/Download/Report.pdf. Any other type
     * falls to the default branch and only logs a warning.
     */
    @Override
    public void exportPDF(String PDFPath) throws Exception {
        if (mParameters != null) {
            Params.RawFileType rawFileType = mParameters.getRawFileType();
            if (rawFileType != null) {
                switch (rawFileType) {
                    case WORD:
                    case WORD_X: {
                        StringBuilder defaultPathBuilder = new StringBuilder();
                        defaultPathBuilder.append(Environment.getExternalStorageDirectory().getAbsolutePath());
                        defaultPathBuilder.append(File.separator);
                        defaultPathBuilder.append("Download");
                        defaultPathBuilder.append(File.separator);
                        defaultPathBuilder.append(mParameters.getDocumentTitle());
                        defaultPathBuilder.append(".pdf");

                        // With no bound service nothing happens and nothing is logged, even though
                        // the default path was already built above.
                        if (getWPSOfficeService() != null) {
                            Document doc = getWPSOfficeService().getActiveDocument();
                            if (doc == null) {
                                return;
                            }
                            String path = PDFPath == null ? defaultPathBuilder.toString() : PDFPath;
                            doc.saveAs(path,
                                    SaveFormat.PDF,
                                    "",
                                    "");
                            // The log reports the path actually used, whether caller-supplied or
                            // default.
                            RhLogger.v("另存为PDF完成，文件保存在: " + path);
                        }
                        break;
                    }
                    default: {
                        RhLogger.w("无法另存为PDF：不支持的格式");
                        break;
                    }
                }
            }
        }
    }

    /**
     * Bookmarks are indexed from 1 in the service, hence item(i + 1) for a loop index starting at
     * 0. The first bookmark whose name equals bookmarkName supplies its range text; with no match
     * the callback is never called. bookmarkName must be non-null, because equals is called on it.
     */
    @Override
    public void getBookmarkContent(String bookmarkName, OnBookmarkContentRetrieved callback)
            throws Exception {
        if (mParameters != null) {
            Params.RawFileType rawFileType = mParameters.getRawFileType();
            if (rawFileType != null) {
                switch (rawFileType) {
                    case WORD:
                    case WORD_X:
                    case EXCEL:
                    case EXCEL_X:
                    case POWER_POINT:
                    case POWER_POINT_X: {
                        if (getWPSOfficeService() != null && getWPSOfficeService().getActiveDocument() != null) {

                            Bookmarks bookmarks = getWPSOfficeService().getActiveDocument().getBookmarks();
                            for (int i = 0; i < bookmarks.count(); i++) {
                                Bookmark bookmark = bookmarks.item(i + 1);
                                if (bookmark != null) {
                                    String bname = bookmark.getName();
                                    if (bookmarkName.equals(bname)) {
                                        String value = bookmark.range().getText();
                                        callback.callback(value);
                                        break;
                                    }
                                }
                            }
                        }
                        break;
                    }
                }
            }
        }
    }

    /**
     * Collects every bookmark name except the built-in "_GoBack" entry: bookmarks A, _GoBack and B
     * yield the list [A, B]. Unlike getBookmarkContent, the callback fires even with an empty
     * list, as long as a document is active.
     */
    @Override
    public void getBookmarks(OnBookmarksRetrieved retrieved) throws Exception {
        if (mParameters != null) {
            Params.RawFileType rawFileType = mParameters.getRawFileType();
            if (rawFileType != null) {
                switch (rawFileType) {
                    case WORD:
                    case WORD_X:
                    case EXCEL:
                    case EXCEL_X:
                    case POWER_POINT:
                    case POWER_POINT_X: {
                        if (getWPSOfficeService() != null && getWPSOfficeService().getActiveDocument() != null) {
                            Bookmarks bookmarks = getWPSOfficeService().getActiveDocument().getBookmarks();
                            List<String> bookmarkList = new ArrayList<String>();
                            for (int i = 0; i < bookmarks.count(); i++) {
                                Bookmark bookmark = bookmarks.item(i + 1);
                                if (bookmark != null) {
                                    String name = bookmark.getName();
                                    // With the literal on the left a null name passes the check
                                    // without an exception and is added to the list.
                                    if (!"_GoBack".equals(name)) {
                                        bookmarkList.add(name);
                                    }
                                }
                            }
                            BookmarkList result = new BookmarkList();
                            result.setList(bookmarkList);
                            retrieved.callback(result);
                        }
                        break;
                    }
                }
            }
        }
    }

    /**
     * The value reported is whatever getCurrentPageNum returns for the argument 1; no conversion
     * between zero-based and one-based numbering happens here.
     */
    @Override
    public void getCurrentPageIndex(OnGetPageNumber callback) throws Exception {
        if (mParameters != null) {
            Params.RawFileType rawFileType = mParameters.getRawFileType();
            if (rawFileType != null) {
                switch (rawFileType) {
                    case WORD:
                    case WORD_X:
                    case EXCEL:
                    case EXCEL_X:
                    case POWER_POINT:
                    case POWER_POINT_X: {
                        if (getWPSOfficeService() != null && getWPSOfficeService().getActiveDocument() != null) {
                            Document doc = getWPSOfficeService().getActiveDocument();
                            int page = doc.getCurrentPageNum(1);
                            callback.callback(page);
                        }
                        break;
                    }
                }
            }
        }
    }

    /**
     * Lazy default: a null stored by the setter is replaced with UNIVERSE on the next read.
     */
    @Deprecated
    public DeviceManufacturer getDeviceManufacturer() {
        if (mDeviceManufacturer == null) {
            mDeviceManufacturer = DeviceManufacturer.UNIVERSE;
        }
        return mDeviceManufacturer;
    }

    @Deprecated
    public void setDeviceManufacturer(DeviceManufacturer deviceManufacturer) {
        mDeviceManufacturer = deviceManufacturer;
    }

    /**
     * Returns the Excel settings last stored by withParameters, or null before that and after
     * destroy.
     */
    @Override
    public WPSExcelParameters getExcelParameters() {
        return mPreparedExcelParameters;
    }

    @Override
    public WPSPresentationParameters getPresentationParameters() {
        return mPreparedPresentationParameters;
    }

    /**
     * Falls back to TEXT when no session exists or the session sets no upload response type.
     */
    @Override
    public ResponseType getResponseType() {
        ResponseType responseType = ResponseType.TEXT;
        if (mParameters != null) {
            if (mParameters.getUploadResponseType() != null) {
                responseType = mParameters.getUploadResponseType();
            }
        }
        return responseType;
    }

    /**
     * Maps the licensed product to an app edition: OFFICE_ENT gives PROFESSIONAL, any other
     * product PERSONAL.
     */
    public WPSAppEdition getWPSAppEdition() {
        Product product = getLicenseInfo().getProduct();
        WPSAppEdition edition = WPSAppEdition.PERSONAL;

        if (product.equals(Product.OFFICE_ENT)) {
            edition = WPSAppEdition.PROFESSIONAL;
        }

        return edition;
    }


    /**
     * Builds the list from the session preference file, reading "Disallow_" plus each item name; a
     * missing key, as after clearWPSPreferences, reads as true. Returns null without a Context.
     */
    @Override
    public WPSDisallowedActionList getWPSDisallowedActionList() {
        Context context = getContext();
        if (context != null) {
            SharedPreferences preferences = context.getSharedPreferences(
                    getWPSPreferencesName(), Context.MODE_PRIVATE);
            WPSDisallowedActionList result = new WPSDisallowedActionList();
            for (WPSDisallowedActionList.NamedMenuItem item : WPSDisallowedActionList.NamedMenuItem.values()) {
                boolean value = preferences.getBoolean("Disallow_" + item.name(), true);
                result.update(item, value);
            }
            return result;
        }
        return null;
    }

    /**
     * Same scheme with the "Disabled_" prefix and the disabled-list item names.
     */
    @Override
    public WPSMenuBarViewDisabledList getWPSMenuBarViewDisabledList() {
        Context context = getContext();
        if (context != null) {
            SharedPreferences preferences = context.getSharedPreferences(
                    getWPSPreferencesName(), Context.MODE_PRIVATE);
            WPSMenuBarViewDisabledList result = new WPSMenuBarViewDisabledList();
            for (WPSMenuBarViewDisabledList.NamedMenuItem item : WPSMenuBarViewDisabledList.NamedMenuItem.values()) {
                boolean value = preferences.getBoolean("Disabled_" + item.name(), true);
                result.update(item, value);
            }
            return result;
        }
        return null;
    }

    /**
     * Same scheme with the "Hidden_" prefix, iterating the hidden list's Names enum.
     */
    @Override
    public WPSMenuBarViewHiddenList getWPSMenuBarViewHiddenList() {
        Context context = getContext();
        if (context != null) {
            SharedPreferences preferences = context.getSharedPreferences(
                    getWPSPreferencesName(), Context.MODE_PRIVATE);
            WPSMenuBarViewHiddenList result = new WPSMenuBarViewHiddenList();
            for (WPSMenuBarViewHiddenList.Names item : WPSMenuBarViewHiddenList.Names.values()) {
                boolean value = preferences.getBoolean("Hidden_" + item.name(), true);
                result.update(item, value);
            }
            return result;
        }
        return null;
    }

    /**
     * Returns the Word settings currently held, which the interceptor may already have replaced
     * during the last Word open.
     */
    @Override
    public WPSWordParameters getWordParameters() {
        return mPreparedWordParameters;
    }

    /**
     * Puts an image at a named bookmark: it returns early when the image file does not exist or no
     * document is active, finds the first bookmark with that name by 1-based index, selects its
     * range and inserts the picture as an inline shape at the selection. With no bookmarks or no
     * match nothing is inserted and nothing is logged.
     */
    @Override
    public void insertPicture(String bookmarkName, String imagePath) throws Exception {
        if (mParameters != null) {
            Params.RawFileType rawFileType = mParameters.getRawFileType();
            if (rawFileType != null) {
                switch (rawFileType) {
                    case WORD:
                    case WORD_X:
                    case EXCEL:
                    case EXCEL_X:
                    case POWER_POINT:
                    case POWER_POINT_X: {
                        if (getWPSOfficeService() != null) {
                            // imagePath must be non-null, since the File constructor throws
                            // NullPointerException for a null path.
                            File file = new File(imagePath);
                            if (!file.exists()) {
                                return;
                            }
                            Document doc = getWPSOfficeService().getActiveDocument();
                            if (doc == null) {
                                return;
                            }
                            Bookmarks bookmarks = doc.getBookmarks();
                            int count = bookmarks.count();
                            if (count > 0) {
                                Bookmark selectedBookmark = null;
                                for (int i = 0; i < count; i++) {
                                    Bookmark bookmark = bookmarks.item(i + 1);
                                    if (bookmark != null) {
                                        String name = bookmark.getName();
                                        if (name.equals(bookmarkName)) {
                                            selectedBookmark = bookmark;
                                            break;
                                        }

                                    }
                                }
                                if (selectedBookmark != null) {
                                    Range range = selectedBookmark.range();
                                    range.select();
                                    // Range offsets are long but Selection.setSelection takes int,
                                    // so they are narrowed; offsets above Integer.MAX_VALUE would
                                    // wrap.
                                    long start = range.getStart();
                                    long end = range.getEnd();
                                    Selection selection = doc.getSelection();
                                    selection.setSelection((int)start, (int)end, true);
                                    selection.getInlineShapes().addPicture(imagePath);
                                }
                            }
                        }
                        break;
                    }
                }
            }
        }
    }

    /**
     * Delegates to WPSAppHelper; openOfficeFileWithParams makes the same check with an edition
     * derived from the licensed product.
     */
    @Override
    public boolean isWPSAppEnabled(PackageManager packageManager, WPSAppEdition edition) {
        return WPSAppHelper.isWPSAppEnabled(packageManager, edition);
    }

    @Override
    public boolean isWPSAppInstalled(PackageManager packageManager, WPSAppEdition edition) {
        return WPSAppHelper.isWPSAppInstalled(packageManager, edition);
    }

    /**
     * A close reported by the service is forwarded with the second flag true, the same value the
     * internal WPSOnCloseEvent uses.
     */
    @Override
    public void onReceiveCloseEventFromWPSApp(String documentId) {
        notifyOnDocumentClosed(documentId, true);
    }

    /**
     * When the service connection drops, listeners get onDocServiceDetached with the session's
     * local path, which is null without a session, followed by a close notification with the flag
     * false.
     */
    @Override
    public void onReceiveConnectionClosedEventFromWPSApp() {
        String filePath = safeGetFilePath();
        for (LifecycleListener lifecycleListener : getDocumentApi().getLifecycleListeners()) {
            lifecycleListener.onDocServiceDetached(filePath);
        }
        notifyOnDocumentClosed(filePath, false);
    }

    /**
     * Listeners learn that the service is attached, with the same possibly null local path.
     */
    @Override
    public void onReceiveConnectionOpenedEventFromWPSApp() {
        String filePath = safeGetFilePath();
        for (LifecycleListener lifecycleListener : getDocumentApi().getLifecycleListeners()) {
            lifecycleListener.onDocServiceAttached(filePath);
        }
    }

    /**
     * Open results from this path always carry the MSO document type; a non-null throwable marks a
     * failed open.
     */
    @Override
    public void onReceiveOpenEventFromWPSApp(String documentId, Params.RawFileType rawFileType, Throwable throwable) {
        notifyOnDocumentOpened(documentId, Params.DocType.MSO.getType(), rawFileType, throwable);
    }

    /**
     * Saves reported by the service take the same upload path as the internal WPSOnSaveEvent.
     */
    @Override
    public void onReceiveSaveEventFromWPSApp(String documentId, boolean isExported, boolean isRecovered) {
        onWPSDocumentOnSaveEvent(documentId, isExported, isRecovered);
    }

    /**
     * Relays the FileUploadTask result to the document API's listeners.
     */
    @Override
    public void onUploadComplete(UploadResponse response) {
        notifyOnUploadComplete(response);
    }

    /**
     * A failure is reported with the session's local and upload addresses; without a session it is
     * dropped.
     */
    @Override
    public void onUploadFailed(int errCode, String errMsg, Throwable throwable) {
        if (mParameters != null) {
            notifyOnUploadFailed(mParameters.getDocumentLocalAddress(),
                    mParameters.getDocumentUploadAddress(), "文档上传失败", errCode, errMsg, throwable);
        }
    }

    /**
     * Relays the progress figures unchanged.
     */
    @Override
    public void onUploadProgress(float bytesUploaded, float totalBytes, float progress, NetworkMetrics metrics) {
        notifyOnUploadProgress(bytesUploaded, totalBytes, progress, metrics);
    }

    /**
     * Announces the upload when a session exists and returns the given path unchanged.
     */
    @Override
    public String onUploadStart(String filePath) {
        if (mParameters != null) {
            notifyOnUploadStart(mParameters.getDocumentId(), filePath,
                    mParameters.getDocumentTitle(),
                    mParameters.getDocumentUploadAddress());
        }
        return filePath;
    }

    /**
     * In-memory variant: listeners get a fixed label in place of a file path, and the data is
     * returned unchanged.
     */
    @Override
    public byte[] onUploadStart(byte[] dataArray) {
        if (mParameters != null) {
            notifyOnUploadStart(mParameters.getDocumentId(), "内存数据(in-memory byte[])",
                    mParameters.getDocumentTitle(),
                    mParameters.getDocumentUploadAddress());
        }
        return dataArray;
    }

    /**
     * toggleInkFinger runs on each call with an active document, and toPen adds toggleToPen after
     * it.
     */
    @Override
    public void openHandSignatureView(boolean toPen) throws RemoteException {
        if (mParameters != null) {
            Params.RawFileType rawFileType = mParameters.getRawFileType();
            if (rawFileType != null) {
                switch (rawFileType) {
                    case WORD:
                    case WORD_X:
                    case EXCEL:
                    case EXCEL_X:
                    case POWER_POINT:
                    case POWER_POINT_X: {
                        if (getWPSOfficeService() != null && getWPSOfficeService().getActiveDocument() != null) {
                            Document doc = getWPSOfficeService().getActiveDocument();
                            doc.toggleInkFinger();
                            if (toPen) {
                                doc.toggleToPen();
                            }
                        }
                        break;
                    }
                }
            }
        }
    }

    /**
     * Forwards with a null openMode.
     */
    @Override
    public void openLocalExcelDocument(String documentTitle, String localAddress,
                                       String uploadAddress, CustomFields formFields,
                                       Params.OfficeVersion officeVersion) {
        openLocalExcelDocument(documentTitle, localAddress, uploadAddress, formFields,
                officeVersion, null);
    }

    /**
     * Local Excel open: the raw type follows from the office version and the ".xls" suffix through
     * toRawFileType, with a null version treated as LATEST. The MD5 of the title is a provisional
     * document id that setupPreparedExcelParameters may replace with the prepared unique
     * identifier.
     */
    @Override
    public void openLocalExcelDocument(String documentTitle, String localAddress,
                                       String uploadAddress, CustomFields formFields,
                                       Params.OfficeVersion officeVersion, String openMode) {
        Params params = new Params(Params.SourceType.LOCAL);
        params.setDocumentLocalAddress(localAddress);
        params.setDocumentUploadAddress(uploadAddress);
        params.setOfficeVersion(officeVersionSafe(officeVersion));
        params.setRawFileType(officeVersionToRawFileType(officeVersion, ".xls"));
        params.setDocumentTitle(documentTitle);
        // Set before the setup call so the session has an id even when no Excel parameters were
        // prepared.
        params.setDocumentId(MD5Utils.encodeToString(documentTitle));
        setupPreparedExcelParameters(params);
        launchOfficeActivityOnLocalFiles(params, formFields);
    }

    /**
     * FTP variant of the local Excel open; a null upload address means saves start no HTTP upload.
     */
    @Override
    public void openLocalExcelDocument(String documentTitle, String localAddress,
                                       FTPUploadingConfig ftpConfig, CustomFields formFields,
                                       Params.OfficeVersion officeVersion, String openMode) {
        Params params = new Params(Params.SourceType.LOCAL);
        params.setDocumentLocalAddress(localAddress);
        params.setDocumentUploadAddress(null);
        params.setFtpUploadingConfig(ftpConfig);
        params.setOfficeVersion(officeVersionSafe(officeVersion));
        params.setRawFileType(officeVersionToRawFileType(officeVersion, ".xls"));
        params.setDocumentTitle(documentTitle);
        params.setDocumentId(MD5Utils.encodeToString(documentTitle));
        setupPreparedExcelParameters(params);
        launchOfficeActivityOnLocalFiles(params, formFields);
    }

    /**
     * Forwards with a null openMode.
     */
    @Override
    public void openLocalPowerPointDocument(String documentTitle, String localAddress,
                                            String uploadAddress, CustomFields formFields,
                                            Params.OfficeVersion officeVersion) {
        openLocalPowerPointDocument(documentTitle, localAddress, uploadAddress,
                formFields, officeVersion, null);
    }

    /**
     * Same flow as the local Excel open, with the ".ppt" suffix and the presentation parameters.
     */
    @Override
    public void openLocalPowerPointDocument(String documentTitle, String localAddress,
                                            String uploadAddress, CustomFields formFields,
                                            Params.OfficeVersion officeVersion, String openMode) {
        Params params = new Params(Params.SourceType.LOCAL);
        params.setDocumentLocalAddress(localAddress);
        params.setDocumentUploadAddress(uploadAddress);
        params.setOfficeVersion(officeVersionSafe(officeVersion));
        params.setRawFileType(officeVersionToRawFileType(officeVersion, ".ppt"));
        params.setDocumentTitle(documentTitle);
        params.setDocumentId(MD5Utils.encodeToString(documentTitle));
        setupPreparedPresentationParameters(params);
        launchOfficeActivityOnLocalFiles(params, formFields);
    }

    /**
     * FTP variant of the local PowerPoint open; saves start no HTTP upload because the upload
     * address is null.
     */
    @Override
    public void openLocalPowerPointDocument(String documentTitle, String localAddress,
                                            FTPUploadingConfig ftpConfig,
                                            CustomFields formFields,
                                            Params.OfficeVersion officeVersion,
                                            String openMode) {
        Params params = new Params(Params.SourceType.LOCAL);
        params.setDocumentLocalAddress(localAddress);
        params.setDocumentUploadAddress(null);
        params.setRawFileType(officeVersionToRawFileType(officeVersion, ".ppt"));
        params.setFtpUploadingConfig(ftpConfig);
        params.setOfficeVersion(officeVersionSafe(officeVersion));
        params.setDocumentTitle(documentTitle);
        params.setDocumentId(MD5Utils.encodeToString(documentTitle));
        setupPreparedPresentationParameters(params);
        launchOfficeActivityOnLocalFiles(params, formFields);
    }

    /**
     * Opens with no upload address and no form fields, so saves trigger no HTTP upload.
     */
    @Override
    public void openLocalWordDocument(String documentTitle, String localAddress, Params.OfficeVersion officeVersion) {
        openLocalWordDocument(documentTitle, localAddress, null, null, officeVersion, null);
    }

    /**
     * @param documentTitle  文档标题
     * @param localAddress   本地存储路径
     * @param uploadAddress  上传地址
     * @param formFields     自定义域
     * @param officeVersion  Office 版本
     * @param openMode：预留字段
     */
    @Override
    public void openLocalWordDocument(String documentTitle, String localAddress,
                                      String uploadAddress, CustomFields formFields,
                                      Params.OfficeVersion officeVersion, String openMode) {
        // Core local Word open that every non-FTP local Word overload reaches. The ".doc" suffix
        // and officeVersion select the raw type, and setupPreparedWPSWordProps runs after the
        // title is set so its id fallback can hash the title.
        Params params = new Params(Params.SourceType.LOCAL);
        params.setRawFileType(officeVersionToRawFileType(officeVersion, ".doc"));
        params.setDocumentLocalAddress(localAddress);
        params.setDocumentUploadAddress(uploadAddress);
        params.setOfficeVersion(officeVersionSafe(officeVersion));
        params.setDocumentTitle(documentTitle);
        params.setDocumentId(MD5Utils.encodeToString(documentTitle));
        setupPreparedWPSWordProps(params);
        launchOfficeActivityOnLocalFiles(params, formFields);
    }

    @Override
    public void openLocalWordDocument(String documentTitle, String localAddress,
                                      FTPUploadingConfig ftpConfig, Params.OfficeVersion officeVersion) {
        openLocalWordDocument(documentTitle, localAddress, ftpConfig, officeVersion, null);
    }

    /**
     * FTP variant: this overload takes no form fields, so the launch uses an empty set merged with
     * the API-wide custom fields.
     */
    @Override
    public void openLocalWordDocument(String documentTitle, String localAddress,
                                      FTPUploadingConfig ftpConfig, Params.OfficeVersion officeVersion,
                                      String openMode) {
        Params params = new Params(Params.SourceType.LOCAL);
        params.setRawFileType(officeVersionToRawFileType(officeVersion, ".doc"));
        params.setDocumentLocalAddress(localAddress);
        params.setDocumentUploadAddress(null);
        params.setFtpUploadingConfig(ftpConfig);
        params.setOfficeVersion(officeVersionSafe(officeVersion));
        params.setDocumentTitle(documentTitle);
        params.setDocumentId(MD5Utils.encodeToString(documentTitle));
        setupPreparedWPSWordProps(params);
        launchOfficeActivityOnLocalFiles(params, null);
    }

    /**
     * Defaults to COMPATIBLE, while the three-argument overload with an upload address defaults to
     * LATEST.
     */
    @Override
    public void openLocalWordDocument(String documentTitle, String localAddress) {
        openLocalWordDocument(documentTitle, localAddress, null, null,
                Params.OfficeVersion.COMPATIBLE, null);
    }

    @Override
    public void openLocalWordDocument(String documentTitle, String localAddress,
                                      String uploadAddress, CustomFields formFields) {
        openLocalWordDocument(documentTitle, localAddress, uploadAddress, formFields,
                Params.OfficeVersion.COMPATIBLE, null);
    }


    @Override
    public void openLocalWordDocument(String documentTitle, String localAddress,
                                      String uploadAddress, CustomFields formFields,
                                      Params.OfficeVersion officeVersion) {
        openLocalWordDocument(documentTitle, localAddress, uploadAddress, formFields,
                officeVersion, null);
    }

    /**
     * FTP shortcut, also defaulting to COMPATIBLE.
     */
    @Override
    public void openLocalWordDocument(String documentTitle, String localAddress,
                                      FTPUploadingConfig ftpConfig) {
        openLocalWordDocument(documentTitle, localAddress, ftpConfig,
                Params.OfficeVersion.COMPATIBLE, null);
    }

    /**
     * Defaults to LATEST, unlike the two-argument and four-argument forms above, which use
     * COMPATIBLE.
     */
    @Override
    public void openLocalWordDocument(String documentTitle, String localAddress,
                                      String uploadAddress) {
        openLocalWordDocument(documentTitle, localAddress, uploadAddress, null,
                Params.OfficeVersion.LATEST, null);
    }

    @Override
    public void openLocalWordDocument(String documentTitle, String localAddress,
                                      String uploadAddress, Params.OfficeVersion officeVersion) {
        openLocalWordDocument(documentTitle, localAddress, uploadAddress, null,
                officeVersion);
    }

    @Override
    public void openLocalWordDocument(String documentTitle, String localAddress,
                                      String uploadAddress, Params.OfficeVersion officeVersion,
                                      String openMode) {
        openLocalWordDocument(documentTitle, localAddress, uploadAddress, null,
                officeVersion, openMode);
    }

    /**
     * Forwards with a null openMode.
     */
    @Override
    public void openServerExcelDocument(String documentTitle, String remoteAddress,
                                        String uploadAddress, CustomFields formFields,
                                        Params.OfficeVersion officeVersion) {
        openServerExcelDocument(documentTitle, remoteAddress, uploadAddress, formFields, officeVersion, null);
    }

    /**
     * Remote Excel open: REMOTE source with the remote address, prepared Excel settings applied,
     * then the Params overload starts the download or confidential flow.
     */
    @Override
    public void openServerExcelDocument(String documentTitle, String remoteAddress,
                                        String uploadAddress, CustomFields formFields,
                                        Params.OfficeVersion officeVersion, String openMode) {
        Params params = new Params(Params.SourceType.REMOTE);
        params.setDocumentRemoteAddress(remoteAddress);
        params.setDocumentUploadAddress(uploadAddress);
        params.setOfficeVersion(officeVersionSafe(officeVersion));
        params.setRawFileType(officeVersionToRawFileType(officeVersion, ".xls"));
        params.setDocumentTitle(documentTitle);
        params.setDocumentId(MD5Utils.encodeToString(documentTitle));
        setupPreparedExcelParameters(params);
        openServerExcelDocument(params, formFields);
    }

    /**
     * Uses the caller's Params as given: no prepared Excel settings are applied on this path, so
     * view mode, user and document id are whatever the caller put there.
     */
    @Override
    public void openServerExcelDocument(Params params, CustomFields formFields) {
        launchOfficeActivityOnRemoteFiles(params, formFields);
    }

    /**
     * FTP variant; it calls the remote launcher directly instead of going through the Params
     * overload, which has the same effect.
     */
    @Override
    public void openServerExcelDocument(String documentTitle, String remoteAddress,
                                        FTPUploadingConfig ftpConfig,
                                        CustomFields formFields, Params.OfficeVersion officeVersion,
                                        String openMode) {
        Params params = new Params(Params.SourceType.REMOTE);
        params.setDocumentRemoteAddress(remoteAddress);
        params.setDocumentUploadAddress(null);
        params.setFtpUploadingConfig(ftpConfig);
        params.setOfficeVersion(officeVersionSafe(officeVersion));
        params.setRawFileType(officeVersionToRawFileType(officeVersion, ".xls"));
        params.setDocumentTitle(documentTitle);
        params.setDocumentId(MD5Utils.encodeToString(documentTitle));
        setupPreparedExcelParameters(params);
        launchOfficeActivityOnRemoteFiles(params, formFields);
    }

    @Override
    public void openLocalExcelDocument(String documentTitle, String localAddress,
                                       String uploadAddress, Params.OfficeVersion officeVersion) {
        openLocalExcelDocument(documentTitle, localAddress, uploadAddress, null, officeVersion);
    }

    @Override
    public void openLocalExcelDocument(String documentTitle, String localAddress,
                                       FTPUploadingConfig ftpConfig, Params.OfficeVersion officeVersion,
                                       String openMode) {
        openLocalExcelDocument(documentTitle, localAddress, ftpConfig, null, officeVersion, openMode);
    }

    @Override
    public void openServerExcelDocument(String documentTitle, String remoteAddress,
                                        String uploadAddress, Params.OfficeVersion officeVersion) {
        openServerExcelDocument(documentTitle, remoteAddress, uploadAddress, null, officeVersion);
    }

    @Override
    public void openServerExcelDocument(String documentTitle, String remoteAddress,
                                        String uploadAddress, Params.OfficeVersion officeVersion,
                                        String openMode) {
        openServerExcelDocument(documentTitle, remoteAddress, uploadAddress, null, officeVersion, openMode);
    }

    /**
     * Params-only shortcut with no per-call form fields.
     */
    @Override
    public void openServerExcelDocument(Params params) {
        openServerExcelDocument(params, null);
    }

    @Override
    public void openServerExcelDocument(String documentTitle, String remoteAddress,
                                        FTPUploadingConfig ftpConfig,
                                        Params.OfficeVersion officeVersion, String openMode) {
        openServerExcelDocument(documentTitle, remoteAddress, ftpConfig, null, officeVersion, openMode);
    }

    @Override
    public void openServerPowerPointDocument(String documentTitle, String remoteAddress,
                                             String uploadAddress, CustomFields formFields,
                                             Params.OfficeVersion officeVersion) {
        openServerPowerPointDocument(documentTitle, remoteAddress, uploadAddress, formFields,
                officeVersion, null);
    }

    /**
     * PowerPoint counterpart of the remote Excel open, with the ".ppt" suffix and the presentation
     * parameters.
     */
    @Override
    public void openServerPowerPointDocument(String documentTitle, String remoteAddress,
                                             String uploadAddress, CustomFields formFields,
                                             Params.OfficeVersion officeVersion, String openMode) {
        Params params = new Params(Params.SourceType.REMOTE);
        params.setDocumentRemoteAddress(remoteAddress);
        params.setDocumentUploadAddress(uploadAddress);
        params.setOfficeVersion(officeVersionSafe(officeVersion));
        params.setRawFileType(officeVersionToRawFileType(officeVersion, ".ppt"));
        params.setDocumentTitle(documentTitle);
        params.setDocumentId(MD5Utils.encodeToString(documentTitle));
        setupPreparedPresentationParameters(params);
        openServerPowerPointDocument(params, formFields);
    }

    @Override
    public void openLocalPowerPointDocument(String documentTitle, String localAddress,
                                            String uploadAddress, Params.OfficeVersion officeVersion) {
        openLocalPowerPointDocument(documentTitle, localAddress, uploadAddress, null, officeVersion);
    }

    @Override
    public void openLocalPowerPointDocument(String documentTitle, String localAddress,
                                            String uploadAddress, Params.OfficeVersion officeVersion,
                                            String openMode) {
        openLocalPowerPointDocument(documentTitle, localAddress, uploadAddress, null,
                officeVersion, openMode);
    }

    @Override
    public void openLocalPowerPointDocument(String documentTitle, String localAddress,
                                            FTPUploadingConfig ftpConfig,
                                            Params.OfficeVersion officeVersion, String openMode) {
        openLocalPowerPointDocument(documentTitle, localAddress, ftpConfig, null, officeVersion, openMode);
    }

    @Override
    public void openServerPowerPointDocument(String documentTitle, String remoteAddress,
                                             String uploadAddress, Params.OfficeVersion officeVersion) {
        openServerPowerPointDocument(documentTitle, remoteAddress, uploadAddress, null, officeVersion);
    }

    @Override
    public void openServerPowerPointDocument(String documentTitle, String remoteAddress,
                                             String uploadAddress, Params.OfficeVersion officeVersion,
                                             String openMode) {
        openServerPowerPointDocument(documentTitle, remoteAddress, uploadAddress, null, officeVersion, openMode);
    }

    @Override
    public void openServerPowerPointDocument(Params params) {
        openServerPowerPointDocument(params, null);
    }

    @Override
    public void openServerPowerPointDocument(String documentTitle, String remoteAddress, FTPUploadingConfig ftpConfig, Params.OfficeVersion officeVersion, String openMode) {
        openServerPowerPointDocument(documentTitle, remoteAddress, ftpConfig, null, officeVersion, openMode);
    }

    /**
     * Like the Excel Params overload, it skips the prepared presentation settings.
     */
    @Override
    public void openServerPowerPointDocument(Params params, CustomFields formFields) {
        launchOfficeActivityOnRemoteFiles(params, formFields);
    }

    @Override
    public void openServerPowerPointDocument(String documentTitle, String remoteAddress,
                                             FTPUploadingConfig ftpConfig,
                                             CustomFields formFields,
                                             Params.OfficeVersion officeVersion,
                                             String openMode) {
        Params params = new Params(Params.SourceType.REMOTE);
        params.setDocumentRemoteAddress(remoteAddress);
        params.setDocumentUploadAddress(null);
        params.setFtpUploadingConfig(ftpConfig);
        params.setOfficeVersion(officeVersionSafe(officeVersion));
        params.setRawFileType(officeVersionToRawFileType(officeVersion, ".ppt"));
        params.setDocumentTitle(documentTitle);
        params.setDocumentId(MD5Utils.encodeToString(documentTitle));
        setupPreparedPresentationParameters(params);
        launchOfficeActivityOnRemoteFiles(params, formFields);
    }

    @Override
    public void openServerWordDocument(String documentTitle, String remoteAddress,
                                       FTPUploadingConfig ftpConfig, Params.OfficeVersion officeVersion) {
        openServerWordDocument(documentTitle, remoteAddress, ftpConfig, officeVersion, null);
    }

    @Override
    public void openServerWordDocument(String documentTitle, String remoteAddress,
                                       FTPUploadingConfig ftpConfig) {
        openServerWordDocument(documentTitle, remoteAddress, ftpConfig,
                Params.OfficeVersion.COMPATIBLE, null);
    }

    @Override
    public void openServerWordDocument(String documentTitle, String remoteAddress,
                                       String uploadAddress, CustomFields formFields,
                                       Params.OfficeVersion officeVersion) {
        openServerWordDocument(documentTitle, remoteAddress, uploadAddress,
                formFields, officeVersion, null);
    }

    @Override
    public void openServerWordDocument(String documentTitle, String remoteAddress,
                                       String uploadAddress, CustomFields formFields) {
        openServerWordDocument(documentTitle, remoteAddress, uploadAddress, formFields,
                Params.OfficeVersion.COMPATIBLE, null);
    }

    /**
     * Params overload for Word; neither the prepared Word settings nor the interceptor are applied
     * here.
     */
    @Override
    public void openServerWordDocument(Params params, CustomFields formFields) {
        launchOfficeActivityOnRemoteFiles(params, formFields);
    }

    @Override
    public void openServerWordDocument(Params params) {
        openServerWordDocument(params, null);
    }

    @Override
    public void openServerWordDocument(String documentTitle, String remoteAddress,
                                       String uploadAddress, Params.OfficeVersion officeVersion) {
        openServerWordDocument(documentTitle, remoteAddress, uploadAddress, null, officeVersion);
    }

    /**
     * Defaults to LATEST, unlike the overload with form fields, which uses COMPATIBLE.
     */
    @Override
    public void openServerWordDocument(String documentTitle, String remoteAddress,
                                       String uploadAddress) {
        openServerWordDocument(documentTitle, remoteAddress, uploadAddress, null,
                Params.OfficeVersion.LATEST, null);
    }

    @Override
    public void openServerWordDocument(String documentTitle, String remoteAddress,
                                       String uploadAddress,
                                       Params.OfficeVersion officeVersion, String openMode) {
        openServerWordDocument(documentTitle, remoteAddress, uploadAddress, null, officeVersion, openMode);
    }

    /**
     * Core remote Word open that the upload-address overloads reach; setupPreparedWPSWordProps
     * runs after the title is set, then the Params overload launches the download.
     */
    @Override
    public void openServerWordDocument(String documentTitle, String remoteAddress,
                                       String uploadAddress, CustomFields formFields,
                                       Params.OfficeVersion officeVersion, String openMode) {
        Params params = new Params(Params.SourceType.REMOTE);
        params.setRawFileType(officeVersionToRawFileType(officeVersion, ".doc"));
        params.setDocumentRemoteAddress(remoteAddress);
        params.setDocumentUploadAddress(uploadAddress);
        params.setOfficeVersion(officeVersionSafe(officeVersion));
        params.setDocumentTitle(documentTitle);
        params.setDocumentId(MD5Utils.encodeToString(documentTitle));
        setupPreparedWPSWordProps(params);
        openServerWordDocument(params, formFields);
    }

    /**
     * FTP variant; it passes null form fields, so the session fields become an empty set merged
     * with the API-wide custom fields.
     */
    @Override
    public void openServerWordDocument(String documentTitle, String remoteAddress,
                                       FTPUploadingConfig ftpConfig, Params.OfficeVersion officeVersion,
                                       String openMode) {
        Params params = new Params(Params.SourceType.REMOTE);
        params.setRawFileType(officeVersionToRawFileType(officeVersion, ".doc"));
        params.setDocumentRemoteAddress(remoteAddress);
        params.setDocumentUploadAddress(null);
        params.setFtpUploadingConfig(ftpConfig);
        params.setOfficeVersion(officeVersionSafe(officeVersion));
        params.setDocumentTitle(documentTitle);
        params.setDocumentId(MD5Utils.encodeToString(documentTitle));
        setupPreparedWPSWordProps(params);
        launchOfficeActivityOnRemoteFiles(params, null);
    }

    /**
     * A null password is replaced by a fixed default and a null protection type by NONE; the
     * service receives the type's value code.
     */
    @Override
    public void protectDocument(String password, DocumentProtectionType protectionType) throws Exception {
        if (mParameters != null) {
            Params.RawFileType rawFileType = mParameters.getRawFileType();
            if (rawFileType != null) {
                switch (rawFileType) {
                    case WORD:
                    case WORD_X:
                    case EXCEL:
                    case EXCEL_X:
                    case POWER_POINT:
                    case POWER_POINT_X: {
                        if (getWPSOfficeService() != null && getWPSOfficeService().getActiveDocument() != null) {
                            Document doc = getWPSOfficeService().getActiveDocument();
                            String pwd = password == null ? "123456" : password;
                            DocumentProtectionType type = protectionType == null ?
                                    DocumentProtectionType.NONE : protectionType;
                            doc.protect(pwd, type.value, true);
                        }
                        break;
                    }
                }
            }
        }
    }

    /**
     * Word sessions are always written as DOCX, even when the session type is the older WORD. A
     * null targetPath passes the external storage root path itself as the target.
     */
    @Override
    public void saveAs(String targetPath) throws Exception {
        if (mParameters != null) {
            Params.RawFileType rawFileType = mParameters.getRawFileType();
            if (rawFileType != null) {
                switch (rawFileType) {
                    case WORD:
                    case WORD_X: {
                        if (getWPSOfficeService() != null && getWPSOfficeService().getActiveDocument() != null) {
                            String path;
                            if (targetPath == null) {
                                path = Environment.getExternalStorageDirectory().getAbsolutePath();
                            } else {
                                path = targetPath;
                            }
                            getWPSOfficeService()
                                    .getActiveDocument()
                                    .saveAs(path, SaveFormat.DOCX, "", "");
                        }
                        break;
                    }
                    // Document.saveAs writes only the SaveFormat formats (Word and PDF), so a
                    // spreadsheet or presentation is not written as a Word file; exportPDF
                    // likewise exports Word documents only.
                    case EXCEL:
                    case EXCEL_X:
                    case POWER_POINT:
                    case POWER_POINT_X: {
                        RhLogger.w("无法另存为：不支持的格式");
                        break;
                    }
                }
            }
        }
    }

    /**
     * Deletes every bookmark with that name, walking from the last 1-based index down, so a
     * deletion only shifts bookmarks already visited. With three bookmarks where the first and
     * third match, item(3) is deleted, item(2) is checked, then item(1) is deleted. A warning is
     * logged when nothing matched.
     */
    @Override
    public void deleteBookmark(String bookmarkName) throws Exception {
        if (mParameters != null) {
            Params.RawFileType rawFileType = mParameters.getRawFileType();
            if (rawFileType != null) {
                switch (rawFileType) {
                    case WORD:
                    case WORD_X:
                    case EXCEL:
                    case EXCEL_X:
                    case POWER_POINT:
                    case POWER_POINT_X: {
                        if (getWPSOfficeService() != null && getWPSOfficeService().getActiveDocument() != null) {
                            Bookmarks bookmarks = getWPSOfficeService().getActiveDocument().getBookmarks();
                            int count = bookmarks.count();
                            int deleted = 0;
                            if (count > 0) {
                                for (int i = count - 1; i >= 0; i--) {
                                    Bookmark bookmark = bookmarks.item(i + 1);
                                    if (bookmark != null) {
                                        String name = bookmark.getName();
                                        if (bookmarkName.equals(name)) {
                                            bookmark.delete();
                                            deleted++;
                                        }
                                    }
                                }
                            }

                            if (deleted == 0) {
                                RhLogger.w("删除书签失败: 文档没有名为「" + bookmarkName + "」的书签");
                            }
                        }
                        break;
                    }
                }
            }
        }
    }

    /**
     * Replaces the text of the first bookmark with that name; an empty bookmark collection is
     * logged at debug level, while a name with no match passes without a log.
     */
    @Override
    public void setBookmarkContent(String bookmarkName, String bookmarkContent) throws Exception {
        if (mParameters != null) {
            Params.RawFileType rawFileType = mParameters.getRawFileType();
            if (rawFileType != null) {
                switch (rawFileType) {
                    case WORD:
                    case WORD_X:
                    case EXCEL:
                    case EXCEL_X:
                    case POWER_POINT:
                    case POWER_POINT_X: {
                        if (getWPSOfficeService() != null && getWPSOfficeService().getActiveDocument() != null) {
                            Bookmarks bookmarks = getWPSOfficeService().getActiveDocument().getBookmarks();
                            if (bookmarks.count() == 0) {
                                RhLogger.d("设置书签的值失败: 文档没有添加书签");
                                return;
                            }
                            for (int i = 0; i < bookmarks.count(); i++) {
                                Bookmark bookmark = bookmarks.item(i + 1);
                                if (bookmark != null) {
                                    String name = bookmark.getName();
                                    if (bookmarkName.equals(name)) {
                                        Range range = bookmark.range();
                                        range.setText(bookmarkContent);
                                        break;
                                    }
                                }
                            }
                        }
                        break;
                    }
                }
            }
        }
    }

    /**
     * The interceptor takes effect on the next Word open; passing null turns it off.
     */
    @Override
    public void setWPSWordInterceptor(WPSWordInterceptor mWPSWordInterceptor) {
        this.mWPSWordInterceptor = mWPSWordInterceptor;
    }

    /**
     * The password goes to the service unchanged, null included.
     */
    @Override
    public void unprotectDocument(String password) throws Exception {
        if (mParameters != null) {
            Params.RawFileType rawFileType = mParameters.getRawFileType();
            if (rawFileType != null) {
                switch (rawFileType) {
                    case WORD:
                    case WORD_X:
                    case EXCEL:
                    case EXCEL_X:
                    case POWER_POINT:
                    case POWER_POINT_X: {
                        if (getWPSOfficeService() != null && getWPSOfficeService().getActiveDocument() != null) {
                            Document doc = getWPSOfficeService().getActiveDocument();
                            doc.unprotect(password);
                        }
                        break;
                    }
                }
            }
        }
    }

    /**
     * prepare() runs immediately and its result stays stored, so it affects every later Word open
     * through this adapter, not only calls through the returned executor. Each executor method
     * forwards to the adapter overload with matching arguments, filling in defaults for the
     * shorter forms.
     */
    @Override
    public WordServiceExecutor withParameters(WPSWordParametersCallback callback) {
        mPreparedWordParameters = callback.prepare();

        RhWPSApiAdapter adapter = this;
        return new WordServiceExecutor() {

            @Override
            public void createNewWordDocument(String documentTitle, String uploadAddress, CustomFields formFields) {
                adapter.createNewWordDocument(documentTitle, uploadAddress, formFields);
            }

            @Override
            public void openLocalWordDocument(String documentTitle, String localAddress,
                                              String uploadAddress, CustomFields formFields,
                                              Params.OfficeVersion officeVersion) {
                adapter.openLocalWordDocument(documentTitle, localAddress, uploadAddress,
                        formFields, officeVersion);
            }

            @Override
            public void openLocalWordDocument(String documentTitle, String localAddress,
                                              String uploadAddress, CustomFields formFields,
                                              Params.OfficeVersion officeVersion, String openMode) {
                adapter.openLocalWordDocument(documentTitle, localAddress, uploadAddress,
                        formFields, officeVersion, openMode);
            }

            @Override
            public void openLocalWordDocument(String documentTitle, String localAddress,
                                              FTPUploadingConfig ftpConfig, Params.OfficeVersion officeVersion,
                                              String openMode) {
                adapter.openLocalWordDocument(documentTitle, localAddress, ftpConfig, officeVersion, openMode);
            }

            @Override
            public void openLocalWordDocument(String documentTitle, String localAddress, Params.OfficeVersion officeVersion) {
                adapter.openLocalWordDocument(documentTitle, localAddress, officeVersion);
            }

            @Override
            public void openServerWordDocument(String documentTitle, String remoteAddress,
                                               String uploadAddress, CustomFields formFields,
                                               Params.OfficeVersion officeVersion) {
                adapter.openServerWordDocument(documentTitle, remoteAddress, uploadAddress,
                        formFields, officeVersion);
            }

            @Override
            public void openServerWordDocument(String documentTitle, String remoteAddress,
                                               FTPUploadingConfig ftpConfig, Params.OfficeVersion officeVersion, String openMode) {
                adapter.openServerWordDocument(documentTitle, remoteAddress, ftpConfig, officeVersion, openMode);
            }

            @Override
            public void openServerWordDocument(Params params) {
                // Passes the API-wide custom fields object itself; launchOfficeActivityOnFiles
                // then merges that object into itself and keeps it as mFormFields.
                adapter.openServerWordDocument(params, getDocumentApi().getCustomFields());
            }

            @Override
            public void openServerWordDocument(String documentTitle, String remoteAddress,
                                               String uploadAddress, CustomFields formFields,
                                               Params.OfficeVersion officeVersion, String openMode) {
                adapter.openServerWordDocument(documentTitle, remoteAddress, uploadAddress,
                        formFields, officeVersion, openMode);
            }

            @Override
            public void createNewWordDocument(String documentTitle) {
                // The cast picks the String upload-address overload for the null argument.
                adapter.createNewWordDocument(documentTitle, (String) null);
            }

            @Override
            public void createNewWordDocument(String documentTitle, String uploadAddress) {
                adapter.createNewWordDocument(documentTitle, uploadAddress, null);
            }

            @Override
            public void openLocalWordDocument(String documentTitle, String localAddress,
                                              String uploadAddress) {
                adapter.openLocalWordDocument(documentTitle, localAddress, uploadAddress);
            }

            @Override
            public void openLocalWordDocument(String documentTitle, String localAddress,
                                              FTPUploadingConfig ftpConfig) {
                adapter.openLocalWordDocument(documentTitle, localAddress, ftpConfig);
            }

            @Override
            public void openLocalWordDocument(String documentTitle, String localAddress) {
                adapter.openLocalWordDocument(documentTitle, localAddress);
            }

            @Override
            public void openServerWordDocument(String documentTitle, String remoteAddress) {
                // Null upload address, null fields and LATEST, routed through the upload-address
                // overload, which continues with a null openMode.
                adapter.openServerWordDocument(documentTitle, remoteAddress,
                        null, null, Params.OfficeVersion.LATEST);
            }

            @Override
            public void openServerWordDocument(String documentTitle, String remoteAddress,
                                               String uploadAddress) {
                adapter.openServerWordDocument(documentTitle, remoteAddress, uploadAddress);
            }

            @Override
            public void openServerWordDocument(String documentTitle, String remoteAddress,
                                               FTPUploadingConfig ftpConfig) {
                adapter.openServerWordDocument(documentTitle, remoteAddress, ftpConfig);
            }
        };
    }

    /**
     * Same pattern for spreadsheets: the prepared settings are stored now, and the executor
     * forwards to the Excel overloads.
     */
    @Override
    public ExcelServiceExecutor withParameters(WPSExcelParametersCallback callback) {
        mPreparedExcelParameters = callback.prepare();

        RhWPSApiAdapter adapter = this;
        return new ExcelServiceExecutor() {
            @Override
            public void createNewExcelDocument(String documentTitle, String uploadAddress, CustomFields formFields) {
                adapter.createNewExcelDocument(documentTitle, uploadAddress, formFields);
            }

            @Override
            public void openLocalExcelDocument(String documentTitle, String localAddress, String uploadAddress, CustomFields formFields, Params.OfficeVersion officeVersion) {
                adapter.openLocalExcelDocument(documentTitle, localAddress, uploadAddress, formFields, officeVersion);
            }

            @Override
            public void openLocalExcelDocument(String documentTitle, String localAddress, Params.OfficeVersion officeVersion) {
                // Missing upload address and fields become nulls; the given office version is
                // kept.
                adapter.openLocalExcelDocument(documentTitle, localAddress, null, null, officeVersion);
            }

            @Override
            public void openServerExcelDocument(String documentTitle, String remoteAddress, String uploadAddress, CustomFields formFields, Params.OfficeVersion officeVersion) {
                adapter.openServerExcelDocument(documentTitle, remoteAddress, uploadAddress, formFields, officeVersion);
            }

            @Override
            public void createNewExcelDocument(String documentTitle) {
                adapter.createNewExcelDocument(documentTitle, (String) null);
            }

            @Override
            public void createNewExcelDocument(String documentTitle, String uploadAddress) {
                adapter.createNewExcelDocument(documentTitle, uploadAddress, null);
            }

            @Override
            public void openLocalExcelDocument(String documentTitle, String localAddress, String uploadAddress) {
                // The shorter executor forms default to LATEST.
                adapter.openLocalExcelDocument(documentTitle, localAddress, uploadAddress,
                        Params.OfficeVersion.LATEST);
            }

            @Override
            public void openLocalExcelDocument(String documentTitle, String localAddress) {
                adapter.openLocalExcelDocument(documentTitle, localAddress, (String)null,
                        Params.OfficeVersion.LATEST);
            }

            @Override
            public void openServerExcelDocument(String documentTitle, String remoteAddress) {
                adapter.openServerExcelDocument(documentTitle, remoteAddress,(String) null,
                        Params.OfficeVersion.LATEST);
            }

            @Override
            public void openServerExcelDocument(String documentTitle, String remoteAddress, String uploadAddress) {
                adapter.openServerExcelDocument(documentTitle, remoteAddress, uploadAddress, Params.OfficeVersion.LATEST);
            }
        };
    }

    /**
     * Same pattern for presentations; the executor's Presentation-named methods forward to the
     * PowerPoint overloads.
     */
    @Override
    public PresentationServiceExecutor withParameters(WPSPresentationParametersCallback callback) {
        mPreparedPresentationParameters = callback.prepare();

        RhWPSApiAdapter adapter = this;
        return new PresentationServiceExecutor() {
            @Override
            public void createNewPresentationDocument(String documentTitle, String uploadAddress, CustomFields formFields) {
                adapter.createNewPowerPointDocument(documentTitle, uploadAddress, formFields);
            }

            @Override
            public void openLocalPresentationDocument(String documentTitle, String localAddress, String uploadAddress, CustomFields formFields, Params.OfficeVersion officeVersion) {
                adapter.openLocalPowerPointDocument(documentTitle, localAddress, uploadAddress, formFields, officeVersion);
            }

            @Override
            public void openLocalPresentationDocument(String documentTitle, String localAddress, Params.OfficeVersion officeVersion) {
                adapter.openLocalPowerPointDocument(documentTitle, localAddress, null, null, officeVersion);
            }

            @Override
            public void openServerPresentationDocument(String documentTitle, String remoteAddress, String uploadAddress, CustomFields formFields, Params.OfficeVersion officeVersion) {
                adapter.openServerPowerPointDocument(documentTitle, remoteAddress, uploadAddress, formFields, officeVersion);
            }

            @Override
            public void createNewPresentationDocument(String documentTitle, String uploadAddress) {
                adapter.createNewPowerPointDocument(documentTitle, uploadAddress, null);
            }

            @Override
            public void openLocalPresentationDocument(String documentTitle, String localAddress, String uploadAddress) {
                adapter.openLocalPowerPointDocument(documentTitle, localAddress, uploadAddress,
                        Params.OfficeVersion.LATEST);
            }

            @Override
            public void openLocalPresentationDocument(String documentTitle, String localAddress) {
                adapter.openLocalPowerPointDocument(documentTitle, localAddress, (String) null,
                        Params.OfficeVersion.LATEST);
            }

            @Override
            public void openServerPresentationDocument(String documentTitle, String remoteAddress, String uploadAddress) {
                adapter.openServerPowerPointDocument(documentTitle, remoteAddress, uploadAddress, Params.OfficeVersion.LATEST);
            }

            @Override
            public void createNewPresentationDocument(String documentTitle) {
                adapter.createNewPowerPointDocument(documentTitle, (String) null);
            }

            @Override
            public void openServerPresentationDocument(String documentTitle, String remoteAddress) {
                adapter.openServerPowerPointDocument(documentTitle, remoteAddress, (String) null,
                        Params.OfficeVersion.LATEST);
            }
        };
    }

    /**
     * Relayed messages are filtered by context name only; the event name is not consulted.
     */
    @Override
    protected boolean contextAccepted(String eventName, String contextName) {
        return RhPDFEvents.WPS_RELAYED_CONTEXTS.contains(contextName);
    }

    /**
     * Reads the shared bundle fields once, then dispatches on eventName. Absent strings stay null,
     * statusCode reads 0 when absent, and rawFileType stays UNKNOWN without a DocumentType entry.
     * Event names not listed in the switch are ignored.
     */
    @Override
    protected void handleInternalMessage(String contextName, String eventName, Bundle eventData) {
        Params params = null;
        String messageText = null;
        String documentId = null;
        String documentURL = null;
        Throwable throwable = null;
        Params.RawFileType rawFileType = Params.RawFileType.UNKNOWN;
        int statusCode = 0;

        boolean hasData = eventData != null;
        if (hasData) {
            params = eventData.getParcelable("Params");
            messageText = eventData.getString("MessageText");
            throwable = (Throwable)eventData.getSerializable("Throwable");
            documentId = eventData.getString("DocumentFile");
            documentURL = eventData.getString("DocumentURL");
            statusCode = eventData.getInt("StatusCode");
            String extType = eventData.getString("DocumentType");
            if (extType != null) {
                // valueOf needs the exact constant name, such as WORD_X; any other string throws
                // IllegalArgumentException.
                rawFileType = Params.RawFileType.valueOf(extType);
            }
        }

        switch (eventName) {
            // Without a session the Params from the event become the session; otherwise only the
            // downloaded file path is copied into the current session. Either way
            // openOfficeFileWithParams opens mParameters through the service, while the event's
            // Params only reach the app download activity when the app is missing.
            case "InternalEvent.DownloadTaskSucceed": {
                if (hasData) {
                    DownloadResponse response = eventData.getParcelable("InternalEvent.DownloadTaskResponse");
                    if (response != null) {
                        if (mParameters == null) {
                            mParameters = params;
                        } else {
                            mParameters.setDocumentLocalAddress(response.getFilePath());
                        }
                        openOfficeFileWithParams(params);
                    }
                }
                break;
            }
            // An SCF download failure is reported, then onWPSDocumentSCFModeOpenFailed closes the
            // document in the service and deletes its file, if its guard passes.
            case "InternalEvent.WPSOnSCFDownloadFailedEvent": {
                notifyOnDocumentDownloadFailed(messageText, null);
                onWPSDocumentSCFModeOpenFailed(documentId, messageText);
                break;
            }
            // Reported with the documentId and documentURL from the bundle and no throwable.
            case "InternalEvent.WPSOnSCFUploadFailedEvent": {
                notifyOnDocumentUploadFailed(documentId, documentURL, messageText, statusCode, null);
                break;
            }
            // Without a bundle the save flags cannot be read, so no upload starts.
            case "InternalEvent.WPSOnSaveEvent": {
                if (hasData) {
                    boolean isExported = eventData.getBoolean("WPSFileExported");
                    boolean isRecovered = eventData.getBoolean("WPSFileRecovered");
                    onWPSDocumentOnSaveEvent(documentId, isExported, isRecovered);
                }
                break;
            }
            // Reports the file as opening, with the second flag true.
            case "InternalEvent.WPSOnSCFOpenEvent": {
                notifyOnOpenFile(documentId, true);
                break;
            }
            case "InternalEvent.WPSOnSCFOpenedEvent": {
                notifyOnDocumentOpened(documentId, Params.DocType.MSO.getType(), rawFileType, throwable);
                break;
            }
            // The open failure is reported first; the cleanup then closes and deletes the document
            // and logs a fixed error text.
            case "InternalEvent.WPSOnSCFOpenFailedEvent": {
                notifyOnOpenFileFailed(documentId, throwable);
                onWPSDocumentSCFModeOpenFailed(documentId, "错误的文档数据流格式");
                break;
            }
            case "InternalEvent.WPSOnCloseEvent": {
                notifyOnDocumentClosed(documentId, true);
                break;
            }
            case "InternalEvent.WPSClientServiceStoppedEvent": {
                notifyOnWPSClientServiceStopped();
                break;
            }
            // Events about downloading the app installer are relayed with a fixed label in place
            // of a document name; progress needs the bundle's Progressive parcel.
            case "InternalEvent.WPSAppDownloadStart": {
                notifyOnDownloadStart("WPS 应用安装程序");
                break;
            }
            case "InternalEvent.WPSAppDownloadCanceled": {
                notifyOnDownloadCanceled("WPS 应用安装程序", throwable);
                break;
            }
            case "InternalEvent.WPSAppDownloadFailed": {
                notifyOnDocumentDownloadFailed("WPS 应用安装程序", throwable);
                break;
            }
            case "InternalEvent.WPSAppDownloadProgress": {
                if (hasData) {
                    ProgressiveData progressiveData= eventData.getParcelable("Progressive");
                    notifyOnDocumentDownloadProgress(progressiveData);
                }
                break;
            }
            // Completion is only logged; nothing else follows here.
            case "InternalEvent.WPSAppDownloadComplete": {
                RhLogger.d("WPS 应用安装程序下载完成");
                break;
            }
        }
    }

    /**
     * Clamps the limit, values below 1 becoming 2 and values above 5 becoming 5, then increments
     * the counter and compares. With a limit of 5 the first five calls return true and the sixth
     * false, so openDocumentInternal retries at most five times before giving up. The counter
     * keeps rising on refusals until resetPOCounter runs.
     */
    private boolean checkPOCounter(int allowedMaxCounter) {
        if (allowedMaxCounter < 1) {
            allowedMaxCounter = 2;
        } else if (allowedMaxCounter > 5) {
            allowedMaxCounter = 5;
        }
        return mPendingOpenCounter.incrementAndGet() <= allowedMaxCounter;
    }

    /**
     * Waits for the workbook with docId and then quits the workbooks; RemoteExceptions from those
     * two calls are only printed, while one from getWorkbooks reaches the caller.
     */
    private void closeExcelDocument(String docId) throws RemoteException {
        if (getWPSOfficeService() != null) {
            Workbooks workbooks = getWPSOfficeService().getWorkbooks();
            if (workbooks != null) {
                try {
                    workbooks.waitForWorkbook(docId);
                    workbooks.quit();
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Presentation counterpart using waitForPresentation and closePresentations.
     */
    private void closePresentationDocument(String docId) throws RemoteException {
        if (getWPSOfficeService() != null) {
            Presentations presentations = getWPSOfficeService().getPresentations();
            if (presentations != null) {
                try {
                    presentations.waitForPresentation(docId);
                    presentations.closePresentations();
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Word counterpart using waitForDocument and close on the documents collection.
     */
    private void closeWordDocument(String docId) throws RemoteException {
        if (getWPSOfficeService() != null) {
            Documents docs = getWPSOfficeService().getDocuments();
            if (docs != null) {
                try {
                    docs.waitForDocument(docId);
                    docs.close();
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Builds the launch intent for the office app, returning null when params or the Context is
     * missing, when no listed package is installed in third-party mode, or when a non-confidential
     * file does not exist locally. For a confidential off-disk document outside third-party mode
     * it logs an error and still returns an intent without data.
     */
    private Intent createOpenIntent(Params params, boolean forThirdPartyAppEdition) {

        if (params == null) {
            RhLogger.e("无效的参数！");
            return null;
        }

        if (getContext() == null) {
            RhLogger.e("无效的调用，Context为null！");
            return null;
        }

        // View mode and user come from the prepared parameters, or are whatever Params held when
        // none were applied.
        String openMode = params.getViewMode();
        Context context = getContext();
        String userName = params.getSessionUser();
        String pkgName = context.getPackageName();

        Intent openIntent = new Intent();
        Bundle openValue = new Bundle();

        // Fixed extras that every intent from this method carries; only the receiving app
        // interprets them.
        openValue.putString("ThirdPackage", pkgName);
        openValue.putBoolean("BackKeyDown", true);
        openValue.putBoolean("HomeKeyDown", true);
        openValue.putBoolean("SendCloseBroad", true);
        openValue.putString("UserName", userName);
        openValue.putBoolean("CacheFileInvisible", true);
        openValue.putBoolean("huawei_print_enable", true);

        // A null, empty or whitespace-only watermark adds no watermark extras, so the color is
        // only sent together with text.
        if (params.getWatermark() != null && params.getWatermark().trim().length() > 0) {
            openValue.putString("WaterMaskText", params.getWatermark());
            openValue.putInt("WaterMaskColor", params.getWatermarkColor());
        }

        openValue.putString("OpenMode", openMode);
        openValue.putBoolean("DisplayView", true);
        openValue.putBoolean("SendSaveBroad", true);
        openValue.putBoolean("ClearBuffer", true);
        openValue.putBoolean("ClearTrace", true);
        openValue.putBoolean("ClearFile", false);
        openValue.putBoolean("AutoJump", true);
        // The extra is the inverse of the allowance: screenshots allowed gives false.
        openValue.putBoolean("isScreenshotForbid", !params.isScreenshotAllowed());

        // These revision extras come from the Word parameters even when an Excel or presentation
        // document is opened, and are absent when no Word parameters are held.
        if (mPreparedWordParameters != null) {
            openValue.putBoolean("EnterReviseMode", mPreparedWordParameters.isRevisionMode());
            openValue.putBoolean("ShowReviewingPaneRightDefault", mPreparedWordParameters.isShowReviewPanel());
            openValue.putBoolean("RevisionNoMarkup", false);
        }

        // 按授权版本选择传递 WPS 序列号的键
        SDKInitParams initParams = getDocumentApi().getInitParams();
        // Without init params no serial number extra is added at all.
        if (initParams != null) {
            String sn = initParams.getWPSAppSerialNumber();

            if (mWPSAppLicenseVersion.equals(WPSAppLicenseVersion.AFTER_2019_MID)) {
                openValue.putString("SerialNumberOtherPc", sn);
            } else {
                openValue.putString("SerialNumberOther", sn);
            }
            RhLogger.printWPSLicenseInfo("(Invoke) WPS 授权信息。 Version:" + mWPSAppLicenseVersion);
        }

        // The value comes from the application's manifest meta-data entry named
        // OfficeAgentAPIName.
        openValue.putString("agentClassName", ContextUtils.getAppMetaData("OfficeAgentAPIName"));

        openIntent.putExtras(openValue);

        // Starting an activity from a Context that is not an Activity needs NEW_TASK; with the
        // flag the intent works from either kind.
        openIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        openIntent.setAction(Intent.ACTION_VIEW);
        // In third-party mode the first installed package from the fixed list below is targeted;
        // when none is installed the method returns null.
        if (forThirdPartyAppEdition) {
            if (AppUtils.checkPackage(context, "com.kingsoft.moffice_pro")) {
                openIntent.setClassName("com.kingsoft.moffice_pro", "cn.wps.moffice.documentmanager.PreStartActivity2");
            } else if (AppUtils.checkPackage(context, "cn.wps.moffice")) {
                openIntent.setClassName("cn.wps.moffice", "cn.wps.moffice.documentmanager.PreStartActivity2");
            } else if (AppUtils.checkPackage(context, "cn.wps.moffice_eng")) {
                openIntent.setClassName("cn.wps.moffice_eng", "cn.wps.moffice.documentmanager.PreStartActivity2");
            } else if (AppUtils.checkPackage(context, "com.kingsoft.moffice_pro_hw")) {
                openIntent.setClassName("com.kingsoft.moffice_pro_hw", "cn.wps.moffice.documentmanager.PreStartActivity2");
            } else if (AppUtils.checkPackage(context, "cn.kingsoft.moffice_eng")) {
                openIntent.setClassName("cn.kingsoft.moffice_eng", "cn.wps.moffice.documentmanager.PreStartActivity2");
            } else {
                RhLogger.e("设备上没有安装WPS应用！");
                return null;
            }
        } else {
            // Outside third-party mode a fixed package and its PreStartActivity are targeted
            // without an install check; tryOpenFileWithPersonalEditionApp catches the
            // ActivityNotFoundException raised when it is missing.
            openIntent.setClassName("cn.wps.moffice_eng", "cn.wps.moffice.documentmanager.PreStartActivity");
        }

        String localPath = params.getDocumentLocalAddress();
        // Confidential off-disk documents use the local address as a URI string and let the
        // content resolver supply the MIME type; no file existence check is made on this branch.
        if (params.isConfidentialDocumentAndOffDisk()) {
            if (forThirdPartyAppEdition) {
                Uri uri = Uri.parse(localPath);
                String mimeType = context.getContentResolver().getType(uri);
                openIntent.setDataAndType(uri, mimeType);
            } else {
                RhLogger.e("非个人版支持的功能");
            }
        } else {
            // docAvailable stays false for a null path or a missing file, and the method then
            // returns null.
            boolean docAvailable = false;
            if (localPath != null) {
                File file = new File(localPath);
                if (file.exists()) {
                    docAvailable = true;
                    if (forThirdPartyAppEdition) {
                        Uri uri;
                        // 设置intent的data和Type属性。
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            // 7.0 及以上：通过 FileProvider 生成 content:// URI
                            uri = FileProvider.getUriForFile(context, context.getApplicationInfo().packageName + ".OfficeFileProvider", file);
                        } else {
                            // 7.0 以下：使用 file:// URI
                            uri = Uri.fromFile(file);
                        }
                        // The type comes from the content resolver for either URI form.
                        String type = context.getContentResolver().getType(uri);
                        openIntent.setDataAndType(uri, type);
                    } else {
                        // The FileProvider authority is the application package name plus
                        // ".OfficeFileProvider", which must match a provider declared for the app
                        // or getUriForFile throws; the MIME type comes from the file name and read
                        // permission on the URI is granted.
                        Uri uri = FileProvider.getUriForFile(context, context.getApplicationInfo().packageName + ".OfficeFileProvider", file);
                        openIntent.setDataAndType(uri, IOUtils.getMimeType(file.getAbsolutePath()));
                        openIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    }
                }
            }

            if (!docAvailable) {
                RhLogger.e("无法打开不存在的文档！");
                return null;
            }
        }

        return openIntent;
    }

    /**
     * Null while unbound, or when the bound service has no office service to hand out.
     */
    private OfficeService getWPSOfficeService() {
        return mRHOfficeService != null ? mRHOfficeService.getWPSOfficeService() : null;
    }

    /**
     * Common launch path: after the license check it normalizes the form fields, stores the
     * session, creates an empty file for new documents, and then opens locally or starts the
     * remote flow. mParameters is stored before any asynchronous step so that service and download
     * callbacks find the session.
     */
    private void launchOfficeActivityOnFiles(Params params, CustomFields formFields, Params.LaunchType launchType) {

        checkAndToastLicenseInfo();

        // Null fields become an empty set so the merge below has a target.
        if (formFields == null) {
            formFields = CustomFields.empty();
        }

        CustomFields customFields = getDocumentApi().getCustomFields();
        if (customFields != null) {
            // Merges the API-wide custom fields into the per-call set; which side wins on
            // duplicate keys is decided by CustomFields.merge.
            formFields.merge(customFields);
        }

        mParameters = params;
        mFormFields = formFields;

        // For a new document the file is named after the title plus the raw type suffix in the
        // roaming directory, for example Budget with the EXCEL_X suffix. An existing file is
        // deleted first; a failed delete or an IOException reports an open failure and stops the
        // launch.
        if (Params.SourceType.NEW.equals(params.getSourceType())) {
            try {
                File file = new File(IOUtils.getRoamingDirectory(), params.getDocumentTitle() + params.getRawFileType().getSuffix());
                if (file.exists() && !file.delete()) {
                    notifyOnOpenFileFailed(null, new IOException());
                    return;
                }

                boolean createSucceeded;
                createSucceeded = file.createNewFile();
                // If createNewFile returns false the local address stays unset and the open
                // continues without it.
                if (createSucceeded) {
                    params.setDocumentLocalAddress(file.getAbsolutePath());
                }
            } catch (IOException e) {
                notifyOnOpenFileFailed(null, e);
                return;
            }
        }

        switch (launchType) {
            case LOCAL: {
                openOfficeFileWithParams(params);
                break;
            }
            case REMOTE: {
                // Confidential off-disk documents are not downloaded: a placeholder file is
                // written, the session is persisted to the database, and the placeholder is
                // opened.
                if (params.isConfidentialDocumentAndOffDisk()) {
                    setupSCFParams(params);
                    saveSessionData();
                    openOfficeFileWithParams(params);
                } else {
                    CustomFields headers = getDocumentApi().getHttpHeaders();
                    // Headers are copied into a fresh CustomFields so the interceptor's additions
                    // do not change the API-wide headers.
                    CustomFields newHeaders = new CustomFields().merge(headers);

                    DownloadInterceptor downloadInterceptor = getDocumentApi().getDownloadInterceptor();
                    DownloadInfo downloadInfo = null;
                    String address = params.getDocumentRemoteAddress();

                    // The interceptor sees the current address and headers and may return
                    // replacement download details or null.
                    if (downloadInterceptor != null) {
                        SimpleDownloadInfo previousDownloadInfo = new SimpleDownloadInfo(address, newHeaders.toQueryParams(), null, true);
                        downloadInfo = downloadInterceptor.beforeDownload(previousDownloadInfo);
                    }
                    boolean encodeURIComponent = false;
                    CustomFields extraQueries = new CustomFields();
                    // Returned details add headers and query parameters, replace the remote
                    // address in the session Params and set the URI encoding flag.
                    if (downloadInfo != null) {
                        newHeaders.merge(downloadInfo.getHttpHeaders());
                        extraQueries.merge(downloadInfo.getQueryParameters());
                        params.setDocumentRemoteAddress(downloadInfo.getDownloadAddress());
                        encodeURIComponent = downloadInfo.encodeURIComponent();
                    }

                    // Hands the download to FileDownloadActivity with the session Params and a
                    // runtime session id; handleInternalMessage handles a DownloadTaskSucceed
                    // event by reading Params and a DownloadResponse from its bundle and opening
                    // the file.
                    Intent intent = new Intent(getContext(), FileDownloadActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setAction(Intent.ACTION_VIEW);
                    Bundle args = new Bundle();
                    args.putBoolean("encodeUriComponent", encodeURIComponent);
                    args.putBoolean("keepOriginalName", params.isKeepOriginalName());
                    args.putParcelable("sessionId", new RuntimeSessionId(getClass()));
                    args.putBoolean("encodeUriComponent", encodeURIComponent);
                    args.putParcelable("customHeaders", newHeaders);
                    args.putParcelable("customQueries", extraQueries);
                    args.putParcelable("params", params);
                    args.putString("ContextName", "InternalEvent.WPS");
                    args.putString("events.prefix", documentApi.getCurrentEventPrefix());
                    intent.putExtras(args);
                    getContext().startActivity(intent);
                }
                break;
            }
        }
    }

    private void launchOfficeActivityOnLocalFiles(Params params, CustomFields formFields) {
        launchOfficeActivityOnFiles(params, formFields, Params.LaunchType.LOCAL);
    }

    private void launchOfficeActivityOnRemoteFiles(Params params, CustomFields formFields) {
        launchOfficeActivityOnFiles(params, formFields, Params.LaunchType.REMOTE);
    }

    /**
     * Fans the stopped event out to every registered lifecycle listener.
     */
    private void notifyOnWPSClientServiceStopped() {
        for (LifecycleListener lifecycleListener : getDocumentApi().getLifecycleListeners()) {
            lifecycleListener.onWPSClientServiceStopped();
        }
    }

    /**
     * A null version means LATEST throughout this adapter.
     */
    private Params.OfficeVersion officeVersionSafe(Params.OfficeVersion officeVersion) {
        return officeVersion == null ? Params.OfficeVersion.LATEST : officeVersion;
    }

    /**
     * Suffix plus resolved version give the raw type; a null version with ".doc" resolves as
     * LATEST with ".doc".
     */
    private Params.RawFileType officeVersionToRawFileType(Params.OfficeVersion officeVersion, String suffix) {
        return officeVersionSafe(officeVersion).toRawFileType(suffix);
    }

    /**
     * Turns a saved file into an HTTP upload: listeners get onSaveDocument first, then the upload
     * interceptor may swap the file, address, file field name and encoding flag and add form
     * fields and headers. The upload starts only when the session's own upload address is
     * non-blank; a null or blank path, or no session, stops everything before the listeners.
     */
    private void onWPSDocumentOnSaveEvent(String fileOnDisk, boolean exported, boolean recovered) {
        if (mParameters == null) {
            return;
        }

        if (fileOnDisk == null || fileOnDisk.trim().length() == 0) {
            return;
        }

        for (LifecycleListener lifecycleListener : getDocumentApi().getLifecycleListeners()) {
            lifecycleListener.onSaveDocument(fileOnDisk);
        }

        String fileField = Params.UPLOAD_FILE_KEY;
        String requestUrl = mParameters.getDocumentUploadAddress();
        // Fields are cloned so interceptor merges do not change the session's form fields.
        CustomFields fields = mFormFields == null ? new CustomFields() : mFormFields.cloneProperties();
        CustomFields headers = getDocumentApi().getHttpHeaders();
        UploadInfo newUploadInfo = null;
        String afterUploadFile = fileOnDisk;
        File afterUpload = new File(fileOnDisk);
        UploadInterceptor uploadInterceptor = getDocumentApi()
                .getUploadInterceptor();
        if (uploadInterceptor != null) {
            UploadInfo uploadInfo = new SimpleUploadInfo(afterUpload,
                    mParameters.getDocumentUploadAddress(), headers, fields);
            newUploadInfo = uploadInterceptor.beforeUpload(uploadInfo);
        }

        boolean encodeUriComponent = false;
        if (newUploadInfo != null) {
            afterUpload = newUploadInfo.getFile();
            // These guards give the merges a target when the API returned no headers or the fields
            // are null.
            if (fields == null) {
                fields = new CustomFields();
            }
            if (headers == null) {
                headers = new CustomFields();
            }
            fields.merge(newUploadInfo.getFormFields());
            headers.merge(newUploadInfo.getHttpHeaders());
            fileField = newUploadInfo.getFileUploadFieldName();
            requestUrl = newUploadInfo.getUploadAddress();
            // A null file from the interceptor leaves a null path for the upload task.
            afterUploadFile = afterUpload != null ? afterUpload.getAbsolutePath() : null;
            encodeUriComponent = newUploadInfo.encodeURIComponent();
        }

        String uploadUrl = mParameters.getDocumentUploadAddress();
        if (uploadUrl != null && uploadUrl.trim().length() > 0) {
            FileUploadTask fileUploadTask = new FileUploadTask(
                    mParameters.getDocumentTitle(),
                    null,
                    afterUploadFile,
                    requestUrl,
                    fields,
                    headers,
                    fileField,
                    encodeUriComponent,
                    this);
            // FileUploadTask reports back to this adapter through the UploadCallback methods
            // above.
            fileUploadTask.start();
        }
    }

    /**
     * Cleanup for a failed confidential open, run only while a session with the confidential
     * off-disk flag exists and the service is bound. The document is closed in the service
     * according to its type, the file at fileOnDisk is deleted, and any exception is printed;
     * errorText is logged only when the guard passed.
     */
    private void onWPSDocumentSCFModeOpenFailed(String fileOnDisk, String errorText) {
        if (mParameters != null
                && mWPSAppServiceBound
                && mRHOfficeService != null
                && mParameters.isConfidentialDocumentAndOffDisk()) {
            try {
                Params.RawFileType rawFileType = mParameters.getRawFileType();
                if (rawFileType != null) {
                    switch (rawFileType) {
                        case WORD:
                        case WORD_X: {
                            closeWordDocument(fileOnDisk);
                            break;
                        }
                        case EXCEL:
                        case EXCEL_X: {
                            closeExcelDocument(fileOnDisk);
                            break;
                        }
                        case POWER_POINT:
                        case POWER_POINT_X: {
                            closePresentationDocument(fileOnDisk);
                            break;
                        }
                    }
                }
                IOUtils.delete(fileOnDisk);
            } catch (Exception e) {
                e.printStackTrace();
            }
            RhLogger.e(errorText);
        }
    }

    /**
     * Asks the bound service to open mParameters with the prepared Word settings. Result -3
     * retries the same intent later on the main looper up to the limit from checkPOCounter, then
     * reports a ServiceDisconnectedException; -1 falls back to a direct activity launch; 1 ends
     * the retries; any other result does nothing and leaves the counter. A null intent from
     * createOpenIntent reports an IllegalArgumentException.
     */
    private void openDocumentInternal(Intent openIntent) {
        if (openIntent == null) {
            openIntent = createOpenIntent(mParameters, true);
        }
        if (openIntent != null) {
            // mRHOfficeService must be non-null here; callers reach this from onServiceConnected
            // or after checking the bound state, and a delayed retry reads the field again when it
            // runs.
            switch (mRHOfficeService.openDocument(mParameters, mPreparedWordParameters, openIntent, this)) {
                case -3: {

                    // 只保险起见不会无穷尽自旋
                    final Intent intent = openIntent;
                    // With limit 5 the sixth consecutive -3 ends the retries; at 500 ms each that
                    // is about 2.5 seconds of retrying before the failure is reported.
                    boolean mayTry = checkPOCounter(5);
                    if (mayTry) {
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                openDocumentInternal(intent);
                            }
                        }, 500);
                    } else {
                        resetPOCounter();
                        notifyOnOpenFileFailed(mParameters.getDocumentLocalAddress(),
                                new ServiceDisconnectedException("WPS文档服务无法启动！")
                        );
                    }
                    break;
                }
                case -1: {
                    resetPOCounter();
                    // Registers this adapter again as the service callback before the fallback
                    // launch.
                    mRHOfficeService.setCallback(this);
                    tryOpenFileWithPersonalEditionApp();
                    break;
                }
                case 1: {
                    resetPOCounter();
                    break;
                }
            }
        } else {
            notifyOnOpenFileFailed(mParameters.getDocumentLocalAddress(),
                    new IllegalArgumentException("无效的参数")
            );
        }
    }

    /**
     * Opens the current session in the app: the edition comes from the library init params,
     * OFFICE_ENT giving PROFESSIONAL, and if that edition is enabled listeners get onOpenFile
     * before the service opens the document, directly when bound or after binding. Otherwise
     * WPSAppDownloadActivity is started on the main thread to fetch the app, using the download
     * URL saved by setupWPSSessionData.
     */
    private void openOfficeFileWithParams(Params params) {
        Context context = getContext();
        DocumentsLibrary documentsLibrary = DocumentsLibrary.getInstance();
        SDKInitParams initParams = documentsLibrary.getInitParams();
        Product product = initParams.getProduct();
        WPSAppEdition edition = WPSAppEdition.PERSONAL;
        if (Product.OFFICE_ENT.equals(product)) {
            edition = WPSAppEdition.PROFESSIONAL;
        }
        documentApi.getInitParams();
        if (WPSAppHelper.isWPSAppEnabled(context.getPackageManager(), edition)) {

            // The id reported to listeners is the remote address when the local address is empty
            // and a remote one exists, otherwise the local address.
            String localAddress = mParameters.getDocumentLocalAddress();
            String documentId = TextUtils.isEmpty(localAddress)
                    && !TextUtils.isEmpty(mParameters.getDocumentRemoteAddress())
                    ? mParameters.getDocumentRemoteAddress() : localAddress;

            notifyOnOpenFile(documentId, mParameters.isEncryptedFile());

            if (mWPSAppServiceBound && mRHOfficeService != null) {
                openDocumentInternal(null);
            } else {
                RhLogger.d("连接到文档服务");
                Intent openIntent = new Intent(context, RHOfficeService.class);
                // BIND_AUTO_CREATE creates the service when needed; the open itself then runs in
                // onServiceConnected.
                context.bindService(openIntent, mWPSOfficeServiceConnection, Context.BIND_AUTO_CREATE);
            }
        } else {
            RhLogger.d("WPS 应用尚未安装，正在下载");
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    SharedPreferences sharedPreferences = context.getSharedPreferences(getWPSPreferencesName(), Context.MODE_PRIVATE);
                    String wpsPkgAppDownloadURLInSharedPref = sharedPreferences.getString("wps_app_url", "");

                    Intent intent = new Intent(context, WPSAppDownloadActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    Bundle args = new Bundle();
                    args.putString("WPSAppDownloadUrl", wpsPkgAppDownloadURLInSharedPref);
                    args.putParcelable("params", params);
                    args.putParcelable("customFields", mFormFields);
                    args.putParcelable("CustomHeaders", getDocumentApi().getHttpHeaders());
                    args.putParcelable("sessionId", new RuntimeSessionId(getClass()));
                    args.putString("ContextName", "InternalEvent.WPSDownload");
                    args.putString("events.prefix", documentApi.getCurrentEventPrefix());

                    intent.putExtras(args);
                    context.startActivity(intent);
                }
            };

            // runOnUiThread runs at once when already on the UI thread and posts otherwise; a
            // Context that is not an Activity posts to the main looper instead.
            if (context instanceof Activity) {
                ((Activity)context).runOnUiThread(runnable);
            } else {
                new Handler(Looper.getMainLooper()).post(runnable);
            }
        }
    }

    /**
     * Called on each outcome that ends a retry sequence.
     */
    private void resetPOCounter() {
        mPendingOpenCounter.set(0);
    }

    /**
     * Null-safe local path used by the connection events.
     */
    private String safeGetFilePath() {
        return mParameters != null ? mParameters.getDocumentLocalAddress() : null;
    }

    /**
     * Persists a DocumentSession built from the current Params through the SQLite helper; only
     * confidential off-disk remote opens call it.
     */
    private void saveSessionData() {
        DocumentSessionDbHelper db = new SQLiteDbHelper(getContext()).getDocumentSessionDbHelper();
        DocumentSession documentSession = new DocumentSession();
        documentSession.createFrom(mParameters);
        db.save(documentSession);
    }

    /**
     * Switches revision mode on the active document, or logs an error when there is no service or
     * active document.
     */
    private void setReviewModeInternal(boolean openReviewMode) throws RemoteException {
        if (getWPSOfficeService() != null && getWPSOfficeService().getActiveDocument() != null) {
            Document doc = getWPSOfficeService().getActiveDocument();
            if (openReviewMode) {
                doc.enterReviseMode();
            } else {
                doc.exitReviseMode();
            }
        } else {
            RhLogger.e("进入或者退出修订模式失败: 无文档服务");
        }
    }

    /**
     * Writes the three mode flags, then mirrors the three menu lists: a true entry stores the
     * prefix plus the item name as true, and a false entry removes that key. For a hidden-list
     * item named N set to true the file gets Hidden_N = true. Nothing is committed here; the
     * caller applies the editor.
     */
    private void setupCommonWPSDocumentParameters(
            WPSDocumentParameters docParams,
            final SharedPreferences.Editor editor) {

        editor.putBoolean("wps_revision_mode", docParams.isRevisionMode());
        editor.putBoolean("wps_revision_panel_visible", docParams.isShowReviewPanel());
        editor.putBoolean("wps_use_stylus", docParams.isUsePenMode());

        WPSMenuBarViewHiddenList menuBarViewHiddenList = docParams.getMenuBarViewHiddenList();
        if (menuBarViewHiddenList != null) {
            menuBarViewHiddenList.mapEntries(new WPSMenuBarViewHiddenList.Itr() {
                @Override
                public void callback(WPSMenuBarViewHiddenList list, String hiddenMenuItemName, boolean hidden) {
                    if (hidden) {
                        editor.putBoolean("Hidden_" + hiddenMenuItemName, true);
                    } else {
                        editor.remove("Hidden_" + hiddenMenuItemName);
                    }
                }
            });
        }

        WPSMenuBarViewDisabledList menuBarViewDisabledList = docParams.getMenuBarViewDisabledList();
        if (menuBarViewDisabledList != null) {
            menuBarViewDisabledList.mapEntries(new WPSMenuBarViewDisabledList.Itr() {
                @Override
                public void callback(WPSMenuBarViewDisabledList list, String disabledMenuItemName, boolean disabled) {
                    if (disabled) {
                        editor.putBoolean("Disabled_" + disabledMenuItemName, true);
                    } else {
                        editor.remove("Disabled_" + disabledMenuItemName);
                    }
                }
            });
        }

        WPSDisallowedActionList actionList = docParams.getDisallowedActionList();
        if (actionList != null) {
            actionList.mapEntries(new WPSDisallowedActionList.Itr() {
                @Override
                public void callback(WPSDisallowedActionList list, String disallowedNamedMenuItemName, boolean disallowed) {
                    if (disallowed) {
                        editor.putBoolean("Disallow_" + disallowedNamedMenuItemName, true);
                    } else {
                        editor.remove("Disallow_" + disallowedNamedMenuItemName);
                    }
                }
            });
        }
    }

    /**
     * Applies the prepared Excel settings to Params and the preference file; with none prepared,
     * Params keeps its values and the preferences are untouched. The view mode is the fixed
     * open-in-view value when one is set and Normal otherwise, and the document id is the unique
     * identifier or else the MD5 of the title. Unlike the Word setup the file is not cleared
     * first, so keys from earlier sessions remain.
     */
    private void setupPreparedExcelParameters(Params params) {
        if (mPreparedExcelParameters != null) {
            mWPSAppLicenseVersion = mPreparedExcelParameters.getWPSAppLicenseVersion();
            params.setSessionUser(mPreparedExcelParameters.getUsername());
            params.setViewMode(mPreparedExcelParameters.getOpenInView() != null
                    ? mPreparedExcelParameters.getFixedOpenInView()
                    : "Normal");
            String documentId = mPreparedExcelParameters.getUniqueIdentifier();
            params.setDocumentId(documentId == null ? MD5Utils.encodeToString(params.getDocumentTitle()) : documentId);
            params.setWatermark(mPreparedExcelParameters.getWatermark());
            params.setWatermarkColor(mPreparedExcelParameters.getWatermarkColor());
            params.setDataType(mPreparedExcelParameters.getDataType());
            params.setKeepOriginalName(mPreparedExcelParameters.isKeepOriginalName());
            params.setScreenshotAllowed(mPreparedExcelParameters.isScreenshotAllowed());

            Context context = getContext();
            if (context != null) {
                SharedPreferences preferences = context.getSharedPreferences(
                        getWPSPreferencesName(), Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = preferences.edit();
                // setupWPSSessionData writes the download URL from the Word parameters, not from
                // the Excel ones.
                setupWPSSessionData(editor);
                setupCommonWPSDocumentParameters(mPreparedExcelParameters, editor);
                editor.apply();
            }
        }
    }

    /**
     * Presentation twin of setupPreparedExcelParameters, with the same field mapping and the same
     * uncleared preference file.
     */
    private void setupPreparedPresentationParameters(Params params) {
        if (mPreparedPresentationParameters != null) {
            mWPSAppLicenseVersion = mPreparedPresentationParameters.getWPSAppLicenseVersion();
            params.setSessionUser(mPreparedPresentationParameters.getUsername());
            params.setViewMode(mPreparedPresentationParameters.getOpenInView() != null
                    ? mPreparedPresentationParameters.getFixedOpenInView()
                    : "Normal");
            String documentId = mPreparedPresentationParameters.getUniqueIdentifier();
            params.setDocumentId(documentId == null ? MD5Utils.encodeToString(params.getDocumentTitle()) : documentId);
            params.setWatermark(mPreparedPresentationParameters.getWatermark());
            params.setWatermarkColor(mPreparedPresentationParameters.getWatermarkColor());
            params.setDataType(mPreparedPresentationParameters.getDataType());
            params.setKeepOriginalName(mPreparedPresentationParameters.isKeepOriginalName());
            params.setScreenshotAllowed(mPreparedPresentationParameters.isScreenshotAllowed());

            Context context = getContext();
            if (context != null) {
                SharedPreferences preferences = context.getSharedPreferences(
                        getWPSPreferencesName(), Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = preferences.edit();
                setupWPSSessionData(editor);
                setupCommonWPSDocumentParameters(mPreparedPresentationParameters, editor);
                editor.apply();
            }
        }
    }

    /**
     * The interceptor runs first and may replace the prepared Word parameters, or return null,
     * which skips the whole setup. Word additionally copies ink color and width, and clears the
     * preference file before writing, so flags left by earlier sessions disappear.
     */
    private void setupPreparedWPSWordProps(Params params) {
        if (mWPSWordInterceptor != null) {
            mPreparedWordParameters = mWPSWordInterceptor.beforeOpenWord(mPreparedWordParameters);
        }

        if (mPreparedWordParameters != null) {
            mWPSAppLicenseVersion = mPreparedWordParameters.getWPSAppLicenseVersion();
            params.setViewMode(mPreparedWordParameters.getOpenInView() != null
                    ? mPreparedWordParameters.getFixedOpenInView()
                    : "Normal");
            params.setSessionUser(mPreparedWordParameters.getUsername());

            String documentId = mPreparedWordParameters.getUniqueIdentifier();
            params.setDocumentId(documentId == null ? MD5Utils.encodeToString(params.getDocumentTitle()) : documentId);
            params.setInkColor(mPreparedWordParameters.getInkColor());
            params.setInkWidth(mPreparedWordParameters.getInkWidth());
            params.setWatermark(mPreparedWordParameters.getWatermark());
            params.setWatermarkColor(mPreparedWordParameters.getWatermarkColor());
            params.setDataType(mPreparedWordParameters.getDataType());
            params.setKeepOriginalName(mPreparedWordParameters.isKeepOriginalName());
            params.setScreenshotAllowed(mPreparedWordParameters.isScreenshotAllowed());

            Context context = getContext();
            if (context != null) {
                SharedPreferences preferences = context.getSharedPreferences(
                        getWPSPreferencesName(), Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = preferences.edit();
                // An editor's clear() takes effect before its puts when applied, whatever the call
                // order, so the writes below survive and every other key is dropped.
                editor.clear();
                setupWPSSessionData(editor);
                setupCommonWPSDocumentParameters(mPreparedWordParameters, editor);
                editor.apply();
            }
        }
    }

    /**
     * Writes a placeholder for a confidential document: its name is "scf@" plus the document id
     * plus the raw type suffix in the roaming directory, an existing file is replaced,
     * ConfidentialUtils writes the content, and the path becomes the local address. On IOException
     * the trace is printed and the local address keeps its previous value.
     */
    private void setupSCFParams(Params params) {
        try {
            String filename = "scf@" + params.getDocumentId() + params.getRawFileType().getSuffix();
            File directory = IOUtils.getRoamingDirectory();
            File file = new File(directory, filename);
            if (file.exists()) {
                file.delete();
            }
            file.createNewFile();
            PrintWriter writer = new PrintWriter(file);
            ConfidentialUtils.createWarning(writer);
            params.setDocumentLocalAddress(file.getAbsolutePath());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the Word parameters supply the app download URL, whatever the document type; without
     * them the stored key is left as it was.
     */
    private void setupWPSSessionData(SharedPreferences.Editor editor) {
        if (mPreparedWordParameters != null) {
            editor.putString("wps_app_url", mPreparedWordParameters.getWpsAppDownloadURL());
        }
    }

    /**
     * Fallback open after the service answers -1: builds an intent outside third-party mode and
     * starts it only when the Context is an Activity. Whenever a session exists the open event is
     * reported, carrying the ActivityNotFoundException when the app is missing and null otherwise,
     * including when nothing was started.
     */
    private void tryOpenFileWithPersonalEditionApp() {

        if (mParameters != null) {
            Context context = getContext();
            Intent openIntent = createOpenIntent(mParameters, false);

            Throwable throwable = null;

            try {
                if (context instanceof Activity) {
                    context.startActivity(openIntent);
                }
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
                throwable = e;
            }

            onReceiveOpenEventFromWPSApp(mParameters.getDocumentLocalAddress(), mParameters.getRawFileType(), throwable);
        }
    }

    /**
     * Single preference file shared by the list getters, the setup methods, clearWPSPreferences
     * and the app download URL lookup.
     */
    private String getWPSPreferencesName() {
        return "rh_mosdk_session_preferences";
    }
}
