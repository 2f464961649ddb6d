/*
 * Holds the shared state of one open PDF viewer: display settings (rotation, scale, view mode,
 * free-draw color and width, page fit), per-page caches (text pages, page centers, digital
 * signature entries, V8 stamp data) and the pending stamp and note bitmaps waiting to be placed.
 * newInstance wraps the reader API in a weak reference and then runs updateReferences, which
 * stores the activity, page count and settings. Setters that change what other views show announce
 * the change through postInternalMessage, a local broadcast that is sent only while an activity is
 * held. destroy drops the activity and empties the caches, so later broadcasts are skipped and
 * validPageIndex rejects every index.
 */
package com.evtania.app.pdf.viewer.page;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.util.SparseArray;

import com.evtania.app.base.event.InternalMessagePoster;
import com.evtania.app.base.event.InternalMessageReceiver;
import com.evtania.app.docsign.params.NativeSignatureEntry;
import com.evtania.app.pdf.params.PDFInMemoryBytesHolder;
import com.evtania.app.pdf.params.PDFPageFit;
import com.evtania.app.pdf.params.PDFSettings;
import com.evtania.app.pdf.params.PDFWatermark;
import com.evtania.app.pdf.params.TrustCertificateEntry;
import com.evtania.app.pdf.params.V8Stamp;
import com.evtania.app.pdf.viewer.Link;
import com.evtania.app.pdf.viewer.RhPDFEvents;
import com.evtania.app.pdf.viewer.RhPDFReaderApi;
import com.evtania.app.pdf.viewer.page.ink.InkTool;
import com.evtania.app.pdf.viewer.page.model.PageWidget;
import com.evtania.app.pdf.viewer.page.text.PdfTextPage;
import com.evtania.app.support.appcompat.SignServerRegisteredStamp;
import com.evtania.app.support.session.SerializableSessionId;
import com.evtania.app.utils.BitmapUtils;
import com.evtania.app.utils.IOUtils;
import com.evtania.app.utils.StringUtils;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RhPDFPageContext {

    /**
     * Equals 32 * 1024 * 1024 = 33,554,432; the thumbnail value below is half of it, 16,777,216.
     */
    public static final int PAGE_CACHE_MIN_SIZE = 32 * 1024 * 1024;
    public static final int PAGE_THUMBNAIL_CACHE_MIN_SIZE = 16 * 1024 * 1024;

    public static final float PAGE_RENDER_MAX_SCALE = 2.0f; //最大渲染因子
    public static final float PAGE_RENDER_MIN_SCALE = 0.5f; //最小渲染因子

    private final String TAG = "Sample Mobile - PDFContext";

    //引用设置
    private WeakReference<RhPDFReaderApi> mReaderApiRef;
    /**
     * Strong reference to the activity, set by updateReferences and nulled by destroy;
     * postInternalMessage sends nothing while it is null.
     */
    private Activity contextRef = null;

    //与事件相关
    private String mEvtPrefix;

    //页面属性
    private boolean panEnabled = false;
    private int mDrawQuality = 1;
    private int mFreeDrawWidth = 8;
    private int mFreeDrawColor = Color.DKGRAY;
    private int mCurrentPageRotation = 0;
    private float mCurrentPageScale = 1.0f;
    private PDFWatermark watermark;
    private RhPDFPageViewType mCurrentPageViewType = RhPDFPageViewType.VIEW;
    private boolean mDigitalSignatureDataLoad = false;
    private boolean mDigitalSignatureDataLoading = false;
    private boolean mDocumentDataLoading = false;
    private int mCalculatedPageCacheSize;
    private Bitmap mPendingStamp;
    private SignServerRegisteredStamp mPendingStampData;
    /**
     * Resized copy of mPendingStamp for the last requested size; getPendingStamp(float, float)
     * reuses it while the rounded size still matches.
     */
    private Bitmap mScaledPendingStamp;
    private boolean mGrayFalseSignatures = true;
    private boolean mHighlightSignatures = true;
    private boolean mOmitSignatureDigestError = true;
    private boolean mHideSignatureOnBleedingArea = true;
    private boolean mInteractiveSign = true;
    private PDFPageFit mPageFitType = PDFPageFit.SCREEN_WIDTH;
    private String mUserName;
    private boolean mPageReady = false;
    private Bitmap mPendingNoteImage;
    private Bitmap mScaledPendingNoteImage;
    private int mSignatureBackgroundHighlightColor = Color.argb(50, 200, 150, 150);
    private int mSignatureTitleHighlightColor = Color.argb(220, 200, 150, 150);
    /**
     * Signature entries keyed by page index; addDigitalSignature creates each list on first use
     * and keeps the entries of a page free of equal duplicates.
     */
    private final SparseArray<List<NativeSignatureEntry>> mCachedSignatures = new SparseArray<>();
    /**
     * Only ever appended to by setTrustCertificates, so every updateReferences call with
     * certificates adds more entries; only destroy empties the list.
     */
    private List<TrustCertificateEntry> mTrustCertificates = new ArrayList<>();

    private boolean mVerifyDigitalSignatureCert = true;
    private int maximumPageDpi = 320;
    private int minimumPageDpi = 160;

    /**
     * getPagesCenter returns a fresh (0,0) point for any page missing here.
     */
    private final SparseArray<PointF> pageCenters = new SparseArray<>();
    private final SparseArray<List<Link>> pageLinks = new SparseArray<>();
    private final SparseArray<PointF> pageSizes = new SparseArray<>();
    /**
     * Upper bound for validPageIndex and for the page loops that count and collect signatures;
     * entries cached at an index at or above this value are left out of those results.
     */
    private int pagesCount = 0;

    /**
     * Keyed by page widget identifier; addV8StampDataMap skips an invalid identifier or a null
     * stamp, but the map returned by getV8StampDataMap can be changed directly.
     */
    private final Map<String, V8Stamp> v8StampDataMap = new HashMap<>();
    private final SparseArray<PdfTextPage> mTextPages = new SparseArray<>();

    /**
     * readerApi must be non-null because its event prefix is read at once; newInstance sets the
     * same fields again through updateReferences.
     */
    private RhPDFPageContext(RhPDFReaderApi readerApi) {
        mReaderApiRef = new WeakReference<>(readerApi);
        mEvtPrefix = readerApi.getEventPrefix();
    }

    public static RhPDFPageContext newInstance(RhPDFReaderApi readerApi,
                                               int numOfDocPage,
                                               PDFSettings settings) {
        RhPDFPageContext context = new RhPDFPageContext(readerApi);
        // Runs before the instance is returned, so the activity is already set when the settings
        // setters broadcast their first values.
        context.updateReferences(readerApi, numOfDocPage, settings);
        return context;
    }

    /**
     * Clears caches, certificates and the page count; the reader reference, pending bitmaps and
     * display settings stay as they are.
     */
    public void destroy() {
        this.contextRef = null;
        pageCenters.clear();
        pageSizes.clear();
        pageLinks.clear();
        mTextPages.clear();
        this.pagesCount = 0;
        if (!v8StampDataMap.isEmpty()) {
            v8StampDataMap.clear();
        }
        mCachedSignatures.clear();
        mTrustCertificates.clear();
    }

    /**
     * 更新内部引用
     *
     * @param readerApi @see {RhPDFReaderApi}
     */
    public void updateReferences(RhPDFReaderApi readerApi,
                                 int numOfDocPage,
                                 PDFSettings settings) {
        // Every call resets the view type to VIEW and replaces the page count, even when settings
        // is null.
        mReaderApiRef = new WeakReference<>(readerApi);
        mEvtPrefix = readerApi.getEventPrefix();
        pagesCount = numOfDocPage;
        mCurrentPageViewType = RhPDFPageViewType.VIEW;
        // Set before the settings are applied, so setFreeDrawWidth and setFreeDrawColor below can
        // broadcast their new values.
        contextRef = readerApi.getActivity();
        if (null != settings) {
            setWatermark(settings.getWatermark());
            setFreeDrawWidth(settings.getAnnotationLineWidth());
            // Any Throwable while resolving the color resource, such as a resource that cannot be
            // found, falls back to red.
            try {
                setFreeDrawColor(ContextCompat.getColor(readerApi.getActivity(), settings.getAnnotationColorRes()));
            } catch (Throwable e) {
                setFreeDrawColor(Color.RED);
            }

            setUserName(readerApi.getParams().getSessionUser());
            // A null page fit from the settings becomes AUTO through setPageFitType.
            setPageFitType(settings.getPageFit());
            setOmitSignatureDigestError(settings.isOmitSignatureDigestError());
            setHideSignatureOnBleedingArea(settings.isHideSignatureOnBleedingArea());
            setHighlightSignaturesEnabled(settings.isHighlightSignatures());
            setSignatureBackgroundHighlightColor(settings.getSignatureBackgroundHighlightColor());
            setSignatureTitleHighlightColor(settings.getSignatureTitleHighlightColor());
            setTrustCertificates(settings.getTrustCertificateEntries());
        }
    }

    public PdfTextPage getTextPage(int pageIndex) {
        return mTextPages.get(pageIndex);
    }

    /**
     * Replaces any text page already cached for the same index.
     */
    public void cacheTextPage(int pageIndex, PdfTextPage textPage) {
        mTextPages.put(pageIndex, textPage);
    }

    public void cacheTextPage(PdfTextPage textPage) {
        // Keys the page by its own getPage() value instead of a separate index.
        mTextPages.put(textPage.getPage(), textPage);
    }

    public boolean isTextPageCached(int pageIndex) {
        // SparseArray.indexOfKey returns a negative value for an absent key, so any position from
        // 0 upward means the page is cached.
        final int textPageCachePos = mTextPages.indexOfKey(pageIndex);
        return textPageCachePos > -1;
    }

    /**
     * The chosen tool is not stored here; only its enum name is broadcast for other views to pick
     * up.
     */
    public void changeInkTool(InkTool.ToolType selectedTool) {
        Bundle data = new Bundle();
        //通知其他视图页面显示属性变化
        data.putString("InternalEvent.PageFreeDrawTool", selectedTool.name());
        postInternalMessage("InternalEvent.PageFreeDrawToolChanged", data);
    }

    public int getDrawQuality() {
        return mDrawQuality;
    }

    public void setDrawQuality(int drawQuality) {
        mDrawQuality = drawQuality;
    }

    public int getFreeDrawColor() {
        return mFreeDrawColor;
    }

    /**
     * Stores and then broadcasts the color, so listeners get the new value on every call,
     * including calls that pass the current value.
     */
    public void setFreeDrawColor(int freeDrawColor) {
        mFreeDrawColor = freeDrawColor;
        Bundle data = new Bundle();
        data.putInt("PageFreeDrawColor", mFreeDrawColor);
        postInternalMessage("InternalEvent.PageFreeDrawColor", data);
    }

    public int getFreeDrawWidth() {
        return mFreeDrawWidth;
    }

    public void setFreeDrawWidth(int freeDrawWidth) {
        mFreeDrawWidth = freeDrawWidth;
        Bundle data = new Bundle();
        data.putInt("PageFreeDrawWidth", mFreeDrawWidth);
        postInternalMessage("InternalEvent.PageFreeDrawWidth", data);
    }

    public void clearCachedSignatures() {
        mCachedSignatures.clear();
    }

    /**
     * Equality follows NativeSignatureEntry.equals: adding entry A to page 2 twice leaves page 2
     * as [A].
     */
    public void addDigitalSignature(NativeSignatureEntry entity) {
        int pageIndex = entity.getPageIndex();
        List<NativeSignatureEntry> signatureEntries = mCachedSignatures.get(pageIndex);
        if (signatureEntries == null) {
            signatureEntries = new ArrayList<>();
            signatureEntries.add(entity);
            mCachedSignatures.put(pageIndex, signatureEntries);
        } else {
            if (!signatureEntries.contains(entity)) {
                signatureEntries.add(entity);
            }
        }
    }

    /**
     * Takes the first entry that passes the filter in insertion order; returns null when the page
     * has no cached list or nothing passes.
     */
    public NativeSignatureEntry findOneDigitalSignature(int pageIndex, NativeSignatureEntry.Filter filter) {
        List<NativeSignatureEntry> signatures = getDigitalSignatures(pageIndex, filter);
        if (null != signatures && !signatures.isEmpty()) {
            return signatures.get(0);
        }
        return null;
    }

    /**
     * With pagesCount 3 and lists of size 2 on page 0, 1 on page 2 and 4 on page 5, the result is
     * 3, because page 5 lies outside the loop.
     */
    public int sizeOfCachedSignatures() {
        int total = 0;
        for (int i = 0; i < pagesCount; i++) {
            List<NativeSignatureEntry> signatures = mCachedSignatures.get(i);
            if (null != signatures && !signatures.isEmpty()) {
                total += signatures.size();
            }
        }
        return total;
    }

    /**
     * Builds a new list in page order over the same range as sizeOfCachedSignatures, so the size
     * of the result matches that count.
     */
    public List<NativeSignatureEntry> getAllCachedSignatures() {
        List<NativeSignatureEntry> signatures = new ArrayList<>();
        final int numOfPage = getPagesCount();
        for (int i = 0; i < numOfPage; i++) {
            List<NativeSignatureEntry> pageSignatures = mCachedSignatures.get(i);
            if (null != pageSignatures && !pageSignatures.isEmpty()) {
                signatures.addAll(pageSignatures);
            }
        }
        return signatures;
    }

    /**
     * Returns the cached list itself, or null for a page with no signatures, so changes to it
     * alter the cache.
     */
    public List<NativeSignatureEntry> getCachedSignaturesByPage(final int pageIndex) {
        return mCachedSignatures.get(pageIndex);
    }

    public List<NativeSignatureEntry> getDigitalSignatures(int pageIndex) {
        return mCachedSignatures.get(pageIndex);
    }

    /**
     * A null filter keeps every entry, and null entries are kept because the filter is only asked
     * about non-null ones; the result is never null, only possibly empty.
     */
    public List<NativeSignatureEntry> getDigitalSignatures(int pageIndex, NativeSignatureEntry.Filter filter) {
        List<NativeSignatureEntry> signatures = new ArrayList<>();
        List<NativeSignatureEntry> docSigatures = mCachedSignatures.get(pageIndex);
        if (null != docSigatures && !docSigatures.isEmpty()) {
            for (NativeSignatureEntry sigEntry : docSigatures) {
                if (null != sigEntry && null != filter && !filter.accept(sigEntry)) {
                    continue;
                }
                signatures.add(sigEntry);
            }
        }

        return signatures;
    }

    /**
     * Returns null when no stamp is stored under the widget's identifier.
     */
    public V8Stamp getV8StampData(PageWidget pageWidget) {
        return v8StampDataMap.get(pageWidget.getIdentifier());
    }

    public Collection<V8Stamp> getV8StampData() {
        // Read-only view backed by the map, so it reflects later additions and removals.
        return Collections.unmodifiableCollection(v8StampDataMap.values());
    }

    public Map<String, V8Stamp> getV8StampDataMap() {
        return v8StampDataMap;
    }

    public void addV8StampDataMap(String identifier, V8Stamp v8Stamp) {
        // StringUtils.validString decides which identifiers are accepted; a rejected identifier or
        // a null stamp leaves the map unchanged.
        if (StringUtils.validString(identifier) && null != v8Stamp) {
            v8StampDataMap.put(identifier, v8Stamp);
        }
    }

    /**
     * Returns the removed stamp, or null when the identifier is rejected or not present.
     */
    public V8Stamp removeV8StampDataMap(String identifier) {
        if (StringUtils.validString(identifier)) {
            return v8StampDataMap.remove(identifier);
        }
        return null;
    }

    public void clearV8StampDataMap() {
        v8StampDataMap.clear();
    }

    public boolean existsV8StampData(V8Stamp entry) {
        // Linear scan over all values compared with equals, unlike the key lookups above.
        return v8StampDataMap.containsValue(entry);
    }

    /**
     * Drops references to the stamp and note bitmaps without recycling them.
     */
    public void clearPendingData() {
        mPendingStamp = null;
        mPendingStampData = null;
        mScaledPendingStamp = null;
        mScaledPendingNoteImage = null;
        mPendingNoteImage = null;
    }

    public Bitmap getPendingNoteImage() {
        return mPendingNoteImage;
    }

    public void setPendingNoteImage(Bitmap pendingNoteImage) {
        mPendingNoteImage = pendingNoteImage;
    }

    /**
     * Sizes are rounded first, so a request of 120.4 by 59.6 becomes 120 by 60; the original is
     * returned when it already has that size, else the cached copy if it is unrecycled and the
     * same size, else a new copy made by BitmapUtils.getResizedBitmap.
     */
    public Bitmap getPendingNoteImage(float widthInBitmap, float heightInBitmap) {
        if (null != mPendingNoteImage && !mPendingNoteImage.isRecycled()) {
            int targetWidth = Math.round(widthInBitmap);
            int targetHeight = Math.round(heightInBitmap);

            if (mPendingNoteImage.getWidth() == targetWidth && mPendingNoteImage.getHeight() == targetHeight) {
                return mPendingNoteImage;
            }
            if (null != mScaledPendingNoteImage
                    && !mScaledPendingNoteImage.isRecycled()
                    && mScaledPendingNoteImage.getWidth() == targetWidth
                    && mScaledPendingNoteImage.getHeight() == targetHeight) {
                return mScaledPendingNoteImage;
            }
            // The previous scaled copy is replaced without being recycled.
            mScaledPendingNoteImage = BitmapUtils.getResizedBitmap(mPendingNoteImage,
                    targetWidth,
                    targetHeight);
            return mScaledPendingNoteImage;
        }
        // Reached when no original is held or it is recycled; the last scaled copy is returned,
        // which may be null.
        return mScaledPendingNoteImage;
    }

    public Bitmap getPendingStamp() {
        return mPendingStamp;
    }

    public void setPendingStamp(Bitmap pendingStamp) {
        mPendingStamp = pendingStamp;
    }

    /**
     * Follows the same rounding and reuse steps as getPendingNoteImage(float, float), using the
     * stamp fields.
     */
    public Bitmap getPendingStamp(float widthInBitmap, float heightInBitmap) {
        if (null != mPendingStamp && !mPendingStamp.isRecycled()) {
            int targetWidth = Math.round(widthInBitmap);
            int targetHeight = Math.round(heightInBitmap);
            if (mPendingStamp.getWidth() == targetWidth
                    && mPendingStamp.getHeight() == targetHeight) {
                return mPendingStamp;
            }
            if (null != mScaledPendingStamp
                    && !mScaledPendingStamp.isRecycled()
                    && mScaledPendingStamp.getWidth() == targetWidth
                    && mScaledPendingStamp.getHeight() == targetHeight) {
                return mScaledPendingStamp;
            }
            mScaledPendingStamp = BitmapUtils.getResizedBitmap(mPendingStamp, targetWidth, targetHeight);
            return mScaledPendingStamp;
        }
        return mScaledPendingStamp;
    }

    public SignServerRegisteredStamp getPendingStampData() {
        return mPendingStampData;
    }

    public void setPendingStampData(SignServerRegisteredStamp pendingStampData) {
        mPendingStampData = pendingStampData;
    }

    /**
     * Clears only the stamp fields; pending note images are kept.
     */
    public void clearPendingStamp() {
        mScaledPendingStamp = null;
        mPendingStampData = null;
        mPendingStamp = null;
    }

    public Bitmap getScaledPendingStamp() {
        return mScaledPendingStamp;
    }

    public int getSignatureBackgroundHighlightColor() {
        return mSignatureBackgroundHighlightColor;
    }

    public void setSignatureBackgroundHighlightColor(int signatureBackgroundHighlightColor) {
        mSignatureBackgroundHighlightColor = signatureBackgroundHighlightColor;
    }

    public int getSignatureTitleHighlightColor() {
        return mSignatureTitleHighlightColor;
    }

    public void setSignatureTitleHighlightColor(int signatureTitleHighlightColor) {
        mSignatureTitleHighlightColor = signatureTitleHighlightColor;
    }

    public List<TrustCertificateEntry> getTrustCertificates() {
        return mTrustCertificates;
    }

    /**
     * Appends a copy made by TrustCertificateEntry.createNew for each entry; a null or empty list
     * changes nothing and nothing already held is removed.
     */
    public void setTrustCertificates(List<TrustCertificateEntry> certificateEntryList) {
        if (null != certificateEntryList && !certificateEntryList.isEmpty()) {
            for (TrustCertificateEntry entry : certificateEntryList) {
                mTrustCertificates.add(TrustCertificateEntry.createNew(entry));
            }
        }
    }

    public boolean isGrayFalseSignatures() {
        return mGrayFalseSignatures;
    }

    public void setGrayFalseSignatures(boolean grayFalseSignatures) {
        mGrayFalseSignatures = grayFalseSignatures;
    }

    public boolean isOmitSignatureDigestError() {
        return mOmitSignatureDigestError;
    }

    public void setOmitSignatureDigestError(boolean omitSignatureDigestError) {
        mOmitSignatureDigestError = omitSignatureDigestError;
    }

    public boolean isHideSignatureOnBleedingArea() {
        return mHideSignatureOnBleedingArea;
    }

    public void setHideSignatureOnBleedingArea(boolean hideSignatureOnBleedingArea) {
        mHideSignatureOnBleedingArea = hideSignatureOnBleedingArea;
    }

    public boolean isHandSignatureMode() {
        // The mode checks below each compare the one current view type, so at most one of them is
        // true at a time.
        return (RhPDFPageViewType.HAND_SIGNATURE == mCurrentPageViewType);
    }

    public boolean isHighlightSignaturesEnabled() {
        return mHighlightSignatures;
    }

    public void setHighlightSignaturesEnabled(boolean highlightSignatures) {
        mHighlightSignatures = highlightSignatures;
    }

    public boolean isInteractiveSign() {
        return mInteractiveSign;
    }

    public void setInteractiveSign(boolean interactiveSign) {
        mInteractiveSign = interactiveSign;
    }

    public int getMaximumPageDpi() {
        return maximumPageDpi;
    }

    /**
     * @return PDF阅读器接口
     */
    public RhPDFReaderApi getPDFViewer() {
        // Returns null once the reader has been garbage collected.
        return (null == mReaderApiRef) ? null : mReaderApiRef.get();
    }

    public PDFPageFit getPageFitType() {
        return mPageFitType;
    }

    public void setPageFitType(PDFPageFit pageFitType) {
        // The field starts as SCREEN_WIDTH, but a null passed here becomes AUTO.
        mPageFitType = null == pageFitType ? PDFPageFit.AUTO : pageFitType;
    }

    public int getPageRotation() {
        return mCurrentPageRotation;
    }

    public float getPageScale() {
        return mCurrentPageScale;
    }

    public RhPDFPageViewType getPageViewType() {
        return mCurrentPageViewType;
    }

    public PointF getPagesCenter(int pageIndex) {
        PointF pageCenter = pageCenters.get(pageIndex);
        // The default point is not stored, so each miss yields a new object.
        return (null == pageCenter ? new PointF(0, 0) : pageCenter);
    }

    public int getPagesCount() {
        return pagesCount;
    }

    public PDFWatermark getWatermark() {
        return watermark;
    }

    public void setWatermark(PDFWatermark watermark) {
        this.watermark = watermark;
    }

    public String getUserName() {
        return mUserName;
    }

    public void setUserName(String userName) {
        mUserName = userName;
    }

    /**
     * 是否可以开始绘制
     */
    public boolean isPageReady() {
        return mPageReady;
    }

    /**
     * 设置是否可以开始绘制
     */
    public void setPageReady(boolean pageReady) {
        // setPageViewType ignores every request while this is false.
        mPageReady = pageReady;
    }

    public boolean isPanEnabled() {
        return panEnabled;
    }

    public void setPanEnabled(boolean panEnabled) {
        // Stores the flag and broadcasts it with key PagePanMode.
        this.panEnabled = panEnabled;
        Bundle data = new Bundle();
        data.putBoolean("PagePanMode", panEnabled);
        postInternalMessage("InternalEvent.PagePanSet", data);
    }

    public boolean isStampingMode() {
        return (RhPDFPageViewType.STAMPING == mCurrentPageViewType);
    }

    public boolean isTextMode() {
        return (RhPDFPageViewType.TEXT == mCurrentPageViewType);
    }

    public boolean isVerifyDigitalSignatureCert() {
        return mVerifyDigitalSignatureCert;
    }

    public void setVerifyDigitalSignatureCert(boolean verifyDigitalSignatureCert) {
        mVerifyDigitalSignatureCert = verifyDigitalSignatureCert;
    }

    public boolean isViewMode() {
        return (RhPDFPageViewType.VIEW == mCurrentPageViewType);
    }

    /**
     * Returns a path to the document on disk; returns null when the reader is gone, when copying
     * throws IOException, or when copyToTemp yields no file.
     */
    public String getFilePathForWrite() {
        String documentFile = null;
        RhPDFReaderApi readerApi = mReaderApiRef.get();
        if (null != readerApi) {
            if (readerApi.isOffDiskDocument()) {
                // 内存中的文档先写入临时文件
                byte[] contentBuffer = PDFInMemoryBytesHolder.getContentBytes();
                try {
                    File writeToFile = IOUtils.copyToTemp(contentBuffer, ".pdf");
                    if (null != writeToFile) {
                        documentFile = writeToFile.getAbsolutePath();
                    }
                } catch (IOException e) {
                    return null;
                }
            } else {
                documentFile = readerApi.getDocumentFile();
            }
        }
        return documentFile;
    }

    public boolean isCertificatesVerificationRunning() {
        return true;
    }

    public boolean validPageIndex(int pageIndex) {
        // With pagesCount 10, indexes 0 through 9 pass; after destroy sets the count to 0, none
        // do.
        return (pageIndex > -1) && (pageIndex < pagesCount);
    }

    public InternalMessagePoster createMessagePoster() {
        // Poster and receiver share the event prefix with postInternalMessage, so they use the
        // same scope of broadcasts.
        return new InternalMessagePoster(mEvtPrefix);
    }

    public InternalMessageReceiver createMessageReceiver() {
        return new InternalMessageReceiver(mEvtPrefix);
    }

    public void postInternalMessage(String action) {
        postInternalMessage(action, new Bundle());
    }

    /**
     * The broadcast action comes from the event prefix and the event name travels as an extra, so
     * receivers tell events apart by EventName; nothing is sent before updateReferences or after
     * destroy.
     */
    public void postInternalMessage(String action, final Bundle data) {
        if (null != contextRef) {
            Intent intent = new Intent(RhPDFEvents.of(mEvtPrefix));
            intent.putExtra("EventName", action);
            intent.putExtra("EventData", data);
            intent.putExtra("ContextName", "InternalEvent.PDF");
            LocalBroadcastManager.getInstance(contextRef).sendBroadcast(intent);
        }
    }

    public void setPageRotation(SerializableSessionId sourceId,
                                final int pageRotation) {
        // Only the four right angles are accepted; a value such as 45 or -90 is ignored with no
        // state change and no broadcast.
        if (0 == pageRotation
                || 90 == pageRotation
                || 180 == pageRotation
                || 270 == pageRotation) {
            mCurrentPageRotation = pageRotation;

            Bundle data = new Bundle();
            //通知其他视图页面显示属性变化
            data.putParcelable("EventSourceId", sourceId);
            data.putInt("PageRotationValue", mCurrentPageRotation);
            postInternalMessage("InternalEvent.PageRotationSet", data);
        }
    }

    public void setPageScale(SerializableSessionId sourceId,
                             final float pageScale) {
        // The value is stored and broadcast as given, with no clamping to PAGE_RENDER_MIN_SCALE or
        // PAGE_RENDER_MAX_SCALE.
        mCurrentPageScale = pageScale;
        Bundle data = new Bundle();
        //通知其他视图页面显示属性变化
        data.putParcelable("EventSourceId", sourceId);
        data.putFloat("PageScaleValue", mCurrentPageScale);
        postInternalMessage("InternalEvent.PageScaleSet", data);
    }

    public void setPageViewType(SerializableSessionId sourceId,
                                RhPDFPageViewType viewType,
                                int pageIndex,
                                boolean fitPageSize) {
        // A null type or a page that is not ready yet leaves the mode unchanged and sends nothing.
        if (null != viewType && mPageReady) {
            mCurrentPageViewType = viewType;

            Bundle data = new Bundle();
            //通知其他视图页面显示属性变化
            data.putParcelable("EventSourceId", sourceId);
            data.putInt("InternalEvent.PageIndex", pageIndex);
            data.putString("PageViewTypeName", mCurrentPageViewType.name());
            data.putBoolean("FitPageSize", fitPageSize);
            postInternalMessage("InternalEvent.PageViewTypeSet", data);

            // Any mode other than STAMPING drops the pending stamp bitmap after the broadcast; the
            // scaled copy and stamp data are kept.
            if (!RhPDFPageViewType.STAMPING.equals(viewType)) {
                setPendingStamp(null);
            }
        }
    }

    /**
     * Stores the given point object and replaces any center already set for that page.
     */
    public void setPagesCenter(int pageIndex, PointF center) {
        pageCenters.put(pageIndex, center);
    }

}
