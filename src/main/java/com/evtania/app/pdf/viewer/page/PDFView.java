/*
 * Scrollable, zoomable page view driven by a PdfFile layout, two offsets and a zoom factor. Every
 * movement ends in moveTo, which clamps the offsets to the scaled layout, takes the current page
 * from the view's centre, notifies page-scroll listeners and invalidates. load must come first:
 * until then pdfFile is null, and positioning and query methods return early or give defaults such
 * as 0 or page -1. DragPinchManager feeds each touch to a scale detector and a gesture detector
 * and turns their results into moveRelativeTo and zoomCenteredTo calls. onDraw visits every page
 * but draws only those overlapping the view, and Callbacks holds the listeners for load, page
 * change, scroll and tap.
 */
package com.evtania.app.pdf.viewer.page;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.RelativeLayout;

import com.evtania.app.jni.PdfDocument;
import com.evtania.app.jni.compat.SizeF;
import com.evtania.app.pdf.params.PDFSettings;
import com.evtania.app.pdf.viewer.page.listener.OnPageScrollListener;
import com.evtania.app.pdf.viewer.page.model.PageWidget;
import com.evtania.app.pdf.viewer.page.util.FitPolicy;

import java.util.ArrayList;
import java.util.List;

/**
 * Page view of a PDF document: pages laid out one after another along the swipe axis, scrolled by
 * dragging and flinging, zoomed by pinching or a double tap. The offsets follow the usual scheme:
 * the document is drawn translated by (currentXOffset, currentYOffset), both zero or negative.
 * Pages are painted as plain sheets (no renderer); subclasses draw on top in
 * {@link #drawPageInternal(Canvas, int)} and keep page widgets, ink and text selection.
 */
public class PDFView extends RelativeLayout {

    /**
     * zoomTo keeps zoom between MIN and MAX, and a double tap toggles between MID and MIN;
     * isZooming compares the zoom against MIN exactly.
     */
    public static final float DEFAULT_MIN_SCALE = 1.0f;
    public static final float DEFAULT_MID_SCALE = 1.75f;
    public static final float DEFAULT_MAX_SCALE = 3.0f;

    protected PdfFile pdfFile;
    protected final Callbacks callbacks = new Callbacks();

    private final DragPinchManager dragPinchManager;
    private final Paint pagePaint = new Paint();
    private final Paint pageBorderPaint = new Paint();
    private PdfDocument pdfDocument;
    private FitPolicy fitPolicy = FitPolicy.WIDTH;
    /**
     * Along the swipe axis the offsets stay zero or negative, but across it moveTo sets a positive
     * offset to centre pages narrower than the view.
     */
    private float currentXOffset = 0;
    private float currentYOffset = 0;
    private float zoom = DEFAULT_MIN_SCALE;
    /**
     * Changed only through updatePage, so the page-change listener fires only on a real change;
     * recycle resets it to 0 without notifying.
     */
    private int currentPage = 0;
    private boolean swipeVertical = true;
    private boolean pageSnap = false;
    private boolean scaleEnabled = true;
    private boolean nightMode = false;
    private int spacingPx;
    /**
     * Empty list returned by getPageWidgets; the same instance is handed out on every call.
     */
    private final List<PageWidget> noWidgets = new ArrayList<>();

    public PDFView(Context context, AttributeSet set) {
        super(context, set);
        // RelativeLayout is a ViewGroup, which skips onDraw by default; without this call no pages
        // would be painted.
        setWillNotDraw(false);
        // 8 dp of spacing between pages, in pixels; for example, density 2.75 gives round(22.0) =
        // 22 px.
        spacingPx = Math.round(8 * context.getResources().getDisplayMetrics().density);
        pagePaint.setColor(Color.WHITE);
        pagePaint.setStyle(Paint.Style.FILL);
        pageBorderPaint.setColor(Color.LTGRAY);
        pageBorderPaint.setStyle(Paint.Style.STROKE);
        dragPinchManager = new DragPinchManager(context);
    }

    // region document

    /**
     * Shows an opened document from the given page. The previous one, if any, is disposed.
     */
    public void load(PdfDocument document, FitPolicy fitPolicy, boolean swipeVertical, int defaultPage) {
        // Closes the previous document through PdfFile.dispose and resets currentPage to 0 without
        // firing a page change.
        recycle();
        this.pdfDocument = document;
        this.fitPolicy = fitPolicy == null ? FitPolicy.WIDTH : fitPolicy;
        this.swipeVertical = swipeVertical;
        // Zoom and offsets are reset before the layout is built, so the page offsets that jumpTo
        // uses are taken at zoom 1.
        this.zoom = DEFAULT_MIN_SCALE;
        this.currentXOffset = 0;
        this.currentYOffset = 0;
        // Before the first layout the view is 0 × 0, so viewWidth and viewHeight fall back to the
        // display size; onSizeChanged lays the pages out again once the real size is known.
        this.pdfFile = new PdfFile(document, this.fitPolicy, viewWidth(), viewHeight(), swipeVertical, spacingPx);
        loadPages();
        // jumpTo clamps defaultPage into range; the page-change listener fires only if the
        // resulting page differs from 0.
        jumpTo(defaultPage);
        // Called after positioning, so the load listener runs with the final page and offsets
        // already set.
        callbacks.callOnLoad(getPageCount());
    }

    private int viewWidth() {
        int width = getWidth();
        // Falls back to the display size while the view has not been measured.
        return width > 0 ? width : getResources().getDisplayMetrics().widthPixels;
    }

    private int viewHeight() {
        int height = getHeight();
        return height > 0 ? height : getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * Redraws the pages.
     */
    public void loadPages() {
        // Only invalidates, because onDraw paints pages straight from the layout and nothing is
        // cached.
        invalidate();
    }

    public void recycle() {
        if (pdfFile != null) {
            pdfFile.dispose();
        }
        pdfFile = null;
        pdfDocument = null;
        currentPage = 0;
    }

    public boolean isRecycled() {
        return pdfFile == null;
    }

    public PdfFile getPdfFile() {
        return pdfFile;
    }

    public List<PdfDocument.Bookmark> getTableOfContents() {
        // With nothing loaded a new empty list is returned, never null.
        return pdfFile == null ? new ArrayList<PdfDocument.Bookmark>() : pdfFile.getBookmarks();
    }

    public int getPageCount() {
        return pdfFile == null ? 0 : pdfFile.getPagesCount();
    }

    public int getCurrentPage() {
        return currentPage;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Zero sizes can occur during layout and would be fitted as 1 px; without a document there
        // is nothing to lay out.
        if (pdfFile != null && w > 0 && h > 0) {
            // The page is taken before the relayout, and the view jumps back to its start, because
            // the old pixel offsets point elsewhere once page sizes change.
            int page = currentPage;
            pdfFile.recalculatePageSizes(w, h);
            jumpTo(page);
        }
    }

    // endregion

    // region position and zoom

    public float getCurrentXOffset() {
        return currentXOffset;
    }

    public float getCurrentYOffset() {
        return currentYOffset;
    }

    public float getZoom() {
        return zoom;
    }

    public boolean isZooming() {
        return zoom != DEFAULT_MIN_SCALE;
    }

    public boolean isSwipeVertical() {
        return swipeVertical;
    }

    public int getSpacingPx() {
        return spacingPx;
    }

    public boolean isPageSnap() {
        return pageSnap;
    }

    public void setPageSnap(boolean pageSnap) {
        this.pageSnap = pageSnap;
    }

    public FitPolicy getPageFitPolicy() {
        return fitPolicy;
    }

    public boolean isNightModeEnabled() {
        return nightMode;
    }

    /**
     * Night mode paints the pages dark grey instead of white.
     */
    public void setNightMode(boolean nightMode) {
        this.nightMode = nightMode;
        pagePaint.setColor(nightMode ? Color.DKGRAY : Color.WHITE);
        invalidate();
    }

    public void setScaleEnabled(boolean enabled) {
        this.scaleEnabled = enabled;
    }

    public boolean isScaleEnabled() {
        return scaleEnabled;
    }

    public void jumpTo(int page) {
        if (pdfFile == null) {
            return;
        }
        // Clamps into [0, count − 1]; for example, page 12 of a 10-page document becomes 9. With
        // no pages, min gives −1 and max turns it into 0.
        page = Math.max(0, Math.min(page, getPageCount() - 1));
        // Negated because the offsets are zero or negative. moveTo still clamps, so near the end
        // of the document the page's start may not reach the view's start.
        float offset = -pdfFile.getPageOffset(page, zoom);
        if (swipeVertical) {
            moveTo(currentXOffset, offset);
        } else {
            moveTo(offset, currentYOffset);
        }
        // moveTo has already set currentPage from the view centre, which can differ from the
        // requested page; this call makes the requested page current, so listeners may see two
        // changes.
        updatePage(page);
    }

    /**
     * Brings the start of the current page to the start of the view.
     */
    public void performPageSnap() {
        // Snaps to the start of the page at the view centre, since moveTo last set currentPage
        // from that point.
        if (pdfFile != null && getPageCount() > 0) {
            jumpTo(currentPage);
        }
    }

    public void moveRelativeTo(float dx, float dy) {
        moveTo(currentXOffset + dx, currentYOffset + dy);
    }

    /**
     * Moves the document to the offsets, kept inside the document's bounds.
     */
    public void moveTo(float offsetX, float offsetY) {
        if (pdfFile == null) {
            return;
        }
        float width = viewWidth();
        float height = viewHeight();
        if (swipeVertical) {
            float scaledWidth = pdfFile.getMaxPageWidth() * zoom;
            // View width 1080 and widest page 1000: at zoom 1 the offset is 40 (centred); at zoom
            // 2 the width is 2000 and the offset is clamped to [−920, 0].
            offsetX = scaledWidth < width ? (width - scaledWidth) / 2 : Math.max(Math.min(offsetX, 0), width - scaledWidth);
            float docLen = pdfFile.getDocLen(zoom);
            // A document shorter than the view is pinned to its start, not centred.
            offsetY = docLen < height ? 0 : Math.max(Math.min(offsetY, 0), height - docLen);
        } else {
            float scaledHeight = pdfFile.getMaxPageHeight() * zoom;
            offsetY = scaledHeight < height ? (height - scaledHeight) / 2 : Math.max(Math.min(offsetY, 0), height - scaledHeight);
            float docLen = pdfFile.getDocLen(zoom);
            offsetX = docLen < width ? 0 : Math.max(Math.min(offsetX, 0), width - docLen);
        }
        currentXOffset = offsetX;
        currentYOffset = offsetY;
        // Document position of the view's middle; for example, offset −3000 with height 2000 gives
        // 4000.
        float centre = swipeVertical ? -currentYOffset + height / 2 : -currentXOffset + width / 2;
        updatePage(pdfFile.getPageAtOffset(centre, zoom));
        // Page-scroll listeners fire on every call, even when clamping leaves the offsets
        // unchanged.
        callbacks.callOnPageScroll(currentPage, getPositionOffset());
        invalidate();
    }

    /**
     * Scroll position across the document, 0 at the start and 1 at the end.
     */
    public float getPositionOffset() {
        if (pdfFile == null) {
            return 0;
        }
        float docLen = pdfFile.getDocLen(zoom);
        float visible = swipeVertical ? viewHeight() : viewWidth();
        // Also avoids dividing by zero or by a negative length when everything fits in the view.
        if (docLen <= visible) {
            return 0;
        }
        float offset = swipeVertical ? -currentYOffset : -currentXOffset;
        // For example, document length 10000, visible 2000 and offset −4000 give 4000 / 8000 =
        // 0.5.
        return Math.max(0, Math.min(1, offset / (docLen - visible)));
    }

    private void updatePage(int page) {
        if (page != currentPage) {
            currentPage = page;
            callbacks.callOnPageChange(page, getPageCount());
        }
    }

    public void zoomTo(float zoom) {
        // Sets the zoom only, for example 5 becomes 3.0; callers must follow with moveTo, which
        // also invalidates.
        this.zoom = Math.max(DEFAULT_MIN_SCALE, Math.min(DEFAULT_MAX_SCALE, zoom));
    }

    /**
     * Zooms keeping the pivot (view coordinates) at its place.
     */
    public void zoomCenteredTo(float newZoom, float pivotX, float pivotY) {
        float old = zoom;
        zoomTo(newZoom);
        // The ratio uses the clamped zoom, so the pivot stays put even when the request exceeds
        // the limits; old is at least 1, so there is no division by zero.
        float ratio = zoom / old;
        // Pivot x 500, offset 0, zoom 1 to 1.75: the new offset is 500 − 500 × 1.75 = −375, and
        // moveTo then clamps it.
        moveTo(pivotX - (pivotX - currentXOffset) * ratio, pivotY - (pivotY - currentYOffset) * ratio);
    }

    public void resetZoom() {
        // Uses getWidth and getHeight directly, so before layout the pivot is (0, 0).
        zoomCenteredTo(DEFAULT_MIN_SCALE, getWidth() / 2f, getHeight() / 2f);
    }

    /**
     * Left edge of the page in view coordinates.
     */
    public float getPageX(int page) {
        if (pdfFile == null) {
            return 0;
        }
        // When scrolling vertically, x is the centring offset across the axis; otherwise x is the
        // page's start along the axis.
        return swipeVertical ? currentXOffset + pdfFile.getSecondaryPageOffset(page, zoom)
                : currentXOffset + pdfFile.getPageOffset(page, zoom);
    }

    /**
     * Top edge of the page in view coordinates.
     */
    public float getPageY(int page) {
        if (pdfFile == null) {
            return 0;
        }
        return swipeVertical ? currentYOffset + pdfFile.getPageOffset(page, zoom)
                : currentYOffset + pdfFile.getSecondaryPageOffset(page, zoom);
    }

    /**
     * View pixels per page point on the page at the current zoom.
     */
    public float getPageScale(int page) {
        if (pdfFile == null) {
            return 1;
        }
        SizeF original = pdfFile.getOriginalPageSize(page);
        // Guards against dividing by zero for an empty or out-of-range page.
        if (original.getWidth() <= 0) {
            return 1;
        }
        // A 612-point-wide page fitted to 1080 px at zoom 2 gives 2160 / 612 ≈ 3.53.
        return pdfFile.getScaledPageSize(page, zoom).getWidth() / original.getWidth();
    }

    public int getPageIndexByMotionEvent(MotionEvent event) {
        if (pdfFile == null) {
            return -1;
        }
        // Converts the first pointer's view coordinate into a document position; getPageAtOffset
        // clamps it to the first or last page.
        float offset = swipeVertical ? -currentYOffset + event.getY(0) : -currentXOffset + event.getX(0);
        return pdfFile.getPageAtOffset(offset, zoom);
    }

    // endregion

    // region drawing

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // isInEditMode is true in a layout editor preview, where no document can be shown.
        if (pdfFile == null || isInEditMode()) {
            return;
        }
        int count = getPageCount();
        for (int page = 0; page < count; page++) {
            SizeF size = pdfFile.getScaledPageSize(page, zoom);
            float left = getPageX(page);
            float top = getPageY(page);
            // Skips pages lying wholly outside the view; every page is still checked on each
            // frame.
            if (left > getWidth() || top > getHeight() || left + size.getWidth() < 0 || top + size.getHeight() < 0) {
                continue;
            }
            // drawPageInternal recomputes size and position itself, so overrides need only the
            // page index.
            drawPageInternal(canvas, page);
        }
    }

    /**
     * Paints one page as a plain sheet at its place.
     */
    protected void drawPageInternal(Canvas canvas, int pageNo) {
        SizeF size = pdfFile.getScaledPageSize(pageNo, zoom);
        float left = getPageX(pageNo);
        float top = getPageY(pageNo);
        RectF bounds = new RectF(left, top, left + size.getWidth(), top + size.getHeight());
        // Fill first, then stroke, so the border is drawn over the sheet's edge.
        canvas.drawRect(bounds, pagePaint);
        canvas.drawRect(bounds, pageBorderPaint);
    }

    // endregion

    // region page widgets, ink and text selection (kept by subclasses)

    public List<PageWidget> getPageWidgets() {
        // The base view keeps no widgets, ink or selection: this and the following methods do
        // nothing or return empty, null or false, and subclasses override them.
        return noWidgets;
    }

    public void clearPageWidgets(PageWidget.WidgetType widgetType) {
    }

    public PageWidget getSelectedPageWidget() {
        return null;
    }

    public void setSelectedPageWidget(PageWidget selectedPageWidget) {
    }

    public void addRawPageWidget(PageWidget pageWidget) {
    }

    public void toggleStylusView() {
    }

    public void toggleStylusView(boolean visible) {
    }

    public void configStylusView(PDFSettings settings) {
    }

    public boolean isStylusViewVisible() {
        return false;
    }

    public void setStylusViewTool(int toolType) {
    }

    public void setStylusViewPaintOptions(int toolWidth, int toolColor) {
    }

    public void clearStylusView() {
    }

    public boolean hasStylusData() {
        return false;
    }

    public void setTextSelectionEnabled(boolean enabled) {
    }

    public boolean isTextSelectionEnabled() {
        return false;
    }

    public boolean handleTextSelection(MotionEvent event) {
        return false;
    }

    // endregion

    // region touch

    public DragPinchManager getDragPinchManager() {
        return dragPinchManager;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // All touches go to the manager; its result tells the framework whether to keep sending
        // this gesture.
        return dragPinchManager.onTouch(this, event);
    }

    /**
     * Turns drags into scrolling, pinches into zoom and double taps into zoom steps. A listener set
     * here sees each event first and may consume it; in text selection mode the selection does.
     */
    public class DragPinchManager implements View.OnTouchListener {
        private final GestureDetector gestureDetector;
        private final ScaleGestureDetector scaleDetector;
        private View.OnTouchListener onTouchListener;

        DragPinchManager(Context context) {
            gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onDown(MotionEvent e) {
                    // Returning true at the down event makes the detector report it as handled, so
                    // the view keeps receiving the rest of the gesture.
                    return true;
                }

                @Override
                public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                    // Distances are previous minus current position, so they are negated: a 30 px
                    // drag downwards gives distanceY −30 and moves the offset by +30, showing
                    // earlier content.
                    moveRelativeTo(-distanceX, -distanceY);
                    return true;
                }

                @Override
                public boolean onDoubleTap(MotionEvent e) {
                    if (!isScaleEnabled()) {
                        return false;
                    }
                    // Below MID it zooms in to MID around the tap; at or above MID, for example
                    // 2.5 after a pinch, it resets to MIN.
                    if (zoom < DEFAULT_MID_SCALE) {
                        zoomCenteredTo(DEFAULT_MID_SCALE, e.getX(), e.getY());
                    } else {
                        resetZoom();
                    }
                    return true;
                }

                @Override
                public boolean onSingleTapConfirmed(MotionEvent e) {
                    // The tap listener's result is ignored and the tap always counts as handled.
                    callbacks.callOnTap(e);
                    return true;
                }
            });
            scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                @Override
                public boolean onScale(ScaleGestureDetector detector) {
                    // Returning false makes the scale detector keep measuring from the last
                    // accepted span instead of the latest one.
                    if (!isScaleEnabled()) {
                        return false;
                    }
                    // The detector's factor is relative to the previous event, so it multiplies
                    // the current zoom; for example 1.5 × 1.1 gives 1.65.
                    zoomCenteredTo(zoom * detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                    return true;
                }
            });
        }

        public void setOnTouchListener(View.OnTouchListener onTouchListener) {
            this.onTouchListener = onTouchListener;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // An external listener that consumes the event stops all scrolling and zooming for it.
            if (onTouchListener != null && onTouchListener.onTouch(v, event)) {
                return true;
            }
            // Always false in this class; in subclasses selection takes every event, and neither
            // detector sees it.
            if (isTextSelectionEnabled()) {
                handleTextSelection(event);
                return true;
            }
            boolean handled = scaleDetector.onTouchEvent(event);
            // The detector call comes before ||, so it runs for every event even when the scale
            // detector has already handled it.
            handled = gestureDetector.onTouchEvent(event) || handled;
            // Snapping happens when the finger lifts, after any final scroll has been applied;
            // pageSnap starts false.
            if (event.getActionMasked() == MotionEvent.ACTION_UP && isPageSnap()) {
                performPageSnap();
            }
            return handled;
        }
    }

    // endregion

    /**
     * Listeners of the view.
     */
    public static class Callbacks {
        public interface OnLoadCompleteListener {
            void loadComplete(int pageCount);
        }

        public interface OnPageChangeListener {
            void onPageChanged(int page, int pageCount);
        }

        public interface OnTapListener {
            boolean onTap(MotionEvent e);
        }

        /**
         * Several scroll listeners may be added, each at most once, and none can be removed; the
         * other listeners hold one slot each, replaced by their setters.
         */
        private final List<OnPageScrollListener> onPageScroll = new ArrayList<>();
        private OnLoadCompleteListener onLoadComplete;
        private OnPageChangeListener onPageChange;
        private OnTapListener onTap;

        public void addOnPageScroll(OnPageScrollListener listener) {
            // Null and already-added listeners are ignored.
            if (listener != null && !onPageScroll.contains(listener)) {
                onPageScroll.add(listener);
            }
        }

        public void setOnLoadComplete(OnLoadCompleteListener listener) {
            this.onLoadComplete = listener;
        }

        public void setOnPageChange(OnPageChangeListener listener) {
            this.onPageChange = listener;
        }

        public void setOnTap(OnTapListener listener) {
            this.onTap = listener;
        }

        void callOnPageScroll(int page, float positionOffset) {
            for (OnPageScrollListener listener : onPageScroll) {
                listener.onPageScrolled(page, positionOffset);
            }
        }

        void callOnLoad(int pageCount) {
            if (onLoadComplete != null) {
                onLoadComplete.loadComplete(pageCount);
            }
        }

        void callOnPageChange(int page, int pageCount) {
            if (onPageChange != null) {
                onPageChange.onPageChanged(page, pageCount);
            }
        }

        boolean callOnTap(MotionEvent e) {
            // False when no tap listener is set.
            return onTap != null && onTap.onTap(e);
        }
    }

    public Callbacks getCallbacks() {
        return callbacks;
    }
}
