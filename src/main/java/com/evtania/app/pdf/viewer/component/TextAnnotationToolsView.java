/*
 * A toolbar sub-view for editing whichever text annotation is currently selected in the reader
 * view. Each button looks up the selected TextEntity at the moment it is tapped. It then changes
 * that entity's TextLayer or font, calls updateEntity, and invalidates the reader view so the
 * entity is redrawn. Text edits and colour picks come back later through textChanged and
 * colorChanged, because this object passes itself as the dialog callback. createInternal must run
 * before show or isVisible, since both use toolsView without a null check.
 */
package com.evtania.app.pdf.viewer.component;

import android.content.DialogInterface;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatImageButton;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.HorizontalScrollView;

import com.evtania.app.R;
import com.evtania.app.base.view.compat.AppCompatAlertDialog;
import com.evtania.app.pdf.params.PDFSettings;
import com.evtania.app.pdf.viewer.RhPDFReaderApi;
import com.evtania.app.pdf.viewer.api.SubView;
import com.evtania.app.pdf.viewer.page.PDFReader;
import com.evtania.app.pdf.viewer.page.RhPDFPageViewType;
import com.evtania.app.pdf.viewer.page.adapter.FontsAdapter;
import com.evtania.app.pdf.viewer.page.model.TextLayer;
import com.evtania.app.pdf.viewer.page.util.FontProvider;
import com.evtania.app.pdf.viewer.page.widget.TextWidgetColorDialogFragment;
import com.evtania.app.pdf.viewer.page.widget.entity.TextEntity;
import com.evtania.app.support.callback.OnTextChangedCallback;

import java.util.List;

public class TextAnnotationToolsView extends SubView implements OnTextChangedCallback, TextWidgetColorDialogFragment.OnTextColorCallback {

    /**
     * Root container of the buttons, set in createInternal; it stays null until then, which is why
     * hide and applyRootViewTheme check it.
     */
    private HorizontalScrollView toolsView;

    public TextAnnotationToolsView(RhPDFReaderApi api) {
        super(api);
    }

    @Override
    public SubViewType getViewType() {
        return SubViewType.TEXT_ANNOTATION_TOOLS;
    }

    @Override
    protected void createInternal() {
        // The container is looked up in the reader's existing layout rather than inflated here, so
        // that layout must already hold it when createInternal runs.
        toolsView = reader.findViewById(R.id.text_options_layout_container);

        AppCompatImageButton textDeleteBtn = toolsView.findViewById(R.id.text_delete_button);
        AppCompatImageButton increaseTextSizeBtn = toolsView.findViewById(R.id.text_size_increase_button);
        AppCompatImageButton decreaseTextSizeBtn = toolsView.findViewById(R.id.text_size_decrease_button);
        AppCompatImageButton colorPickerBtn = toolsView.findViewById(R.id.text_color_picker);
        AppCompatImageButton imageNoteBtn = toolsView.findViewById(R.id.image_note_button);
        AppCompatImageButton fontPickerBtn = toolsView.findViewById(R.id.mosdk_text_font_picker);
        AppCompatImageButton textEditBtn = toolsView.findViewById(R.id.text_edit_button);
        AppCompatTextView textDoneBtn = toolsView.findViewById(R.id.mosdk_text_done_button);

        increaseTextSizeBtn.setOnClickListener(v -> increaseTextEntitySize());
        decreaseTextSizeBtn.setOnClickListener(v -> decreaseTextEntitySize());
        colorPickerBtn.setOnClickListener(v -> changeTextEntityColor());
        fontPickerBtn.setOnClickListener(v -> changeTextEntityFont());
        textEditBtn.setOnClickListener(v -> startTextEntityEditing());
        textDeleteBtn.setOnClickListener(v -> deleteTextEntity());
        // Unlike the other buttons, this one ignores the selection and switches the reader's page
        // view type.
        imageNoteBtn.setOnClickListener(v -> reader.setPageViewType(RhPDFPageViewType.IMAGE_NOTE));
        textDoneBtn.setOnClickListener(v -> reader.saveInkSignature());

        // Starting hidden also sets the shifted, faded state that show animates away from.
        hide();
    }

    /**
     * The background uses the primary control colour, or mosdk_canvas in night mode; nothing
     * changes when the view or the settings are missing.
     */
    private void applyRootViewTheme() {
        if (toolsView != null) {
            PDFSettings settings = reader.getSettings();
            if (settings != null) {
                int colorResId = getPrimaryControlColor();
                if (settings.isNightMode()) {
                    colorResId = R.color.mosdk_canvas;
                }
                int bkgColor = ContextCompat.getColor(getContext(), colorResId);
                toolsView.setBackgroundColor(bkgColor);
            }
        }
    }

    @Override
    public void show() {
        applyRootViewTheme();
        visibilityShow(toolsView);
        // Animates from the state hide leaves (moved up by its own height, alpha 0.2) back to its
        // resting place at full opacity over 300 ms.
        toolsView.animate().translationY(0).alpha(1)
                .setDuration(300)
                .setInterpolator(new DecelerateInterpolator())
                .start();
    }

    @Override
    public void hide() {
        if (toolsView != null) {
            // getHeight is 0 before layout, so a hide during createInternal may leave no upward
            // offset, and the slide-in then only fades.
            toolsView.setTranslationY(-toolsView.getHeight());
            toolsView.setAlpha(0.2f);
            visibilityGone(toolsView);

            if (null != reader) {
                PDFReader pdfReader = reader.getReaderView();
                if (null != pdfReader) {
                    // Hiding the toolbar clears every entity from the reader view, so the current
                    // selection does not survive a hide.
                    pdfReader.removeAllEntities();
                }
            }
        }
    }

    @Override
    public boolean isVisible() {
        // Assumes createInternal has already set toolsView.
        return View.VISIBLE == toolsView.getVisibility();
    }

    private void increaseTextEntitySize() {
        TextEntity currentTextEntity = currentTextEntity();
        if (null != currentTextEntity) {
            // The font changes by a fixed 0.008 per tap, in whatever units the font's increaseSize
            // and decreaseSize use.
            float step = 0.008f;
            currentTextEntity.getLayer().getFont().increaseSize(step);
            // updateEntity followed by invalidate is the pattern every edit here uses to get the
            // changed layer redrawn.
            currentTextEntity.updateEntity();
            reader.getReaderView().invalidate();
        }
    }

    private void decreaseTextEntitySize() {
        TextEntity currentTextEntity = currentTextEntity();
        if (null != currentTextEntity) {
            float step = 0.008f;
            currentTextEntity.getLayer().getFont().decreaseSize(step);
            currentTextEntity.updateEntity();
            reader.getReaderView().invalidate();
        }
    }

    private void changeTextEntityColor() {
        TextEntity currentTextEntity = currentTextEntity();
        if (null == currentTextEntity) {
            return;
        }

        // The dialog opens with the current colour. The choice comes back through colorChanged,
        // which looks up the selection again, so the colour goes to whatever text entity is
        // selected when the dialog reports.
        TextWidgetColorDialogFragment fragment = TextWidgetColorDialogFragment.getInstance(currentTextEntity.getLayer().getFont().getColor());
        fragment.setCallback(this);
        fragment.show(reader.getFragmentManager(), TextWidgetColorDialogFragment.class.getName());
    }

    private void changeTextEntityFont() {
        FontProvider fontProvider = reader.getFontProvider();
        final List<String> fonts = fontProvider.getFontNames();
        FontsAdapter adapter = new FontsAdapter(reader.getActivity(), fonts, fontProvider);

        AlertDialog alertDialog = new AlertDialog.Builder(reader.getActivity())
                .setTitle(R.string.mosdk_select_font)
                .setAdapter(adapter, (dialog, which) -> {
                    TextEntity currentTextEntity = currentTextEntity();
                    if (null != currentTextEntity) {
                        currentTextEntity.getLayer().getFont().setTypeface(fonts.get(which));
                        currentTextEntity.updateEntity();
                        reader.getReaderView().invalidate();
                    }
                }).create();
        alertDialog.show();
    }

    private void startTextEntityEditing() {
        TextEntity currentTextEntity = currentTextEntity();
        if (null != currentTextEntity) {
            // The edited text returns through textChanged because this object is passed as the
            // callback.
            AppCompatAlertDialog.showTextEditDialog(getContext(), "编辑批注", currentTextEntity.getLayer().getText(), this);
        }
    }

    private void deleteTextEntity() {
        PDFReader pdfReader = reader.getReaderView();
        if (null != pdfReader) {
            // The reader view deletes its selected entity, with no check here that the selection
            // is a text entity.
            pdfReader.deletedSelectedEntity();
        }
    }

    /**
     * Returns the selected entity only when it is a TextEntity. It returns null when there is no
     * reader view, nothing is selected, or another kind of entity is selected.
     */
    private TextEntity currentTextEntity() {
        TextEntity result = null;

        PDFReader pdfReader = reader.getReaderView();
        if (null != pdfReader) {
            Object currEntity = pdfReader.getSelectedEntity();
            if (currEntity instanceof TextEntity) {
                result = (TextEntity) currEntity;
            }
        }

        return result;
    }

    @Override
    public void textChanged(String text) {
        TextEntity currentTextEntity = currentTextEntity();
        if (null != currentTextEntity) {
            TextLayer layer = currentTextEntity.getLayer();
            // Skips the update and redraw when the text is unchanged; text must not be null, since
            // equals is called on it.
            if (!text.equals(layer.getText())) {
                layer.setText(text);
                currentTextEntity.updateEntity();
                reader.getReaderView().invalidate();
            }
        }
    }

    @Override
    public void colorChanged(int color) {
        TextEntity currentTextEntity = currentTextEntity();
        if (null != currentTextEntity) {
            currentTextEntity.getLayer().getFont().setColor(color);
            currentTextEntity.updateEntity();
            reader.getReaderView().invalidate();
        }
    }

    @Override
    public void destroy() {

    }
}
