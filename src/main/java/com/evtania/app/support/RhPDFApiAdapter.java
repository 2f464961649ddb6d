/*
 * Turns PDF API calls into named internal events, each posted through the inherited message poster
 * with an option Bundle, and turns incoming internal messages and viewer property changes back
 * into calls on the registered listeners and callbacks. Every open overload ends in
 * launchPDFActivity. It stores the params, settings and custom fields in fields that the getters,
 * the message handlers and the sign-server login callbacks read later. It then builds the viewer
 * Intent and either dispatches it at once or, when the L2 provision category is set, logs in to
 * the sign server first and dispatches it only after the login succeeds. Property changes from the
 * shared RhPDFViewerProperties arrive on any thread and are re-posted to the main looper before
 * listeners see them.
 */
package com.evtania.app.support;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Parcelable;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.SparseArray;
import android.webkit.MimeTypeMap;
import android.webkit.URLUtil;

import com.evtania.app.base.activation.Provision;
import com.evtania.app.base.event.InternalMessagePoster;
import com.evtania.app.base.view.compat.AppCompatAlertDialog;
import com.evtania.app.database.helper.OEMThemeDbHelper;
import com.evtania.app.database.helper.SQLiteDbHelper;
import com.evtania.app.exceptions.PdfCancelSaveInkSignature;
import com.evtania.app.pdf.params.PDFDigitalSignature;
import com.evtania.app.pdf.params.PDFDocumentInterceptor;
import com.evtania.app.pdf.params.PDFDocumentSaveIgnoredEvent;
import com.evtania.app.pdf.params.PDFPageOrientation;
import com.evtania.app.pdf.params.PDFParameters;
import com.evtania.app.pdf.params.PDFSettings;
import com.evtania.app.pdf.params.PDFStampAddResult;
import com.evtania.app.pdf.params.PDFStampData;
import com.evtania.app.pdf.params.PDFStampItem;
import com.evtania.app.pdf.params.PDFViewContext;
import com.evtania.app.pdf.params.PDFViewMode;
import com.evtania.app.pdf.params.RhPDFViewDirection;
import com.evtania.app.pdf.params.V8Stamp;
import com.evtania.app.pdf.params.assistive.PersistableAssistiveTouchMenu;
import com.evtania.app.pdf.params.assistive.event.PDFAssistiveTouchMenuItemClickedEvent;
import com.evtania.app.pdf.params.assistive.event.PDFAssistiveTouchMenuItemSwitchedEvent;
import com.evtania.app.pdf.params.mod.PDFUISpecification;
import com.evtania.app.pdf.params.navigation.CustomNavigationTabCreator;
import com.evtania.app.pdf.params.navigation.CustomToolbarNavigation;
import com.evtania.app.pdf.params.navigation.DefaultNavigationTabCreator;
import com.evtania.app.pdf.params.navigation.PersistableCustomNavigationTab;
import com.evtania.app.pdf.viewer.RhPDFEvents;
import com.evtania.app.pdf.viewer.RhPDFViewerActivity;
import com.evtania.app.pdf.viewer.RhPDFViewerProperties;
import com.evtania.app.pdf.viewer.page.RhPDFPageViewType;
import com.evtania.app.signserver.NtkoSignServerAuthCallback;
import com.evtania.app.signserver.NtkoSignServerHelper;
import com.evtania.app.signserver.NtkoSignServerLoginCallback;
import com.evtania.app.signserver.NtkoSignServerLoginDialogHandler;
import com.evtania.app.support.appcompat.Credentials;
import com.evtania.app.support.appcompat.InternalLaunchPDFActivityHandler;
import com.evtania.app.support.appcompat.NtkoSignServerCredentials;
import com.evtania.app.support.appcompat.RhDocumentApi;
import com.evtania.app.support.appcompat.RhPDFApi;
import com.evtania.app.support.callback.LifecycleListener;
import com.evtania.app.support.callback.PDFAssistiveTouchMenuEventListener;
import com.evtania.app.support.callback.PDFCustomNavigationEventListener;
import com.evtania.app.support.v8.V8Deprecated;
import com.evtania.app.support.v8.V8DeprecatedApis;
import com.evtania.app.utils.MD5Utils;
import com.evtania.app.utils.StringUtils;
import com.evtania.app.vm.OEMTheme;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as the PDF API, its own PDFViewContext, the sign-server auth callback and the
 * property-change listener for the viewer properties, so one instance carries the state of the
 * document most recently opened through it.
 */
class RhPDFApiAdapter extends RhSDKAdapter implements RhPDFApi, PDFViewContext, NtkoSignServerAuthCallback, PropertyChangeListener {

    /**
     * Assigned by launchPDFActivity and later given session user and login values by
     * onLoginSignServerSucceed; it stays null until an open call runs, and getters that read it
     * return null until then.
     */
    private Params mPDFParams;
    /**
     * Either the caller's settings object, adjusted in place for read-only state and interceptor
     * values, or a fresh PDFSettings when the caller passed null.
     */
    private PDFSettings mPDFSettings;
    private CustomFields mPDFCustomFields;
    private RhPDFViewerProperties mViewerProperties;
    private PDFDocumentInterceptor mPDFDocumentInterceptor;
    /**
     * Created on each launch and kept so that a sign-server login finishing later can update its
     * Intent and dispatch the launch message.
     */
    private InternalLaunchPDFActivityHandler launchHandler;
    private DigitalSignatureRetrieveCallback mDigitalSignatureRetrieveCallback;
    private StampsInfoRetrieveCallback mStampsInfoRetrieveCallback;
    /**
     * Recreated on every launch; the close handler clears its tab creator, and the navigation
     * listeners receive this same instance.
     */
    private PersistableCustomNavigationTab mNavigationTab;
    /**
     * Created lazily on the first menu create request and reused afterwards, so item click events
     * refer to the menu the listener built.
     */
    private PersistableAssistiveTouchMenu mAssistiveTouchMenu;
    private PDFAssistiveTouchMenuEventListener mAssistiveMenuEventListener;
    private PDFCustomNavigationEventListener mCustomNavTabEventListener;
    private PDFContentModeEventListener mContentModeEventListener;
    private PDFPageEventListener mPageEventListener;
    private ErrorCallback mErrorCallback;

    /**
     * The viewer properties instance is looked up by the document API's current event prefix, and
     * registering this adapter routes every property change into propertyChange.
     */
    RhPDFApiAdapter(Activity context, RhDocumentApi documentApi) {
        super(context, documentApi);

        mViewerProperties = RhPDFViewerProperties.getInstance(documentApi.getCurrentEventPrefix());
        mViewerProperties.setPropertyChangeListener(this);
    }

    /**
     * 系统按键，返回上一个 Activity
     */
    @Override
    public void onBackPressed() {
        // An empty Bundle is sent rather than null, unlike operations such as clearUserSignatures
        // that pass no data.
        Bundle optData = new Bundle();
        mEvtMessagePoster.sendPDFContextMessage(getContext(), "InternalEvent.OptOnBackPressed", optData);
    }


    /****
     * Lifecycle *****/
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Bundle optData = new Bundle();
        // The new configuration travels as a Parcelable under the key "Configuration", so the
        // receiving side can read it without any conversion.
        optData.putParcelable("Configuration", newConfig);
        mEvtMessagePoster.sendPDFContextMessage(getContext(), "InternalEvent.OptOnConfigurationChanged", optData);
    }

    @Override
    public boolean accept(String eventPrefix, String eventName) {
        // Only the event name is checked; the event prefix is ignored.
        return RhPDFEvents.PDF_ACCEPTED_EVENTS.contains(eventName);
    }


    /**
     * 清空签名
     */
    @Override
    public void clearUserSignatures() {
        mEvtMessagePoster.sendPDFContextMessage(getContext(), "InternalEvent.OptClearHandSignatures", null);
    }

    @Override
    public void close() {
        // Passing false means pending document changes are not ignored when the viewer closes.
        closePDFViewer(false);
    }

    @Override
    public void closePDFViewer(boolean ignoreDocChanged) {
        Bundle optData = new Bundle();
        // The flag is sent under "IgnoreDocumentChanges"; true asks the viewer to close without
        // regard to unsaved changes.
        optData.putBoolean("IgnoreDocumentChanges", ignoreDocChanged);
        mEvtMessagePoster.sendPDFContextMessage(getContext(), "InternalEvent.CloseViewer", optData);
    }

    @Override
    public InternalMessagePoster createMessagePoster() {
        return documentApi.createMessagePoster();
    }

    @Override
    public String getFileName() {
        // Returns null before any open call, because params are only assigned in
        // launchPDFActivity.
        return getParams() != null ? getParams().getDocumentTitle() : null;
    }

    @Override
    public String getFilePath() {
        return getParams() != null ? getParams().getDocumentLocalAddress() : null;
    }

    @Override
    public String getFilePathOrUrl() {
        // Prefers the local path; when it is empty or invalid, the remote download address is used
        // if URLUtil accepts it, otherwise the unusable local value is returned. For a server open
        // the local address is never set, so the download URL is returned. This line reads
        // mPDFParams directly, so it relies on an open call having run first.
        String filePath = getFilePath();
        if (!StringUtils.validString(filePath)) {
            filePath = URLUtil.isValidUrl(mPDFParams.getDocumentRemoteAddress())
                    ? mPDFParams.getDocumentRemoteAddress()
                    : filePath
                    ;
        }
        return filePath;
    }

    @Override
    public <P extends Params> P getParams() {
        // The cast is unchecked; a caller whose expected type differs from the stored Params gets
        // a ClassCastException at its own assignment, not here.
        return (P) mPDFParams;
    }

    @Override
    public Params getPdfParams() {
        return mPDFParams;
    }

    @Override
    public PDFSettings getPdfSettings() {
        return mPDFSettings;
    }

    @Override
    public <D extends PDFSettings> D getSettings() {
        return (D) mPDFSettings;
    }

    @Override
    public <F extends CustomFields> F getCustomFields() {
        return (F) mPDFCustomFields;
    }

    @Override
    public void openLocalPDFDocument(String fileName, String filePath, CustomFields customFields, String uploadServerUrl) {
        // Builds settings with the two-argument PDFSettings constructor instead of the no-argument
        // one used by the two-argument overload.
        openLocalPDFDocument(fileName, filePath,
                new PDFSettings(Color.BLUE, 5),
                customFields, uploadServerUrl);
    }

    @Override
    public void openLocalPDFDocument(String fileName, String filePath, PDFSettings documentSettings) {
        // The (String) cast selects the overload taking an upload URL rather than the one taking
        // an FTPUploadingConfig, because a bare null would be ambiguous.
        openLocalPDFDocument(fileName, filePath, documentSettings, CustomFields.empty(), (String) null);
    }

    @Override
    public void openLocalPDFDocument(String fileName, String filePath) {
        openLocalPDFDocument(fileName, filePath, new PDFSettings(), CustomFields.empty(), (String) null);
    }

    @Override
    public void openLocalPDFDocument(String fileName, String filePath, String uploadServerUrl, PDFSettings documentSettings, CustomFields customFields) {
        // Only reorders the arguments to reach the canonical local overload.
        openLocalPDFDocument(fileName, filePath, documentSettings, customFields, uploadServerUrl);
    }

    @Override
    public void openLocalPDFDocument(String fileName, String filePath, PDFSettings documentSettings, CustomFields customFields, String uploadServerUrl) {
        // Local sources set only the local address; the remote address stays unset, which is what
        // lets getFilePathOrUrl return the file path.
        Params params = new Params(Params.SourceType.LOCAL);
        params.setRawFileType(Params.RawFileType.PDF);
        params.setDocumentLocalAddress(filePath);
        params.setDocumentUploadAddress(uploadServerUrl);
        params.setDocumentTitle(fileName);
        launchPDFActivity(params, documentSettings, customFields);
    }

    @Override
    public void openLocalPDFDocument(String fileName, String filePath, PDFSettings documentSettings, CustomFields customFields, FTPUploadingConfig uploadingConfig) {
        Params params = new Params(Params.SourceType.LOCAL);
        params.setRawFileType(Params.RawFileType.PDF);
        params.setDocumentLocalAddress(filePath);
        // The upload address is cleared explicitly, so uploads for this document rely on the FTP
        // configuration instead.
        params.setDocumentUploadAddress(null);
        params.setDocumentTitle(fileName);
        params.setFtpUploadingConfig(uploadingConfig);
        launchPDFActivity(params, documentSettings, customFields);
    }

    @Override
    public void openLocalPDFDocument(Params params, PDFSettings documentSettings, CustomFields customFields) {
        // Caller-built params pass through unchanged; unlike the matching server overload, their
        // source type and file type are not overwritten.
        launchPDFActivity(params, documentSettings, customFields);
    }

    @Override
    public void openLocalPDFDocument(Params params, PDFSettings documentSettings) {
        // Custom fields are null here rather than CustomFields.empty(), and a null value is put
        // into the launch extras as is.
        launchPDFActivity(params, documentSettings, null);
    }

    @Override
    public void openServerPDFDocument(String fileName, String downloadUrl, String uploadUrl, CustomFields customFields) {
        openServerPDFDocument(fileName, downloadUrl, uploadUrl,
                new PDFSettings(Color.BLUE, 5),
                customFields);
    }

    @Override
    public void openServerPDFDocument(String fileName, String downloadUrl, String uploadUrl) {
        openServerPDFDocument(fileName, downloadUrl, uploadUrl,
                new PDFSettings(Color.BLUE, 5),
                CustomFields.empty());
    }

    @Override
    public void openServerPDFDocument(String fileName, String downloadUrl, String uploadUrl, PDFSettings documentSettings) {
        openServerPDFDocument(fileName, downloadUrl, uploadUrl, documentSettings, CustomFields.empty());
    }

    @Override
    public void openServerPDFDocument(Params params, PDFSettings documentSettings, CustomFields customFields) {
        // Overwrites whatever source type and file type the caller set, so any params object
        // passed here is launched as a remote PDF.
        params.setSourceType(Params.SourceType.REMOTE);
        params.setRawFileType(Params.RawFileType.PDF);
        launchPDFActivity(params, documentSettings, customFields);
    }

    @Override
    public void openServerPDFDocument(Params params, PDFSettings documentSettings) {
        openServerPDFDocument(params, documentSettings, CustomFields.empty());
    }

    @Override
    public void openServerPDFDocument(String fileName, String downloadUrl, String uploadUrl, PDFSettings documentSettings, CustomFields customFields) {
        // Remote sources set only the remote address, so getFilePathOrUrl falls back to it because
        // the local path is empty.
        Params params = new Params(Params.SourceType.REMOTE);
        params.setRawFileType(Params.RawFileType.PDF);
        params.setDocumentRemoteAddress(downloadUrl);
        params.setDocumentUploadAddress(uploadUrl);
        params.setDocumentTitle(fileName);
        launchPDFActivity(params, documentSettings, customFields);
    }

    @Override
    public void openServerPDFDocument(String fileName, String downloadUrl, FTPUploadingConfig uploadingConfig, PDFSettings documentSettings, CustomFields customFields) {
        Params params = new Params(Params.SourceType.REMOTE);
        params.setRawFileType(Params.RawFileType.PDF);
        params.setDocumentRemoteAddress(downloadUrl);
        // As in the local FTP overload, the plain upload address is cleared so the FTP
        // configuration is used for uploading.
        params.setDocumentUploadAddress(null);
        params.setFtpUploadingConfig(uploadingConfig);
        params.setDocumentTitle(fileName);
        launchPDFActivity(params, documentSettings, customFields);
    }

    @Override
    public void postContextEvent(String event, Bundle data) {
        // Null or empty event names are dropped silently; the data Bundle may be null.
        if (!TextUtils.isEmpty(event)) {
            mEvtMessagePoster.sendPDFContextMessage(getContext(), event, data);
        }
    }

    @Override
    public void propertyChange(final PropertyChangeEvent evt) {
        // A null event is ignored, and the event is captured final so the posted Runnable can read
        // it later.
        if (evt != null) {
            // A new Handler on the main looper is created per change, so every listener and
            // callback below runs on the main thread regardless of which thread fired the change.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    String property = evt.getPropertyName();
                    Object oldValue = evt.getOldValue();
                    Object newValue = evt.getNewValue();
                    // The PdfCancelSaveInkSignature check comes first, so that subtype is reported
                    // as an ignored save with code 0, its message and the current file path; an
                    // OutOfMemoryError goes to onOutOfMemory; any other Throwable goes to
                    // onErrorRaised. Values that are not Throwables are ignored.
                    if (StringUtils.equals("lastError", property)) {
                        if (mErrorCallback != null && newValue instanceof Throwable) {
                            if (newValue instanceof PdfCancelSaveInkSignature) {
                                String errMsg = ((PdfCancelSaveInkSignature) newValue).getMessage();
                                mErrorCallback.onSaveIgnored(new PDFDocumentSaveIgnoredEvent(0, errMsg, getFilePath()));
                            } else if (newValue instanceof OutOfMemoryError) {
                                mErrorCallback.onOutOfMemory();
                            } else {
                                mErrorCallback.onErrorRaised((Throwable) newValue);
                            }
                        }
                    } else if (StringUtils.equals("pageIndex", property)) {
                        // The property is zero-based while the listener receives a one-based page,
                        // so index 0 is reported as page 1. The page count is read when the
                        // Runnable runs, not when the change fired.
                        if (mPageEventListener != null && newValue instanceof Integer) {
                            mPageEventListener.onPageChanged(
                                    (int) newValue + 1,
                                    mViewerProperties.getPageCount());
                        }
                    } else if (StringUtils.equals("viewDirection", property)) {
                        if (mPageEventListener != null) {
                            // Both values must be view directions; a change from or to null is not
                            // reported.
                            if (oldValue instanceof RhPDFViewDirection && newValue instanceof RhPDFViewDirection) {
                                mPageEventListener.onViewDirectionChanged(
                                        (RhPDFViewDirection) oldValue,
                                        (RhPDFViewDirection) newValue);
                            }
                        }
                    } else if (StringUtils.equals("handWrittenDataApplied", property)) {
                        // Only Boolean values are forwarded; the listener receives the new state,
                        // not the old one.
                        if (mPageEventListener != null && newValue instanceof Boolean) {
                            mPageEventListener.onHandWrittenDataApplied((boolean) newValue);
                        }
                    } else if (StringUtils.equals("penType", property)) {
                        if (mPageEventListener != null) {
                            // Same rule as for view direction: a change whose old or new value is
                            // not a PenType is not reported.
                            if (oldValue instanceof PenType && newValue instanceof PenType) {
                                mPageEventListener.onPenTypeChanged(
                                        (PenType) oldValue,
                                        (PenType) newValue);
                            }
                        }
                    } else if (StringUtils.equals("stamps", property)) {
                        // Groups stamps into a map keyed by page index, and within each page into
                        // a SparseArray keyed by arrival order starting at 0. Stamps arriving on
                        // pages 2, 2, 5 give {2: {0: a, 1: b}, 5: {0: c}}. Elements that are not
                        // V8Stamp are skipped, and an empty list still delivers an empty map.
                        if (mStampsInfoRetrieveCallback != null && newValue instanceof List) {
                            Map<Integer, SparseArray<PDFStampItem>> stamps = new HashMap<>();
                            for (Object o : (List) newValue) {
                                if (o instanceof V8Stamp) {
                                    V8Stamp stamp = (V8Stamp) o;
                                    PDFStampData dat = stamp.getData();
                                    int pageIndex = dat.getPage();
                                    SparseArray<PDFStampItem> sameStamps = stamps.get(pageIndex);
                                    if (sameStamps == null) {
                                        sameStamps = new SparseArray<>();
                                        stamps.put(pageIndex, sameStamps);
                                    }
                                    PDFStampItem stampItem = new PDFStampItem();
                                    stampItem.setData(dat);
                                    stampItem.setPage(pageIndex);
                                    // The stamp's image id becomes the item's serial number; the
                                    // page is copied from the stamp data so callers can read it
                                    // without unpacking.
                                    stampItem.setSerialNumber(stamp.getImageId());
                                    // Using the current size as the key appends in list order, so
                                    // keys within a page stay contiguous from 0.
                                    sameStamps.put(sameStamps.size(), stampItem);
                                }
                            }
                            mStampsInfoRetrieveCallback.onStampListRetrieved(stamps);
                        }
                    } else if (StringUtils.equals("digitalSignatures", property)) {
                        // Same grouping as for stamps: outer key is the signature's page index,
                        // inner key its position among signatures on that page; other element
                        // types are skipped.
                        if (mDigitalSignatureRetrieveCallback != null && newValue instanceof List) {
                            Map<Integer, SparseArray<PDFDigitalSignature>> signatures = new HashMap<>();
                            for (Object o : (List) newValue) {
                                if (o instanceof PDFDigitalSignature) {
                                    PDFDigitalSignature ds = (PDFDigitalSignature) o;
                                    int pageIndex = ds.getPageIndex();
                                    SparseArray<PDFDigitalSignature> sameSigns = signatures.get(pageIndex);
                                    if (sameSigns == null) {
                                        sameSigns = new SparseArray<>();
                                        signatures.put(pageIndex, sameSigns);
                                    }
                                    sameSigns.put(sameSigns.size(), ds);
                                }
                            }
                            mDigitalSignatureRetrieveCallback.onDigitalSignaturesRetrieved(signatures);
                        }
                    }
                }
            });
        }
    }

    /**
     * 检索所有电子印章
     */
    @Override
    public void retrieveStamps() {
        // Results do not come back from this call; they arrive through the "stamps" property
        // change and reach the callback set with setStampsInfoRetrieveCallback, and are dropped
        // when no callback is set.
        mEvtMessagePoster.sendPDFContextMessage(getContext(), "InternalEvent.OptRetrieveStamps", null);
    }

    @Override
    public void setStampsInfoRetrieveCallback(StampsInfoRetrieveCallback callback) {
        this.mStampsInfoRetrieveCallback = callback;
    }

    @Override
    public void retrieveDigitalSignatures() {
        // Results come back asynchronously through the "digitalSignatures" property change;
        // without a registered callback they are not delivered.
        mEvtMessagePoster.sendPDFContextMessage(getContext(), "InternalEvent.OptRetrieveDigitalSignatures", null);
    }

    @Override
    public <Y extends DigitalSignatureRetrieveCallback> void setDigitalSignatureRetrieveCallback(Y callback) {
        this.mDigitalSignatureRetrieveCallback = callback;
    }

    /**
     * 保存Pdf文档
     */
    @Override
    public void save() {
        // Saves in place; completion or failure is reported later through the saved or save-failed
        // internal events handled below.
        mEvtMessagePoster.sendPDFContextMessage(getContext(), "InternalEvent.OptSaveDoc", null);
    }

    /**
     * 指定文件目录名称永久另存为Pdf文件
     *
     * @param absolutePath
     * @param newFileName
     */
    @Override
    public void saveAs(String absolutePath, String newFileName) {
        Bundle optData = new Bundle();
        // Name and directory travel separately under "OptSaveName" and "OptSavePath"; neither is
        // checked here.
        optData.putString("OptSaveName", newFileName);
        optData.putString("OptSavePath", absolutePath);
        mEvtMessagePoster.sendPDFContextMessage(getContext(), "InternalEvent.OptSaveAsDoc", optData);
    }

    @Override
    public void selectNavigationTabByTitle(String titleValue) {
        Bundle optData = new Bundle();
        optData.putString("OptNavTabVal", titleValue);
        // Selection is by tab title, not by id; the resulting selection comes back through the
        // navigation-tab message handled below.
        mEvtMessagePoster.sendPDFContextMessage(getContext(), "InternalEvent.OptSelectCustomNavTab", optData);
    }

    @Override
    public void setContentModeEventListener(PDFContentModeEventListener l) {
        mContentModeEventListener = l;
    }

    @Override
    public void setCustomNavigationEventListener(PDFCustomNavigationEventListener l) {
        mCustomNavTabEventListener = l;
    }

    @Override
    public void setErrorCallback(ErrorCallback errorCallback) {
        this.mErrorCallback = errorCallback;
    }

    @Override
    public <L extends PDFAssistiveTouchMenuEventListener> RhDocumentApi setPDFAssistiveTouchMenuEventListener(L listener) {
        // Returns the owning document API so that calls can be chained on it.
        this.mAssistiveMenuEventListener = listener;
        return getDocumentApi();
    }

    @Override
    public <L extends PDFCustomNavigationEventListener> RhDocumentApi setPDFCustomNavigationTabEventListener(L listener) {
        // Writes the same field as setCustomNavigationEventListener, so whichever of the two is
        // called last wins.
        this.mCustomNavTabEventListener = listener;
        return getDocumentApi();
    }

    @Override
    public <T extends PDFDocumentInterceptor> void setPDFDocumentInterceptor(T interceptor) {
        this.mPDFDocumentInterceptor = interceptor;
    }

    @Override
    public void setPageEventListener(PDFPageEventListener l) {
        this.mPageEventListener = l;
    }

    @Override
    public void setPageViewDirection(PDFPageOrientation orientation) {
        // A null orientation is ignored here, while the direction overload below dereferences its
        // argument without a check.
        if (orientation != null) {
            setPageViewDirection(orientation.toViewDir());
        }
    }

    @Override
    public void setPageViewDirection(RhPDFViewDirection direction) {
        Bundle optData = new Bundle();
        // The direction is sent as its integer value under "OptViewDirInt".
        optData.putInt("OptViewDirInt", direction.getValue());
        mEvtMessagePoster.sendPDFContextMessage(getContext(), "InternalEvent.OptSetViewDir", optData);
    }

    @Override
    public RhPDFViewDirection getPageViewDirection() {
        // Reads the cached state in the shared viewer properties, which follows the viewer's
        // property changes rather than querying the viewer.
        return mViewerProperties.getPageViewDirection();
    }

    @Override
    public PenType getPenType() {
        return mViewerProperties.getPenType();
    }

    @Override
    public void setPenType(PenType penType) {
        // A null pen type falls back to HARD_TRIMMED.
        if (penType == null) penType = PenType.HARD_TRIMMED;

        Bundle optData = new Bundle();
        // The pen type travels as its enum ordinal, so reordering the PenType constants changes
        // the number sent.
        optData.putInt("OptViewDirInt", penType.ordinal());
        mEvtMessagePoster.sendPDFContextMessage(getContext(), "InternalEvent.OptSetPenType", optData);
    }

    @Override
    public void setPenColor(int color) {
        Bundle optData = new Bundle();
        optData.putInt("OptPenColorVal", color);
        mEvtMessagePoster.sendPDFContextMessage(getContext(), "InternalEvent.OptSetPenColor", optData);
    }

    @Override
    public void setPenWidth(int widthPx) {
        Bundle optData = new Bundle();
        optData.putInt("OptPenWidthVal", widthPx);
        mEvtMessagePoster.sendPDFContextMessage(getContext(), "InternalEvent.OptSetPenWidth", optData);
    }

    @Override
    public void setViewMode(PDFViewMode mode) {
        Bundle optData = new Bundle();
        // The mode is sent as its integer value; a null mode throws before anything is posted.
        optData.putInt("OptViewTypeInt", mode.getValue());
        mEvtMessagePoster.sendPDFContextMessage(getContext(), "InternalEvent.OptSetViewType", optData);
    }

    @Override
    public void openTextAnnotationView(String handWrittenContents) {
        Bundle optData = new Bundle();
        // Reuses the set-view-type event with the text-annotate mode and adds the initial
        // handwritten text under "OptTextAnnotation".
        optData.putInt("OptViewTypeInt", PDFViewMode.TEXT_ANNOTATE.getValue());
        optData.putString("OptTextAnnotation", handWrittenContents);
        mEvtMessagePoster.sendPDFContextMessage(getContext(), "InternalEvent.OptSetViewType", optData);
    }

    @Override
    public void openImageAnnotationView() {
        Bundle optData = new Bundle();
        // Same event as setViewMode with the image-annotate mode and no extra data.
        optData.putInt("OptViewTypeInt", PDFViewMode.IMAGE_ANNOTATE.getValue());
        mEvtMessagePoster.sendPDFContextMessage(getContext(), "InternalEvent.OptSetViewType", optData);
    }

    @Override
    public void showPenColorSettingsView() {
        // The message is posted after 200 ms on the main looper, so this method returns
        // immediately and the chooser request goes out later from the main thread.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                mEvtMessagePoster.sendPDFContextMessage(getContext(), "InternalEvent.OptShowPenColorChooser", null);
            }
        }, 200);
    }

    @Override
    public void showPenWidthSettingsView() {
        // Same deferred posting as the pen color chooser, with the same 200 ms delay.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                mEvtMessagePoster.sendPDFContextMessage(getContext(), "InternalEvent.OptShowPenWidthChooser", null);
            }
        }, 200);
    }

    @Override
    public boolean hasHandWrittenData() {
        // Answers from the cached "handWrittenDataApplied" property, which propertyChange also
        // forwards to the page listener.
        return mViewerProperties.isHandWrittenDataApplied();
    }

    @Override
    public void showPresetSignaturesView() {
        // Preset signatures are shown by switching the viewer into SIGN view mode.
        setViewMode(PDFViewMode.SIGN);
    }

    @Override
    public void showSearchView() {
        mEvtMessagePoster.sendPDFContextMessage(getContext(), "InternalEvent.OptShowSearchView", null);
    }

    @Override
    public void showThumbnailsView() {
        mEvtMessagePoster.sendPDFContextMessage(getContext(), "InternalEvent.OptShowThumbnailsView", null);
    }

    @Override
    public boolean isNightModeEnabled() {
        // Reads a private preferences file; a missing file or key yields false.
        SharedPreferences prefs = getContext().getSharedPreferences("MOSDKUIConfigs", Activity.MODE_PRIVATE);
        return prefs.getBoolean("MOSDKUIConfigs.NightMode", false);
    }

    @Override
    public void upload(String uploadUrl, String savePath) {
        Bundle optData = new Bundle();
        // The two-argument form adds a local path under "OptUploadPath"; the one-argument form
        // below omits that key entirely.
        optData.putString("OptUploadURL", uploadUrl);
        optData.putString("OptUploadPath", savePath);
        mEvtMessagePoster.sendPDFContextMessage(getContext(), "InternalEvent.OptUploadDoc", optData);
    }

    @Override
    public void upload(String uploadUrl) {
        Bundle optData = new Bundle();
        optData.putString("OptUploadURL", uploadUrl);
        mEvtMessagePoster.sendPDFContextMessage(getContext(), "InternalEvent.OptUploadDoc", optData);
    }

    @Override
    public void openAttachment(String attachmentName) {
        Bundle optData = new Bundle();
        optData.putString("OptAttachmentName", attachmentName);
        // Sent as the "InternalEvent.ViewAttachment" event with the attachment name under
        // "OptAttachmentName".
        mEvtMessagePoster.sendPDFContextMessage(getContext(), "InternalEvent.ViewAttachment", optData);
    }


    @Override
    protected boolean contextAccepted(String eventName, String contextName) {
        // Only the exact context name "InternalEvent.PDF" is accepted here.
        return "InternalEvent.PDF".equals(contextName);
    }

    @Override
    protected void handleInternalMessage(String eventPrefix, String eventUri, Bundle params) {
        // All common values are extracted up front; with a null Bundle the file is null, both
        // flags false and the throwable null, so the cases that use only these values still run.
        boolean hasParams = (params != null);
        String docFile = hasParams ? params.getString("DocumentFile") : null;
        boolean encrypted = hasParams && params.getBoolean("DocumentEncrypted");
        boolean contentModified = hasParams && params.getBoolean("ContentModified");
        Throwable throwable = hasParams ? (Throwable) params.getSerializable("Throwable") : null;

        // eventUri must not be null, because a switch on a null String throws
        // NullPointerException; unknown URIs fall through with no action.
        switch (eventUri) {
            case "InternalEvent.PDFOnOpenEvent":
                notifyOnOpenFile(docFile, encrypted);
                break;
            case "InternalEvent.PDFOpenedEvent":
                notifyOnDocumentOpened(docFile, Params.DocType.PDF.getType(), Params.RawFileType.PDF, throwable);
                break;
            case "InternalEvent.PDFOpenFailedEvent":
                // An open-failed event is accepted but triggers no notification here.
                break;
            case "InternalEvent.PDFClosedEvent":
                notifyOnDocumentClosed(docFile, contentModified);
                // After closed listeners are notified, the tab creator of the current navigation
                // tab is cleared, if a tab and creator exist.
                if (mNavigationTab != null) {
                    CustomNavigationTabCreator tabCreator = mNavigationTab.getTabCreator();
                    if (tabCreator != null) {
                        tabCreator.clear();
                    }
                }
                break;
            case "InternalEvent.PDFSavedEvent":
                notifyOnSaveDocument(docFile);
                break;
            case "InternalEvent.PDFSaveFailedEvent":
                notifyOnSaveDocumentFailed(docFile);
                break;
            case "InternalEvent.StampAdd":
                if (params != null) {
                    // The add result is read as a Parcelable under "StampKey" and may be null when
                    // the key is absent.
                    PDFStampAddResult result = params.getParcelable("StampKey");
                    notifyOnAddStamp(result);
                }
                break;
            case "InternalEvent.StampDelete":
                if (params != null) {
                    // A missing page index arrives as -1, which is passed on to the delete
                    // listeners unchanged.
                    int pageIndex = params.getInt("InternalEvent.PageIndex", -1);
                    String stampKey = params.getString("StampKey");
                    PDFStampData stampData = params.getParcelable("StampData");
                    notifyOnDeleteStamp(pageIndex, stampKey, stampData);
                }
                break;
            case "InternalEvent.PageViewTypeSet":
                if (params != null) {
                    String pageViewTypeVal = params.getString("PageViewTypeName");
                    // Unknown or missing view type names resolve to null and are ignored, so the
                    // content-mode listener only sees recognised types.
                    RhPDFPageViewType viewType = RhPDFPageViewType.fromName(pageViewTypeVal);
                    if (viewType != null) {
                        // 回调到内容模式变更事件监听
                        if (mContentModeEventListener != null) {
                            mContentModeEventListener.onContentModeChanged(viewType.toContextValue());
                        }
                    }
                }
                break;
            case "OptSelectedNavTab":
                if (params != null) {
                    // Both the newly selected and the previously selected tab come from the same
                    // Bundle; the previous one may be absent.
                    CustomToolbarNavigation.NavigationTab selectedTab = params.getParcelable("InternalEvent.OptSelectedNavTab");
                    CustomToolbarNavigation.NavigationTab unselectedTab = params.getParcelable("InternalEvent.OptUnselectedNavTab");
                    // Nothing fires unless a selected tab and a listener are both present, so an
                    // unselect is never reported on its own.
                    if (selectedTab != null && mCustomNavTabEventListener != null) {
                        //若上一个tab存在并且与当前选中的id不同，触发取消tab选择事件
                        if (unselectedTab != null && unselectedTab.getId() != selectedTab.getId()) {
                            mCustomNavTabEventListener.onCustomNavigationTabUnSelected(
                                    this.mNavigationTab,
                                    unselectedTab);
                        }
                        //触发tab被选中事件
                        mCustomNavTabEventListener.onCustomNavigationTabSelected(
                                this.mNavigationTab,
                                selectedTab);
                    }
                }
                break;
            case "InternalEvent.NavButtonAction":
                if (params != null) {
                    CustomToolbarNavigation.ActionButton actionButton = params.getParcelable("NavButton");
                    if (actionButton != null && mCustomNavTabEventListener != null) {
                        // Listeners implementing V8DeprecatedApis first get the older-style method
                        // called reflectively with a converted tab; any reflection failure is
                        // printed and the new-style call below still runs, so such listeners
                        // receive both calls.
                        if (mCustomNavTabEventListener instanceof V8DeprecatedApis) {
                            try {
                                Object v8Nav = createV8Navigation();
                                invokeCustomNavTabExtListener("onCustomNavigationButtonClicked",
                                        new Class[]{Class.forName("com.evtania.app.pdf.navigation.CustomNavigationTab"), int.class},
                                        new Object[]{v8Nav, actionButton.getId()});
                            } catch (Throwable t) {
                                t.printStackTrace();
                            }
                        }
                        // Every listener receives the button id with the current navigation tab,
                        // whether or not the reflective call above succeeded.
                        mCustomNavTabEventListener.onNavigationButtonClicked(
                                this.mNavigationTab,
                                actionButton.getId());
                    }
                }
                break;
            case "InternalEvent.NavButtonOptionAction":
                if (params != null) {
                    CustomToolbarNavigation.ActionButton actionButton = params.getParcelable("NavButton");
                    CustomToolbarNavigation.ActionButton.OptionEntry option = params.getParcelable("NavButtonOption");
                    // Button, chosen option and listener are all required; the older-style
                    // callback receives the option id, not the button id.
                    if (actionButton != null && option != null && mCustomNavTabEventListener != null) {
                        if (mCustomNavTabEventListener instanceof V8DeprecatedApis) {
                            try {
                                Object v8Nav = createV8Navigation();
                                invokeCustomNavTabExtListener("onCustomNavigationButtonOptionsClicked",
                                        new Class[]{Class.forName("com.evtania.app.pdf.navigation.CustomNavigationTab"), int.class},
                                        new Object[]{v8Nav, option.getId()});
                            } catch (Throwable t) {
                                t.printStackTrace();
                            }
                        }
                        mCustomNavTabEventListener.onNavigationButtonOptionItemClicked(
                                mNavigationTab,
                                option.getId());
                    }
                }
                break;
            case "InternalEvent.PDFAssistiveMenuCreateRequest":
                if (mAssistiveMenuEventListener != null) {
                    // The listener's return value decides whether a response is sent; when it
                    // returns false nothing is posted back and the viewer gets no menu.
                    if (mAssistiveTouchMenu == null) {
                        mAssistiveTouchMenu = new PersistableAssistiveTouchMenu(this);
                    }
                    if (mAssistiveMenuEventListener.onCreateAssistiveTouchMenu(mAssistiveTouchMenu)) {
                        Bundle respData = new Bundle();
                        // The menu itself is sent back as a Parcelable in the response event,
                        // carrying whatever items the listener added.
                        respData.putParcelable("AssistiveTouchMenu", mAssistiveTouchMenu);
                        mEvtMessagePoster.sendPDFContextMessage(
                                getContext(),
                                "InternalEvent.PDFAssistiveMenuCreateResponse",
                                respData);
                    }
                }
                break;
            case "InternalEvent.PDFAssistiveMenuItemClicked":
                // Only the two known event classes are dispatched; any other Parcelable under
                // "AssistiveMenuSource" is ignored.
                if (hasParams && mAssistiveMenuEventListener != null) {
                    Parcelable assistiveMenuSource = params.getParcelable("AssistiveMenuSource");
                    if (assistiveMenuSource instanceof PDFAssistiveTouchMenuItemClickedEvent) {
                        PDFAssistiveTouchMenuItemClickedEvent menuEvent = (PDFAssistiveTouchMenuItemClickedEvent) assistiveMenuSource;
                        mAssistiveMenuEventListener.onAssistiveMenuItemClicked(
                                mAssistiveTouchMenu,
                                menuEvent.getParentMenuId(),
                                menuEvent.getMenuId(),
                                menuEvent.getTitle());
                    } else if (assistiveMenuSource instanceof PDFAssistiveTouchMenuItemSwitchedEvent) {
                        PDFAssistiveTouchMenuItemSwitchedEvent menuEvent = (PDFAssistiveTouchMenuItemSwitchedEvent) assistiveMenuSource;
                        // Switch items also report their checked state, which plain click events
                        // do not carry.
                        mAssistiveMenuEventListener.onAssistiveMenuItemSwitchClicked(
                                mAssistiveTouchMenu,
                                menuEvent.getParentMenuId(),
                                menuEvent.getMenuId(),
                                menuEvent.getTitle(),
                                menuEvent.isChecked());
                    }
                }
                break;
        }
    }

    /**
     * Converts the current navigation tab to the older tab type by calling a static method found
     * reflectively; it returns null when there is no tab or when any lookup or invocation fails.
     */
    private Object createV8Navigation() {
        try {
            if (mNavigationTab != null) {
                Class transformClazz = Class.forName("com.evtania.app.pdf.navigation.V9ApiTransforms");
                Method m = transformClazz.getMethod("createV8TabFrom", CustomToolbarNavigation.class);
                return m.invoke(null, mNavigationTab);
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return null;
    }

    /**
     * Looks up a public method with the exact name and parameter types on the listener's runtime
     * class and invokes it; it returns the method's result, or null when there is no listener, no
     * such method, or the call throws.
     */
    private Object invokeCustomNavTabExtListener(String methodName, Class[] methodArgTypes, Object[] args) {
        if (mCustomNavTabEventListener != null) {
            Class<?> listenerClazz = mCustomNavTabEventListener.getClass();
            try {
                Method m = listenerClazz.getMethod(methodName, methodArgTypes);
                return m.invoke(mCustomNavTabEventListener, args);
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Performs, in order, the license check, the L2 category choice, the document id, the default
     * mode and read-only rules, the interceptor, the theme store, the Intent build, the navigation
     * menu, and finally a direct launch or a sign-server login first.
     */
    private void launchPDFActivity(Params params, PDFSettings documentSettings, CustomFields customFields) {
        checkAndToastLicenseInfo();

        // The L2 category is added or removed on every launch, so a sign server from a previous
        // document does not carry over to this one.
        SignServer signServer = documentSettings != null ? documentSettings.getSignServer() : null;
        if (signServer != null && signServer.isValid()) {
            mProvision.addCategory(Provision.Category.L2);
        } else {
            mProvision.removeCategory(Provision.Category.L2);
        }

        // 生成缺省文档ID
        params.setDocumentId(MD5Utils.encodeToString(params.getDocumentTitle()));

        // Fields are set before the defaults below are applied, and later steps read them through
        // getters such as getFilePathOrUrl.
        mPDFParams = params;
        mPDFSettings = documentSettings;
        mPDFCustomFields = customFields;

        // 未指定文档打开模式时使用缺省模式
        if (mPDFParams.getViewMode() == null) {
            // A missing view mode defaults to "Normal".
            mPDFParams.setViewMode("Normal");
        }

        // Read-only wins from either side. Without settings, new settings are read-only only when
        // the mode is "ReadOnly". With settings, if either the settings or the mode says
        // read-only, both become read-only; settings marked read-only with mode "Normal" change
        // the mode to "ReadOnly".
        if (mPDFSettings == null) {
            mPDFSettings = new PDFSettings();
            mPDFSettings.setReadOnly("ReadOnly".equals(params.getViewMode()));
        } else {
            boolean curReadOnly = mPDFSettings.isReadOnly();
            boolean newReadOnly = "ReadOnly".equals(params.getViewMode());
            if (curReadOnly || newReadOnly) {
                mPDFSettings.setReadOnly(true);
                mPDFParams.setViewMode("ReadOnly");
            }
        }

        // The interceptor sees the already-defaulted settings, mode and session user; a non-null
        // result is merged into the settings and replaces mode and user, while a null result
        // changes nothing. The read-only rule above is not applied again afterwards.
        if (mPDFDocumentInterceptor != null) {
            PDFParameters interceptedParameters = mPDFDocumentInterceptor.beforeOpenPDF(
                    mPDFSettings,
                    params.getSessionUser(),
                    params.getViewMode());

            if (interceptedParameters != null) {
                // 合并外部对象中的配置信息
                mPDFSettings.merge(interceptedParameters.getSettings());
                params.setViewMode(interceptedParameters.getContentMode());
                params.setSessionUser(interceptedParameters.getUserName());
            }
        }

        mPDFParams = params;
        // The path or URL is computed once here and used only in the failure notifications for
        // invalid sign-server settings.
        String urlOrFileName = getFilePathOrUrl();

        PDFUISpecification uiSpecification = mPDFSettings.getUiSpecification();

        // A theme is stored only when a specification exists, the theme string is valid and
        // customizing is enabled; the table is created if needed and emptied first, so at most one
        // theme row remains.
        if (uiSpecification != null && StringUtils.validString(uiSpecification.getCustomizedTheme()) && uiSpecification.isCustomizeThemeEnabled()) {
            SQLiteDbHelper sqLiteDbHelper = new SQLiteDbHelper(getContext());
            OEMThemeDbHelper oemThemeDbHelper = sqLiteDbHelper.getOEMThemeDbHelper();

            // 构建数据库
            oemThemeDbHelper.createTableIfNotExists();

            // 清空数据库
            oemThemeDbHelper.deleteAll();

            String curThemeSymbol = uiSpecification.getCustomizedTheme();
            // The theme string is split at its first dot: "a.b" gives package "a" and resource
            // "b", "a.b.c" gives "a" and "b.c"; a string with no dot leaves the table empty.
            int splitPos = curThemeSymbol.indexOf(".");
            if (splitPos != -1) {
                String pkg = curThemeSymbol.substring(0, splitPos);
                String resId = curThemeSymbol.substring(splitPos + 1);
                OEMTheme theme = new OEMTheme(pkg, resId);
                oemThemeDbHelper.save(theme);
                RhLogger.i("自定义主题保存成功");
            }
        } else {
            // Without a customized theme the stored theme rows are deleted, so a theme from an
            // earlier launch does not persist.
            SQLiteDbHelper sqLiteDbHelper = new SQLiteDbHelper(getContext());
            OEMThemeDbHelper oemThemeDbHelper = sqLiteDbHelper.getOEMThemeDbHelper();
            oemThemeDbHelper.deleteAll();
        }

        // 是否已经有活跃Activities存在，若存在则使用常驻Activity
        DocumentsLibrary library = DocumentsLibrary.getInstance();
        // A detached reader for this document API means an existing viewer is reused; the Intent
        // is then bare and only carries extras and data.
        DocumentsLibrary.DetachedReader reader = library.getDetachedReader(documentApi);

        Intent intent;
        if (reader == null) {
            // With no reader a new viewer activity is started in a new task with ACTION_VIEW.
            intent = new Intent(getContext(), RhPDFViewerActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction(Intent.ACTION_VIEW);
        } else {
            intent = new Intent();
        }

        Bundle extras = new Bundle();
        // The extras carry the final params and settings, including interceptor changes and
        // defaults applied above.
        extras.putParcelable("DocumentParams", mPDFParams);
        extras.putParcelable("DocumentSettings", mPDFSettings);
        extras.putParcelable("CustomFields", mPDFCustomFields);
        extras.putParcelable("CustomHeaders", getDocumentApi().getHttpHeaders());
        extras.putParcelable("CustomQueries", getDocumentApi().getUrlRequestQueries());
        // Both the download and the upload flags are derived from whether an upload interceptor is
        // set, so they are always equal.
        extras.putBoolean("DocumentDownloadChk", getDocumentApi().getUploadInterceptor() != null);
        extras.putBoolean("DocumentUploadChk", getDocumentApi().getUploadInterceptor() != null);
        extras.putString("events.prefix", documentApi.getCurrentEventPrefix());

        // A fresh navigation tab is handed to the listener before launch; the tab creator is put
        // into the extras only if the listener reports that it created a menu.
        mNavigationTab = new PersistableCustomNavigationTab(this);
        boolean customNavigationMenuCreated = false;
        if (mCustomNavTabEventListener != null) {
            if (mCustomNavTabEventListener instanceof V8DeprecatedApis) {
                try {
                    Object navTab = createV8Navigation();
                    Object created = invokeCustomNavTabExtListener(
                            "onCreateCustomNavigationMenu",
                            new Class[]{
                                    Class.forName("com.evtania.app.pdf.navigation.CustomNavigationTab")
                            },
                            new Object[]{navTab});
                    // The reflective call counts as created only when it returns a Boolean true;
                    // null or a failure leaves it false.
                    customNavigationMenuCreated = (created instanceof Boolean) && (boolean) created;
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            } else {
                customNavigationMenuCreated = mCustomNavTabEventListener.onCreateCustomNavigationMenu(mNavigationTab);
            }
        }

        if (customNavigationMenuCreated) {
            DefaultNavigationTabCreator tabCreator = mNavigationTab.getTabCreator();
            if (tabCreator != null) {
                extras.putParcelable("TabCreator", tabCreator);
            }
        }

        // Only local sources set Intent data. The MIME type comes from the text after the last dot
        // of the file name, so "report.pdf" looks up "pdf"; a name without a dot uses the whole
        // name as the extension.
        if (Params.SourceType.LOCAL.equals(params.getSourceType())) {
            File file = new File(params.getDocumentLocalAddress());
            MimeTypeMap m = MimeTypeMap.getSingleton();
            String fileName = file.getName();
            int pos = fileName.lastIndexOf(".");
            String ext = fileName.substring(pos + 1);
            String type = m.getMimeTypeFromExtension(ext);
            intent.setDataAndType(Uri.fromFile(file), type);
        }

        intent.putExtras(extras);

        // The handler holds the reader and Intent, and is stored so a later sign-server login can
        // update the Intent and dispatch it.
        launchHandler = new InternalLaunchPDFActivityHandler(getContext(), reader, intent);
        // With L2 the launch waits for a login: a valid user name and password log in at once, a
        // valid user name alone opens the login dialog, and in both cases the method returns
        // early. Without a sign server or user name the launch is cancelled and an open failure is
        // reported.
        if (mProvision.getCategories().contains(Provision.Category.L2)) {
            if (signServer != null) {
                String username = signServer.getDefaultUserName();
                String password = signServer.getDefaultPassword();
                // When an existing viewer is reused, dialogs attach to the reader's parent
                // activity instead of the calling context.
                Activity activity = (reader == null) ? getContext() : reader.getParentActivity();

                if (StringUtils.valid(username)) {
                    if (StringUtils.validString(password)) {
                        Credentials credentials = new Credentials(username, password);
                        doLoginSignServer(activity, credentials);
                    } else {
                        AppCompatAlertDialog.showLoginDialog(
                                activity,
                                "登陆到签章服务器",
                                signServer,
                                new NtkoSignServerLoginDialogHandler(activity, this));
                    }
                    return;
                }
            }
            launchHandler.cancel();
            notifyOnOpenFileFailed(urlOrFileName, new IllegalArgumentException("无效的签章服务器设定"));
        } else {
            // 构建启动Activity
            Message msg = Message.obtain(null, 1);
            // dispatchMessage runs the handler's message handling directly on this thread instead
            // of queuing it, so the launch starts before this method returns.
            launchHandler.dispatchMessage(msg);
        }
    }

    @Override
    public void onLoginSignServerCanceled() {
        // A cancelled login is reported with the same invalid-settings error as a launch lacking
        // sign-server credentials.
        String urlOrFileName = getFilePathOrUrl();
        notifyOnOpenFileFailed(urlOrFileName, new IllegalArgumentException("无效的签章服务器设定"));
    }

    @Override
    public void doLoginSignServer(final Activity activity, final Credentials credentials) {
        // Reads the sign server from the settings stored by the launch, so a launch must precede
        // this call; the progress dialog is dismissed in both login outcomes.
        final SignServer signServer = mPDFSettings.getSignServer();
        final NtkoSignServerHelper helper = new NtkoSignServerHelper(
                signServer.getServerAddress(),
                credentials.getUsername());
        final AlertDialog progressDialog = AppCompatAlertDialog.showProgressDialog(
                activity,
                "请稍后",
                "正在登陆到签章服务器", true);

        helper.login(credentials.getPassword(), new NtkoSignServerLoginCallback() {
            @Override
            public void onLoginFailed(final Throwable error) {
                progressDialog.dismiss();
                RhPDFApiAdapter.this.onLoginSignServerFailed(
                        activity,
                        signServer.getServerAddress(),
                        credentials,
                        error);
            }

            @Override
            public void onLoginSucceed(NtkoSignServerCredentials signServerCredentials, Map<String, List<String>> responseHeaders) {
                progressDialog.dismiss();
                RhPDFApiAdapter.this.onLoginSignServerSucceed(activity, signServerCredentials);
            }
        });
    }

    @Override
    public void onLoginSignServerFailed(final Activity activity, final String serverUrl, final Credentials credentials, Throwable error) {
        // The failure is reported to listeners first, then the login dialog is shown again through
        // the inherited run helper, built from the same server URL and credentials so the user can
        // retry.
        notifyOnLoginSignServerFailed(serverUrl, credentials.getUsername(), error);
        run(new Runnable() {
            @Override
            public void run() {
                SignServer signServer = new SignServer(serverUrl, credentials);
                AppCompatAlertDialog.showLoginDialog(getContext(),
                        "登陆到签章服务器",
                        signServer,
                        new NtkoSignServerLoginDialogHandler(activity, RhPDFApiAdapter.this));
            }
        });
    }

    @Override
    public void onLoginSignServerSucceed(Activity activity, NtkoSignServerCredentials credentials) {
        // The session login is always stored, and the session user falls back to the login when
        // the returned user name is blank: login "u1" with an empty user name gives session user
        // "u1".
        notifyOnLoginSignServerSucceed(mPDFSettings.getSignServer().getServerAddress(), credentials.getLogin());

        String signServerLogin = credentials.getLogin();
        String signServerUser = credentials.getUserName();
        mPDFParams.setSessionSignServerLogin(signServerLogin);
        if (StringUtils.validString(signServerUser)) {
            mPDFParams.setSessionUser(signServerUser);
        } else {
            mPDFParams.setSessionUser(signServerLogin);
        }

        // 编辑更新文档参数信息
        Intent nextIntent = launchHandler.getIntent();
        // The params extra is put again on the Intent built before login, so the launched viewer
        // receives the session fields set just above.
        nextIntent.putExtra("DocumentParams", mPDFParams);
        // Dispatching message 1 starts the launch that launchPDFActivity deferred until the login
        // succeeded.
        Message msg = Message.obtain(null, 1);
        launchHandler.dispatchMessage(msg);
    }

    private void notifyOnAddStamp(PDFStampAddResult result) {
        // Each lifecycle listener gets the new-style call; listeners implementing V8DeprecatedApis
        // first get the older-style call through a static converter on their own class. Reflection
        // failures here are swallowed without output and do not stop the new-style call.
        List<LifecycleListener> listenerList = getDocumentApi().getLifecycleListeners();
        for (LifecycleListener listener : listenerList) {
            if (listener instanceof V8DeprecatedApis) {
                try {
                    Class<?> clazz = listener.getClass();

                    Method getV8StampAddResultMethod = clazz.getMethod("getV8StampAddResult", PDFStampAddResult.class);
                    Object v8Result = getV8StampAddResultMethod.invoke(null, result);

                    Method m = clazz.getMethod("onAddStampToDocument", Class.forName("com.evtania.app.vm.PDFStampAddResult"));
                    m.invoke(listener, v8Result);
                } catch (Throwable t) {
                    // 触发通知事件失败
                }
            }
            listener.onAddStampToPdfDocument(result);
        }
    }

    private void notifyOnDeleteStamp(int pageIndex, String stampKey, PDFStampData stampData) {
        // Same two-step pattern as stamp adding, but reflection failures are printed; the
        // older-style call takes key, converted data and page index in that order.
        List<LifecycleListener> listenerList = getDocumentApi().getLifecycleListeners();
        for (LifecycleListener listener : listenerList) {
            if (listener instanceof V8DeprecatedApis) {
                try {
                    Class<?> clazz = listener.getClass();
                    Method getV8StampDataMethod = clazz.getMethod("getV8StampData", PDFStampData.class);
                    Object v8StampData = getV8StampDataMethod.invoke(null, stampData);

                    Method m = clazz.getMethod("onDeleteStamp",
                            String.class, Class.forName("com.evtania.app.pdf.PDFStampData"), int.class);
                    m.invoke(listener, stampKey, v8StampData, pageIndex);
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }
            listener.onDeleteStamp(stampKey, stampData, pageIndex);
        }
    }

    /**
     * @return {@link PDFViewContext}
     * @deprecated {@link PDFViewContext}
     */
    @V8Deprecated
    @Deprecated
    @Override
    public PDFViewContext getViewContext() {
        // Kept as a deprecated alias that returns the same context as getPDFViewContext.
        return getPDFViewContext();
    }

    @Override
    public PDFViewContext getPDFViewContext() {
        // The adapter is itself the view context, so callers receive this same instance.
        return this;
    }
}
