/*
 * Shows a grid of page thumbnails for the open PDF in an overlay panel that hides whenever its
 * root layout is touched. createInternal must run first: it finds the views, sizes the list to 60%
 * of the screen height, picks a column count from the screen width and attaches the adapter. show
 * then marks the current page and rebinds every item. Each holder renders its page into a bitmap
 * on a background task and keeps the result only if it still shows that page, and tapping a
 * thumbnail moves the highlight and reports the new index to the callback.
 */
package com.evtania.app.pdf.viewer.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.evtania.app.R;
import com.evtania.app.jni.compat.SizeF;
import com.evtania.app.pdf.params.PDFSettings;
import com.evtania.app.pdf.viewer.RhPDFReaderApi;
import com.evtania.app.pdf.viewer.RhPDFViewerProperties;
import com.evtania.app.pdf.viewer.api.SubView;
import com.evtania.app.pdf.viewer.api.ThumbnailsApi;
import com.evtania.app.pdf.viewer.listener.ViewDisallowTouchListener;
import com.evtania.app.pdf.viewer.page.PDFReader;
import com.evtania.app.pdf.viewer.page.PdfFile;
import com.evtania.app.pdf.viewer.page.RhPDFThumbnailsCallback;
import com.evtania.app.pdf.viewer.page.exception.PageRenderingException;
import com.evtania.app.utils.ScreenUtils;
import com.evtania.app.utils.UIHelper;
import com.evtania.app.utils.res.AppCompatResourceImpl;
import com.evtania.app.vm.OEMTheme;

import java.lang.ref.WeakReference;

/**
 * 页面缩略图视图
 */
public class ThumbnailsView extends SubView implements ThumbnailsApi {
    private RecyclerView mThumbnailsView;
    private RhPDFThumbnailsAdapter mThumbnailsAdapter;
    private RhPDFViewerProperties mViewerProperties;
    private FrameLayout mThumbnailsLayout;
    private RhPDFThumbnailsCallback callback;
    // 每个 Span 的 {是否可用, 宽度 dp}
    private int[][] mSpanMatrix = new int[6][2];

    public ThumbnailsView(RhPDFReaderApi reader) {
        super(reader);

    }

    @Override
    protected void createInternal() {
        // Without a page context nothing is built, so the layouts and the adapter stay null.
        if (reader.getPageContext() == null) {
            return;
        }

        mViewerProperties = RhPDFViewerProperties.getInstance(reader.getEventPrefix());
        mThumbnailsLayout = (FrameLayout) reader.findViewById(R.id.thumbnails_root_view);
        // The panel starts hidden; show makes it visible.
        reader.visibilityGone(mThumbnailsLayout);

        // IGNORE WHEN SCREEN IS TOO NARROW
        if (ScreenUtils.getScreenWidth() < 500) {
            mThumbnailsLayout.setPadding(0, 0, 0, 0);
        }

        // Any touch on the root layout hides the panel before the base listener handles the event.
        mThumbnailsLayout.setOnTouchListener(new ViewDisallowTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                hide();
                return super.onTouch(view, event);
            }
        });

        mThumbnailsView = (RecyclerView) reader.findViewById(R.id.thumbnails_container);

        applyNightMode();

        // 目标高度为屏幕高度的 0.6
        int maxThumbnailsHeight = Math.round(ScreenUtils.getScreenHeight() * 0.6f);
        mThumbnailsView.getLayoutParams().height = maxThumbnailsHeight;

        // 计算最大可展示的列数
        // 微件的边框+2个margin的粗略值
        final int bounding = 64;
        // The 64 px allowance is subtracted in pixels before converting, so every per-column width
        // below is in dp.
        int viewWidthDp = UIHelper.convertPxToDp(ScreenUtils.getScreenWidth() - bounding);
        int span2 = viewWidthDp / 2;
        // Each column count has its own minimum width, rising from 204 dp for two or three columns
        // to 400 dp for seven, and a count is allowed only when its width is strictly above that
        // minimum.
        if (span2 > 204) {
            /* 一个缩略图微件最小不要低于 204 dp 宽 */
            mSpanMatrix[0] = new int[]{1, span2};
        } else {
            mSpanMatrix[0] = new int[]{0, span2};
        }
        int span3 = viewWidthDp / 3;
        if (span3 > 204) {
            mSpanMatrix[1] = new int[]{1, span3};
        } else {
            mSpanMatrix[1] = new int[]{0, span3};
        }
        int span4 = viewWidthDp / 4;
        if (span4 > 220) {
            mSpanMatrix[2] = new int[]{1, span4};
        } else {
            mSpanMatrix[2] = new int[]{0, span4};
        }

        int span5 = viewWidthDp / 5;
        if (span5 > 280) {
            mSpanMatrix[3] = new int[]{1, span5};
        } else {
            mSpanMatrix[3] = new int[]{0, span5};
        }
        int span6 = viewWidthDp / 6;
        if (span6 > 320) {
            mSpanMatrix[4] = new int[]{1, span6};
        } else {
            mSpanMatrix[4] = new int[]{0, span6};
        }
        int span7 = viewWidthDp / 7;
        if (span7 > 400) {
            mSpanMatrix[5] = new int[]{1, span7};
        } else {
            mSpanMatrix[5] = new int[]{0, span7};
        }

        // For a 1000 dp width, the rows for 2, 3 and 4 columns pass (500, 333 and 250 dp), while 5
        // columns gives 200 dp, not above 280, so the grid gets 4 columns.
        GridLayoutManager grid = new GridLayoutManager(reader.getActivity(), pickBestSpan());
        mThumbnailsView.setLayoutManager(grid);

        // The adapter receives the callback only here, so setCallback must be called before
        // createInternal for taps to be reported.
        mThumbnailsAdapter = new RhPDFThumbnailsAdapter(reader, mSpanMatrix, reader.getOEMTheme());
        mThumbnailsAdapter.setCallback(callback);
        mThumbnailsView.setAdapter(mThumbnailsAdapter);
    }

    /**
     * Does nothing before createInternal has found the list, or when there are no settings. It
     * runs again on every show so that a changed night mode takes effect.
     */
    private void applyNightMode() {
        if (mThumbnailsView != null) {
            // 非夜间模式下用极浅的白色
            final PDFSettings settings = reader.getSettings();
            if (null != settings) {
                if (settings.isNightMode()) {
                    mThumbnailsView.setBackgroundResource(R.color.mosdk_pdf_viewer_night_mode_bg);
                } else {
                    mThumbnailsView.setBackgroundResource(R.color.mosdk_barely_white_as_view_bg_light);
                }
            }
        }
    }

    @Override
    public void destroy() {

    }

    @Override
    public SubViewType getViewType() {
        return SubViewType.THUMBNAILS;
    }

    @Override
    public void hide() {
        reader.visibilityGone(mThumbnailsLayout);
    }

    @Override
    public boolean isVisible() {
        // Returns false before creation, while the layout is still null.
        return mThumbnailsLayout != null && mThumbnailsLayout.getVisibility() == View.VISIBLE;
    }

    public void setCallback(RhPDFThumbnailsCallback callback) {
        this.callback = callback;
    }

    @Override
    public void show() {
        applyNightMode();

        // The selection is synced from the shared viewer properties, because the page may have
        // changed while the panel was hidden. All items are then rebound so the highlight is
        // redrawn.
        mThumbnailsAdapter.setSelectedIndex(mViewerProperties.getPageIndex());
        mThumbnailsAdapter.notifyDataSetChanged();
        reader.visibilityShow(mThumbnailsLayout);
    }

    /**
     * Scans from seven columns down to two and returns the largest allowed count, where row i
     * means i + 2 columns. If no row is allowed, it falls back to two columns.
     */
    private int pickBestSpan() {
        for (int i = mSpanMatrix.length - 1; i > -1; i--) {
            if (mSpanMatrix[i][0] == 1) {
                return i + 2;
            }
        }
        return 2;
    }

    public class RhPDFThumbnailsAdapter extends RecyclerView.Adapter<RhPDFThumbnailHolder> implements View.OnClickListener {

        /**
         * The reader is held weakly; once it is gone, getItemCount reports zero items.
         */
        private final WeakReference<RhPDFReaderApi> mPDFViewerRef;
        private int selectedIndex;
        /**
         * Set by recycle; after that, getItemCount always returns zero.
         */
        private boolean mRecycled;
        private RhPDFThumbnailsCallback callback;
        private OEMTheme oemTheme;

        RhPDFThumbnailsAdapter(RhPDFReaderApi reader, int[][] spanMatrix, OEMTheme oemTheme) {
            mPDFViewerRef = new WeakReference<>(reader);
            // Starts on the page the viewer is currently showing.
            selectedIndex = ThumbnailsView.this.mViewerProperties.getPageIndex();
            this.oemTheme = oemTheme;
        }

        @Override
        public int getItemCount() {
            if (!mRecycled && mPDFViewerRef.get() != null) {
                PDFReader pdfViewer = mPDFViewerRef.get().getReaderView();
                if (pdfViewer != null) {
                    return pdfViewer.getPageCount();
                }
            }

            return 0;
        }

        @Override
        public void onBindViewHolder(RhPDFThumbnailHolder thumbnailHolder, int position) {
            PDFReader pdfViewer = mPDFViewerRef.get().getReaderView();
            if (pdfViewer != null) {
                thumbnailHolder.bindView(pdfViewer, position, position == selectedIndex, oemTheme);
            }
        }

        @Override
        public void onClick(View view) {
            Object object = view.getTag();
            if (object instanceof Integer) {
                // The tag is the page index that bindView stored on the item view.
                int clickedPosition = (int) object;
                // Tapping the already selected page does nothing. Otherwise both the old and the
                // new position are redrawn, and the callback receives the new index.
                if (this.selectedIndex != clickedPosition) {
                    notifyItemChanged(selectedIndex);
                    notifyItemChanged(clickedPosition);
                    this.selectedIndex = clickedPosition;
                    if (callback != null) {
                        callback.onThumbnailsSelected(selectedIndex);
                    }
                }
            }
        }

        @Override
        public RhPDFThumbnailHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.mosdk_rv_page_thumbnails, viewGroup, false);
            // One adapter-wide listener serves every item; the page comes from the view's tag, not
            // from the holder.
            view.setOnClickListener(this);
            return new RhPDFThumbnailHolder(view, reader.getOEMTheme());
        }

        public void recycle() {
            this.mRecycled = true;
        }

        public void setCallback(RhPDFThumbnailsCallback callback) {
            this.callback = callback;
        }

        public void setSelectedIndex(int selectedIndex) {
            this.selectedIndex = selectedIndex;
        }
    }


    protected class RhPDFThumbnailHolder extends RecyclerView.ViewHolder {
        private final AppCompatTextView mPageIndexView;
        private final AppCompatImageView mPageImageView;
        private int mPageIndex;
        private Bitmap mRendered;
        private final OEMTheme mOEMTheme;

        RhPDFThumbnailHolder(View itemView, OEMTheme oemTheme) {
            super(itemView);

            mOEMTheme = oemTheme;
            mPageIndexView = (AppCompatTextView) itemView.findViewById(R.id.thumbnail_index);
            mPageImageView = (AppCompatImageView) itemView.findViewById(R.id.thumbnail_image);

        }

        public void bindView(final PDFReader reader, final int pageIndex, boolean selected, OEMTheme oemTheme) {
            // The tag lets the shared click listener know which page this item shows.
            itemView.setTag(pageIndex);
            // A holder rebound to another page drops its cached bitmap so the old page is not
            // shown. mPageIndex starts at 0, so on a holder's first use it relies on mRendered
            // being null.
            if (mPageIndex != pageIndex) {
                mRendered = null;
            }
            mPageIndex = pageIndex;
            mPageIndexView.setText(String.valueOf((pageIndex + 1)));

            int grayTextColor = ContextCompat.getColor(itemView.getContext(), R.color.mosdk_barely_white_disabled);
            // Only the selected page number uses the theme's primary color; all the others are
            // gray.
            int selectedTextColor = selected ? getOEMThemedPrimaryColor(oemTheme, R.color.mosdk_blue) : grayTextColor;

            mPageIndexView.setTextColor(selectedTextColor);
            if (selected) {
                mPageIndexView.setTypeface(null, Typeface.BOLD);
                mPageIndexView.setBackgroundDrawable(ContextCompat.getDrawable(itemView.getContext(), R.drawable.mosdk_page_thumbnail_index_bg));
            } else {
                mPageIndexView.setTypeface(null, Typeface.NORMAL);
                mPageIndexView.setBackgroundDrawable(null);
            }

            // A cached bitmap that has not been recycled is reused; otherwise the page is rendered
            // off the UI thread.
            if (mRendered != null && !mRendered.isRecycled()) {
                mPageImageView.setImageBitmap(mRendered);
            } else {
                new AsyncTask<Void, Void, Void>() {
                    @Override
                    protected Void doInBackground(Void... params) {
                        if (null != reader) {
                            PdfFile pdfFile = reader.getPdfFile();
                            if (null != pdfFile) {
                                try {
                                    // If the page cannot be opened, the task ends and the image is
                                    // left as it was.
                                    pdfFile.openPage(pageIndex);
                                } catch (PageRenderingException e) {
                                    e.printStackTrace();
                                    return null;
                                }
                                SizeF size = pdfFile.getPageSize(pageIndex);

                                PointF pageSize = new PointF();
                                // The thumbnail is always 346 dp wide, and its height keeps the
                                // page's aspect ratio. Example: a 612 x 792 page with a 692 px
                                // width gives a ratio of about 0.884 and a height of 792 / 0.884 ≈
                                // 895.5, which rounds to 896 px.
                                int thumbnailWidth = UIHelper.convertDpToPx(346);
                                float ratio = size.getWidth() / thumbnailWidth;
                                pageSize.x = thumbnailWidth;
                                pageSize.y = Math.round(size.getHeight() / ratio);

                                final int renderedWidth = (int) pageSize.x;
                                final int renderedHeight = (int) pageSize.y;
                                // RGB_565 uses two bytes per pixel and has no alpha channel.
                                final Bitmap rendered = Bitmap.createBitmap(renderedWidth, renderedHeight, Bitmap.Config.RGB_565);
                                pdfFile.renderPageBitmap(rendered, pageIndex, new Rect(0, 0, renderedWidth, renderedHeight), true);
                                // The bitmap is applied on the UI thread, and only if the holder
                                // still shows this page. A holder that was rebound to another page
                                // while rendering discards the result.
                                mPageImageView.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (mPageIndex == pageIndex) {
                                            mRendered = rendered;
                                            mPageImageView.setImageBitmap(rendered);
                                        }
                                    }
                                });
                            }
                        }
                        return null;
                    }
                }.execute();
            }
        }

        /**
         * Builds a color resource name from the lowercased vendor and theme name; vendor "Foo"
         * with name "Dark" looks up mosdk_foo_dark_primary_dark_color. Any failure to resolve that
         * color falls back to the given default.
         */
        private int getOEMThemedPrimaryColor(OEMTheme oemTheme, int fallbackColor) {
            if (mOEMTheme != null) {
                String themeName = (oemTheme.getVendor() + "_" + oemTheme.getName()).toLowerCase();
                try {
                    Context ctx = itemView.getContext();
                    return ContextCompat.getColor(ctx,
                            AppCompatResourceImpl.of(ctx).color("mosdk_" + themeName + "_primary_dark_color"));
                } catch (Throwable t) {
                    // 主题颜色不存在时使用默认颜色
                }
            }
            return ContextCompat.getColor(itemView.getContext(), fallbackColor);
        }
    }
}
