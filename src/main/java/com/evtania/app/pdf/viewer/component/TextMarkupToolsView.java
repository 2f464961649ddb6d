/*
 * A focusable popup offering four markup styles and a copy action for a text selection. Each
 * button reports its choice to the TextSelectionCallback and then dismisses the popup.
 * showTextMarkupTools works out a screen position to the left of and above a target point, then
 * posts the show to the main looper.
 */
package com.evtania.app.pdf.viewer.component;

import android.content.Context;
import android.graphics.PointF;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.AppCompatButton;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.evtania.app.R;
import com.evtania.app.pdf.viewer.page.text.TextMarkupType;
import com.evtania.app.pdf.viewer.page.text.TextSelectionCallback;
import com.evtania.app.utils.ScreenUtils;

public class TextMarkupToolsView {

    private final View parentView;
    private final TextSelectionCallback callback;
    /**
     * Built once in the constructor and reused for every show; the true argument makes it
     * focusable.
     */
    private PopupWindow popupWindow;

    private AppCompatButton squigglyBtn;
    private AppCompatButton underlineBtn;
    private AppCompatButton strikeoutBtn;
    private AppCompatButton highlightBtn;
    private AppCompatButton copyBtn;

    public TextMarkupToolsView(View parentView, TextSelectionCallback callback) {
        this.callback = callback;
        this.parentView = parentView;

        Context context = parentView.getContext();
        View layoutView = LayoutInflater.from(context).inflate(R.layout.mosdk_pdf_viewer_cv_text_markups, null);
        popupWindow = new PopupWindow(layoutView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

        View contentView = popupWindow.getContentView();
        squigglyBtn = contentView.findViewById(R.id.squiggly_markup);
        // Every listener checks callback for null first, so with no callback the buttons still
        // dismiss the popup.
        squigglyBtn.setOnClickListener(v -> {
            if (null != callback) {
                callback.onMarkText(TextMarkupType.SQUIGGLY);
            }
            hideTextMarkupTools();
        });

        underlineBtn = contentView.findViewById(R.id.underline_markup);
        underlineBtn.setOnClickListener(v -> {
            if (null != callback) {
                callback.onMarkText(TextMarkupType.UNDERLINE);
            }
            hideTextMarkupTools();
        });

        strikeoutBtn = contentView.findViewById(R.id.strikeout_markup);
        strikeoutBtn.setOnClickListener(v -> {
            if (null != callback) {
                callback.onMarkText(TextMarkupType.STRIKEOUT);
            }
            hideTextMarkupTools();
        });

        highlightBtn = contentView.findViewById(R.id.highlight_markup);
        highlightBtn.setOnClickListener(v -> {
            if (null != callback) {
                callback.onMarkText(TextMarkupType.HIGHLIGHT);
            }
            hideTextMarkupTools();
        });

        copyBtn = contentView.findViewById(R.id.copy_content);
        copyBtn.setOnClickListener(v -> {
            if (null != callback) {
                callback.onCopyText();
            }
            hideTextMarkupTools();
        });

        squigglyBtn.setVisibility(View.VISIBLE);
        underlineBtn.setVisibility(View.VISIBLE);
        strikeoutBtn.setVisibility(View.VISIBLE);
        highlightBtn.setVisibility(View.VISIBLE);

        copyBtn.setText(R.string.mosdk_markup_copy_desc);

        ScreenUtils.getScreenWidth();
        popupWindow.getContentView().getMeasuredWidth();
    }

    public boolean isVisible() {
        return popupWindow.isShowing();
    }

    /**
     * Swaps each markup button's label between its description string and mosdk_button_empty_desc;
     * the copy button keeps its label.
     */
    private void showTextLabel(boolean show) {
        int emptyTextResId = R.string.mosdk_button_empty_desc;
        squigglyBtn.setText(show ? R.string.mosdk_markup_squiggly_desc : emptyTextResId);
        underlineBtn.setText(show ? R.string.mosdk_markup_underline_desc : emptyTextResId);
        strikeoutBtn.setText(show ? R.string.mosdk_markup_strikeout_desc : emptyTextResId);
        highlightBtn.setText(show ? R.string.mosdk_markup_highlight_desc : emptyTextResId);
    }

    public void showTextMarkupTools(PointF targetPoint) {
        if (targetPoint != null) {
            // Gap 32 dp, starting offset 56 dp, step 16 dp, all converted to pixels for the
            // current screen.
            final int gap = ScreenUtils.toPixels(parentView.getResources(), 32f);
            int minPopupWidth = ScreenUtils.toPixels(parentView.getResources(), 56f);
            int increaseStep = ScreenUtils.toPixels(parentView.getResources(), 16f);

            // widen the offset until the space left of targetPoint.x is no larger than the offset itself
            while (Math.round(targetPoint.x - minPopupWidth) > minPopupWidth) {
                minPopupWidth += increaseStep;
            }

            // Worked example at 1 px per dp with targetPoint.x = 200: the offset grows 56, 72, 88,
            // 104 and stops because 96 is not above 104, giving x = 96. With x = 50 the loop never
            // runs and x is -6.
            final int x = Math.round(targetPoint.x - minPopupWidth);
            // Lifts the popup by the gap only when the point lies below it: y = 100 gives 68,
            // while y = 20 stays 20.
            final int y = (int) targetPoint.y > gap ? (int) targetPoint.y - gap : (int) targetPoint.y;

            // Posting to the main looper lets callers on other threads request the popup; it
            // appears on a later pass of the UI thread, not within this call.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    popupWindow.showAtLocation(parentView, Gravity.NO_GRAVITY, x, y);
                }
            });
        }
    }

    public void hideTextMarkupTools() {
        popupWindow.dismiss();
    }


}
