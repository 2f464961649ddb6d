/*
 * PDFReader extends the PDF page view with three overlays that share its scroll position, zoom and
 * page layout. Freehand ink is drawn on a StylusView child and cut into per-page image widgets,
 * stamp and ink marks are painted onto pages, and dragging selects text and opens a markup popup.
 * Text selection needs per-page text layouts, which loadTextPage builds on a serial background
 * task and caches in mTextPages; handleTextSelection then reads the layout for the current page.
 * Ink starts at toggleStylusView(true) and is drawn onto the stylus bitmap;
 * toggleStylusView(false) slices that bitmap by page, converts each slice to page coordinates and
 * appends it to pageWidgets for drawPageInternal. Movable MotionEntity layers are drawn over the
 * pages and driven by scale, move and tap detectors attached to the drag-pinch manager, while
 * stylus and text-selection modes turn page snapping on and restore the saved setting when they
 * end.
 */
package com.evtania.app.pdf.viewer.page;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GestureDetectorCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.evtania.app.R;
import com.evtania.app.jni.compat.SizeF;
import com.evtania.app.pdf.params.PDFDigitalNoteText;
import com.evtania.app.pdf.params.PDFDrawType;
import com.evtania.app.pdf.params.PDFSettings;
import com.evtania.app.pdf.params.PDFViewContext;
import com.evtania.app.pdf.task.RhPdfTaskParameters;
import com.evtania.app.pdf.viewer.RhPDFReaderApi;
import com.evtania.app.pdf.viewer.RhPDFViewerProperties;
import com.evtania.app.pdf.viewer.page.ink.BrushInkTool;
import com.evtania.app.pdf.viewer.page.ink.InkTool;
import com.evtania.app.pdf.viewer.page.ink.LinearInkTool;
import com.evtania.app.pdf.viewer.page.listener.OnPageScrollListener;
import com.evtania.app.pdf.viewer.page.model.PageWidget;
import com.evtania.app.pdf.viewer.page.model.RawSignature;
import com.evtania.app.pdf.viewer.page.multitouch.MoveGestureDetector;
import com.evtania.app.pdf.viewer.page.multitouch.RotateGestureDetector;
import com.evtania.app.pdf.viewer.page.text.OnInlineTextCreated;
import com.evtania.app.pdf.viewer.page.text.PdfInlineText;
import com.evtania.app.pdf.viewer.page.text.PdfTextDialog;
import com.evtania.app.pdf.viewer.page.text.PdfTextPage;
import com.evtania.app.pdf.viewer.page.text.TextDialogQueryRs;
import com.evtania.app.pdf.viewer.page.text.TextExtractCallback;
import com.evtania.app.pdf.viewer.page.text.TextLineQueryRs;
import com.evtania.app.pdf.viewer.page.text.TextMarkupData;
import com.evtania.app.pdf.viewer.page.text.TextMarkupType;
import com.evtania.app.pdf.viewer.page.util.PdfCoordinates;
import com.evtania.app.pdf.viewer.page.widget.MotionView;
import com.evtania.app.pdf.viewer.page.widget.entity.MotionEntity;
import com.evtania.app.support.Params;
import com.evtania.app.support.RhLogger;
import com.evtania.app.support.callback.ValueCallback;
import com.evtania.app.utils.BitmapUtils;
import com.evtania.app.utils.RectHelper;
import com.evtania.app.utils.StringUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PDFReader extends PDFView implements OnPageScrollListener {

    /**
     * Held weakly so this view does not keep the reader API alive; every use checks get() for null
     * and skips its work when the API is gone.
     */
    private WeakReference<RhPDFReaderApi> readerReference;
    /**
     * Widgets of all types share this list; the RAW_IMAGE entries are the ones painted by
     * drawPageInternal and counted by hasRawPageWidget.
     */
    private List<PageWidget> pageWidgets = new ArrayList<>();
    private PageWidget selectedPageWidget;
    private boolean mScaleEnabled = true;
    private StylusView mStylusView;
    private boolean mStylusViewVisible = false;
    /**
     * Page-snap setting saved when stylus or text-selection mode starts and restored when it ends;
     * both modes write this same field, so turning one on while the other is on overwrites the
     * saved value.
     */
    private boolean mPageSnapOriginalValue = false;
    private boolean mTextSelectionMode = false;
    private PopupWindow mTextSelectionPopupWindow;
    private PointF mStatusRawPoint;
    private TextDialogQueryRs mStartDialog;
    private TextDialogQueryRs mPassByDialog;
    private TextLineQueryRs mStartTextLine;
    /**
     * Set while showing or hiding the stylus view is in progress, until its posted or asynchronous
     * step finishes; toggle calls made meanwhile are dropped.
     */
    private boolean mStylusViewToggling = false;
    /**
     * Which pointer types may draw on the stylus view; configStylusView sets both, and
     * StylusView.onTouchEvent ignores non-stylus touches when only the pen is allowed.
     */
    private boolean mFingerDrawSupported = true;
    private boolean mPenDrawSupported = true;
    /**
     * Read by StylusView.shrinkOnErase: when false, finishing an eraser stroke does not start the
     * recount of remaining ink.
     */
    private boolean mShrinkOnEraseSupported = false;
    /**
     * True from the moment hiding the stylus view starts collecting ink widgets until they have
     * been added to pageWidgets; getRawPageWidgetAsync waits while it is set.
     */
    private boolean mRawWidgetCreating = false;
    /**
     * Drag start in PDF page coordinates, set on touch down and paired with each move point for
     * TextSelectionTask.
     */
    private PointF mAnchorPoint;
    /**
     * Time of the last touch down; TextSelectionTask drops any result that arrives within 100 ms
     * of it.
     */
    private long mLastTextSelectionInvalidTime;
    /**
     * Current selection, one entry per selected line fragment; TextSelectionTask replaces the
     * whole list, and drawing, copying and markup read it.
     */
    private List<PdfInlineText> mSelectedTextLine = new ArrayList<>();
    private boolean mTextMarkupWorking = false;
    private TextSelectionTask mTextSelectionTask;
    /**
     * Text layouts keyed by page index; access synchronizes on the array itself because the
     * extraction task adds pages from its worker thread while the UI thread reads them.
     */
    private final SparseArray<PdfTextPage> mTextPages = new SparseArray<>();
    private Paint mTextSelectionHighlightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RhPDFViewerProperties mViewerProperties;

    public PDFReader(Context context, AttributeSet set, RhPDFReaderApi readerApi) {
        super(context, set);
        mTextSelectionHighlightPaint.setStrokeWidth(1.f);
        mTextSelectionHighlightPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        mTextSelectionHighlightPaint.setColor(0x802572AC);
        mTextSelectionHighlightPaint.setStrokeJoin(Paint.Join.ROUND);
        mTextSelectionHighlightPaint.setStrokeCap(Paint.Cap.ROUND);

        callbacks.addOnPageScroll(this);
        // The background colour follows the reader's night-mode setting at construction; nothing
        // in this class changes it later.
        setBackgroundResource(readerApi.isNightModeEnabled() ? R.color.mosdk_pdf_viewer_night_mode_bg : R.color.mosdk_pdf_viewer_bg);
        this.readerReference = new WeakReference<>(readerApi);
        // Viewer properties are looked up by the reader's event prefix; the stylus view writes the
        // pen type and the handwritten-data flag into them.
        this.mViewerProperties = RhPDFViewerProperties.getInstance(readerApi.getEventPrefix());
        // Sets up the entity gesture detectors and hooks them into the drag-pinch manager; see
        // initMotionView.
        initMotionView(context);
    }

    @Override
    public void setScaleEnabled(boolean enabled) {
        this.mScaleEnabled = enabled;
    }

    @Override
    public boolean isScaleEnabled() {
        // Zooming is reported as disabled while the stylus view is shown, whatever setScaleEnabled
        // last set, so the pages under freshly drawn ink keep their position and scale until the
        // ink is sliced.
        return mScaleEnabled && !mStylusViewVisible;
    }

    @Override
    public int getPageIndexByMotionEvent(MotionEvent event) {
        float x = event.getX(0);
        float y = event.getY(0);
        // Subtracting the current offset turns a view coordinate into a distance from the document
        // start; for example currentYOffset -2400 with a touch at y 300 gives 2700. Only the first
        // pointer is used, and the swipe direction picks the axis.
        final float xOffset = -getCurrentXOffset() + x;
        final float yOffset = -getCurrentYOffset() + y;
        return pdfFile.getPageAtOffset(isSwipeVertical() ? yOffset : xOffset, getZoom());
    }


    @Override
    public List<PageWidget> getPageWidgets() {
        return pageWidgets;
    }

    @Override
    public void clearPageWidgets(PageWidget.WidgetType widgetType) {
        // Matches are gathered first and removed afterwards, because removing from pageWidgets
        // while iterating it would throw ConcurrentModificationException.
        List<PageWidget> widgtes = new ArrayList<>();
        for (PageWidget pw : pageWidgets) {
            if (pw.getType().equals(widgetType)) {
                widgtes.add(pw);
            }
        }
        pageWidgets.removeAll(widgtes);
    }

    @Override
    public PageWidget getSelectedPageWidget() {
        return selectedPageWidget;
    }

    @Override
    public void setSelectedPageWidget(PageWidget selectedPageWidget) {
        this.selectedPageWidget = selectedPageWidget;
    }

    @Override
    public void loadPages() {
        super.loadPages();
    }

    @Override
    protected void drawPageInternal(Canvas canvas, int pageNo) {
        super.drawPageInternal(canvas, pageNo);
        // The marks put on the page (a stamp being placed, ink being saved) at their place.
        for (RawSignature mark : getRawPageWidget()) {
            // Marks on other pages or without an image are skipped; each bitmap is scaled into its
            // page-space bounds after they are converted to screen coordinates for this page and
            // the current zoom.
            if (mark.getPageIndex() == pageNo && mark.getRawImage() != null) {
                canvas.drawBitmap(mark.getRawImage(), null, PdfCoordinates.convertPdfPageRectToScreen(mark.getBounds(), this, pageNo), null);
            }
        }
        // The selection highlight is drawn last so it sits over page content and marks.
        drawTextSelection(canvas, pageNo);
    }

    @Override
    public void addRawPageWidget(PageWidget pageWidget) {
        // Null widgets are ignored; otherwise the widget is appended and a redraw is requested so
        // drawPageInternal paints it.
        if (pageWidget != null) {
            pageWidgets.add(pageWidget);
            invalidate();
        }
    }

    /**
     * In stamping mode a tap puts the chosen stamp (the page context's pending stamp) on the page,
     * centred under the finger, one page point a stamp pixel: the one mark that the stamping takes
     * its page and place from. True when it did.
     */
    public boolean placePendingStamp(MotionEvent event) {
        // Returns false when the reader, its page context, stamping mode or a pending stamp is
        // missing, or when the tap cannot be mapped onto a page.
        RhPDFReaderApi api = readerReference.get();
        RhPDFPageContext context = api == null ? null : api.getPageContext();
        Bitmap stamp = context == null || !context.isStampingMode() ? null : context.getPendingStamp();
        if (stamp == null) {
            return false;
        }
        int page = getPageIndexByMotionEvent(event);
        PointF at = PdfCoordinates.convertScreenPointToPageBy(event.getX(), event.getY(), this, page);
        if (at == null) {
            return false;
        }
        // Bounds are sized in page units from the stamp's pixel size: a 200 by 100 stamp tapped at
        // page point (300, 400) gets bounds (200, 350, 400, 450). The image itself is requested at
        // the pixel size times the page scale.
        float scale = getPageScale(page);
        PageWidget mark = new PageWidget();
        mark.setPageIndex(page);
        mark.setBounds(new RectF(at.x - stamp.getWidth() / 2f, at.y - stamp.getHeight() / 2f,
                at.x + stamp.getWidth() / 2f, at.y + stamp.getHeight() / 2f));
        // The copy scaled for the page as shown, which the stamping also asks for.
        mark.setRawImage(context.getPendingStamp(stamp.getWidth() * scale, stamp.getHeight() * scale));
        // Every RAW_IMAGE widget, including earlier ink or stamp marks, is removed before the new
        // mark is added.
        clearPageWidgets(PageWidget.WidgetType.RAW_IMAGE);
        addRawPageWidget(mark);
        return true;
    }

    public boolean hasRawPageWidget() {
        // Returns true at the first RAW_IMAGE widget found; an empty list gives false.
        if (!pageWidgets.isEmpty()) {
            for (PageWidget pw : pageWidgets) {
                if (pw.getType() == PageWidget.WidgetType.RAW_IMAGE) {
                    return true;
                }
            }
        }
        return false;
    }

    public void getRawPageWidgetAsync(ValueCallback<Boolean> callback) {
        // While hiding the stylus view is still building ink widgets, this re-posts itself every
        // 100 ms, then reports hasRawPageWidget() once. new Handler() binds to the calling
        // thread's Looper, so the caller must run on a thread that has one, such as the UI thread.
        Runnable task = new Runnable() {
            @Override
            public void run() {
                if (mRawWidgetCreating) {
                    getRawPageWidgetAsync(callback);
                } else {
                    callback.callback(hasRawPageWidget());
                }
            }
        };
        Handler handler = new Handler();
        handler.postDelayed(task, 100);

    }

    @NonNull
    public List<RawSignature> getRawPageWidget() {
        // A fresh list is built on each call, so callers can iterate it while pageWidgets changes;
        // PageWidget entries serve directly as RawSignature.
        List<RawSignature> rawPageWidgets = new ArrayList<>();
        if (!pageWidgets.isEmpty()) {
            final int widgetSize = pageWidgets.size();
            for (int i = 0; i < widgetSize; i++) {
                PageWidget pageWidget = pageWidgets.get(i);
                if (pageWidget.getType() == PageWidget.WidgetType.RAW_IMAGE) {
                    rawPageWidgets.add(pageWidget);
                }
            }
        }
        return rawPageWidgets;
    }

    public void clearRawPageWidgets() {
        // An empty list removes and redraws nothing; the redraw is posted so it runs on the UI
        // thread after the removal.
        if (!pageWidgets.isEmpty()) {
            List<PageWidget> rawPageWidgets = new ArrayList<>();
            for (PageWidget pageWidget : pageWidgets) {
                if (pageWidget.getType() == PageWidget.WidgetType.RAW_IMAGE) {
                    rawPageWidgets.add(pageWidget);
                }
            }
            pageWidgets.removeAll(rawPageWidgets);
            post(new Runnable() {
                @Override
                public void run() {
                    invalidate();
                }
            });
        }
    }

    @Override
    public void toggleStylusView() {
        // Flips the current visibility; toggleStylusView(boolean) holds the show and hide paths.
        toggleStylusView(!mStylusViewVisible);
    }

    @Override
    public void toggleStylusView(boolean visible) {
        // Calls made while an earlier toggle is still finishing return at once, so rapid taps
        // cannot create two stylus views or collect the ink twice.
        if (mStylusViewToggling) {
            return;
        }
        mStylusViewToggling = true;
        mStylusViewVisible = visible;
        if (mStylusViewVisible) {
            // Snapping is turned on and applied before drawing starts, so the pages sit at a
            // snapped position while ink is drawn over them.
            mPageSnapOriginalValue = isPageSnap();
            if (!mPageSnapOriginalValue) {
                setPageSnap(true);
            }
            performPageSnap();
            // A leftover stylus view is released and detached before the new one is created.
            if (mStylusView != null) {
                mStylusView.destroy();
                removeView(mStylusView);
            }
            // The new view is created in a posted runnable after the snap has been requested;
            // setStylusViewTool and the other stylus setters post their work too, so calls made
            // right after showing run once the view exists.
            post(new Runnable() {
                @Override
                public void run() {
                    mStylusView = new StylusView(getContext());
                    addView(mStylusView, new RelativeLayout.LayoutParams(-1, -1));
                    mStylusView.bringToFront();
                    mStylusViewToggling = false;
                }
            });
        } else {
            // Hiding restores the saved snap setting, then collects the ink asynchronously.
            // mRawWidgetCreating stays true until the callback has added the widgets; only then is
            // the view destroyed and the toggle lock released.
            setPageSnap(mPageSnapOriginalValue);
            if (mStylusView != null) {
                mRawWidgetCreating = true;
                mStylusView.createPageWidget(new ValueCallback<List<PageWidget>>() {
                    @Override
                    public void callback(List<PageWidget> pageWidgets) {
                        if (pageWidgets != null && !pageWidgets.isEmpty()) {
                            for (PageWidget widget : pageWidgets) {
                                // Each slice arrives in stylus-bitmap pixels and is converted to
                                // page coordinates before it is stored.
                                calculatePageWidgetBounds(widget);
                                PDFReader.this.pageWidgets.add(widget);
                            }
                        }
                        mStylusView.destroy();
                        removeView(mStylusView);
                        mStylusView = null;
                        mRawWidgetCreating = false;
                        mStylusViewToggling = false;
                    }
                });
            } else {
                // With no stylus view there is no ink to collect, so both flags are cleared at
                // once.
                mRawWidgetCreating = false;
                mStylusViewToggling = false;
            }
        }
    }

    private void calculatePageWidgetBounds(PageWidget widget) {
        final int pageIndex = widget.getPageIndex();
        // The offsets set in collectPageWidgets shift the slice-relative bounds back to where the
        // slice sat on screen, with the Y offset added as an absolute value. For example bounds
        // (10, 20, 110, 70) with offsets (0, -300) become (10, 320, 110, 370) before conversion.
        float xOffset = widget.getOffsetX();
        float yOffset = Math.abs(widget.getOffsetY());
        RectF bounds = widget.getBounds();
        bounds.left = bounds.left + xOffset;
        bounds.right = bounds.right + xOffset;
        bounds.top = bounds.top + yOffset;
        bounds.bottom = bounds.bottom + yOffset;
        // Both corners are converted to page coordinates for the widget's page; if either cannot
        // be mapped, the widget keeps its shifted screen bounds.
        final PointF left_top = PdfCoordinates.convertScreenPointToPageBy(bounds.left, bounds.top, this, pageIndex);
        final PointF right_bottom = PdfCoordinates.convertScreenPointToPageBy(bounds.right, bounds.bottom, this, pageIndex);
        if (left_top != null && right_bottom != null) {
            RectF adjustedWidgetBounds = new RectF(left_top.x, left_top.y, right_bottom.x, right_bottom.y);
            widget.setBounds(adjustedWidgetBounds);
            // The page-space bounds are also mapped back to device pixels for the page at its
            // scaled size and stored as the widget's screen bounds.
            final SizeF pageSize = pdfFile.getScaledPageSize(pageIndex, getZoom());
            final RectF deviceRect = pdfFile.mapRectToDevice(pageIndex,
                    0,
                    0,
                    (int) pageSize.getWidth(),
                    (int) pageSize.getHeight(),
                    adjustedWidgetBounds);
            widget.setBoundsMappedToScreen(deviceRect);
        }
    }

    @Override
    public void configStylusView(PDFSettings settings) {
        // PDFDrawType.STYLUS limits drawing to a stylus; every other draw type lets both finger
        // and pen draw.
        mShrinkOnEraseSupported = settings.isShrinkAnnotationBoundsOnErase();
        PDFDrawType drawType = settings.getDrawType();
        if (PDFDrawType.STYLUS.equals(drawType)) {
            mFingerDrawSupported = false;
            mPenDrawSupported = true;
        } else {
            mFingerDrawSupported = true;
            mPenDrawSupported = true;
        }
    }

    @Override
    public boolean isStylusViewVisible() {
        return this.mStylusViewVisible;
    }

    @Override
    public void setStylusViewTool(final int toolType) {
        // Tool changes are posted so they apply after a stylus view that a pending toggle is still
        // creating; when no stylus view exists they do nothing.
        post(new Runnable() {
            @Override
            public void run() {
                if (mStylusView != null) {
                    // 0: brush, 1: linear, 2: eraser
                    switch (toolType) {
                        case 0:
                            mStylusView.setupBrushInkTool();
                            break;
                        case 1:
                            mStylusView.setupLinearInkTool();
                            break;
                        case 2:
                            mStylusView.setupEraserTool();
                            break;
                        default:
                            break;
                    }
                }
            }
        });
    }

    @Override
    public void setStylusViewPaintOptions(final int toolWidth, final int toolColor) {
        post(new Runnable() {
            @Override
            public void run() {
                if (mStylusView != null) {
                    // Width and colour reach the current ink tool through a copy of the base ink
                    // paint; see setInkProperties.
                    mStylusView.setInkProperties(toolWidth, toolColor);
                }
            }
        });
    }

    @Override
    public void clearStylusView() {
        post(new Runnable() {
            @Override
            public void run() {
                // Wipes the drawn ink and resets the data flag; it is posted like the other stylus
                // calls.
                if (mStylusView != null) {
                    mStylusView.clear();
                }
            }
        });
    }

    @Override
    public boolean hasStylusData() {
        // False when no stylus view exists; otherwise it reports whether ink has been drawn and
        // not since cleared or erased away.
        return mStylusView != null && mStylusView.hasData();
    }

    @Override
    public void setTextSelectionEnabled(boolean enabled) {
        // Enabling saves the snap setting and forces snapping only when it was off; disabling
        // restores the saved value and leaves any current selection in place.
        mTextSelectionMode = enabled;
        if (mTextSelectionMode) {
            mPageSnapOriginalValue = isPageSnap();
            if (!mPageSnapOriginalValue) {
                setPageSnap(true);
                performPageSnap();
            }
        } else {
            setPageSnap(mPageSnapOriginalValue);
        }
    }

    @Override
    public boolean isTextSelectionEnabled() {
        return mTextSelectionMode;
    }

    @Override
    public boolean handleTextSelection(MotionEvent event) {
        // Only the current page is handled, and only once loadTextPage has cached its text layout;
        // otherwise the event is reported as not handled.
        final PdfTextPage textPage = getTextPage(getCurrentPage());
        if (textPage != null) {
            int actionMask = event.getActionMasked();
            boolean ret = false;
            // Only a down that lands in a text block returns true; move, up and cancel events
            // return false even when they update the selection.
            switch (actionMask) {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_POINTER_DOWN:
                    ret = handleTextSelectionEvtDown(textPage, event);
                    break;
                case MotionEvent.ACTION_MOVE:
                    handleTextSelectionEvtMove(textPage, event);
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_POINTER_UP:
                    handleTextSelectionEvtUp(event);
                default:
                    break;
            }
            return ret;
        }
        return false;
    }

    @Override
    public void onPageScrolled(int page, float positionOffset) {

    }

    // region 鼠标式文字选取实现
    private void drawTextSelection(Canvas canvas, int page) {
        // Only the current page shows a selection, since selection handling works on
        // getCurrentPage() alone; each line bound is stored in page coordinates and converted to
        // screen coordinates here.
        if (isTextSelectionEnabled() && !mSelectedTextLine.isEmpty() && page == getCurrentPage()) {
            for (PdfInlineText lineText : mSelectedTextLine) {
                final RectF screenRect = lineText.getBound();
                if (screenRect != null) {
                    final RectF bound = PdfCoordinates.convertPdfPageRectToScreen(screenRect, this);
                    if (bound != null) {
                        // The rectangle is padded by 8 units through RectHelper and drawn with
                        // 8-pixel corner radii in the highlight paint.
                        RectHelper.invertedCoordinatePad(bound, 8.f);
                        canvas.drawRoundRect(bound, 8.f, 8.f, mTextSelectionHighlightPaint);
                    }
                }
            }
        }
    }

    private void showMarkupTools() {
        // Builds a focusable popup offering copy and three markup types, centred over this view;
        // each action closes the popup after it runs.
        Context context = getContext();
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflater == null) {
            return;
        }
        View popupView = inflater.inflate(R.layout.mosdk_pdf_text_markup_popup, null);
        // 复制
        popupView.findViewById(R.id.mosdk_text_copy).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Context context = getContext();
                // With no selection, copy only closes the popup; the clip label names the document
                // title when the reader's params are available.
                String copyContent = safeGetCopyContent();
                if (context != null && copyContent != null) {
                    ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData testDate = ClipData.newPlainText(safeGetCopyLabel(), copyContent);
                    if (clipboardManager != null) {
                        clipboardManager.setPrimaryClip(testDate);
                    }
                    // The confirmation toast is shown only while the reader API is still alive.
                    RhPDFReaderApi api = readerReference.get();
                    if (api != null) {
                        api.toast("文本已复制到剪切板");
                    }
                }
                hideMarkupTools();
            }
        });
        // 高亮
        popupView.findViewById(R.id.mosdk_text_highlight).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each markup button sends the current selection to the reader with its markup
                // type; the selection itself stays in place.
                markupTextSelection(TextMarkupType.HIGHLIGHT);
                hideMarkupTools();
            }
        });
        // 波浪下滑线
        popupView.findViewById(R.id.mosdk_text_squiggly).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                markupTextSelection(TextMarkupType.SQUIGGLY);
                hideMarkupTools();
            }
        });
        // 删除线
        popupView.findViewById(R.id.mosdk_text_strikeout).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                markupTextSelection(TextMarkupType.STRIKEOUT);
                hideMarkupTools();
            }
        });
        // create the popup window
        int width = RelativeLayout.LayoutParams.WRAP_CONTENT;
        int height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        boolean focusable = true;
        // Any previous popup is dismissed before the field is replaced, so only one markup popup
        // is open at a time.
        hideMarkupTools();
        mTextSelectionPopupWindow = new PopupWindow(popupView, width, height, focusable);

        // close the popup window on touch
        popupView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mTextSelectionPopupWindow.dismiss();
                return true;
            }
        });

        // show the popup window
        // which view you pass in doesn't matter, it is only used for the window token
        mTextSelectionPopupWindow.showAtLocation(this, Gravity.CENTER, 0, 0);

        mTextSelectionPopupWindow.setOutsideTouchable(true);
        // dim the background of the popup window
        View container = mTextSelectionPopupWindow.getContentView().getRootView();
        if (container != null) {
            WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
            WindowManager.LayoutParams layoutParams = (WindowManager.LayoutParams) container.getLayoutParams();
            layoutParams.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            layoutParams.dimAmount = 0.3f;
            if (windowManager != null) {
                windowManager.updateViewLayout(container, layoutParams);
            }
        }
    }

    private void hideMarkupTools() {
        // Does nothing when no popup has been created yet.
        if (mTextSelectionPopupWindow != null) {
            mTextSelectionPopupWindow.dismiss();
        }
    }

    private void clearTextSelection() {
        // Empties the selection list without redrawing; the callers invalidate when needed.
        mSelectedTextLine.clear();
    }

    private String safeGetCopyContent() {
        if (mSelectedTextLine != null && !mSelectedTextLine.isEmpty()) {
            // Each selected line adds its string form followed by a newline, so two lines give two
            // newline-terminated entries; an empty selection yields null and the copy is skipped.
            StringBuilder stringBuilder = new StringBuilder();
            for (PdfInlineText visualText : mSelectedTextLine) {
                stringBuilder.append(visualText);
                stringBuilder.append("\n");
            }
            return stringBuilder.toString();
        } else {
            return null;
        }
    }

    private String safeGetCopyLabel() {
        // Uses a label with the document title when params exist, otherwise a generic label.
        RhPDFReaderApi api = readerReference.get();
        if (api != null) {
            Params params = api.getParams();
            if (params != null) {
                return "从\"" + params.getDocumentTitle() + "\"文档中黏贴文字";
            }
        }
        return "黏贴来自PDF页面的文本";
    }

    private void markupTextSelection(TextMarkupType type) {
        RhPDFReaderApi readerApi = readerReference.get();
        if (readerApi != null) {
            // The selection is copied into an array in order, so a later replacement of the
            // selection list does not change a markup already sent.
            PdfInlineText[] textLines = new PdfInlineText[mSelectedTextLine.size()];
            for (int i = 0; i < mSelectedTextLine.size(); i++) {
                textLines[i] = mSelectedTextLine.get(i);
            }
            TextMarkupData markupData = new TextMarkupData(type, textLines);
            // The task targets the current page and carries the document file and password; its
            // first argument is passed as null.
            final RhPdfTaskParameters.TextMarkup markupTaskParams = new RhPdfTaskParameters.TextMarkup(null,
                    readerApi.getDocumentFile(), readerApi.getDocumentPassword(), markupData, getCurrentPage());

            readerApi.markupText(markupTaskParams);
        }
    }

    private boolean handleTextSelectionEvtDown(final PdfTextPage textPage, MotionEvent event) {
        // A new touch down discards the previous anchor, start line and selection before
        // hit-testing the new point.
        mStartDialog = null;
        mStartTextLine = null;
        clearTextSelection();
        mLastTextSelectionInvalidTime = System.currentTimeMillis();
        // The anchor is in PDF page coordinates and stays fixed for every move until the next
        // down.
        mAnchorPoint = PdfCoordinates.convertScreenPointToPdfPagePoint(event.getX(), event.getY(), this);
        mStartDialog = textPage.findTextDialogBy(mAnchorPoint);
        // A selection starts only when the down is inside a text block; the line under the anchor
        // is then looked up, and any open markup popup is closed.
        if (mStartDialog != null && mStartDialog.hasResult()) {
            mStartTextLine = mStartDialog.getResult().findTextLineBy(mAnchorPoint);
            invalidate();
            hideMarkupTools();
            return true;
        }
        return false;
    }

    private void handleTextSelectionEvtUp(MotionEvent event) {
        // Up ends the drag but keeps the selection and start line; the popup appears only when
        // something is selected and selection mode is still on.
        mStartDialog = null;
        mPassByDialog = null;
        invalidate();
        mStatusRawPoint = new PointF(event.getX(), event.getY());
        if (isTextSelectionEnabled() && !mSelectedTextLine.isEmpty()) {
            showMarkupTools();
        }
    }

    private void handleTextSelectionEvtMove(final PdfTextPage textPage, MotionEvent event) {
        // A move that arrives while the previous selection task is still running is dropped, so
        // only one selection task runs at a time; the selection catches up at the next move after
        // that task ends.
        if (mTextSelectionTask != null && mTextSelectionTask.getStatus() != AsyncTask.Status.FINISHED) {
            return;
        }
        mStatusRawPoint = new PointF(event.getX(), event.getY());
        final PointF dest = PdfCoordinates.convertScreenPointToPdfPagePoint(event.getX(), event.getY(), this);
        // Records the block under the move point, then computes the lines between the anchor and
        // the move point off the UI thread.
        mPassByDialog = textPage.findTextDialogBy(dest);
        mTextSelectionTask = new TextSelectionTask(textPage, this);
        mTextSelectionTask.execute(new PointF[][]{{mAnchorPoint, dest}});
    }


    private static class TextSelectionTask extends AsyncTask<PointF[], Void, List<PdfInlineText>> {

        /**
         * Computes the selected line fragments between two PDF page points in the background; it
         * reads the reader's start block and start line directly and writes its result back in
         * onPostExecute.
         */
        private WeakReference<PDFReader> readerRef;
        private WeakReference<PdfTextPage> textPageRef;
        /**
         * Taken from the start block result's isAbsolute(); when false, onPostExecute drops the
         * computed selection.
         */
        private boolean updateView;

        public TextSelectionTask(PdfTextPage textPage, PDFReader reader) {
            readerRef = new WeakReference<>(reader);
            textPageRef = new WeakReference<>(textPage);
        }

        @Override
        protected List<PdfInlineText> doInBackground(PointF[]... points) {
            PDFReader reader = readerRef.get();
            PdfTextPage textPage = textPageRef.get();
            List<PdfInlineText> selectedRectList = new ArrayList<>();
            //选择对话框
            TextDialogQueryRs startDialogRs = reader != null ? reader.mStartDialog : null;
            // When the reader or page is gone, or the drag did not start inside a text block, an
            // empty list is returned.
            if (reader != null && textPage != null && startDialogRs != null && startDialogRs.hasResult()) {
                PdfTextDialog startDialog = startDialogRs.getResult();
                updateView = startDialogRs.isAbsolute();
                //得到起点坐标
                PointF beginAnchor = new PointF(points[0][0].x, points[0][0].y);
                //得到结束点坐标
                PointF stopAnchor = new PointF(points[0][1].x, points[0][1].y);

                //拖动的区域
                final RectF rect = RectHelper.rect(beginAnchor, stopAnchor);

                //命中测试，当前点是否在对话框内
                boolean stopAtStartDialog = startDialog.getBound().contains(stopAnchor.x, stopAnchor.y);

                //起点在文本框，而拖动点也在文本框，并且都是在一行
                if (reader.mStartTextLine != null && rect != null) {
                    //起始行
                    PdfInlineText startVisualText = reader.mStartTextLine.getResult();
                    final RectF startLineRect = startVisualText.getBound();
                    // intersectedWithStartLine needs the drag rectangle to touch the start line
                    // and the stop point to lie inside that line.
                    final boolean intersectedWithStartLine = RectF.intersects(rect, startLineRect) && RectHelper.contains(startLineRect, stopAnchor);
                    // The left and right flags tell whether the anchor lies left or right of the
                    // start line; together with the stop point lying between the line's top and
                    // bottom they mark a drag along the start line's row. For example line (100,
                    // 200, 500, 220), anchor (80, 210) and stop (300, 215): the anchor is left of
                    // the line and 215 lies in 200..220, so only the start line is enclosed.
                    final boolean intersectedWithStartLineLeft = startLineRect.left > beginAnchor.x;
                    final boolean intersectedWithStartLineRight = startLineRect.right < beginAnchor.x;
                    final boolean intersectedWithStartLineTop = (intersectedWithStartLineLeft || intersectedWithStartLineRight) && stopAnchor.y >= startLineRect.top;
                    final boolean intersectedWithStartLineBottom = (intersectedWithStartLineLeft || intersectedWithStartLineRight) && stopAnchor.y <= startLineRect.bottom;
                    final boolean intersectInYAxis = intersectedWithStartLineTop && intersectedWithStartLineBottom;
                    // The single-line case applies only while the stop point is inside the start
                    // block; the start line then returns one fragment clipped to the drag
                    // rectangle.
                    if (stopAtStartDialog && (intersectedWithStartLine || intersectInYAxis)) {
                        PdfInlineText label = startVisualText.enclose(rect);
                        selectedRectList.add(label);
                        return selectedRectList;
                    }
                }

                //找到上下点坐标
                boolean pointingUp = beginAnchor.y > stopAnchor.y;
                PointF[] adjustedAnchors = new PointF[]{beginAnchor, stopAnchor};
                // A stop point inside the start block limits the selection to that block;
                // otherwise every block on the page adds its part, in the order getDialogs returns
                // them.
                if (stopAtStartDialog) {
                    //对话框内拖动
                    selectedRectList.addAll(startDialog.enclose(adjustedAnchors, rect, pointingUp));
                } else {
                    //对话框外拖动
                    final List<PdfTextDialog> textDialogList = textPage.getDialogs();
                    if (textDialogList != null) {
                        for (PdfTextDialog dialog : textDialogList) {
                            selectedRectList.addAll(dialog.enclose(adjustedAnchors, rect, pointingUp));
                        }
                    }
                }
            }
            return selectedRectList;
        }

        @Override
        protected void onPostExecute(List<PdfInlineText> rects) {
            PDFReader reader = readerRef.get();
            if (reader != null && updateView) {
                // A result is applied only when updateView is set and more than 100 ms have passed
                // since the touch down, so a result finishing 60 ms after the down is dropped.
                // Once applied, the reader reference is cleared.
                if (System.currentTimeMillis() - reader.mLastTextSelectionInvalidTime > 100) {
                    reader.mSelectedTextLine = rects;
                    reader.invalidate();
                    readerRef.clear();
                }
            }
        }
    }

    public PdfTextPage getTextPage(int page) {
        // Returns null for pages whose text has not been extracted yet.
        synchronized (mTextPages) {
            return this.mTextPages.get(page);
        }
    }

    public void cacheTextPage(PdfTextPage textPage) {
        synchronized (mTextPages) {
            // A page with the same index replaces the earlier entry.
            this.mTextPages.put(textPage.getPage(), textPage);
        }
    }

    public boolean isTextPageCached(int page) {
        synchronized (mTextPages) {
            // indexOfKey returns a negative value when the key is absent, so any index above -1
            // means cached.
            return this.mTextPages.indexOfKey(page) > -1;
        }
    }

    public void loadTextPage(final TextExtractCallback callback) {
        // Extracts text layouts for every uncached page, caching each page as it arrives and then
        // forwarding it to the optional caller callback. onTextPageLoaded and onTextPageLoadFailed
        // run on the worker thread; onTextPagesLoaded runs from onPostExecute after the task ends.
        RhTextExtractTask task = new RhTextExtractTask(getPdfFile());
        task.setCallback(new TextExtractCallback() {
            @Override
            public boolean shouldLoadPage(int page) {
                // Pages cached by an earlier run are skipped.
                return !isTextPageCached(page);
            }

            @Override
            public void onTextPageLoadFailed(Exception throwable) {
                RhLogger.e("加载页面文字失败", throwable);
                if (callback != null) {
                    callback.onTextPageLoadFailed(throwable);
                }
            }

            @Override
            public void onTextPageLoaded(PdfTextPage textPage) {
                cacheTextPage(textPage);
                if (callback != null) {
                    callback.onTextPageLoaded(textPage);
                }
            }

            @Override
            public void onTextPagesLoaded() {
                if (callback != null) {
                    callback.onTextPagesLoaded();
                }
            }
        });
        // AsyncTask's serial executor runs these tasks one after another, so a second loadTextPage
        // call starts only after the first finishes and then skips the pages the first one cached.
        task.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
    }

    static class RhTextExtractTask extends AsyncTask<Void, Void, Void> {

        private TextExtractCallback callback;
        /**
         * The PdfFile is held weakly; doInBackground does nothing once it has been collected.
         */
        private WeakReference<PdfFile> fileRef;

        RhTextExtractTask(PdfFile pdfFile) {
            this.fileRef = new WeakReference<>(pdfFile);
        }

        void setCallback(TextExtractCallback callback) {
            this.callback = callback;
        }

        @Override
        protected void onPostExecute(Void o) {
            // The file reference is dropped when the task ends; completion is still reported after
            // a failure or when the file was already gone.
            fileRef.clear();
            fileRef = null;
            if (callback != null) {
                callback.onTextPagesLoaded();
            }
        }

        @Override
        protected Void doInBackground(Void... voids) {
            PdfFile pdfFile = fileRef.get();
            // Without a callback, or once the file has been collected, nothing is extracted.
            if (callback != null && pdfFile != null) {
                try {
                    final int pageCount = pdfFile.getPagesCount();
                    for (int i = 0; i < pageCount; i++) {
                        // Each page asks the callback first, so already cached pages are not
                        // measured again.
                        if (callback.shouldLoadPage(i)) {
                            // 获取Pdf文档的所有文字坐标
                            int charCountOnPage = pdfFile.countCharactersOnPage(i);
                            List<RectF> charBoundList = new ArrayList<>();
                            for (int charIndex = 0; charIndex < charCountOnPage; charIndex++) {
                                // Characters without a measurable box are left out, so positions
                                // in charBoundList can differ from the page's character indices.
                                RectF candidateBound = pdfFile.measureCharacterBox(i, charIndex);
                                if (candidateBound != null) {
                                    charBoundList.add(candidateBound);
                                }
                            }
                            // Boxes are grouped into lines and cut into fragments, and the
                            // finished page goes to the callback at once rather than after all
                            // pages.
                            final List<PdfInlineText> visualTextList = groupAndInlineSelection(pdfFile, i, charBoundList);
                            final PdfTextPage textPage = new PdfTextPage(i, visualTextList);
                            callback.onTextPageLoaded(textPage);
                        }
                    }
                } catch (Throwable throwable) {
                    // Any error ends the loop for the remaining pages; pages reported before it
                    // stay cached.
                    callback.onTextPageLoadFailed(new RuntimeException(throwable));
                    throwable.printStackTrace();
                }
            }
            return null;
        }

        private void createInlineText(PdfFile pdfFile, final int pageIndex, final List<RectF> rectList, final OnInlineTextCreated inlineTextCreated) {
            // Builds fragments from one line's character boxes and reports them through
            // inlineTextCreated. A null union reports nothing, and a union with negative width or
            // height reports null.
            RectF coarse = RectHelper.fixedUnion(rectList);
            if (coarse != null) {
                if (coarse.width() < 0 || coarse.height() < 0) {
                    inlineTextCreated.onCreateInlineText(null);
                } else {
                    String line = pdfFile.extractText(pageIndex, coarse);
                    // A null text for the union reports nothing for this line.
                    if (line != null) {
                        int newlineIndex = line.indexOf("\n");
                        // Without a newline in the union's text the whole line becomes one
                        // fragment, with the text of each box kept alongside.
                        if (newlineIndex == -1) {
                            String text = pdfFile.extractText(pageIndex, coarse);
                            final List<String> subTexts = extractSubText(pdfFile, pageIndex, rectList);
                            inlineTextCreated.onCreateInlineText(new PdfInlineText(rectList, coarse, subTexts, text));
                        } else {
                            // Otherwise the boxes are scanned for the first one whose text
                            // contains CR LF; boxes before it form one fragment and those after it
                            // are processed recursively, so a line with two such breaks can yield
                            // three fragments. If no box contains CR LF, the whole line is one
                            // fragment.
                            int i = 0;
                            int pos = -1;
                            for (; i < rectList.size(); i++) {
                                String tokenChar = pdfFile.extractText(pageIndex, rectList.get(i));
                                if (tokenChar != null) {
                                    if (tokenChar.contains("\r\n")) {
                                        coarse = RectHelper.fixedUnion(rectList.subList(0, i));
                                        String text = pdfFile.extractText(pageIndex, coarse);
                                        final List<String> subTexts = extractSubText(pdfFile, pageIndex, rectList.subList(0, i));
                                        pos = i;
                                        inlineTextCreated.onCreateInlineText(new PdfInlineText(rectList.subList(0, i), coarse, subTexts, text));
                                        break;
                                    }
                                }
                            }
                            if (pos >= 0) {
                                createInlineText(pdfFile, pageIndex, rectList.subList(pos + 1, rectList.size()), inlineTextCreated);
                            } else {
                                String text = pdfFile.extractText(pageIndex, coarse);
                                final List<String> subTexts = extractSubText(pdfFile, pageIndex, rectList);
                                inlineTextCreated.onCreateInlineText(new PdfInlineText(rectList, coarse, subTexts, text));
                            }
                        }
                    }
                }
            }
        }

        private List<String> extractSubText(PdfFile pdfFile, int pageIndex, List<RectF> rectList) {
            // One text per box, in the same order as rectList, holding whatever extractText
            // returns for that box.
            final List<String> words = new ArrayList<>();
            for (RectF bound : rectList) {
                words.add(pdfFile.extractText(pageIndex, bound));
            }
            return words;
        }

        private List<PdfInlineText> groupAndInlineSelection(PdfFile pdfFile, final int pageIndex, final List<RectF> rectList) {
            final Map<Float, List<RectF>> resultList = new HashMap<>();
            final List<List<RectF>> lineList = new ArrayList<>();
            // Boxes are assigned to lines in reading order: a box joins the current line when its
            // bottom is within the tolerance of that line's first box bottom, otherwise it starts
            // a new line. The tolerance starts at PdfInlineText.TEXT_LINE_HEIGHT_TOLERANCE and
            // grows to the tallest box seen so far.
            float heightTolerance = PdfInlineText.TEXT_LINE_HEIGHT_TOLERANCE;
            Float prevBottom = null;
            // 将同一行的文字聚合在一起
            for (RectF rectF : rectList) {
                boolean sameLine = false;
                if (prevBottom != null) {
                    // For example, with boxes 12 units high and bottoms 100, 100.5 and 120, the
                    // tolerance is at least 12 after the first box, so the second box joins the
                    // first line (difference 0.5) and the third starts a new one (difference 20);
                    // prevBottom stays at 100 while the first line grows.
                    if (Math.abs(rectF.bottom - prevBottom) < heightTolerance) {
                        List<RectF> tmpRawCharList = resultList.get(prevBottom);
                        if (tmpRawCharList != null) {
                            tmpRawCharList.add(rectF);
                            sameLine = true;
                        }
                    }
                }
                if (!sameLine) {
                    prevBottom = rectF.bottom;
                    List<RectF> rawCharList = new ArrayList<>();
                    rawCharList.add(rectF);
                    // put replaces any list already stored under an equal bottom value, and the
                    // earlier list stays in lineList.
                    resultList.put(prevBottom, rawCharList);
                    lineList.add(rawCharList);
                }
                heightTolerance = Math.max(heightTolerance, rectF.height());
            }
            // 计算每个矩形框中的文字
            final List<PdfInlineText> inlinedRectList = new ArrayList<>();

            // Lines come out in the order they were first met.
            Iterator<List<RectF>> iterator = lineList.iterator();
            while (iterator.hasNext()) {
                List<RectF> charList = iterator.next();
                // Leading and trailing blank boxes are trimmed before the line is cut: texts " ",
                // "a", "b", " " leave "a", "b". Fragments without bounds or with invalid text are
                // dropped by the callback.
                createInlineText(pdfFile,
                        pageIndex,
                        removeEndBlank(pdfFile,
                                pageIndex,
                                removeHeadBlank(pdfFile, pageIndex, charList)),
                        new OnInlineTextCreated() {
                            @Override
                            public void onCreateInlineText(PdfInlineText inlineText) {
                                if (inlineText != null && inlineText.getBound() != null && StringUtils.validString(inlineText.getText())) {
                                    inlinedRectList.add(inlineText);
                                }
                            }
                        });
            }
            return inlinedRectList;
        }


        private List<RectF> removeEndBlank(PdfFile pdfFile,
                                           final int pageIndex,
                                           final List<RectF> charList) {
            // Walks back from the end to the last box whose text is not empty, not a single space
            // and has no newline, and keeps the list up to that box. If every box is blank, i
            // keeps its starting value and the whole list comes back; an empty list stays empty.
            int i = charList.size() - 1;
            for (int idx = charList.size() - 1; idx > -1; idx--) {
                String candidateText = pdfFile.extractText(pageIndex, charList.get(idx));
                if (TextUtils.isEmpty(candidateText) || candidateText.equals(" ") || candidateText.contains("\n")) {
                    // 继续询问下一个
                } else {
                    i = idx;
                    break;
                }
            }
            final List<RectF> subList = charList.subList(0, i + 1);
            return subList;
        }

        private List<RectF> removeHeadBlank(PdfFile pdfFile,
                                            final int pageIndex,
                                            final List<RectF> charList) {
            // Mirrors removeEndBlank from the front, and an all-blank line is likewise returned
            // whole; both return subList views of the line list they were given.
            int i = 0;
            for (int idx = 0; idx < charList.size(); idx++) {
                String candidateText = pdfFile.extractText(pageIndex, charList.get(idx));
                if (TextUtils.isEmpty(candidateText) || candidateText.equals(" ") || candidateText.contains("\n")) {
                    // 继续询问下一个
                } else {
                    i = idx;
                    break;
                }
            }
            final List<RectF> subList = charList.subList(i, charList.size());
            return subList;
        }
    }


    // endregion

    class StylusView extends FrameLayout {

        /**
         * View-sized ARGB bitmap that the ink tools draw into through mInkCanvas; it is created at
         * the first pre-draw and sliced by collectPageWidgets.
         */
        private Bitmap mInkBitmap;
        private Canvas mInkCanvas;
        private Paint mInkPaint;
        /**
         * mShrinkingOnErase marks a running erase recount, and mShrinkingOnEraseCount counts erase
         * strokes that ended meanwhile.
         */
        private boolean mShrinkingOnErase;
        private int mShrinkingOnEraseCount;
        private InkTool mInkTool;
        /**
         * Set when a non-eraser stroke ends, reset by clear and recomputed after each erase
         * recount.
         */
        private boolean mHasData;
        private Paint mCoordinateHighlightPaint;
        /**
         * Optional [x, y, width, height] rectangle that onDraw frames with corner marks; clear
         * resets it to null.
         */
        private int[] mInkCoordinate;
        private ShrinkInkTask mShrinkInkTask;

        public StylusView(@NonNull Context context) {
            super(context);
            // The paints and the ink bitmap wait for the first pre-draw, when the view has its
            // laid-out size; the listener removes itself so this runs once, and returning false
            // cancels drawing for that frame.
            getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    if (getViewTreeObserver().isAlive()) {
                        getViewTreeObserver().removeOnPreDrawListener(this);
                    }
                    initializeStylus();
                    return false;
                }
            });
            setBackgroundResource(R.color.mosdk_page_canvas_bg_color);
        }

        private void initializeStylus() {
            createPaints();
            createCanvas();
        }

        private void createPaints() {
            mInkPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            mInkPaint.setColor(Color.DKGRAY);
            mInkPaint.setStrokeWidth(3f);
            mInkPaint.setStyle(Paint.Style.STROKE);
            mInkPaint.setStrokeCap(Paint.Cap.ROUND);
            mInkPaint.setStrokeJoin(Paint.Join.ROUND);
            mInkPaint.setDither(true);
            mInkPaint.setAntiAlias(true);
            mInkPaint.setFilterBitmap(true);
            mInkPaint.setStrokeMiter(1f);

            mCoordinateHighlightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            mCoordinateHighlightPaint.setStrokeWidth(5.f);
            mCoordinateHighlightPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            mCoordinateHighlightPaint.setColor(Color.GRAY);
            mCoordinateHighlightPaint.setStrokeJoin(Paint.Join.ROUND);
            mCoordinateHighlightPaint.setStrokeCap(Paint.Cap.ROUND);
        }

        private void createCanvas() {
            // The bitmap matches the view's size at that moment, so touch coordinates map one to
            // one onto its pixels.
            mInkBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
            mInkCanvas = new Canvas(mInkBitmap);
            mInkCanvas.drawColor(Color.TRANSPARENT);
            // The brush tool is the starting tool.
            mInkTool = new BrushInkTool(getContext(), mInkPaint);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            // The ink bitmap is skipped after destroy has recycled and dropped it.
            if (mInkBitmap != null && !mInkBitmap.isRecycled()) {
                canvas.drawBitmap(mInkBitmap, 0, 0, mInkPaint);
            }
            // Draws four L-shaped corner marks 16 pixels outside the rectangle, each arm 32 pixels
            // long; for example [100, 50, 200, 80] puts the corners at (84, 34), (316, 34), (84,
            // 146) and (316, 146).
            if (mInkCoordinate != null) {
                float x1 = mInkCoordinate[0], y1 = mInkCoordinate[1];
                float x2 = mInkCoordinate[0] + mInkCoordinate[2],
                        y2 = mInkCoordinate[1] + mInkCoordinate[3];
                float[] pointBuffer1 = {
                        x1 - 16, y1 - 16,
                        x1 - 16, y1 + 16,

                        x1 - 16, y1 - 16,
                        x1 + 16, y1 - 16
                };
                canvas.drawLines(pointBuffer1, mCoordinateHighlightPaint);

                float[] pointBuffer2 = {
                        x2 + 16, y1 - 16,
                        x2 + 16, y1 + 16,

                        x2 + 16, y1 - 16,
                        x2 - 16, y1 - 16,
                };
                canvas.drawLines(pointBuffer2, mCoordinateHighlightPaint);

                float[] pointBuffer3 = {
                        x1 - 16, y2 + 16,
                        x1 - 16, y2 - 16,

                        x1 - 16, y2 + 16,
                        x1 + 16, y2 + 16
                };
                canvas.drawLines(pointBuffer3, mCoordinateHighlightPaint);

                float[] pointBuffer4 = {
                        x2 + 16, y2 + 16,
                        x2 - 16, y2 + 16,

                        x2 + 16, y2 + 16,
                        x2 + 16, y2 - 16,
                };
                canvas.drawLines(pointBuffer4, mCoordinateHighlightPaint);
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            boolean consumed = true;
            // In pen-only mode a touch from any tool other than a stylus is consumed without
            // drawing, so it does not reach the pages below either.
            if (mPenDrawSupported && !mFingerDrawSupported) {
                final boolean isUsingPen = (event.getToolType(0) == MotionEvent.TOOL_TYPE_STYLUS);
                if (!isUsingPen) {
                    return consumed;
                }
            }
            // The active tool draws into the ink canvas, and the view is redrawn for every event.
            consumed = mInkTool.onTouchEvent(event, mInkCanvas);
            invalidate();
            final int action = event.getAction();
            // getAction() equals ACTION_UP only when the last pointer lifts; an eraser stroke then
            // starts the recount, and any other stroke marks handwritten data as present.
            if (MotionEvent.ACTION_UP == action) {
                if (mViewerProperties.getPenType() == PDFViewContext.PenType.ERASER) {
                    shrinkOnErase();
                } else {
                    mViewerProperties.setHandWrittenDataApplied(true);
                    mHasData = true;
                }
            }
            return consumed;
        }

        List<PageWidget> collectPageWidgets(int page) {
            final List<PageWidget> pageWidgetList = new ArrayList<>();
            // Cuts the view-sized ink bitmap into slices for the pages around page, as placed by
            // the current scroll and zoom, and trims each slice to its drawn pixels. Offsets
            // stored on each widget let calculatePageWidgetBounds place the slice on its page
            // later. An out-of-range page, a missing bitmap or a missing file gives an empty list.
            if (page < 0 || page >= getPageCount() || mInkBitmap == null || pdfFile == null) {
                return pageWidgetList;
            }

            final float currentXOffset = getCurrentXOffset();
            final float currentYOffset = getCurrentYOffset();
            final float zoom = getZoom();
            // The gap between pages is scaled by zoom, like the page sizes and offsets.
            final float spacing = getSpacingPx() * zoom;
            final int viewWidth = getWidth();
            final int viewHeight = getHeight();
            int pageCount = getPageCount();

            final float prevPageOffset = pdfFile.getPageOffset(page - 1, zoom);
            final float pageOffset = pdfFile.getPageOffset(page, zoom);
            // pageX and pageY are where page starts in view pixels along the swipe axis.
            final float pageX = pageOffset + currentXOffset;
            final float pageY = pageOffset + currentYOffset;
            int left, right;
            Bitmap bitmap;
            PageWidget widget;
            SizeF prevSize = pdfFile.getScaledPageSize(page - 1, zoom);
            SizeF currentSize = pdfFile.getScaledPageSize(page, zoom);
            SizeF nextSize = pdfFile.getScaledPageSize(page + 1, zoom);
            if (isSwipeVertical()) {
                // Vertical layout with page at the top: rows from the view top down to page's
                // bottom edge go to page, and any room below, after one gap, goes to page + 1.
                if (pageOffset == 0 || pageY < spacing) { // 位于顶部
                    float bottom;
                    // For example page 0, 1500 high at zoom 1, with currentYOffset -200: bottom is
                    // 1300, so rows 0 to 1300 belong to page 0. With a 1920-high bitmap and
                    // spacing 10, 610 rows starting at row 1310 go to page 1, capped at that
                    // page's height.
                    if (pageOffset == 0) {
                        bottom = currentSize.getHeight() + currentYOffset;
                    } else {
                        bottom = currentSize.getHeight() + pageY;
                    }
                    // The clamp keeps the slice inside the bitmap, as Bitmap.createBitmap
                    // requires.
                    if (bottom > mInkBitmap.getHeight()) {
                        bottom = mInkBitmap.getHeight();
                    }
                    bitmap = Bitmap.createBitmap(mInkBitmap, 0, 0, viewWidth, (int) bottom);
                    widget = trimAndCreateWidgetFor(bitmap, page);
                    if (widget != null) {
                        // When currentXOffset is positive, the stored X offset is 0 and the left
                        // and right edges are shifted by -currentXOffset instead; otherwise the
                        // offset is currentXOffset itself.
                        float offsetX = currentXOffset > 0 ? 0 : currentXOffset;
                        widget.setOffsetX(offsetX);
                        // Stores -pageY; calculatePageWidgetBounds adds its absolute value.
                        widget.setOffsetY(-pageY);
                        if (currentXOffset > 0) {
                            widget.fixLeft(-currentXOffset);
                            widget.fixRight(-currentXOffset);
                        }
                        // For a page wider than the view, the stored X offset becomes
                        // -currentXOffset, replacing the value set above.
                        if (currentSize.getWidth() > viewWidth) {
                            widget.setOffsetX(-currentXOffset);
                        }
                        pageWidgetList.add(widget);
                    }
                    // Room left below page after one gap; it is sliced for page + 1 only when it
                    // exceeds one more gap.
                    float remainingHeight = mInkBitmap.getHeight() - bottom - spacing;
                    if (remainingHeight > spacing) {
                        if (nextSize.getHeight() < remainingHeight) {
                            remainingHeight = nextSize.getHeight();
                        }
                        if (remainingHeight > 0) {
                            bitmap = Bitmap.createBitmap(mInkBitmap, 0, (int) (bottom + spacing), viewWidth, (int) remainingHeight);
                            widget = trimAndCreateWidgetFor(bitmap, page + 1);
                            if (widget != null) {
                                float offsetX = currentXOffset > 0 ? 0 : currentXOffset;
                                widget.setOffsetX(offsetX);
                                widget.setOffsetY(0);
                                if (currentXOffset > 0) {
                                    widget.fixLeft(-currentXOffset);
                                    widget.fixRight(-currentXOffset);
                                }
                                pageWidgetList.add(widget);
                            }

                        }
                    }

                } else { // 位于中部
                    // Page starts below the top: rows above the gap go to page - 1, and rows from
                    // pageY down, capped at page's height, go to page.
                    if (pageY > spacing) {
                        bitmap = Bitmap.createBitmap(mInkBitmap, 0, 0, viewWidth, (int) (pageY - spacing));
                        widget = trimAndCreateWidgetFor(bitmap, page - 1);
                        if (widget != null) {
                            float offsetX = currentXOffset > 0 ? 0 : currentXOffset;
                            widget.setOffsetX(offsetX);
                            // The Y offset places the slice at the bottom of page - 1: for a
                            // previous page 1500 high, pageY 410 and spacing 10 it is 1100, so the
                            // 400 visible rows land on the page's last 400 units.
                            widget.setOffsetY(prevSize.getHeight() - pageY + spacing);
                            if (currentXOffset > 0) {
                                widget.fixLeft(-currentXOffset);
                                widget.fixRight(-currentXOffset);
                            }
                            pageWidgetList.add(widget);
                        }
                    }
                    float remainingHeight = mInkBitmap.getHeight() - pageY;

                    if (pageY > spacing && remainingHeight > spacing) {
                        float height = currentSize.getHeight() < remainingHeight ? currentSize.getHeight() : remainingHeight;
                        bitmap = Bitmap.createBitmap(mInkBitmap, 0, (int) pageY, viewWidth, (int) height);
                        widget = trimAndCreateWidgetFor(bitmap, page);
                        if (widget != null) {
                            float offsetX = currentXOffset > 0 ? 0 : currentXOffset;
                            widget.setOffsetX(offsetX);
                            widget.setOffsetY(0);
                            if (currentXOffset > 0) {
                                widget.fixLeft(-currentXOffset);
                                widget.fixRight(-currentXOffset);
                            }
                            pageWidgetList.add(widget);
                        }
                    }
                }
            } else {
                // Horizontal layout: up to five slices, for page - 2, page - 1, page + 1, page + 2
                // and page itself, each taken only when that page's area is on screen.
                final float prevXOffset = prevPageOffset + currentXOffset;
                // prevXOffset is where page - 1 starts on screen; when it is positive, the strip
                // left of it belongs to page - 2.
                boolean hasPrevPrevPage = prevXOffset > 0; // 是否超过了头部
                boolean hasPrevPage = page > 0 && pageX > spacing * 2; // 是否超过开始部分一个page width
                // A next page is considered when at least two more pages follow and more than two
                // gaps of room remain right of page; when page + 1 is the last page, the page + 2
                // == pageCount check below covers it.
                boolean hasNextPage = page < pageCount - 2 && (pageX + currentSize.getWidth() + spacing * 2 < viewWidth); // 是否留出一个空白的page width

                // now the prev prev page
                if (hasPrevPrevPage) {
                    bitmap = Bitmap.createBitmap(mInkBitmap, 0, 0, (int) prevXOffset, viewHeight);
                    PageWidget prevPrevWidget = trimAndCreateWidgetFor(bitmap, page - 2);
                    if (prevPrevWidget != null) {
                        SizeF desiredSize = pdfFile.getScaledPageSize(page - 2, zoom);
                        boolean flagInnerHeight = desiredSize.getHeight() < viewHeight;
                        // The offset places the strip at the right end of page - 2: that page's
                        // full width minus the strip width.
                        prevPrevWidget.setOffsetX(desiredSize.getWidth() - prevXOffset);
                        prevPrevWidget.setOffsetY(flagInnerHeight ? 0 : currentYOffset);
                        // Pages shorter than the view are treated as vertically centred, so top
                        // and bottom shift up by half the spare height; a 1500-high page in a
                        // 1920-high view moves by -210. Taller pages store currentYOffset instead.
                        if (desiredSize.getHeight() < viewHeight) {
                            float fixValue = -((viewHeight - desiredSize.getHeight()) / 2.f);
                            prevPrevWidget.fixTop(fixValue);
                            prevPrevWidget.fixBottom(fixValue);
                        }
                        pageWidgetList.add(prevPrevWidget);
                    }
                }

                // first inspect left placed?
                if (hasPrevPage) {
                    // Width of the page - 1 strip: from the page - 2 boundary, or from the view's
                    // left edge, to one gap before page.
                    float width = hasPrevPrevPage ? pageX - prevXOffset - spacing : pageX - spacing;
                    int left_ = hasPrevPrevPage ? (int) prevXOffset : 0;
                    bitmap = Bitmap.createBitmap(mInkBitmap, left_, 0, (int) width, viewHeight);
                    widget = trimAndCreateWidgetFor(bitmap, page - 1);
                    if (widget != null) {
                        boolean flagInnerHeight = prevSize.getHeight() < viewHeight;
                        widget.setOffsetX(prevSize.getWidth() - width);
                        widget.setOffsetY(flagInnerHeight ? 0 : currentYOffset);
                        if (flagInnerHeight) {
                            float fixValue = -((viewHeight - prevSize.getHeight()) / 2.f);
                            widget.fixTop(fixValue);
                            widget.fixBottom(fixValue);
                        }
                        pageWidgetList.add(widget);
                    }
                }
                // then inspect right placed?
                int currentWidth;
                int currentLeft;
                boolean nextPagePlaced = false;
                // Pages to the right are sliced only when page is narrower than the view.
                if (viewWidth > currentSize.getWidth()) {
                    if (hasNextPage || page + 2 == pageCount) {
                        // 还剩多少空间给第一页下一页绘制
                        float remainingWidth = viewWidth - pageX - currentSize.getWidth() - spacing;
                        float remainToNextWidth = 0;
                        if (remainingWidth > nextSize.getWidth()) {
                            remainToNextWidth = remainingWidth - nextSize.getWidth();
                            remainingWidth = nextSize.getWidth();
                        }
                        currentWidth = (int) remainingWidth;
                        currentLeft = (int) pageX + (int) currentSize.getWidth() + (int) spacing;
                        // 绘制当前页下一页
                        bitmap = Bitmap.createBitmap(mInkBitmap, currentLeft, 0, currentWidth, viewHeight);
                        widget = trimAndCreateWidgetFor(bitmap, page + 1);
                        if (widget != null) {
                            boolean flagInnerHeight = nextSize.getHeight() < viewHeight;
                            widget.setOffsetX(0);
                            widget.setOffsetY(flagInnerHeight ? 0 : currentYOffset);
                            if (flagInnerHeight) {
                                float fixValue = -((viewHeight - nextSize.getHeight()) / 2.f);
                                widget.fixTop(fixValue);
                                widget.fixBottom(fixValue);
                            }
                            pageWidgetList.add(widget);
                            nextPagePlaced = true;
                        }
                        // 绘制下下页
                        if (remainToNextWidth > spacing && page + 2 < pageCount) {
                            int pageIndex = page + 2;
                            int left_ = (int) (currentSize.getWidth() + pageX + spacing + remainingWidth + spacing);
                            bitmap = Bitmap.createBitmap(mInkBitmap, left_, 0, mInkBitmap.getWidth() - left_, viewHeight);
                            widget = trimAndCreateWidgetFor(bitmap, pageIndex);
                            if (widget != null) {
                                SizeF desiredSize = pdfFile.getScaledPageSize(pageIndex, zoom);
                                boolean flagInnerHeight = desiredSize.getHeight() < viewHeight;
                                widget.setOffsetX(0);
                                widget.setOffsetY(flagInnerHeight ? 0 : currentYOffset);
                                if (flagInnerHeight) {
                                    float fixValue = -((viewHeight - desiredSize.getHeight()) / 2.f);
                                    widget.fixTop(fixValue);
                                    widget.fixBottom(fixValue);
                                }
                                pageWidgetList.add(widget);
                            }
                        }
                    }
                }
                // finally inspect current page placed?
                boolean flagInnerHeight = currentSize.getHeight() < viewHeight;
                // Finally page itself: when it starts inside the view, or is the first page, the
                // slice starts at its left edge; when it starts left of the view, the slice starts
                // at 0 and covers its visible width.
                if (pageX > 0 || pageOffset == 0) {
                    if (pageOffset == 0) {
                        left = 0;
                        currentWidth = (int) (currentSize.getWidth() + currentXOffset);
                        // For the first page the width is its scaled width plus the scroll offset,
                        // clamped to the bitmap width.
                        right = Math.min(currentWidth, mInkBitmap.getWidth());
                        bitmap = Bitmap.createBitmap(mInkBitmap, left, 0, right, viewHeight);
                    } else {
                        left = (int) pageX;
                        // When page + 1 has already been sliced, the slice is page's own width;
                        // otherwise it runs to the view's right edge.
                        currentWidth = nextPagePlaced ? (int) currentSize.getWidth() : (int) (viewWidth - pageX);
                        right = currentWidth;
                        bitmap = Bitmap.createBitmap(mInkBitmap, left, 0, right, viewHeight);
                    }
                    widget = trimAndCreateWidgetFor(bitmap, page);
                    if (widget != null) {
                        // Page 0 stores the negated scroll offset and other pages the raw offset;
                        // both are 0 unless pageOffset is 0.
                        if (widget.getPageIndex() == 0) {
                            widget.setOffsetX(pageOffset == 0 ? -currentXOffset : 0);
                        } else {
                            widget.setOffsetX(pageOffset == 0 ? currentXOffset : 0);
                        }
                        widget.setOffsetY(flagInnerHeight ? 0 : currentYOffset);
                        if (flagInnerHeight) {
                            float fixValue = -((viewHeight - currentSize.getHeight()) / 2.f);
                            widget.fixTop(fixValue);
                            widget.fixBottom(fixValue);
                        }
                        pageWidgetList.add(widget);
                    }
                } else if (pageX < 0) {
                    // The visible width is the page width plus the negative pageX, or the whole
                    // view width when the page is wider than the view.
                    currentWidth = (int) (currentSize.getWidth() + pageX);
                    currentWidth = viewWidth < currentSize.getWidth() ? viewWidth : currentWidth;
                    bitmap = Bitmap.createBitmap(mInkBitmap, 0, 0, currentWidth, viewHeight);
                    widget = trimAndCreateWidgetFor(bitmap, page);
                    if (widget != null) {
                        // Storing -pageX records how far into the page the slice begins.
                        widget.setOffsetX(-pageX);
                        if (currentSize.getHeight() < viewHeight) {
                            widget.setOffsetY(0);
                        } else {
                            widget.setOffsetY(currentYOffset);
                        }
                        if (flagInnerHeight) {
                            float fixValue = -((viewHeight - currentSize.getHeight()) / 2.f);
                            widget.fixTop(fixValue);
                            widget.fixBottom(fixValue);
                        }
                        pageWidgetList.add(widget);
                    }
                }
            }
            return pageWidgetList;
        }

        private PageWidget trimAndCreateWidgetFor(Bitmap bitmap, int page) {
            // trimColor yields [x, y, width, height] of the non-transparent content, and a null
            // result means no widget; for example {40, 60, 200, 100} gives a 200 by 100 image and
            // bounds (40, 60, 240, 160) in slice pixels.
            BitmapUtils.BitmapTrim trimmed = BitmapUtils.trimColor("Annotation", bitmap, Color.TRANSPARENT, true);
            if (trimmed != null) {
                int[] coordinate = trimmed.coordinate;
                bitmap = Bitmap.createBitmap(bitmap, coordinate[0], coordinate[1], coordinate[2], coordinate[3]);
                PageWidget widget = new PageWidget();
                widget.setRawImage(bitmap);
                widget.setPageIndex(page);
                widget.setType(PageWidget.WidgetType.RAW_IMAGE);
                widget.setBounds(new RectF(coordinate[0], coordinate[1], coordinate[0] + coordinate[2], coordinate[1] + coordinate[3]));
                return widget;
            }
            return null;
        }

        void setupBrushInkTool() {
            if (mInkPaint != null) {
                // Before the first pre-draw mInkPaint is null and the tool stays unchanged;
                // otherwise the layer type is reset to none, undoing the eraser's hardware layer,
                // and the pen type is recorded in the viewer properties.
                setLayerType(View.LAYER_TYPE_NONE, mInkPaint);
                mInkTool = new BrushInkTool(getContext(), mInkPaint);
                mViewerProperties.setPenType(PDFViewContext.PenType.SOFT);
            }
        }

        void setupLinearInkTool() {
            if (mInkPaint != null) {
                setLayerType(View.LAYER_TYPE_NONE, mInkPaint);
                mInkTool = new LinearInkTool(getContext(), mInkPaint);
                mViewerProperties.setPenType(PDFViewContext.PenType.HARD_TRIMMED);
            }
        }

        /**
         * Each call toggles the eraser, and the pen type follows: ERASER when on, the ink tool's
         * type when off.
         */
        void setupEraserTool() {
            if (mInkTool != null) {
                // The eraser runs on a hardware layer; picking a brush or linear tool later resets
                // the layer type to none.
                setLayerType(View.LAYER_TYPE_HARDWARE, mInkPaint);
                boolean activated = mInkTool.isEraserActivated();
                mInkTool.setEraserActivated(!activated);
                mViewerProperties.setPenType(!activated ? PDFViewContext.PenType.ERASER
                        : mInkTool instanceof LinearInkTool ? PDFViewContext.PenType.HARD_TRIMMED : PDFViewContext.PenType.SOFT);
            }
        }

        void setInkProperties(int toolWidth, int toolColor) {
            if (mInkTool != null) {
                Paint paint;
                // Before the paints exist they are created and used directly; afterwards the tool
                // gets a copy, so mInkPaint keeps its own width and colour. With no ink tool
                // nothing changes.
                if (mInkPaint == null) {
                    createPaints();
                    paint = mInkPaint;
                } else {
                    paint = new Paint(mInkPaint);
                }
                paint.setStrokeWidth(toolWidth);
                paint.setColor(toolColor);
                mInkTool.setupPaint(paint);
            }
        }

        void createPageWidget(ValueCallback<List<PageWidget>> callback) {
            if (callback == null) {
                return;
            }
            // A running shrink task is cancelled so only the newest collection reports; the
            // replacement's onPostExecute hands the widgets to callback on the UI thread.
            if (mShrinkInkTask != null) {
                mShrinkInkTask.cancel(true);
            }
            mShrinkInkTask = new ShrinkInkTask(this) {
                @Override
                protected void onPostExecute(List<PageWidget> pageWidgets) {
                    callback.callback(pageWidgets);
                }
            };
            // Slices are collected around the current page.
            mShrinkInkTask.execute(getCurrentPage());
        }

        void shrinkOnErase() {
            // Erase recounts are coalesced: calls during a running task only raise the counter,
            // and when the task ends one more recount runs if any arrived, so three erases during
            // one run lead to exactly one extra run. The collected widgets only decide whether any
            // ink remains.
            if (mShrinkOnEraseSupported) {
                if (mShrinkingOnErase) {
                    mShrinkingOnEraseCount++;
                    return;
                } else {
                    mShrinkingOnErase = true;
                }
                ShrinkInkTask task = new ShrinkInkTask(this) {
                    @Override
                    protected void onPostExecute(List<PageWidget> pageWidgets) {
                        mShrinkingOnErase = false;
                        mHasData = pageWidgets != null && !pageWidgets.isEmpty();
                        mViewerProperties.setHandWrittenDataApplied(mHasData);
                        if (mShrinkingOnEraseCount > 0) {
                            mShrinkingOnEraseCount = 0;
                            shrinkOnErase();
                        }
                    }
                };
                task.execute(getCurrentPage());
            }
        }

        void clear() {
            if (mInkCanvas != null) {
                // Drawing the ink paint in CLEAR mode wipes every pixel of the bitmap; the
                // xfermode is reset afterwards so later strokes draw normally.
                mInkPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
                mInkCanvas.drawPaint(mInkPaint);
                mInkPaint.setXfermode(null);
            }
            if (mInkTool != null) {
                mInkTool.clear();
            }
            mInkCoordinate = null;
            mHasData = false;
            mViewerProperties.setHandWrittenDataApplied(false);
            // The redraw is queued on the main looper.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    invalidate();
                }
            });
        }

        void destroy() {
            // After destroy, onDraw draws no ink and collectPageWidgets returns an empty list,
            // since both check the bitmap.
            mInkPaint = null;
            mInkCanvas = null;
            if (mInkBitmap != null) {
                mInkBitmap.recycle();
                mInkBitmap = null;
            }
        }

        public boolean hasData() {
            return mHasData;
        }

        class ShrinkInkTask extends AsyncTask<Integer, Void, List<PageWidget>> {

            /**
             * Held weakly so a pending task does not keep a removed stylus view alive.
             */
            private WeakReference<StylusView> mStylusRef;

            ShrinkInkTask(StylusView view) {
                mStylusRef = new WeakReference<>(view);
            }

            @Override
            protected List<PageWidget> doInBackground(Integer... integers) {
                // A missing or negative page, or a collected view, yields an empty list rather
                // than null.
                if (integers != null && integers.length > 0 && integers[0] >= 0) {
                    final int page = integers[0];
                    final StylusView stylusView = mStylusRef.get();
                    if (stylusView != null) {
                        return stylusView.collectPageWidgets(page);
                    }
                }
                return new ArrayList<PageWidget>();
            }

        }
    }

    // region 多点触控


    public static class NoteAnnotation implements RawSignature {
        private int pageIndex;
        private RectF bounds;
        /**
         * The entity's bitmap supplies the annotation image; the bounds are in PDF page
         * coordinates as getNoteAnnotation computes them.
         */
        private MotionEntity entity;
        private PDFDigitalNoteText noteText;

        NoteAnnotation(int pageIndex, MotionEntity entity, RectF bounds) {
            this.pageIndex = pageIndex;
            this.bounds = bounds;
            this.entity = entity;
        }

        @Override
        public int getPageIndex() {
            return this.pageIndex;
        }

        @Nullable
        @Override
        public Bitmap getRawImage() {
            if (entity != null) {
                return entity.getBitmap();
            }
            return null;
        }

        @Override
        public RectF getBounds() {
            return bounds;
        }

        @Override
        public void recycle() {
            // Releases the entity and drops it, after which getRawImage returns null.
            entity.release();
            entity = null;
        }

        public MotionEntity getEntity() {
            return entity;
        }

        public PDFDigitalNoteText getNoteText() {
            return noteText;
        }

        public void setNoteText(PDFDigitalNoteText noteText) {
            this.noteText = noteText;
        }
    }

    public interface Constants {
        /**
         * Alpha factor for the selected entity's extra layer; initMotionView turns it into 255 ×
         * 0.15, truncated to 38.
         */
        float SELECTED_LAYER_ALPHA = 0.15f;
    }

    private MotionView.MotionViewCallback motionViewCallback;
    private MotionEntity selectedEntity;
    /**
     * Draw order: index 0 is drawn first and the last entity on top, and hit-testing walks the
     * list from the end.
     */
    private final List<MotionEntity> entities = new ArrayList<>();
    private Paint selectedLayerPaint;
    //pinching
    private ScaleGestureDetector scaleGestureDetector;
    private MoveGestureDetector moveGestureDetector;
    private GestureDetectorCompat gestureDetectorCompat;

    private final View.OnTouchListener onTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // With no entities the event is left unhandled here. With a selected entity every
            // event feeds the scale, move and tap detectors and is consumed; otherwise the entity
            // under the touch, if any, becomes selected and the event still passes on.
            if (entities.isEmpty()) {
                return false;
            }
            if (selectedEntity != null) {

                if (scaleGestureDetector != null) {
                    scaleGestureDetector.onTouchEvent(event);
                    moveGestureDetector.onTouchEvent(event);
                    gestureDetectorCompat.onTouchEvent(event);
                }
                return true;
            } else {
                updateSelectionOnTap(event);
                return false;
            }
        }
    };

    private void initMotionView(Context context) {
        // A ViewGroup skips onDraw unless setWillNotDraw(false) is called, and onDraw is where the
        // entities are painted.
        setWillNotDraw(false);
        selectedLayerPaint = new Paint();
        selectedLayerPaint.setAlpha((int) (255 * Constants.SELECTED_LAYER_ALPHA));
        selectedLayerPaint.setAntiAlias(true);
        scaleGestureDetector = new ScaleGestureDetector(context, new ScaleListener());
        moveGestureDetector = new MoveGestureDetector(context, new MoveListener());
        gestureDetectorCompat = new GestureDetectorCompat(context, new TapsListener());
        // Touches reach the entity detectors through the drag-pinch manager's listener, not
        // through this view's own touch handling.
        getDragPinchManager().setOnTouchListener(onTouchListener);
        updateUI();
    }

    public NoteAnnotation getNoteAnnotation() {
        // Falls back to the first entity when none is selected, and returns null when there are
        // none; the page is always the current one.
        MotionEntity entity = selectedEntity;
        if (entity == null) {
            if (!entities.isEmpty()) {
                entity = entities.get(0);
            }
        }
        if (entity != null) {
            int page = getCurrentPage();
            PointF centerPoint = entity.getDstXY();
            PointF entitySize = entity.getDstSize();
            // getDstXY serves as the rect's top-left corner and getDstSize as its width and
            // height; the screen rect is then converted to PDF page coordinates.
            RectF dstBounds = new RectF(centerPoint.x, centerPoint.y,
                    centerPoint.x + entitySize.x, centerPoint.y + entitySize.y);
            final RectF pdfBounds = PdfCoordinates.convertScreenRectToPdfPageRect(dstBounds, this);
            return new NoteAnnotation(page, entity, pdfBounds);
        } else {
            return null;
        }
    }

    public MotionEntity getSelectedEntity() {
        return selectedEntity;
    }

    public List<MotionEntity> getEntities() {
        return entities;
    }

    public void setMotionViewCallback(MotionView.MotionViewCallback motionViewCallback) {
        this.motionViewCallback = motionViewCallback;
    }

    public void addEntity(MotionEntity entity) {
        if (entity != null) {
            entities.add(entity);
            // Added entities become selected without notifying the callback; addEntityAndPosition
            // also borders, centres and scales the entity and does notify.
            selectEntity(entity, false);
        }
    }

    public void addEntityAndPosition(MotionEntity entity) {
        if (entity != null) {
            initEntityBorder(entity);
            initialTranslateAndScale(entity);
            entities.add(entity);
            selectEntity(entity, true);
        }
    }

    private void initEntityBorder(MotionEntity entity) {
        int strokeSize = getResources().getDimensionPixelSize(R.dimen.mosdk_stroke_size);
        Paint borderPaint = new Paint();
        borderPaint.setStrokeWidth(strokeSize);
        borderPaint.setAntiAlias(true);
        borderPaint.setStrokeCap(Paint.Cap.ROUND);
        borderPaint.setStrokeJoin(Paint.Join.ROUND);
        borderPaint.setColor(ContextCompat.getColor(getContext(), R.color.mosdk_page_widget_stroke_color));
        entity.setBorderPaint(borderPaint);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // The selected entity is drawn a second time, after the children, with the faint
        // selected-layer paint.
        if (selectedEntity != null && !entities.isEmpty()) {
            selectedEntity.draw(canvas, selectedLayerPaint);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // All entities are drawn in list order during onDraw, below any child views such as the
        // stylus view.
        drawAllEntities(canvas);
    }

    private void drawAllEntities(Canvas canvas) {
        for (int i = 0; i < entities.size(); i++) {
            entities.get(i).draw(canvas, null);
        }
    }

    public Bitmap getThumbnailImage() {
        // The selection is cleared without a callback and is not restored; the result is a
        // view-sized white bitmap holding only the entities, with no page content.
        selectEntity(null, false);
        Bitmap b = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.WHITE);
        Canvas c = new Canvas(b);
        drawAllEntities(c);
        return b;
    }

    /**
     * Re render the whole screen
     */
    private void updateUI() {
        invalidate();
    }

    private void handleTranslate(PointF delta) {
        if (selectedEntity != null) {
            // Each axis moves only if the entity's new centre stays within the view; the layer
            // takes the delta as a fraction of the view size, so 54 pixels across a 1080-wide view
            // is 0.05.
            float newCenterX = selectedEntity.absoluteCenterX() + delta.x;
            float newCenterY = selectedEntity.absoluteCenterY() + delta.y;
            boolean needUpdateUI = false;
            if (newCenterX >= 0 && newCenterX <= getWidth()) {
                selectedEntity.getLayer().postTranslate(delta.x / getWidth(), 0.0f);
                needUpdateUI = true;
            }
            if (newCenterY >= 0 && newCenterY <= getHeight()) {
                selectedEntity.getLayer().postTranslate(0.0f, delta.y / getHeight());
                needUpdateUI = true;
            }
            if (needUpdateUI) updateUI();
        }
    }

    private void initialTranslateAndScale(MotionEntity entity) {
        entity.moveToCanvasCenter();
        entity.getLayer().setScale(entity.getLayer().initialScale());
    }

    private void selectEntity(MotionEntity entity, boolean updateCallback) {
        // Only one entity is selected at a time: the previous one is unmarked first, and a null
        // entity just clears the selection.
        if (selectedEntity != null) {
            selectedEntity.setIsSelected(false);
        }
        if (entity != null) {
            entity.setIsSelected(true);
        }
        selectedEntity = entity;
        invalidate();
        if (updateCallback && motionViewCallback != null) {
            motionViewCallback.onEntitySelected(entity);
        }
    }

    public void unselectEntity() {
        if (selectedEntity != null) {
            selectEntity(null, true);
        }
    }

    private MotionEntity findEntityAtPoint(float x, float y) {
        MotionEntity selected = null;
        PointF p = new PointF(x, y);
        // Searches from the top of the draw order, so where entities overlap the one drawn last
        // wins; the result is null when none contains the point.
        for (int i = entities.size() - 1; i >= 0; i--) {
            if (entities.get(i).pointInLayerRect(p)) {
                selected = entities.get(i);
                break;
            }
        }
        return selected;
    }

    private void updateSelectionOnTap(MotionEvent event) {
        MotionEntity entity = findEntityAtPoint(event.getX(), event.getY());
        selectEntity(entity, true);
    }

    private void updateOnLongPress(MotionEvent event) {
        // A long press inside the selected entity moves it to the top of the draw order.
        if (selectedEntity != null) {
            PointF p = new PointF(event.getX(), event.getY());
            if (selectedEntity.pointInLayerRect(p)) {
                bringLayerToFront(selectedEntity);
            }
        }
    }

    private void bringLayerToFront(MotionEntity entity) {
        // Moving an entity to the end of the list makes it draw last, on top.
        if (entities.remove(entity)) {
            entities.add(entity);
            invalidate(); //re-order the layers
        }
    }

    private void moveEntityToBack(MotionEntity entity) {
        if (entity == null) return;
        if (entities.remove(entity)) {
            // Index 0 draws first, so the entity ends up below all others.
            entities.add(0, entity);
            invalidate(); //re-order the layers
        }
    }

    public void flipSelectedEntity() {
        if (selectedEntity == null) return;
        selectedEntity.getLayer().flip();
        invalidate();
    }

    public void moveSelectedBack() {
        moveEntityToBack(selectedEntity);
    }

    public void deletedSelectedEntity() {
        if (selectedEntity == null) return;
        // The callback is not told about the deletion.
        if (entities.remove(selectedEntity)) {
            selectedEntity = null;
            invalidate();
        }
    }

    public void removeAllEntities() {
        entities.clear();
        invalidate();
    }

    /**
     * Listener
     */

    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            if (selectedEntity == null) return true;
            float scaleFactorDiff = detector.getScaleFactor();
            // The layer takes a relative change: a scale factor of 1.1 becomes +0.1, and 0.9
            // becomes -0.1.
            selectedEntity.getLayer().postScale(scaleFactorDiff - 1.0F);
            updateUI();
            return true;
        }
    }

    private class MoveListener extends MoveGestureDetector.SimpleOnMoveGestureListener {

        @Override
        public boolean onMove(MoveGestureDetector detector) {
            // The focus delta is in view pixels; handleTranslate keeps the entity's centre inside
            // the view.
            handleTranslate(detector.getFocusDelta());
            return true;
        }
    }

    private class RotateListener extends RotateGestureDetector.SimpleOnRotateGestureListener {

        @Override
        public boolean onRotate(RotateGestureDetector detector) {
            if (selectedEntity != null) {
                // Rotation is applied with the detector's sign reversed.
                selectedEntity.getLayer().postRotate(-detector.getRotationDegreesDelta());
                updateUI();
            }
            return true;
        }
    }

    private class TapsListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDoubleTap(MotionEvent e) {
            // Double taps are reported only for a selected entity; a single tap reselects whatever
            // lies under it, possibly nothing.
            if (motionViewCallback != null && selectedEntity != null) {
                motionViewCallback.onEntityDoubleTap(selectedEntity);
            }
            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            updateOnLongPress(e);
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            updateSelectionOnTap(e);
            return true;
        }
    }

    public interface MotionViewCallback {
        void onEntitySelected(MotionEntity entity);

        void onEntityDoubleTap(MotionEntity entity);
    }

    // endregion


}
