package com.evtania.app.pdf.viewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.evtania.app.R;
import com.evtania.app.pdf.params.PDFSettings;
import com.evtania.app.support.DocumentsLibrary;
import com.evtania.app.support.Params;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.destination.PDPageFitDestination;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDDocumentOutline;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDOutlineItem;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The PDF viewer as the SDK starts it (RhPDFApi.openLocalPDFDocument → RhPDFViewerActivity):
 * thumbnails and outline, notes and stamps saved into the file, text markup.
 */
@RunWith(RobolectricTestRunner.class)
public class RhPDFViewerActivityTest {

    private static final String[] PAGES = {"Introduction to the plan", "Quarterly budget report", "Closing notes"};

    private File makePdf(String name, String... outline) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (PDDocument document = new PDDocument()) {
            for (String text : PAGES) {
                PDPage page = new PDPage();
                document.addPage(page);
                try (PDPageContentStream content = new PDPageContentStream(document, page)) {
                    content.beginText();
                    content.setFont(PDType1Font.HELVETICA, 14);
                    content.newLineAtOffset(72, 700);
                    content.showText(text);
                    content.endText();
                }
            }
            PDDocumentOutline root = new PDDocumentOutline();
            for (int i = 0; i < outline.length; i++) {
                PDOutlineItem item = new PDOutlineItem();
                item.setTitle(outline[i]);
                PDPageFitDestination destination = new PDPageFitDestination();
                destination.setPage(document.getPage(i * 2));
                item.setDestination(destination);
                root.addLast(item);
            }
            document.getDocumentCatalog().setDocumentOutline(root);
            document.save(file);
        }
        return file;
    }

    /** Opens the file through the SDK's PDF API and starts the viewer with the intent it sent. */
    private RhPDFViewerActivity openThroughSdk(File file) {
        // The user has granted what the SDK's screens ask for.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_WIFI_STATE,
                Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Params params = new Params(Params.SourceType.LOCAL);
        params.setDocumentLocalAddress(file.getAbsolutePath());
        params.setDocumentTitle(file.getName());
        DocumentsLibrary.getInstance().newSDKInstance(host).openLocalPDFDocument(params, new PDFSettings());
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(RhPDFViewerActivity.class.getName(), intent.getComponent().getClassName());
        RhPDFViewerActivity viewer = Robolectric.buildActivity(RhPDFViewerActivity.class, intent).setup().visible().get();
        idle();
        return viewer;
    }

    private static RhPDFReader readerOf(Activity viewer) {
        FrameLayout docView = viewer.findViewById(R.id.mosdk_doc_view);
        return (RhPDFReader) docView.getChildAt(0);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The texts of the laid-out rows of a list, found under the given text view id. */
    private static List<String> rowTexts(RecyclerView list, int textId) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(((TextView) list.getChildAt(i).findViewById(textId)).getText().toString());
        }
        return texts;
    }

    /** Presses the entry of the reader's options menu (the toolbar's "more" button) with this title. */
    private static void pressMenuEntry(Activity viewer, RhPDFReader reader, int title) {
        viewer.findViewById(R.id.mosdk_more_action_view).performClick();
        idle();
        RecyclerView menu = reader.findViewById(R.id.options_buildin_menu_items);
        List<String> titles = rowTexts(menu, R.id.menu_details);
        int row = titles.indexOf(viewer.getString(title));
        assertTrue(titles.toString(), row >= 0);
        menu.getChildAt(row).performClick();
        idle();
    }

    @Test
    public void thumbnailsAndOutlineListThePagesAndBookmarks() throws Exception {
        RhPDFViewerActivity viewer = openThroughSdk(makePdf("outlined.pdf", "Introduction", "Closing"));
        RhPDFReader reader = readerOf(viewer);
        assertEquals(3, reader.getReaderView().getPageCount());

        pressMenuEntry(viewer, reader, R.string.mosdk_thumbnails_desc);
        assertTrue(reader.isThumbnailsVisible());
        RecyclerView thumbnails = reader.findViewById(R.id.thumbnails_container);
        assertEquals(3, thumbnails.getAdapter().getItemCount());
        assertEquals(java.util.Arrays.asList("1", "2", "3"), rowTexts(thumbnails, R.id.thumbnail_index));
        thumbnails.getChildAt(2).performClick();
        idle();
        assertEquals(2, reader.getReaderView().getCurrentPage());
        assertTrue(!reader.isThumbnailsVisible());

        pressMenuEntry(viewer, reader, R.string.mosdk_file_outline_desc);
        assertTrue(reader.isOutlinesVisible());
        RecyclerView outline = reader.findViewById(R.id.outlines_container);
        assertEquals(java.util.Arrays.asList("Introduction", "Closing"), rowTexts(outline, R.id.outline_label_text));
        outline.getChildAt(0).performClick();
        idle();
        assertEquals(0, reader.getReaderView().getCurrentPage());
    }
}
