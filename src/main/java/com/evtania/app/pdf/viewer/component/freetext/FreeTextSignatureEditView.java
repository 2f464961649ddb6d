/*
 * Builds the bottom editor panel for a free-text annotation and drives it. createInternal finds
 * the panel's widgets inside the reader's layout and wires the text field, two checkboxes and two
 * popup menus so that each change goes straight into the FreeTextSignatureView preview; it then
 * hides the panel. showFreeTextEditView slides the panel up and fades it in, and cancel or
 * dismissFreeTextEditView moves it back off screen. Insert renders the preview to a bitmap
 * asynchronously, stores that image as the page context's pending note image and closes the panel.
 * createInternal must run before the other methods, because it assigns every field they use.
 */
package com.evtania.app.pdf.viewer.component.freetext;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.design.widget.TextInputEditText;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.PopupMenu;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.CompoundButton;
import android.widget.FrameLayout;

import com.evtania.app.R;
import com.evtania.app.pdf.params.PDFDigitalNoteText;
import com.evtania.app.pdf.viewer.RhPDFReaderApi;
import com.evtania.app.pdf.viewer.api.SubView;
import com.evtania.app.pdf.viewer.listener.ViewDisallowTouchListener;
import com.evtania.app.pdf.viewer.page.RhPDFPageViewType;
import com.evtania.app.support.callback.ResultCallback;
import com.evtania.app.utils.StringUtils;
import com.evtania.app.utils.UIHelper;

/**
 * 文字批注编辑窗口
 */
public class FreeTextSignatureEditView extends SubView {

    /**
     * Root of the panel; its translation, alpha and visibility together hold the panel's shown or
     * hidden state.
     */
    private FrameLayout mFreeTextRoot;
    /**
     * Both popup menus get their items rebuilt on every tap of their trigger rather than once at
     * creation.
     */
    private PopupMenu mSizesPopupMenu;
    private PopupMenu mColorsPopupMenu;

    private TextInputEditText mTextInput;
    private AppCompatTextView mTextSizeTrigger;
    private AppCompatTextView mTextColorTrigger;

    /**
     * Live preview; the insert action reads its colour, size, flags and timestamp back from here.
     */
    private FreeTextSignatureView mTextView;

    private AppCompatCheckBox mDrawBorderCheckBox;
    private AppCompatCheckBox mDrawTimestampCheckBox;

    public FreeTextSignatureEditView(RhPDFReaderApi reader) {
        super(reader);
    }

    @Override
    public void show() {

    }

    @Override
    public void hide() {

    }

    @Override
    public void destroy() {

    }

    @Override
    public SubViewType getViewType() {
        return SubViewType.FREE_TEXT_SIGNATURE_EDITOR;
    }

    @Override
    protected void createInternal() {
        // The panel is looked up in the reader's existing layout rather than inflated here, so
        // this id must exist in that view tree; the other views are searched only under this root.
        mFreeTextRoot           = (FrameLayout)        reader.findViewById(R.id.freetext_editor_layout);
        mTextInput              = (TextInputEditText)  mFreeTextRoot.findViewById(R.id.mosdk_annotation_text_input);
        // The layout must declare a FreeTextSignatureView at this id, or the cast throws
        // ClassCastException.
        mTextView               = (FreeTextSignatureView)   mFreeTextRoot.findViewById(R.id.mosdk_annotation_text_view);
        mTextSizeTrigger        = (AppCompatTextView)  mFreeTextRoot.findViewById(R.id.mosdk_annotation_size_popup_trigger);
        mTextColorTrigger       = (AppCompatTextView)  mFreeTextRoot.findViewById(R.id.mosdk_annotation_color_popup_trigger);
        mDrawBorderCheckBox     = (AppCompatCheckBox)  mFreeTextRoot.findViewById(R.id.mosdk_annotation_draw_border_checkbox);
        mDrawTimestampCheckBox  = (AppCompatCheckBox)  mFreeTextRoot.findViewById(R.id.mosdk_annotation_draw_timestamp_checkbox);

        mFreeTextRoot.setOnTouchListener(new ViewDisallowTouchListener());
        mFreeTextRoot.findViewById(R.id.mosdk_annotation_action_cancel)
                     .setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel also switches the page back to VIEW mode; insert does not, it only hides
                // the panel once the bitmap is ready.
                reader.setPageViewType(RhPDFPageViewType.VIEW);
                dismissFreeTextEditView();
            }
        });

        mFreeTextRoot.findViewById(R.id.mosdk_annotation_action_insert)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setupNoteText();
                    }
                });

        // The input starts with the same placeholder that the preview is given further down.
        mTextInput.setText(getString(R.string.mosdk_text_annotation_placeholder));
        mTextInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }

            @Override
            public void afterTextChanged(Editable editable) {
                // Input that StringUtils.validString rejects falls back to the placeholder in the
                // preview only, so the preview never shows blank; the input field itself is left
                // unchanged.
                if (editable != null) {
                    String currentContent = editable.toString();
                    if (!StringUtils.validString(currentContent)) {
                        currentContent = getString(R.string.mosdk_text_annotation_placeholder);
                    }
                    mTextView.setDemoText(currentContent);
                }
            }
        });

        mDrawBorderCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mTextView.setDrawBorder(isChecked);
            }
        });

        mDrawTimestampCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mTextView.setDrawTimestamp(isChecked);
            }
        });

        createTextColorSetupView();
        createTextSizeSetupView();

        // Starts at 16dp with gap index 1, the same as size menu id 1, replacing the view's own
        // 32dp default; the view ignores pixel sizes outside 12..200.
        mTextView.setDemoTextSize(UIHelper.convertDpToPx(16),1);
        mTextView.setDemoText(getString(R.string.mosdk_text_annotation_placeholder));
        mTextView.setDemoTextColor(Color.DKGRAY);

        // The font file must be in the app's assets, because Typeface.createFromAsset throws when
        // the asset cannot be found.
        Typeface typeface =  Typeface.createFromAsset(reader.getAssets(), "fonts/mosdk_simsun_gb2312.ttf");
        mTextView.setDemoTypeface(typeface);

        // The panel stays gone until showFreeTextEditView is called.
        visibilityGone(mFreeTextRoot);
    }

    private void createTextColorSetupView() {
        // Anchored to the colour trigger, so the popup opens next to it.
        mColorsPopupMenu = new PopupMenu(reader.getActivity(), mTextColorTrigger);
        mColorsPopupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item != null) {
                    // Item ids match the ids added in the click listener below; id 1 and any
                    // unknown id keep the RED default, and for example id 6 gives Color.DKGRAY.
                    int color = Color.RED;
                    switch (item.getItemId()) {
                        case 2:
                            color = Color.BLACK;
                            break;
                        case 3:
                            color = Color.BLUE;
                            break;
                        case 4:
                            color = Color.YELLOW;
                            break;
                        case 5:
                            color = Color.MAGENTA;
                            break;
                        case 6:
                            color = Color.DKGRAY;
                            break;
                    }
                    mTextView.setDemoTextColor(color);
                }
                // Returning true marks the click as handled, even when item is null.
                return true;
            }
        });

        View.OnClickListener colorTriggerClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Menu menu = mColorsPopupMenu.getMenu();
                // Clearing first keeps the menu from gaining another six items on each tap, since
                // the items are added again every time.
                menu.clear();
                // These ids must stay in step with the switch in the listener above.
                menu.add(Menu.FLAG_APPEND_TO_GROUP, 1, 1, getString(R.string.mosdk_color_red));
                menu.add(Menu.FLAG_APPEND_TO_GROUP, 2, 2, getString(R.string.mosdk_color_black));
                menu.add(Menu.FLAG_APPEND_TO_GROUP, 3, 3, getString(R.string.mosdk_color_blue));
                menu.add(Menu.FLAG_APPEND_TO_GROUP, 4, 4, getString(R.string.mosdk_color_yellow));
                menu.add(Menu.FLAG_APPEND_TO_GROUP, 5, 5, getString(R.string.mosdk_color_purple));
                menu.add(Menu.FLAG_APPEND_TO_GROUP, 6, 6, getString(R.string.mosdk_color_gray));
                mColorsPopupMenu.show();
            }
        };
        mTextColorTrigger.setOnClickListener(colorTriggerClickListener);
    }

    private void createTextSizeSetupView() {
        mSizesPopupMenu = new PopupMenu(reader.getActivity(), mTextSizeTrigger);
        mSizesPopupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item != null) {
                    // Id 1 and unknown ids give 16dp with gap 1, id 2 gives 24dp with gap 2, and
                    // id 3 gives 32dp with gap 3; the gap index multiplies the frame padding, so
                    // larger text gets a wider frame.
                    int size = 16;
                    int gapIndex = 1;
                    switch (item.getItemId()) {
                        case 2:
                            size = 24;
                            gapIndex = 2;
                            break;
                        case 3:
                            size = 32;
                            gapIndex = 3;
                            break;
                    }
                    // Converted to pixels first; if the pixel value is outside 12..200, the view
                    // drops the whole change, gap index included.
                    mTextView.setDemoTextSize(UIHelper.convertDpToPx(size), gapIndex);
                }
                return true;
            }
        });

        View.OnClickListener sizeTriggerClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Menu menu = mSizesPopupMenu.getMenu();
                menu.clear();
                // These ids must match the switch in the listener above.
                menu.add(Menu.FLAG_APPEND_TO_GROUP, 1, 1, getString(R.string.mosdk_text_annotation_match_screen_dpi));
                menu.add(Menu.FLAG_APPEND_TO_GROUP, 2, 2, getString(R.string.mosdk_text_annotation_size_small));
                menu.add(Menu.FLAG_APPEND_TO_GROUP, 3, 3, getString(R.string.mosdk_text_annotation_size_max));
                mSizesPopupMenu.show();
            }
        };
        mTextSizeTrigger.setOnClickListener(sizeTriggerClickListener);
    }

    /**
     * 显示文字签注编辑视图
     */
    public void showFreeTextEditView() {
        // When the panel is offset, for example after dismissFreeTextEditView, it is reset to one
        // full height below and made transparent so the animation starts there; when it is already
        // at 0 it just becomes visible.
        if (mFreeTextRoot.getTranslationY() != 0) {
            mFreeTextRoot.setTranslationY(mFreeTextRoot.getHeight());
            mFreeTextRoot.setAlpha(0);
        }
        visibilityShow(mFreeTextRoot);

        // Animates to offset 0 and full opacity on a decelerating curve.
        mFreeTextRoot.animate()
                     .setInterpolator(new DecelerateInterpolator())
                     .translationY(0)
                     .alpha(1f)
                     .start();

        // Redraws the preview 20 ms later; the timestamp is formatted at draw time, so this
        // refreshes the time it shows.
        mTextView.postDelayed(new Runnable() {
            @Override
            public void run() {
                mTextView.invalidate();
            }
        }, 20);
    }

    /**
     * 隐藏文字签注编辑视图
     */
    public void dismissFreeTextEditView() {
        // Leaves the panel one height down and transparent, which is where showFreeTextEditView's
        // slide-up starts from.
        mFreeTextRoot.setTranslationY(mFreeTextRoot.getHeight());
        mFreeTextRoot.setAlpha(0);
        visibilityGone(mFreeTextRoot);
    }

    /**
     * 返回当前是否可见
     * @return 当前是否可见
     */
    @Override
    public boolean isVisible() {
        // Checks only visibility, so the panel counts as visible while its show animation is still
        // running.
        return mFreeTextRoot.getVisibility() == View.VISIBLE;
    }

    /**
     * 文字批注视图 Bitmap
     */
    private void setupNoteText() {
        // Both methods are called from the AsyncTask's onPostExecute in getDemoTextBitmap, after
        // the rendered preview has gone through the trim step.
        ResultCallback<Bitmap> callback = new ResultCallback<Bitmap>() {
            @Override
            public void callback(Bitmap bitmap) {
                // Putting the image on the page is left to a later tap, which the toast below
                // prompts for.
                reader.getPageContext().setPendingNoteImage(bitmap);

                // 设置文字
                Editable inputTextEditable = mTextInput.getText();
                String placeholder = getString(R.string.mosdk_text_annotation_placeholder);
                // Uses the raw input, so an emptied field gives an empty string here even though
                // the bitmap shows the placeholder.
                String noteText = inputTextEditable != null ? inputTextEditable.toString() : placeholder;

                // 设置文字批注对象
                PDFDigitalNoteText digitalNoteText = new PDFDigitalNoteText();
                digitalNoteText.setText(noteText);
                digitalNoteText.setTextColor(mTextView.getDemoTextColor());
                digitalNoteText.setTextSize(mTextView.getDemoTextSize());
                // getDemoTextBitmap redraws the view, so with timestamps on this is the time of
                // that render; with them off it is the last value drawn, or empty if none was
                // drawn.
                digitalNoteText.setTimestamp(mTextView.getDemoTextTimeStamp());

                // 是否绘制边框
                digitalNoteText.setDrawnBorder(mTextView.isDrawBorder());
                digitalNoteText.setDrawnTimestamp(mTextView.isDrawTimestamp());
                digitalNoteText.setAppearance(bitmap);

                // 关闭编辑视图
                visibilityGone(mFreeTextRoot);
                // The panel is closed before the prompt is shown.
                reader.toast(R.string.mosdk_annotation_click_to_add);
            }

            @Override
            public void error(Throwable throwable) {
                // On failure the panel stays open and no pending image is set.
                reader.toast("生成文字批注失败");
            }
        };
        mTextView.getDemoTextBitmap(callback);
    }

    private String getString(int strResId) {
        return reader.getString(strResId);
    }
}
