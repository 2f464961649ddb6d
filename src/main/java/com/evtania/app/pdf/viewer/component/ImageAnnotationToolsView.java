/*
 * Runs the floating toolbar used to edit an image stamp placed on a page. createInternal() wires
 * five buttons: grow, shrink, delete, choose stamp and done. Grow, shrink and delete act on the
 * reader view's selected entity. Choosing a stamp opens a dialog built from the settings' stamps
 * plus two bundled ones, and then places the chosen image through the reader. hide() also clears
 * every entity from the reader view, so hiding the toolbar drops any stamp that has not been
 * saved. Pressing done hands off to reader.saveInkSignature().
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
import com.evtania.app.pdf.params.PDFSettings;
import com.evtania.app.pdf.viewer.RhPDFReaderApi;
import com.evtania.app.pdf.viewer.api.SubView;
import com.evtania.app.pdf.viewer.page.PDFReader;
import com.evtania.app.pdf.viewer.page.adapter.StampsAdapter;
import com.evtania.app.pdf.viewer.page.model.Layer;
import com.evtania.app.pdf.viewer.page.widget.entity.ImageEntity;
import com.evtania.app.support.appcompat.ImageStamp;

import java.util.ArrayList;
import java.util.List;

public class ImageAnnotationToolsView extends SubView {

    private HorizontalScrollView toolsView;

    public ImageAnnotationToolsView(RhPDFReaderApi readerApi) {
        super(readerApi);
    }

    @Override
    public SubViewType getViewType() {
        return SubViewType.IMAGE_ANNOTATION_TOOLS;
    }

    @Override
    protected void createInternal() {

        toolsView = (HorizontalScrollView) reader.findViewById(R.id.stamp_options_layout_container);

        AppCompatImageButton deleteButton = (AppCompatImageButton) toolsView.findViewById(R.id.stamp_delete_button);
        AppCompatImageButton increaseButton = (AppCompatImageButton) toolsView.findViewById(R.id.stamp_size_increase_button);
        AppCompatImageButton decreaseButton = (AppCompatImageButton) toolsView.findViewById(R.id.stamp_size_decrease_button);
        AppCompatImageButton editButton = (AppCompatImageButton) toolsView.findViewById(R.id.stamp_edit_button);
        AppCompatTextView doneButton = (AppCompatTextView) toolsView.findViewById(R.id.mosdk_stamp_done_button);

        increaseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                increaseEntitySize();
            }
        });

        decreaseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                decreaseEntitySize();
            }
        });

        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeAllEntities();
            }
        });

        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showWithImage();
            }
        });

        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Done hands saving to the reader and does not hide this toolbar itself.
                reader.saveInkSignature();
            }
        });

        // The toolbar starts hidden, which also sets the offset and alpha that show() animates
        // from.
        hide();
    }

    private void applyRootViewTheme() {
        if (toolsView != null) {
            PDFSettings settings = reader.getSettings();
            if (settings != null) {
                // Night mode overrides the primary control colour with the canvas colour. Without
                // settings the background is left unchanged.
                int colorResId = getPrimaryControlColor();
                if (settings.isNightMode()) {
                    colorResId = R.color.mosdk_canvas;
                }
                int bgColor = ContextCompat.getColor(getContext(), colorResId);
                toolsView.setBackgroundColor(bgColor);
            }
        }
    }

    @Override
    public void show() {
        applyRootViewTheme();
        visibilityShow(toolsView);
        // Slides down from the offset set by hide() back to 0 and fades to full opacity over 300
        // ms.
        toolsView.animate().translationY(0).alpha(1).setDuration(300).setInterpolator(new DecelerateInterpolator()).start();
    }

    @Override
    public void hide() {
        // Parks the view one height above its place at 0.2 alpha, so the next show() has somewhere
        // to animate from.
        toolsView.setTranslationY(-toolsView.getHeight());
        toolsView.setAlpha(0.2f);
        visibilityGone(toolsView);
        // Clearing entities on hide means an unsaved stamp does not stay on the page once the
        // toolbar is gone.
        PDFReader pdfReader = reader.getReaderView();
        if (pdfReader != null) {
            pdfReader.removeAllEntities();
        }
    }

    @Override
    public boolean isVisible() {
        return toolsView.getVisibility() == View.VISIBLE;
    }

    @Override
    public void destroy() {

    }

    private void increaseEntitySize() {
        ImageEntity entity = currentTextEntity();
        if (entity != null) {
            Layer layer = entity.getLayer();
            // Steps the scale by 0.04 and caps it at 4. For example 3.98 becomes 4.02 and is
            // clamped to 4. Invalidating redraws the page with the new scale.
            layer.setScale(Math.min(4, layer.getScale() + 0.04f));
            reader.getReaderView().invalidate();
        }
    }

    private void decreaseEntitySize() {
        ImageEntity entity = currentTextEntity();
        if (entity != null) {
            Layer layer = entity.getLayer();
            // Steps down by 0.04 with a floor of 0.06. For example 0.08 would become 0.04 and is
            // raised to 0.06.
            layer.setScale(Math.max(0.06f, layer.getScale() - 0.04f));
            reader.getReaderView().invalidate();
        }
    }

    private void removeAllEntities() {
        PDFReader pdfReader = reader.getReaderView();
        if (pdfReader != null) {
            // Deletes the selected entity first and then clears any others that remain.
            pdfReader.deletedSelectedEntity();
            pdfReader.removeAllEntities();
        }
    }

    /**
     * Returns the selected entity only when it is an ImageEntity; with no reader view or another
     * entity type it returns null, and the size buttons then do nothing.
     */
    private ImageEntity currentTextEntity() {
        PDFReader pdfReader = reader.getReaderView();
        ImageEntity entity = null;
        if (pdfReader != null && pdfReader.getSelectedEntity() instanceof ImageEntity) {
            entity = (ImageEntity) pdfReader.getSelectedEntity();
        }
        return entity;
    }

    public void showWithImage() {
        PDFSettings settings = reader.getSettings();

        // Copies the configured stamps into a new list, so the two appended bundled stamps never
        // change the settings' own list.
        final List<ImageStamp> imageStamps = new ArrayList<>(settings.getImageStamps());
        imageStamps.add(ImageStamp.createFromImageResource("同意",reader.getActivity(),R.drawable.mosdk_stamp_approved));
        imageStamps.add(ImageStamp.createFromImageResource("驳回",reader.getActivity(),R.drawable.mosdk_stamp_rejection));
        StampsAdapter adapter = new StampsAdapter(reader.getActivity(), imageStamps);
        new AlertDialog.Builder(reader.getActivity())
                .setTitle(R.string.mosdk_select_stamp)
                .setAdapter(adapter, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The index comes from the same list the adapter shows, so which maps
                        // straight to the stamp tapped. Existing entities are cleared first, so
                        // the page holds only the new stamp.
                        ImageStamp imageStamp = imageStamps.get(which);
                        removeAllEntities();
                        reader.addImageAnnotation(imageStamp.getImage());
                    }
                }).show();

    }
}
