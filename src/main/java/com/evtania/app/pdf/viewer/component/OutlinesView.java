/*
 * Shows the document outline (bookmarks) as an overlay list that slides up into view.
 * createInternal() finds the views, hides the panel and attaches an OutlineItemViewAdapter that
 * receives this object. show() works as a toggle. When the panel is GONE it loads
 * reader.getOutlines() into the adapter and animates the panel in, or shows a toast if the list is
 * empty. Otherwise it hides the panel. hide() resets the offset and alpha that the next show()
 * animates from.
 */
package com.evtania.app.pdf.viewer.component;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.evtania.app.R;
import com.evtania.app.jni.PdfDocument;
import com.evtania.app.pdf.params.PDFSettings;
import com.evtania.app.pdf.viewer.RhPDFReaderApi;
import com.evtania.app.pdf.viewer.api.OutlinesApi;
import com.evtania.app.pdf.viewer.api.SubView;
import com.evtania.app.pdf.viewer.fragments.outline.OnOutlineActionListener;
import com.evtania.app.pdf.viewer.fragments.outline.OutlineItemViewAdapter;
import com.evtania.app.pdf.viewer.listener.ViewDisallowTouchListener;
import com.evtania.app.utils.ScreenUtils;

import java.util.List;

public class OutlinesView extends SubView implements OutlinesApi {

    private FrameLayout mOutlinesLayout;
    private LinearLayout mHeaderLayout;
    private RecyclerView mOutlinesView;
    private OutlineItemViewAdapter mAdapter;

    public OutlinesView(RhPDFReaderApi readerApi) {
        super(readerApi);
    }

    @Override
    public SubViewType getViewType() {
        return SubViewType.OUTLINES_LIST;
    }

    @Override
    protected void createInternal() {
        mOutlinesLayout = (FrameLayout) reader.findViewById(R.id.outlines_layout);
        mHeaderLayout = (LinearLayout) mOutlinesLayout.findViewById(R.id.subview_layout_header);
        reader.visibilityGone(mOutlinesLayout);

        // On screens narrower than 500 (in ScreenUtils' units) the panel's padding is removed so
        // the list uses the full width.
        if (ScreenUtils.getScreenWidth() < 500) {
            mOutlinesLayout.setPadding(0, 0, 0, 0);
        }

        // The outline title action gets the base listener without a hide() call, so touches on it
        // are not routed to dismissal by this code.
        reader.findViewById(R.id.outline_title_action).setOnTouchListener(new ViewDisallowTouchListener());

        mOutlinesLayout.setOnTouchListener(new ViewDisallowTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hide();
                return super.onTouch(v, event);
            }
        });

        Activity activity = reader.getActivity();
        mOutlinesView = (RecyclerView) reader.findViewById(R.id.outlines_container);
        mOutlinesView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));

        mAdapter = new OutlineItemViewAdapter(activity, this);
        mOutlinesView.setAdapter(mAdapter);

        applyNightMode();
    }

    @Override
    public void hide() {
        if (mOutlinesLayout.getVisibility() == View.VISIBLE) {
            reader.visibilityGone(mOutlinesLayout);
            // Moving the panel down by its own height at alpha 0 sets the start point for the
            // slide-up in show().
            mOutlinesLayout.setTranslationY(mOutlinesLayout.getHeight());
            mOutlinesLayout.setAlpha(0);
        }
    }

    @Override
    public boolean isVisible() {
        // Returns false before createInternal() has set the layout.
        return mOutlinesLayout != null && mOutlinesLayout.getVisibility() == View.VISIBLE;
    }

    @Override
    public void destroy() {
    }

    public void setCallback(OnOutlineActionListener callback) {
        mAdapter.setCallback(callback);
    }

    @Override
    public void show() {
        if (mOutlinesLayout.getVisibility() == View.GONE) {
            List<PdfDocument.Bookmark> bookmarks = reader.getOutlines();
            // Bookmarks are reloaded on every opening, so the adapter follows the reader's current
            // outline.
            mAdapter.setBookmarks(bookmarks);
            if (!bookmarks.isEmpty()) {
                applyNightMode();
                reader.visibilityShow(mOutlinesLayout);
                // Animates translationY to 0 and alpha to 1 from whatever offset and alpha the
                // panel currently has.
                mOutlinesLayout.animate().setInterpolator(new DecelerateInterpolator()).translationY(0).alpha(1.0f).start();
            } else {
                reader.toast("文档没有大纲可以显示");
            }
        } else {
            hide();
        }
    }

    private void applyNightMode() {
        if (mOutlinesView != null) {
            PDFSettings settings = this.reader.getSettings();
            if (settings != null) {
                boolean isNightMode = settings.isNightMode();
                // The adapter is given the night-mode flag along with the list and header
                // backgrounds, so rows can be styled to match.
                mAdapter.setNightMode(isNightMode);

                if (isNightMode) {
                    mOutlinesView.setBackgroundResource(R.color.mosdk_pdf_viewer_night_mode_bg);
                    mHeaderLayout.setBackgroundResource(R.drawable.mosdk_view_header_dark_bg);
                } else {
                    mOutlinesView.setBackgroundResource(R.color.mosdk_barely_white_as_view_bg_light);
                    mHeaderLayout.setBackgroundResource(R.drawable.mosdk_view_header_light_bg);
                }
            }
        }
    }
}
