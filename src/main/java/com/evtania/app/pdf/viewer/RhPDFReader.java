/*
 * Hosts a PDFReader page view inside a FrameLayout and drives one document at a time. handleIntent
 * reads the extras, sets the event prefix and registers the agent receiver, then opens a local
 * file on the next main-loop turn or downloads a remote one first. openDocument loads the file
 * into the page view, creates or refreshes the shared page context, resets the viewer properties
 * and posts open events. Each edit (markup, ink, notes, key-store signing) runs a task that writes
 * a new file; setModified then adopts that file and reloadDocument reopens it on the same page.
 * setPageViewType switches modes and their panels. Agent commands arrive through
 * onReceiveInternalMessage, and destroy releases everything in order.
 */
package com.evtania.app.pdf.viewer;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evtania.app.R;
import com.evtania.app.base.event.InternalMessageListener;
import com.evtania.app.base.event.InternalMessagePoster;
import com.evtania.app.base.event.InternalMessageReceiver;
import com.evtania.app.base.view.UIImmersiveView;
import com.evtania.app.base.view.loading.FileDownloadTask;
import com.evtania.app.base.view.loading.FileUploadTask;
import com.evtania.app.base.view.loading.UploadCallback;
import com.evtania.app.docsign.params.NativeLoadStampResult;
import com.evtania.app.docsign.params.NativeSignatureEntry;
import com.evtania.app.docsign.params.NativeSignatureRetrieveResult;
import com.evtania.app.support.appcompat.NetworkMetrics;
import com.evtania.app.support.appcompat.ResponseType;
import com.evtania.app.support.appcompat.UploadResponse;
import com.evtania.app.database.helper.PdfViewerPreferenceDbHelper;
import com.evtania.app.database.helper.SQLiteDbHelper;
import com.evtania.app.jni.DocsignAndroidApi;
import com.evtania.app.jni.PdfDocument;
import com.evtania.app.pdf.params.PDFPageFit;
import com.evtania.app.pdf.params.PDFPageLayout;
import com.evtania.app.pdf.params.PDFPageOrientation;
import com.evtania.app.pdf.params.PDFSettings;
import com.evtania.app.pdf.params.NativeStampEntry;
import com.evtania.app.pdf.params.PDFDigitalSignature;
import com.evtania.app.pdf.params.PDFStampData;
import com.evtania.app.pdf.params.V8Stamp;
import com.evtania.app.pdf.params.PDFViewContext;
import com.evtania.app.pdf.params.UserKeyStore;
import com.evtania.app.pdf.params.RhPDFViewDirection;
import com.evtania.app.pdf.params.navigation.CustomNavigationTabCreator;
import com.evtania.app.pdf.task.RhPdfTaskParameters;
import com.evtania.app.pdf.task.RhPdfTextMarkupTask;
import com.evtania.app.pdf.task.signature.RhPdfDigitalLoadTask;
import com.evtania.app.pdf.task.signature.RhPdfDigitalSignTask;
import com.evtania.app.pdf.task.stamp.RhPdfCreateStampTask;
import com.evtania.app.pdf.task.stamp.RhPdfRetrieveStampTask;
import com.evtania.app.pdf.viewer.component.ImageAnnotationToolsView;
import com.evtania.app.pdf.viewer.component.FileAttachment;
import com.evtania.app.pdf.viewer.component.OptionsMenu;
import com.evtania.app.pdf.viewer.component.PenConfigurationView;
import com.evtania.app.pdf.viewer.component.PreferencesView;
import com.evtania.app.pdf.viewer.component.OutlinesView;
import com.evtania.app.pdf.viewer.component.SearchView;
import com.evtania.app.pdf.viewer.component.TextAnnotationToolsView;
import com.evtania.app.pdf.viewer.component.ThumbnailsView;
import com.evtania.app.pdf.viewer.component.search.OnSearchQueryUpdateListener;
import com.evtania.app.pdf.viewer.component.search.SearchHighlight;
import com.evtania.app.pdf.viewer.component.search.SearchQuery;
import com.evtania.app.pdf.viewer.component.sign.BaseDigitalSignView;
import com.evtania.app.pdf.viewer.component.sign.DigitalSignDialogView;
import com.evtania.app.pdf.viewer.component.sign.DigitalSignatureInfoView;
import com.evtania.app.pdf.viewer.component.sign.SignServerStampView;
import com.evtania.app.pdf.viewer.fragments.outline.OnOutlineActionListener;
import com.evtania.app.pdf.viewer.listener.OnDocumentClosedListener;
import com.evtania.app.pdf.viewer.listener.OnDocumentReadyListener;
import com.evtania.app.pdf.viewer.listener.OnDocumentSavedListener;
import com.evtania.app.pdf.viewer.listener.OnDocumentTitleSetListener;
import com.evtania.app.pdf.viewer.options.BuildInOptionsMenuAdapter;
import com.evtania.app.pdf.viewer.options.BuildInOptionsMenuItem;
import com.evtania.app.pdf.viewer.page.PDFReader;
import com.evtania.app.pdf.viewer.page.PdfFile;
import com.evtania.app.pdf.viewer.page.RhPDFPageContext;
import com.evtania.app.pdf.viewer.page.RhPDFPageViewType;
import com.evtania.app.pdf.viewer.page.RhPDFPageViewTypeChanged;
import com.evtania.app.pdf.viewer.page.RhPDFThumbnailsCallback;
import com.evtania.app.pdf.viewer.page.model.RawSignature;
import com.evtania.app.pdf.viewer.page.model.TextLayer;
import com.evtania.app.pdf.viewer.page.text.PdfTextPage;
import com.evtania.app.pdf.viewer.page.text.TextExtractCallback;
import com.evtania.app.pdf.viewer.page.util.FitPolicy;
import com.evtania.app.pdf.viewer.page.util.FontProvider;
import com.evtania.app.pdf.viewer.page.widget.entity.ImageEntity;
import com.evtania.app.pdf.viewer.page.widget.entity.TextEntity;
import com.evtania.app.support.CustomFields;
import com.evtania.app.support.Params;
import com.evtania.app.support.RhLogger;
import com.evtania.app.support.appcompat.Attachment;
import com.evtania.app.support.appcompat.PdfViewerPreference;
import com.evtania.app.support.appcompat.SignServerRegisteredStamp;
import com.evtania.app.support.callback.ValueCallback;
import com.evtania.app.support.session.RuntimeSessionId;
import com.evtania.app.utils.IOUtils;
import com.evtania.app.vm.OEMTheme;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * The embeddable PDF reader: takes the viewer intent (document parameters and settings), brings a
 * server document down through the SDK's download path, opens the document, shows its pages and
 * hosts the sub-views (search, thumbnails, outlines, options, pen options, preferences,
 * attachments, the sign server's stamp and digital signature panels, a signature's details).
 * Changes written into the document (text markup, stamps, signatures) are taken as the document
 * from then on; closing reports the document and whether it changed. Events go out to the SDK
 * agent of the same event prefix.
 */
public class RhPDFReader extends FrameLayout implements RhPDFReaderApi, RhPDFViewerApi,
        OnSearchQueryUpdateListener, BuildInOptionsMenuAdapter.BuildInOptionsClickListener,
        RhPDFThumbnailsCallback, OnOutlineActionListener, InternalMessageListener {

    /**
     * The SharedPreferences file that the get/save preference methods below read and write.
     */
    private static final String PREFERENCES = "MOSDKUIConfigs";

    private final Activity mActivity;
    private final PDFReader mReaderView;
    private final View mProgressView;
    private final TextView mProgressMessage;
    private final TextView mStatusMessage;
    private final SharedPreferences mPreferences;
    private final FontProvider mFontProvider;

    /**
     * Never null: handleIntent replaces it with the intent's extras, or with an empty Bundle when
     * the intent has none.
     */
    private Bundle mExtras = new Bundle();
    /**
     * This prefix selects the viewer properties, the message receiver and the event poster. It
     * stays "default" until an intent names another.
     */
    private String mEventPrefix = "default";
    private Params mParams;
    private PDFSettings mSettings;
    private CustomFields mCustomHeaders;
    private CustomFields mCustomQueries;
    private CustomNavigationTabCreator mTabCreator;
    /**
     * The current file. After each written change it points to the new output, so later tasks and
     * reloads work on the latest version.
     */
    private File mDocumentFile;
    /**
     * Reused for every reopen and passed to each document task.
     */
    private String mDocumentPassword;
    private String mTitle;
    /**
     * Set by setModified. It drives the "*" title marker and the ContentModified flag of the
     * closed event.
     */
    private boolean mModified = false;
    /**
     * Guards closeDocument, so the closed event is posted once for each successful open.
     */
    private boolean mDocumentOpened = false;
    private boolean mNightMode = false;
    /**
     * Null until the first successful openDocument; later opens refresh it instead of creating a
     * new one.
     */
    private RhPDFPageContext mPageContext;
    /**
     * Shared per event prefix. The agent reads the page index, page count, direction, stamps,
     * signatures and last error from it.
     */
    private RhPDFViewerProperties mViewerProperties;
    private RhPDFPageViewType mPageViewType = RhPDFPageViewType.VIEW;
    private FileDownloadTask mDownloadTask;
    /**
     * Kept so that a new markup request can cancel one still running.
     */
    private RhPdfTextMarkupTask mMarkupTask;
    private InternalMessageReceiver mMessageReceiver;
    /**
     * Created on the first getPreferenceDb call and closed in destroy.
     */
    private SQLiteDbHelper mDbHelper;

    private SearchView mSearchView;
    private ThumbnailsView mThumbnailsView;
    private OutlinesView mOutlinesView;
    private OptionsMenu mOptionsMenu;
    private TextAnnotationToolsView mTextToolsView;
    private ImageAnnotationToolsView mImageToolsView;
    private PenConfigurationView mPenConfigView;
    private PreferencesView mPreferencesView;
    private FileAttachment mAttachmentView;
    private SignServerStampView mStampView;
    private DigitalSignDialogView mDigitalSignView;
    private DigitalSignatureInfoView mSignatureInfoView;

    private RhPDFPageViewTypeChanged mPageViewTypeChangeCallback;
    private OnDocumentReadyListener mDocumentReadyListener;
    private OnDocumentSavedListener mDocumentSavedListener;
    private OnDocumentClosedListener mDocumentClosedListener;
    private OnDocumentTitleSetListener mDocumentTitleSetListener;

    public RhPDFReader(Activity activity) {
        super(activity);
        this.mActivity = activity;
        // Inflating with this as the root attaches the layout, so the findViewById calls below
        // resolve.
        LayoutInflater.from(activity).inflate(R.layout.mosdk_pdf_reader_view, this, true);
        mPreferences = activity.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        mFontProvider = new FontProvider(activity.getResources());
        // Bound to the default prefix here; handleIntent rebinds it when the intent carries a
        // prefix.
        mViewerProperties = RhPDFViewerProperties.getInstance(mEventPrefix);
        // This reader is passed as the page view's host, and the view fills the content container.
        mReaderView = new PDFReader(activity, null, this);
        FrameLayout content = findViewById(R.id.viewer_activity_content);
        content.addView(mReaderView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mProgressView = findViewById(R.id.loading);
        mProgressMessage = findViewById(R.id.progress_text);
        mStatusMessage = findViewById(R.id.mosdk_status_message);
        mSearchView = new SearchView(this);
        // The search view is created eagerly while the other panels are built on first use, so
        // mSearchView is never null in handleBackPressed.
        mSearchView.create();
        mSearchView.setSearchUpdateListener(this);
        mReaderView.getCallbacks().setOnPageChange(new com.evtania.app.pdf.viewer.page.PDFView.Callbacks.OnPageChangeListener() {
            @Override
            public void onPageChanged(int page, int pageCount) {
                // Keeps the viewer properties' page index equal to the page on screen.
                mViewerProperties.setPageIndex(page);
            }
        });
        mReaderView.getCallbacks().setOnTap(new com.evtania.app.pdf.viewer.page.PDFView.Callbacks.OnTapListener() {
            @Override
            public boolean onTap(MotionEvent e) {
                // A tap that places no pending stamp is left unconsumed for the page view.
                if (!mReaderView.placePendingStamp(e)) {
                    return false;
                }
                // A stamp chosen in the digital signature panel comes with its server data and is
                // signed in where it is put.
                if (mPageContext.getPendingStampData() != null) {
                    // The first raw page widget is passed as the mark that was just placed.
                    signWithKeyStore(mReaderView.getRawPageWidget().get(0));
                }
                return true;
            }
        });
    }

    // region listeners of the host

    public void setPageViewTypeChangeCallback(RhPDFPageViewTypeChanged callback) {
        this.mPageViewTypeChangeCallback = callback;
    }

    public void setOnDocumentReadyListener(OnDocumentReadyListener listener) {
        // The ready listener runs at the end of every successful openDocument, which includes each
        // reload after an edit.
        this.mDocumentReadyListener = listener;
    }

    public void setOnDocumentSavedListener(OnDocumentSavedListener listener) {
        this.mDocumentSavedListener = listener;
    }

    public void setOnDocumentClosedListener(OnDocumentClosedListener listener) {
        // Runs from closeDocument, once for each open.
        this.mDocumentClosedListener = listener;
    }

    public void setOnDocumentTitleSetListener(OnDocumentTitleSetListener listener) {
        // The listener gets the title with a leading "*" while the document is modified.
        this.mDocumentTitleSetListener = listener;
    }

    // endregion

    // region opening

    /**
     * Reads the viewer intent: the document parameters, settings, custom headers and queries and
     * the event prefix; then opens the local document, or downloads the server one first.
     */
    @Override
    public void handleIntent(Intent intent) {
        // A null intent changes nothing, and no receiver is registered.
        if (intent == null) {
            return;
        }
        Bundle extras = intent.getExtras();
        mExtras = extras == null ? new Bundle() : extras;
        String prefix = mExtras.getString("events.prefix");
        // An empty or missing prefix keeps the current one.
        if (!TextUtils.isEmpty(prefix)) {
            mEventPrefix = prefix;
            mViewerProperties = RhPDFViewerProperties.getInstance(prefix);
        }
        mParams = mExtras.getParcelable("DocumentParams");
        mSettings = mExtras.getParcelable("DocumentSettings");
        mCustomHeaders = mExtras.getParcelable("CustomHeaders");
        mCustomQueries = mExtras.getParcelable("CustomQueries");
        mTabCreator = mExtras.getParcelable("TabCreator");
        // From here on mSettings is non-null, holding defaults when the intent gave none.
        if (mSettings == null) {
            mSettings = new PDFSettings();
        }
        // Registered before the document opens, so agent commands already use this intent's
        // prefix. A second call replaces the earlier receiver.
        registerMessageReceiver();

        mDocumentPassword = mParams == null ? null : mParams.getDocumentPassword();
        // A remote document is opened from the download callback, so this path returns here.
        if (mParams != null && Params.SourceType.REMOTE.equals(mParams.getSourceType())) {
            downloadDocument(mParams.getDocumentRemoteAddress());
            return;
        }
        File file = null;
        Uri data = intent.getData();
        // A file: URI on the intent wins over the params' local address. Any other scheme falls
        // back to the params.
        if (data != null && data.getPath() != null && "file".equals(data.getScheme())) {
            file = new File(data.getPath());
        } else if (mParams != null && mParams.getDocumentLocalAddress() != null) {
            file = new File(mParams.getDocumentLocalAddress());
        }
        if (file == null) {
            // With no source at all, only an open-failed event with a null path goes out.
            documentOpenFailed(null, new IOException("no document given"));
            return;
        }
        if (mParams == null) {
            // A plain "open with" intent: the file alone describes the document.
            mParams = new Params(Params.SourceType.LOCAL);
            mParams.setDocumentLocalAddress(file.getAbsolutePath());
            mParams.setDocumentTitle(file.getName());
        }
        // Opened on the main loop's next turn, as a downloaded one is: the host sets its
        // listeners (ready, title) after this call.
        final File local = file;
        // Posting lets listeners the host sets after handleIntent returns still receive the ready
        // and title calls.
        new Handler(Looper.getMainLooper()).post(() -> openDocument(local, mDocumentPassword));
    }

    private void downloadDocument(String url) {
        if (TextUtils.isEmpty(url)) {
            documentOpenFailed(null, new IOException("no document address"));
            return;
        }
        // The title only names the cache file; "document.pdf" is used when there is none.
        final String name = mParams.getDocumentTitle() != null ? mParams.getDocumentTitle() : "document.pdf";
        // getName keeps only the title's last path segment, so the file lands directly in the
        // cache folder. For example, title "a/b.pdf" at millisecond 1000 gives "mosdk_1000_b.pdf".
        final File saveTo = new File(mActivity.getCacheDir(), "mosdk_" + System.currentTimeMillis() + "_" + new File(name).getName());
        showContentProgressView(getString(R.string.mosdk_loading_downloading));
        mDownloadTask = new FileDownloadTask(saveTo, url, mCustomHeaders, mCustomQueries, false, false,
                new FileDownloadTask.DownloadCallback() {
                    @Override
                    public void onDownloadStart() {
                    }

                    @Override
                    public void onDownloadProgress(long current, long total, NetworkMetrics onMetrics, boolean finished) {
                    }

                    @Override
                    public void onDownloadComplete(boolean offDisk, File tmpFile, byte[] raw, String response) {
                        // The callback may arrive on a worker thread, so the UI work is moved to
                        // the UI thread.
                        runOnUiThread(() -> {
                            hideContentProgressView();
                            // The task's own file is preferred when it reports one; otherwise the
                            // file named above is opened.
                            openDocument(tmpFile != null ? tmpFile : saveTo, mDocumentPassword);
                        });
                    }

                    @Override
                    public void onDownloadFailed(Throwable e) {
                        runOnUiThread(() -> {
                            hideContentProgressView();
                            toast("下载文档失败");
                            // The failure event carries the path the download was meant to write.
                            documentOpenFailed(saveTo.getAbsolutePath(), e);
                        });
                    }
                });
        // The task is kept in mDownloadTask so destroy can cancel it.
        mDownloadTask.execute();
    }

    /**
     * Opens the file and shows its pages. A wrong or missing password asks for one.
     */
    public boolean openDocument(File file, String password) {
        Bundle onOpen = new Bundle();
        onOpen.putString("DocumentFile", file.getAbsolutePath());
        // DocumentEncrypted only reports that a password was supplied, not whether the file is
        // encrypted.
        onOpen.putBoolean("DocumentEncrypted", !TextUtils.isEmpty(password));
        postEvent("InternalEvent.PDFOnOpenEvent", onOpen);
        PdfDocument document;
        try {
            document = PdfDocument.open(file, password);
        } catch (IOException e) {
            // The file is kept even on failure, so openDocumentWithPasswordInternal can retry it
            // with another password.
            mDocumentFile = file;
            // A wrong password is recognised by the exception's class name containing
            // "InvalidPassword"; other failures show no toast.
            if (e.getClass().getSimpleName().contains("InvalidPassword")) {
                toast(R.string.mosdk_wrong_password_retry);
            }
            documentOpenFailed(file.getAbsolutePath(), e);
            return false;
        }
        mDocumentFile = file;
        // The password is remembered only after the file opened with it.
        mDocumentPassword = password;
        FitPolicy fit = PDFPageFit.toFitPolicy(mSettings == null ? null : mSettings.getPageFit());
        // The settings' orientation (the caller's, the preferences' or the API's) decides the
        // direction; the agent reads it back from the viewer properties.
        if (mSettings != null && mSettings.getOrientation() != null) {
            mViewerProperties.setPageViewDirection(mSettings.getOrientation().toViewDir());
        }
        // Any direction other than HORIZONTAL loads the pages vertically.
        boolean vertical = mViewerProperties.getPageViewDirection() != RhPDFViewDirection.HORIZONTAL;
        // Always loads at page 0; reloadDocument jumps back to the earlier page afterwards.
        mReaderView.load(document, fit, vertical, 0);
        int pageCount = mReaderView.getPageCount();
        // Later opens refresh the existing page context, so the state it holds, such as added
        // digital signatures, stays on the same object.
        if (mPageContext == null) {
            mPageContext = RhPDFPageContext.newInstance(this, pageCount, mSettings);
        } else {
            mPageContext.updateReferences(this, pageCount, mSettings);
        }
        mPageContext.setPageReady(true);
        mViewerProperties.setPageCount(pageCount);
        // The viewer properties start at page 0 on every open, matching the load above.
        mViewerProperties.setPageIndex(0);
        mDocumentOpened = true;
        if (mSettings != null) {
            mReaderView.configStylusView(mSettings);
        }
        // Text is extracted for every page, since shouldLoadPage always returns true. Only
        // failures are acted on, by logging them.
        mReaderView.loadTextPage(new TextExtractCallback() {
            @Override
            public boolean shouldLoadPage(int page) {
                return true;
            }

            @Override
            public void onTextPageLoaded(PdfTextPage textPage) {
            }

            @Override
            public void onTextPagesLoaded() {
            }

            @Override
            public void onTextPageLoadFailed(Exception e) {
                RhLogger.e("PDF text not loaded", e);
            }
        });
        // The params' title wins over the file name. Passing mModified keeps the "*" marker
        // through reloads after edits.
        String title = mParams != null && !TextUtils.isEmpty(mParams.getDocumentTitle()) ? mParams.getDocumentTitle() : file.getName();
        setTitle(title, mModified);
        Bundle opened = new Bundle();
        opened.putString("DocumentFile", file.getAbsolutePath());
        postEvent("InternalEvent.PDFOpenedEvent", opened);
        if (mDocumentReadyListener != null) {
            mDocumentReadyListener.onDocumentReady();
        }
        return true;
    }

    /**
     * The path may be null when no file was resolved.
     */
    private void documentOpenFailed(String path, Throwable e) {
        RhLogger.e("PDF document not opened", e);
        Bundle failed = new Bundle();
        failed.putString("DocumentFile", path);
        failed.putSerializable("Throwable", e);
        postEvent("InternalEvent.PDFOpenFailedEvent", failed);
    }

    @Override
    public AppCompatActivity asCompatActivity() {
        // Null when the host activity is not an AppCompatActivity.
        return mActivity instanceof AppCompatActivity ? (AppCompatActivity) mActivity : null;
    }

    @Override
    public void openDocumentWithPasswordInternal(String password) {
        if (mDocumentFile != null) {
            openDocument(mDocumentFile, password);
        }
    }

    @Override
    public void reloadDocument(ReloadType reloadType) {
        if (mDocumentFile != null) {
            reloadDocument(mDocumentFile, reloadType);
        }
    }

    @Override
    public void reloadDocument(File file, ReloadType reloadType) {
        // The page is read before openDocument resets the view to page 0, and is restored only if
        // the reopen succeeds.
        int page = mReaderView.getCurrentPage();
        if (openDocument(file, mDocumentPassword)) {
            mReaderView.jumpTo(page);
        }
    }

    // endregion

    // region document state

    public boolean isDocumentOpened() {
        return mDocumentOpened;
    }

    public boolean isModified() {
        return mModified;
    }

    @Override
    public void setModified(String filePath) {
        // A null path keeps the current file and only marks the document modified.
        if (filePath != null) {
            mDocumentFile = new File(filePath);
        }
        mModified = true;
        setTitle(getCurrentTitle(), true);
    }

    /**
     * Writes the selected text's markup into the document, then shows the written document.
     */
    @Override
    public void markupText(RhPdfTaskParameters.TextMarkup markup) {
        // Nothing happens without a markup or an open document.
        if (markup == null || mDocumentFile == null) {
            return;
        }
        // A missing path or password is filled in from the current document.
        if (markup.getFilePath() == null) {
            markup.setFilePath(mDocumentFile.getAbsolutePath());
        }
        if (markup.getFilePassword() == null) {
            markup.setPassword(mDocumentPassword);
        }
        // Only one markup runs at a time; a newer request cancels the older one.
        if (mMarkupTask != null) {
            mMarkupTask.cancel(true);
        }
        mMarkupTask = new RhPdfTextMarkupTask(new DocsignAndroidApi(), new RhPdfTextMarkupTask.Callback() {
            @Override
            public void onTextMarkupDone(File outputFile) {
                // Success means the output file exists. The reader then adopts it and reopens on
                // the same page.
                if (outputFile != null && outputFile.isFile()) {
                    setModified(outputFile.getAbsolutePath());
                    reloadDocument(outputFile, ReloadType.ANNOTATE);
                } else {
                    popupBottomStatusMessage("标注失败");
                }
            }
        });
        mMarkupTask.execute(markup);
    }

    /**
     * Saves the document (as it now is on disk) to the given path, or in place when none is given.
     */
    public boolean saveDocument(String path) {
        if (mDocumentFile == null) {
            return false;
        }
        // An empty path saves in place: nothing is copied, but the saved event and listener still
        // fire.
        String target = TextUtils.isEmpty(path) ? mDocumentFile.getAbsolutePath() : path;
        Bundle data = new Bundle();
        data.putString("DocumentFile", target);
        try {
            // The file is copied only when the target differs from the current file.
            if (!target.equals(mDocumentFile.getAbsolutePath())) {
                IOUtils.copy(new FileInputStream(mDocumentFile), new File(target));
            }
        } catch (IOException e) {
            // The save-failed event carries the target path.
            postEvent("InternalEvent.PDFSaveFailedEvent", data);
            return false;
        }
        postEvent("InternalEvent.PDFSavedEvent", data);
        if (mDocumentSavedListener != null) {
            mDocumentSavedListener.onDocumentSaved(target);
        }
        return true;
    }

    @Override
    public String getCurrentTitle() {
        return mTitle;
    }

    @Override
    public void setTitle(String title, boolean dirty) {
        // mTitle keeps the plain title; only the listener gets the decorated one. For example,
        // "a.pdf" while dirty becomes "*a.pdf".
        mTitle = title;
        if (mDocumentTitleSetListener != null) {
            mDocumentTitleSetListener.onDocumentTitleSet(dirty ? "*" + title : title, dirty);
        }
    }

    // endregion

    // region page view type

    @Override
    public RhPDFPageViewType getPageViewType() {
        return mPageViewType;
    }

    @Override
    public void setPageViewType(RhPDFPageViewType viewType) {
        if (viewType == null) {
            return;
        }
        // Once in READ_ONLY, any request for another mode is refused.
        if (mSettings != null && RhPDFPageViewType.READ_ONLY.equals(mPageViewType) && !RhPDFPageViewType.READ_ONLY.equals(viewType)) {
            return;
        }
        // The previous mode decides which panels and tools are torn down below.
        RhPDFPageViewType previous = mPageViewType;
        mPageViewType = viewType;
        // Entering hand signature turns the stylus layer on and shows the pen options, creating
        // them on first use.
        if (RhPDFPageViewType.HAND_SIGNATURE.equals(viewType)) {
            mReaderView.toggleStylusView(true);
            // The pen's options (tool, colour, width, eraser) come with the ink.
            if (mPenConfigView == null) {
                mPenConfigView = new PenConfigurationView(this);
                mPenConfigView.create();
            }
            mPenConfigView.show();
        } else if (RhPDFPageViewType.HAND_SIGNATURE.equals(previous)) {
            mReaderView.toggleStylusView(false);
            if (mPenConfigView != null) {
                mPenConfigView.hide();
            }
        }
        // Text selection is on only in TEXT mode.
        mReaderView.setTextSelectionEnabled(RhPDFPageViewType.TEXT.equals(viewType));
        // Hiding a note's tools also takes the notes that were not saved off the page.
        if (mTextToolsView != null && RhPDFPageViewType.TEXT_NOTE.equals(previous)) {
            mTextToolsView.hide();
        }
        if (mImageToolsView != null && RhPDFPageViewType.IMAGE_NOTE.equals(previous)) {
            mImageToolsView.hide();
        }
        // Entering a text note shows its tools and adds a placeholder text entity sized to the
        // view. Math.max keeps each size at least 1 before layout.
        if (RhPDFPageViewType.TEXT_NOTE.equals(viewType)) {
            if (mTextToolsView == null) {
                mTextToolsView = new TextAnnotationToolsView(this);
                mTextToolsView.create();
            }
            mTextToolsView.show();
            TextLayer layer = new TextLayer();
            layer.setText(getString(R.string.mosdk_text_annotation_placeholder));
            mReaderView.addEntityAndPosition(new TextEntity(layer, Math.max(1, mReaderView.getWidth()), Math.max(1, mReaderView.getHeight()), mFontProvider));
        } else if (RhPDFPageViewType.IMAGE_NOTE.equals(viewType)) {
            if (mImageToolsView == null) {
                mImageToolsView = new ImageAnnotationToolsView(this);
                mImageToolsView.create();
            }
            mImageToolsView.show();
            mImageToolsView.showWithImage();
        }
        // Leaving stamping closes its panel and takes the stamp's mark off the page.
        if (RhPDFPageViewType.STAMPING.equals(previous) && !RhPDFPageViewType.STAMPING.equals(viewType)) {
            if (mStampView != null) {
                mStampView.hide();
            }
            if (mDigitalSignView != null) {
                mDigitalSignView.hide();
            }
            mReaderView.clearRawPageWidgets();
        }
        // The page context learns of the change with this class's session id and the current page.
        // This is skipped before the first open.
        if (mPageContext != null) {
            mPageContext.setPageViewType(new RuntimeSessionId(RhPDFReader.class), viewType, mReaderView.getCurrentPage(), false);
        }
        if (mPageViewTypeChangeCallback != null) {
            mPageViewTypeChangeCallback.onPDFPageViewTypeChanged(viewType);
        }
        // The stamping panel comes last, as it may go back to viewing at once (no sign server).
        if (RhPDFPageViewType.STAMPING.equals(viewType)) {
            stampingView().show();
        }
    }

    /**
     * The panel of stamping with the sign server's stamps: with key stores in the settings the
     * digital signature panel (the chosen stamp is signed in with the key store), otherwise the
     * stamp panel (the sign server stamps the document).
     */
    private BaseDigitalSignView stampingView() {
        // Any key store in the settings selects the digital signature panel. Each panel is created
        // once and reused.
        if (mSettings != null && !mSettings.getKeyStores().isEmpty()) {
            if (mDigitalSignView == null) {
                mDigitalSignView = new DigitalSignDialogView(this);
                mDigitalSignView.create();
            }
            return mDigitalSignView;
        }
        if (mStampView == null) {
            mStampView = new SignServerStampView(this);
            mStampView.create();
        }
        return mStampView;
    }

    /**
     * Signs the document with the settings' first key store at the mark of the server stamp chosen
     * in the digital signature panel; the signed document is shown with its new signature's details.
     */
    private void signWithKeyStore(RawSignature mark) {
        // Only the first key store is used; the sign user comes from the pending server stamp.
        SignServerRegisteredStamp stamp = mPageContext.getPendingStampData();
        RectF bounds = mark.getBounds();
        UserKeyStore keyStore = mSettings.getKeyStores().get(0);
        // The mark's bounds give the signature's size and place, and its page index the page.
        RhPdfTaskParameters.SignDocument request = new RhPdfTaskParameters.SignDocument(stamp.getSignUser(),
                mParams == null ? null : mParams.getSessionUser(), null, null, null, bounds.width(), bounds.height(),
                mark.getPageIndex(), bounds, keyStore, mSettings.getSignatureAppearance(), null, stamp, "StampSign");
        // The bounds and page were read above, before the switch to VIEW hides the panels and
        // clears the page widgets.
        setPageViewType(RhPDFPageViewType.VIEW);
        showContentProgressView();
        // Signs the current file with the current password; the result arrives in
        // onDocumentSigned.
        new RhPdfDigitalSignTask(new DocsignAndroidApi(), mDocumentFile.getAbsolutePath(), mDocumentPassword, new RhPdfDigitalSignTask.Callback() {
            @Override
            public void onDocumentSigned(File outFilePath, List<NativeSignatureEntry> signatures) {
                hideContentProgressView();
                // No output file or no signatures counts as failure; the document stays as it was.
                if (outFilePath == null || signatures.isEmpty()) {
                    popupBottomStatusMessage("签署文档失败");
                    return;
                }
                // The signed file is adopted and reopened, its signatures are added to the page
                // context, and the details of the first one are shown.
                setModified(outFilePath.getAbsolutePath());
                reloadDocument(outFilePath, ReloadType.SIGN);
                for (NativeSignatureEntry entry : signatures) {
                    mPageContext.addDigitalSignature(entry);
                }
                if (mSignatureInfoView == null) {
                    mSignatureInfoView = new DigitalSignatureInfoView(RhPDFReader.this);
                    mSignatureInfoView.create();
                }
                mSignatureInfoView.show(signatures.get(0).getPageIndex(), signatures.get(0).getIdentifier());
            }

            @Override
            public void onValidateAfterDocumentSigned() {
            }

            @Override
            public void onValidateFailedAfterDocumentSigned(int errorCode) {
                // Only a status message is shown here; this callback does not undo anything.
                popupBottomStatusMessage("电子签名验证失败: " + errorCode);
            }
        }).execute(request);
    }

    public boolean isTextViewActivated() {
        return RhPDFPageViewType.TEXT.equals(mPageViewType);
    }

    @Override
    public void addImageAnnotation(Bitmap image) {
        // A null image is ignored. The entity is sized to the view, with each side at least 1.
        if (image != null) {
            mReaderView.addEntityAndPosition(new ImageEntity(new com.evtania.app.pdf.viewer.page.model.Layer(), image,
                    Math.max(1, mReaderView.getWidth()), Math.max(1, mReaderView.getHeight())));
        }
    }

    /**
     * Saves what is being placed on the page into the document: the ink drawn in hand signature
     * mode, or the free-text note or image stamp being placed. Each goes into the file as an image
     * stamp at its place on its page.
     */
    @Override
    public void saveInkSignature() {
        // Ink becomes page widgets only after the mode is left, so they are collected
        // asynchronously.
        if (RhPDFPageViewType.HAND_SIGNATURE.equals(mPageViewType)) {
            // Leaving the mode turns the ink into page widgets, which come when they are ready.
            setPageViewType(RhPDFPageViewType.VIEW);
            mReaderView.getRawPageWidgetAsync(new ValueCallback<Boolean>() {
                @Override
                public void callback(Boolean hasInk) {
                    // Only a true result means there is ink to write.
                    if (Boolean.TRUE.equals(hasInk)) {
                        // Copied first, because clearRawPageWidgets empties the list the view
                        // holds.
                        List<RawSignature> ink = new ArrayList<>(mReaderView.getRawPageWidget());
                        writeAnnotations(ink);
                        mReaderView.clearRawPageWidgets();
                    }
                }
            });
            return;
        }
        // Outside hand signature mode the pending note, if any, is written; either way the mode
        // returns to VIEW.
        PDFReader.NoteAnnotation note = mReaderView.getNoteAnnotation();
        if (note != null) {
            writeAnnotations(Collections.<RawSignature>singletonList(note));
        }
        setPageViewType(RhPDFPageViewType.VIEW);
    }

    private void writeAnnotations(List<RawSignature> annotations) {
        // Without a current file nothing is written.
        if (mDocumentFile == null) {
            return;
        }
        List<RhPdfTaskParameters.V8StampAdd> stamps = new ArrayList<>();
        for (RawSignature annotation : annotations) {
            Bitmap image = annotation.getRawImage();
            RectF bounds = annotation.getBounds();
            // Annotations without an image or bounds are skipped silently.
            if (image == null || bounds == null) {
                continue;
            }
            // The nanoTime value names both the stamp and its PNG file in the cache folder.
            String imageId = "mosdk_note_" + System.nanoTime();
            File imageFile = new File(mActivity.getCacheDir(), imageId + ".png");
            try (FileOutputStream out = new FileOutputStream(imageFile)) {
                // PNG is lossless, so the quality value has no effect. A failed write skips only
                // this annotation.
                image.compress(Bitmap.CompressFormat.PNG, 100, out);
            } catch (IOException e) {
                RhLogger.e("note image not written", e);
                continue;
            }
            // Bounds are rounded to whole units. For example, (10.4, 20.6, 110.5, 70.2) becomes
            // (10, 21, 111, 70), giving width 101 and height 49.
            Rect rect = new Rect(Math.round(bounds.left), Math.round(bounds.top), Math.round(bounds.right), Math.round(bounds.bottom));
            PDFStampData data = new PDFStampData();
            // The stamp's user is the session user, or an empty string when there is none.
            data.setUserName(mParams == null || mParams.getSessionUser() == null ? "" : mParams.getSessionUser());
            data.setPassword("");
            data.setTime(System.currentTimeMillis());
            data.setPage(annotation.getPageIndex());
            data.setX(rect.left);
            data.setY(rect.top);
            data.setWidth(rect.width());
            data.setHeight(rect.height());
            stamps.add(new RhPdfTaskParameters.V8StampAdd(mParams == null ? null : mParams.getDocumentId(),
                    new V8Stamp(imageId, data, rect), imageFile));
        }
        // No task runs when nothing could be written.
        if (stamps.isEmpty()) {
            return;
        }
        // Kept to compare against the output path in the callback.
        final String source = mDocumentFile.getAbsolutePath();
        new RhPdfCreateStampTask(new DocsignAndroidApi(), source, mDocumentPassword, new RhPdfCreateStampTask.Callback() {
            @Override
            public void onAddStampData(int resultCode, String fileId, File dstFile, File stampImg, V8Stamp stampData) {
            }

            @Override
            public void onAddStampComplete(int resultCode, String filePath) {
                // Every stamp written moves the document to a new file.
                if (filePath != null && !filePath.equals(source) && new File(filePath).isFile()) {
                    setModified(filePath);
                    reloadDocument(new File(filePath), ReloadType.ANNOTATE);
                } else {
                    popupBottomStatusMessage("批注保存失败");
                }
            }
        }).execute(stamps.toArray(new RhPdfTaskParameters.V8StampAdd[0]));
    }

    @Override
    public void cancelSaveInkSignature(String message) {
        // Drops both the drawn strokes and any widgets made from them, records the message as the
        // last error for the agent, then returns to VIEW.
        mReaderView.clearStylusView();
        mReaderView.clearRawPageWidgets();
        mViewerProperties.setLastError(new RuntimeException(message));
        setPageViewType(RhPDFPageViewType.VIEW);
    }

    @Override
    public void cancelSaveInkSignatureWithAlert() {
        toast("已取消保存签名");
        cancelSaveInkSignature("canceled");
    }

    // endregion

    // region sub-views

    public void showOptionsMenu() {
        // The menu is built on first use with this reader as its click callback; each call toggles
        // it.
        if (mOptionsMenu == null) {
            mOptionsMenu = new OptionsMenu(this);
            mOptionsMenu.create();
            mOptionsMenu.setCallback(this);
        }
        mOptionsMenu.toggle();
    }

    public void showSearchView() {
        mSearchView.show();
    }

    public SearchView getSearchView() {
        return mSearchView;
    }

    public void showThumbnails() {
        if (mThumbnailsView == null) {
            mThumbnailsView = new ThumbnailsView(this);
            // The view hands its callback to the list adapter while it is created.
            mThumbnailsView.setCallback(this);
            mThumbnailsView.create();
        }
        mThumbnailsView.show();
    }

    public boolean isThumbnailsVisible() {
        return mThumbnailsView != null && mThumbnailsView.isVisible();
    }

    public void hideThumbnails() {
        if (mThumbnailsView != null) {
            mThumbnailsView.hide();
        }
    }

    public void showOutlines() {
        if (mOutlinesView == null) {
            mOutlinesView = new OutlinesView(this);
            mOutlinesView.create();
            mOutlinesView.setCallback(this);
        }
        mOutlinesView.show();
    }

    public boolean isOutlinesVisible() {
        return mOutlinesView != null && mOutlinesView.isVisible();
    }

    public void hideOutlines() {
        if (mOutlinesView != null) {
            mOutlinesView.hide();
        }
    }

    public void showPreferenceView() {
        if (mPreferencesView == null) {
            mPreferencesView = new PreferencesView(this);
            mPreferencesView.create();
        }
        mPreferencesView.show();
    }

    public boolean isPreferenceViewVisible() {
        return mPreferencesView != null && mPreferencesView.isVisible();
    }

    public void hidePreferenceView() {
        if (mPreferencesView != null) {
            mPreferencesView.hide();
        }
    }

    public boolean isDigitalSignatureInfoViewVisible() {
        return mSignatureInfoView != null && mSignatureInfoView.isVisible();
    }

    public void hideDigitalSignatureInfoView() {
        if (mSignatureInfoView != null) {
            mSignatureInfoView.hide();
        }
    }

    public void showAttachments() {
        if (mAttachmentView == null) {
            mAttachmentView = new FileAttachment(this);
            mAttachmentView.create();
        }
        mAttachmentView.show();
    }

    public boolean isAttachmentInView() {
        return mAttachmentView != null && mAttachmentView.isVisible();
    }

    public void closeAttachment() {
        if (mAttachmentView != null) {
            mAttachmentView.hide();
        }
    }

    /**
     * Back closes the innermost open part first; true when it did.
     */
    public boolean handleBackPressed() {
        // Back closes one thing at a time, in this order: search, options menu, thumbnails,
        // outlines, preferences, attachments, signature details, then any editing mode. Only when
        // none is open does it close the document and return false, so the host can finish.
        if (mSearchView.isVisible()) {
            mSearchView.hide();
            return true;
        }
        if (mOptionsMenu != null && mOptionsMenu.isVisible()) {
            mOptionsMenu.hide();
            return true;
        }
        if (isThumbnailsVisible()) {
            hideThumbnails();
            return true;
        }
        if (isOutlinesVisible()) {
            hideOutlines();
            return true;
        }
        if (isPreferenceViewVisible()) {
            hidePreferenceView();
            return true;
        }
        if (isAttachmentInView()) {
            closeAttachment();
            return true;
        }
        if (isDigitalSignatureInfoViewVisible()) {
            hideDigitalSignatureInfoView();
            return true;
        }
        // VIEW and READ_ONLY are the resting modes; any other mode is left for VIEW first.
        if (!RhPDFPageViewType.VIEW.equals(mPageViewType) && !RhPDFPageViewType.READ_ONLY.equals(mPageViewType)) {
            setPageViewType(RhPDFPageViewType.VIEW);
            return true;
        }
        closeDocument();
        return false;
    }

    @Override
    public void onBuildInOptionsItemClicked(BuildInOptionsMenuItem menuItem) {
        // The chosen entry's view takes the menu's place.
        mOptionsMenu.hide();
        switch (menuItem.getActionId()) {
            case BuildInOptionsMenuItem.ACTION_SEARCH:
                showSearchView();
                break;
            case BuildInOptionsMenuItem.ACTION_THUMBNAILS:
                showThumbnails();
                break;
            case BuildInOptionsMenuItem.ACTION_OUTLINES:
                showOutlines();
                break;
            case BuildInOptionsMenuItem.ACTION_PAGE_MODE:
                toggleNightMode();
                break;
            case BuildInOptionsMenuItem.ACTION_FULLSCREEN:
                // Fullscreen works only when the host activity implements UIImmersiveView.
                if (mActivity instanceof UIImmersiveView) {
                    ((UIImmersiveView) mActivity).toggleImmersiveMode();
                }
                break;
            case BuildInOptionsMenuItem.ACTION_PREFERENCES:
                showPreferenceView();
                break;
            case BuildInOptionsMenuItem.ACTION_ATTACHMENTS:
                showAttachments();
                break;
            case 6:
                closeDocument();
                break;
            default:
                break;
        }
    }

    @Override
    public void onThumbnailsSelected(int pageIndex) {
        mReaderView.jumpTo(pageIndex);
        // Choosing a thumbnail also closes the grid.
        hideThumbnails();
    }

    @Override
    public void onOutlineClicked(PdfDocument.Bookmark bookmark) {
        // A negative page index means the bookmark has no target; the outline view is still
        // closed.
        if (bookmark != null && bookmark.getPageIdx() >= 0) {
            mReaderView.jumpTo(bookmark.getPageIdx());
        }
        hideOutlines();
    }

    @Override
    public void onSearchUpdate(Map<Integer, SearchQuery> queries) {
        // An empty result shows a status message and does not move the view.
        if (queries.isEmpty()) {
            popupBottomStatusMessage("未找到匹配的内容");
            return;
        }
        // Jumps to the lowest page with a match. For example, matches on pages {7, 2, 5} go to
        // page 2.
        List<Integer> pages = new ArrayList<>(queries.keySet());
        Collections.sort(pages);
        mReaderView.jumpTo(pages.get(0));
    }

    @Override
    public void onRequestHighlightSearchMatch(SearchHighlight highlight) {
        if (highlight != null) {
            mReaderView.jumpTo(highlight.getPageIndex());
        }
    }

    @Override
    public void onSearchClosed() {
        // Redraws the pages when search closes.
        mReaderView.invalidate();
    }

    // endregion

    // region closing

    public void closeDocument() {
        // A second call, for example from destroy after back already closed the document, posts
        // nothing.
        if (!mDocumentOpened) {
            return;
        }
        mDocumentOpened = false;
        Bundle closed = new Bundle();
        closed.putString("DocumentFile", mDocumentFile == null ? null : mDocumentFile.getAbsolutePath());
        // The closed event tells the agent the final file and whether it was changed.
        closed.putBoolean("ContentModified", mModified);
        postEvent("InternalEvent.PDFClosedEvent", closed);
        if (mDocumentClosedListener != null) {
            mDocumentClosedListener.onDocumentClosed();
        }
    }

    @Override
    public void remove() {
        // Detaches from the parent if attached, then releases resources.
        ViewGroup parent = (ViewGroup) getParent();
        if (parent != null) {
            parent.removeView(this);
        }
        destroy();
    }

    @Override
    public void destroy() {
        // The close event goes out before the receiver is unregistered and the page view is
        // recycled.
        closeDocument();
        if (mDownloadTask != null) {
            mDownloadTask.cancel(true);
        }
        if (mMessageReceiver != null) {
            mMessageReceiver.unregister(mActivity);
        }
        if (mPageContext != null) {
            mPageContext.destroy();
        }
        mReaderView.recycle();
        if (mDbHelper != null) {
            mDbHelper.close();
        }
    }

    // endregion

    // region events from the SDK agent

    private void registerMessageReceiver() {
        // The previous receiver is unregistered, so a second handleIntent does not deliver each
        // command twice.
        if (mMessageReceiver != null) {
            mMessageReceiver.unregister(mActivity);
        }
        mMessageReceiver = createMessageReceiver();
        // Registers with the current prefix; handleIntent has already applied the intent's prefix.
        mMessageReceiver.registerAllInternalEvents(mActivity, this, mEventPrefix);
    }

    private void postEvent(String eventName, Bundle data) {
        // A new poster is made for each event, so it always uses the current prefix.
        new InternalMessagePoster(mEventPrefix).sendPDFContextMessage(mActivity, eventName, data);
    }

    @Override
    public boolean accept(String actionName, String eventName) {
        // Only names beginning with "InternalEvent.Opt" are accepted; this also keeps a null name
        // out of the switch below.
        return eventName != null && eventName.startsWith("InternalEvent.Opt");
    }

    @Override
    public void onReceiveInternalMessage(String actionName, String contextName, String eventName, Bundle data) {
        switch (eventName) {
            case "InternalEvent.OptSaveDoc":
                // A null path saves in place.
                saveDocument(null);
                break;
            case "InternalEvent.OptSaveAsDoc":
                // The path names the file, or its folder when a name comes with it.
                String savePath = data == null ? null : data.getString("OptSavePath");
                String saveName = data == null ? null : data.getString("OptSaveName");
                // For example, path "/sdcard/out" that is a folder and name "a.pdf" give
                // "/sdcard/out/a.pdf". Otherwise the path is used as given, and null saves in
                // place.
                if (savePath != null && !TextUtils.isEmpty(saveName) && new File(savePath).isDirectory()) {
                    savePath = new File(savePath, saveName).getAbsolutePath();
                }
                saveDocument(savePath);
                break;
            case "InternalEvent.OptShowSearchView":
                showSearchView();
                break;
            case "InternalEvent.OptShowThumbnailsView":
                showThumbnails();
                break;
            case "InternalEvent.OptSetViewType":
                if (data != null) {
                    // A missing value reads as 0, and an unknown value becomes VIEW.
                    setPageViewType(fromContextValue(data.getInt("OptViewTypeInt", 0)));
                }
                break;
            case "InternalEvent.OptSetPenColor":
                if (data != null) {
                    // A new colour keeps the page context's current width; 8 is used when there is
                    // no context.
                    mReaderView.setStylusViewPaintOptions(mPageContext == null ? 8 : mPageContext.getFreeDrawWidth(), data.getInt("OptPenColorVal"));
                }
                break;
            case "InternalEvent.OptSetPenWidth":
                if (data != null) {
                    // A new width keeps the page context's current colour, with a fixed colour
                    // when there is no context.
                    mReaderView.setStylusViewPaintOptions(data.getInt("OptPenWidthVal"), mPageContext == null ? 0xFF444444 : mPageContext.getFreeDrawColor());
                }
                break;
            case "InternalEvent.OptClearHandSignatures":
                mReaderView.clearStylusView();
                break;
            case "InternalEvent.OptOnBackPressed":
                // The result is ignored; this may close the document.
                handleBackPressed();
                break;
            case "InternalEvent.OptSetViewDir":
                if (data != null) {
                    // Any value other than HORIZONTAL's selects VERTICAL.
                    setPageViewDirection(data.getInt("OptViewDirInt") == RhPDFViewDirection.HORIZONTAL.getValue()
                            ? RhPDFViewDirection.HORIZONTAL : RhPDFViewDirection.VERTICAL);
                }
                break;
            case "InternalEvent.OptSetPenType":
                // The pen type comes as its ordinal (under the direction's key): hard pen, soft
                // pen, eraser are the stylus tools 1, 0 and 2.
                if (data != null) {
                    mReaderView.setStylusViewTool(new int[]{1, 0, 2}[data.getInt("OptViewDirInt")]);
                }
                break;
            case "InternalEvent.OptShowPenColorChooser":
            case "InternalEvent.OptShowPenWidthChooser":
                // The choosers are part of the pen options, which are there in hand signature mode.
                if (mPenConfigView != null && RhPDFPageViewType.HAND_SIGNATURE.equals(mPageViewType)) {
                    mPenConfigView.handleInternalEvent(eventName, data);
                }
                break;
            case "InternalEvent.OptRetrieveStamps":
                retrieveStamps();
                break;
            case "InternalEvent.OptRetrieveDigitalSignatures":
                retrieveDigitalSignatures();
                break;
            case "InternalEvent.OptUploadDoc":
                if (data != null) {
                    // Both the URL and an optional save path come from the event data.
                    uploadDocument(data.getString("OptUploadURL"), data.getString("OptUploadPath"));
                }
                break;
            case "InternalEvent.OptOnConfigurationChanged":
                // Nothing to do: the pages are fitted again when the view's size changes
                // (PDFView.onSizeChanged), and nothing else of the reader depends on it.
                break;
            default:
                break;
        }
    }

    /** The document's image stamps go to the agent as the "stamps" property. */
    private void retrieveStamps() {
        // Nothing is retrieved without a current file.
        if (mDocumentFile == null) {
            return;
        }
        new RhPdfRetrieveStampTask(new RhPdfRetrieveStampTask.StampRetrieveCallback() {
            @Override
            public void onStampRetrieveResult(NativeLoadStampResult result) {
                List<V8Stamp> stamps = new ArrayList<>();
                // Entries without stamp data are left out.
                for (NativeStampEntry entry : result.getEntryList()) {
                    if (entry.getStampData() != null) {
                        stamps.add(entry.getStampData());
                    }
                }
                // Replaces the whole stamps list the agent reads.
                mViewerProperties.setStamps(stamps);
            }

            @Override
            public void onStampRetrieveFailed(int code) {
                // The failure code is stored as the last error.
                mViewerProperties.setLastError(new IOException("stamps not retrieved: " + code));
            }
        }).execute(RhPdfTaskParameters.Simple.of(new DocsignAndroidApi(), mDocumentFile.getAbsolutePath(), mDocumentPassword));
    }

    /** The document's digital signatures (not verified) go to the agent as "digitalSignatures". */
    private void retrieveDigitalSignatures() {
        if (mDocumentFile == null) {
            return;
        }
        new RhPdfDigitalLoadTask(new RhPdfDigitalLoadTask.Callback() {
            @Override
            public void onDocumentSignaturesRetrieved(NativeSignatureRetrieveResult result) {
                List<PDFDigitalSignature> signatures = new ArrayList<>();
                // A null result or list gives an empty list, so the property never keeps an older
                // document's signatures.
                if (result != null && result.getSignatures() != null) {
                    for (NativeSignatureEntry entry : result.getSignatures()) {
                        signatures.add(PDFDigitalSignature.of(entry));
                    }
                }
                mViewerProperties.setDigitalSignatures(signatures);
            }
        }).execute(RhPdfTaskParameters.Simple.of(new DocsignAndroidApi(), mDocumentFile.getAbsolutePath(), mDocumentPassword));
    }

    /**
     * Uploads the document (saved first to the given path, when one is given) to the address; the
     * agent hears of it through the upload task events.
     */
    private void uploadDocument(String url, String savePath) {
        // Returns silently without a document or URL. A failed save to the given path also stops
        // here, after saveDocument has posted its save-failed event.
        if (mDocumentFile == null || TextUtils.isEmpty(url) || (!TextUtils.isEmpty(savePath) && !saveDocument(savePath))) {
            return;
        }
        // The upload sends the saved copy when a path was given, otherwise the current file.
        final String path = TextUtils.isEmpty(savePath) ? mDocumentFile.getAbsolutePath() : savePath;
        // The upload name is the params' title, or the file name when there are no params.
        new FileUploadTask(mParams == null ? new File(path).getName() : mParams.getDocumentTitle(), null, path, url,
                null, mCustomHeaders, null, false, new UploadCallback() {
            @Override
            public byte[] onUploadStart(byte[] input) {
                // Byte content is passed on unchanged.
                return input;
            }

            @Override
            public String onUploadStart(String filePath) {
                // The start event uses the path the task reports; the later events use the path
                // chosen above.
                postEvent("InternalEvent.UploadTaskStart", uploadEvent(filePath));
                return filePath;
            }

            @Override
            public void onUploadProgress(float sent, float total, float percentage, NetworkMetrics metrics) {
                Bundle progress = uploadEvent(path);
                // These are the task's byte counts and percentage, passed on as floats.
                progress.putFloat("bytesUploaded", sent);
                progress.putFloat("totalBytes", total);
                progress.putFloat("progress", percentage);
                progress.putParcelable("metrics", metrics);
                postEvent("InternalEvent.UploadTaskProgress", progress);
            }

            @Override
            public void onUploadComplete(UploadResponse response) {
                Bundle complete = uploadEvent(path);
                complete.putParcelable("UploadResponseData", response);
                postEvent("InternalEvent.UploadTaskComplete", complete);
            }

            @Override
            public void onUploadFailed(int errorCode, String errMsg, Throwable cause) {
                Bundle failed = uploadEvent(path);
                // The failure event carries the status code, the response text and the cause for
                // the agent.
                failed.putString("MessageText", "文档上传失败");
                failed.putInt("UploadResponseStatusCode", errorCode);
                failed.putString("UploadResponseText", errMsg);
                failed.putSerializable("Throwable", cause);
                postEvent("InternalEvent.UploadTaskFailed", failed);
            }

            @Override
            public ResponseType getResponseType() {
                return ResponseType.TEXT;
            }
        }).start();
    }

    private Bundle uploadEvent(String path) {
        // Every upload event carries the params and the file path.
        Bundle data = new Bundle();
        data.putParcelable("Params", mParams);
        data.putString("DocumentFile", path);
        return data;
    }

    /**
     * Finds the mode whose context value matches; an unmatched value gives VIEW.
     */
    private static RhPDFPageViewType fromContextValue(int value) {
        for (RhPDFPageViewType type : RhPDFPageViewType.values()) {
            if (type.toContextValue() == value) {
                return type;
            }
        }
        return RhPDFPageViewType.VIEW;
    }

    // endregion

    // region RhPDFReaderApi

    @Override
    public String getEventPrefix() {
        return mEventPrefix;
    }

    @Override
    public Params getParams() {
        return mParams;
    }

    @Override
    public PDFSettings getSettings() {
        return mSettings;
    }

    @Override
    public RhPDFPageContext getPageContext() {
        return mPageContext;
    }

    @Override
    public PDFReader getReaderView() {
        return mReaderView;
    }

    @Override
    public PdfFile getPdfFile() {
        return mReaderView.getPdfFile();
    }

    @Override
    public String getDocumentFile() {
        return mDocumentFile == null ? null : mDocumentFile.getAbsolutePath();
    }

    @Override
    public String getDocumentPassword() {
        return mDocumentPassword;
    }

    @Override
    public boolean isOffDiskDocument() {
        // Documents here always come from a file on disk.
        return false;
    }

    @Override
    public List<Attachment> getAttachments() {
        return mParams == null ? null : mParams.getAttachments();
    }

    @Override
    public void openAttachmentDocument(Attachment attachment) {
        // Opening attachments is not supported; only a toast is shown.
        toast("不支持打开此附件");
    }

    @Override
    public List<PdfDocument.Bookmark> getOutlines() {
        return mReaderView.getTableOfContents();
    }

    @Override
    public AssetManager getAssets() {
        return mActivity.getAssets();
    }

    @Override
    public FontProvider getFontProvider() {
        return mFontProvider;
    }

    @Override
    public OEMTheme getOEMTheme() {
        // There is never an OEM theme, and hasOEMTheme agrees.
        return null;
    }

    @Override
    public boolean hasOEMTheme() {
        return false;
    }

    private int color(int res) {
        return ContextCompat.getColor(mActivity, res);
    }

    // The theme colours are resource ids, as the sub-views read them (the text colours are colours).
    @Override
    public int getPrimaryColor() {
        return R.color.mosdk_pdf_primary;
    }

    @Override
    public int getPrimaryDarkColor() {
        return R.color.mosdk_pdf_primary_dark;
    }

    @Override
    public int getPrimaryControlColor() {
        return R.color.mosdk_pdf_primary_control;
    }

    @Override
    public int getAccentColor() {
        return R.color.mosdk_pdf_accent;
    }

    @Override
    public int getControllerActivatedColor() {
        return R.color.mosdk_pdf_highlight;
    }

    @Override
    public int getNormalTextColor() {
        // Text colours are resolved to colour values, switching with night mode.
        return mNightMode ? color(R.color.mosdk_barely_white) : color(R.color.mosdk_black_primary);
    }

    @Override
    public int getDisabledTextColor() {
        return color(R.color.mosdk_text_disabled);
    }

    @Override
    public String getString(@StringRes int resId) {
        return mActivity.getString(resId);
    }

    @Override
    public void visibilityShow(View... views) {
        for (View view : views) {
            if (view != null) {
                view.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void visibilityGone(View... views) {
        for (View view : views) {
            if (view != null) {
                view.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public InternalMessageReceiver createMessageReceiver() {
        return new InternalMessageReceiver(mEventPrefix);
    }

    @Override
    public PdfViewerPreference getLastPreference() {
        // Returns the last stored preference row, or built-in defaults when none has been stored
        // yet.
        PdfViewerPreference preference = getPreferenceDb().queryLast();
        if (preference == null) {
            preference = new PdfViewerPreference(PdfViewerPreference.PAGE_SCROLL_VERTICAL, PDFPageFit.AUTO.name(),
                    PdfViewerPreference.PAGE_SCALE_MANUAL_OFF, false, PdfViewerPreference.PAGE_IMMERSIVE_ON_LONG_PRESS,
                    true, true, true, false, false);
        }
        return preference;
    }

    @Override
    public PdfViewerPreferenceDbHelper getPreferenceDb() {
        // One SQLiteDbHelper is shared and later closed by destroy; each call wraps it in a new
        // preference helper.
        if (mDbHelper == null) {
            mDbHelper = new SQLiteDbHelper(mActivity);
        }
        return new PdfViewerPreferenceDbHelper(mDbHelper);
    }

    // endregion

    // region RhPDFUIContextApi

    @Override
    public boolean isNightModeEnabled() {
        return mNightMode;
    }

    @Override
    public void toggleNightMode() {
        // Flips the flag and applies it to both the page rendering and the view background.
        mNightMode = !mNightMode;
        mReaderView.setNightMode(mNightMode);
        mReaderView.setBackgroundResource(mNightMode ? R.color.mosdk_pdf_viewer_night_mode_bg : R.color.mosdk_pdf_viewer_bg);
    }

    @Override
    public void showContentView() {
        visibilityShow(mReaderView);
    }

    @Override
    public void showContentProgressView() {
        showContentProgressView(getString(R.string.mosdk_loading_label_wait));
    }

    @Override
    public void showContentProgressView(String message) {
        // The message is set before the overlay is shown.
        mProgressMessage.setText(message);
        visibilityShow(mProgressView);
    }

    @Override
    public void hideContentProgressView() {
        visibilityGone(mProgressView);
    }

    @Override
    public void hideContentView() {
        visibilityGone(mReaderView);
    }

    @Override
    public void showControllersView() {
    }

    @Override
    public void hideControllersView() {
    }

    @Override
    public View getRootView() {
        return this;
    }

    @Override
    public Activity getActivity() {
        return mActivity;
    }

    @Override
    public FragmentManager getFragmentManager() {
        return mActivity.getFragmentManager();
    }

    @Override
    public android.support.v4.app.FragmentManager getSupportFragmentManager() {
        AppCompatActivity activity = asCompatActivity();
        return activity == null ? null : activity.getSupportFragmentManager();
    }

    @Override
    public void toast(@StringRes int stringId) {
        Toast.makeText(mActivity, stringId, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void toast(String message) {
        Toast.makeText(mActivity, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void runOnUiThread(Runnable runnable) {
        mActivity.runOnUiThread(runnable);
    }

    @Override
    public void popupBottomStatusMessage(String message) {
        // A new message cancels the pending hide, so each message stays for its full 3000 ms. For
        // example, messages at 0 and 2000 ms are hidden at 5000 ms.
        mStatusMessage.setText(message);
        visibilityShow(mStatusMessage);
        mStatusMessage.removeCallbacks(mHideStatus);
        mStatusMessage.postDelayed(mHideStatus, 3000);
    }

    private final Runnable mHideStatus = new Runnable() {
        @Override
        public void run() {
            visibilityGone(mStatusMessage);
        }
    };

    @Override
    public void notifyCustomTabCreatorChanged(CustomNavigationTabCreator customTabCreator) {
        mTabCreator = customTabCreator;
    }

    @Override
    public CustomNavigationTabCreator getCustomTabCreator() {
        return mTabCreator;
    }

    @Override
    public void popupBottomStatusBar(String size) {
        // The given text is shown as a status message.
        popupBottomStatusMessage(size);
    }

    @Override
    public void hideBottomStatusBar() {
        visibilityGone(mStatusMessage);
    }

    @Override
    public void startActivity(Intent intent) {
        mActivity.startActivity(intent);
    }

    @Override
    public void setPageLayout(@Nullable PDFPageLayout pageLayout) {
        // The page layout is turned into a view direction.
        setPageViewDirection(RhPDFViewDirection.valueOf(pageLayout));
    }

    private void setPageViewDirection(RhPDFViewDirection direction) {
        // The settings are updated too, because openDocument applies the settings' orientation.
        // Otherwise the reload would restore the old direction.
        if (mSettings != null) {
            mSettings.setOrientation(PDFPageOrientation.valueOf(direction.name()));
        }
        // Reloads only when the direction really changes; the reload keeps the current page.
        if (direction != mViewerProperties.getPageViewDirection()) {
            mViewerProperties.setPageViewDirection(direction);
            reloadDocument(ReloadType.FORCE);
        }
    }

    // endregion

    // region RhPreferenceApi

    @Override
    public boolean getBooleanPreference(String key, boolean defValue) {
        return mPreferences.getBoolean(key, defValue);
    }

    @Override
    public int getIntPreference(String key, int defValue) {
        return mPreferences.getInt(key, defValue);
    }

    @Override
    public long getLongPreference(String key, long defValue) {
        return mPreferences.getLong(key, defValue);
    }

    @Override
    public float getFloatPreference(String key, float defValue) {
        return mPreferences.getFloat(key, defValue);
    }

    @Override
    public String getStringPreference(String key, String defValue) {
        return mPreferences.getString(key, defValue);
    }

    @Override
    public void saveBooleanPreference(String key, boolean value) {
        // apply() stores the value in memory at once and writes it to disk in the background.
        mPreferences.edit().putBoolean(key, value).apply();
    }

    @Override
    public void saveIntPreference(String key, int value) {
        mPreferences.edit().putInt(key, value).apply();
    }

    @Override
    public void saveLongPreference(String key, long value) {
        mPreferences.edit().putLong(key, value).apply();
    }

    @Override
    public void saveFloatPreference(String key, float value) {
        mPreferences.edit().putFloat(key, value).apply();
    }

    @Override
    public void saveStringPreference(String key, String value) {
        mPreferences.edit().putString(key, value).apply();
    }

    @Override
    public Bundle getExtras() {
        return mExtras;
    }

    @Override
    public String getStringExtra(String name, String defValue) {
        // A missing or null value gives the default.
        String value = mExtras.getString(name);
        return value == null ? defValue : value;
    }

    @Override
    public boolean getBooleanExtra(String name, boolean defValue) {
        return mExtras.getBoolean(name, defValue);
    }

    @Override
    public int getIntExtra(String name, int defValue) {
        return mExtras.getInt(name, defValue);
    }

    @Override
    public SharedPreferences getUiSharedPreferences() {
        return mPreferences;
    }

    @Override
    public <T extends Parcelable> T getParcelableExtra(String name, T defValue) {
        // A missing extra gives the default.
        T value = mExtras.getParcelable(name);
        return value == null ? defValue : value;
    }

    @Override
    public <T extends Parcelable> T getParcelableExtra(String name) {
        return mExtras.getParcelable(name);
    }

    @Override
    public void updateExtra(String key, Parcelable value) {
        // Changes only this reader's extras Bundle.
        mExtras.putParcelable(key, value);
    }

    // endregion
}
