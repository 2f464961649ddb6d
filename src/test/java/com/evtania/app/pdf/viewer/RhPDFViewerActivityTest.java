/*
 * Robolectric tests that build small three-page PDFs with PDFBox, open them through the SDK agent
 * as a caller would, start the viewer activity from the intent the agent fired, and then drive its
 * toolbar, menus, search bar and touch input. The helpers share two fields: the agent, created on
 * the first open of a test and reused so later calls such as getPDFViewContext reach the open
 * viewer, and the controller of the viewer started last. Results are checked by reading the saved
 * files back with PDFBox, as annotation subtype and rounded rectangle, and by inspecting the
 * reader's views. Much of the viewer's work runs in background tasks, so tests poll with waitFor,
 * which advances the main looper's clock while real time passes.
 */
package com.evtania.app.pdf.viewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.evtania.app.R;
import com.evtania.app.jni.compat.SizeF;
import com.evtania.app.pdf.params.PDFDigitalSignature;
import com.evtania.app.pdf.params.PDFSettings;
import com.evtania.app.pdf.params.PDFViewContext;
import com.evtania.app.pdf.params.RhPDFViewDirection;
import com.evtania.app.pdf.viewer.component.PageConfigurationMenu;
import com.evtania.app.pdf.viewer.component.search.OnSearchQueryUpdateListener;
import com.evtania.app.pdf.viewer.component.search.SearchHighlight;
import com.evtania.app.pdf.viewer.component.search.SearchMatch;
import com.evtania.app.pdf.viewer.component.search.SearchQuery;
import com.evtania.app.pdf.viewer.page.PDFReader;
import com.evtania.app.pdf.viewer.page.RhPDFPageViewType;
import com.evtania.app.pdf.viewer.page.model.PageWidget;
import com.evtania.app.pdf.viewer.page.text.PdfTextRect;
import com.evtania.app.pdf.viewer.page.util.PdfCoordinates;
import com.evtania.app.support.DocumentsCompatAgent;
import com.evtania.app.support.DocumentsLibrary;
import com.evtania.app.support.Params;
import com.evtania.app.support.appcompat.Attachment;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotation;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.destination.PDPageFitDestination;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDDocumentOutline;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDOutlineItem;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;

import stubs.oa.OaServer;
import stubs.oa.OaState;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The PDF viewer as the SDK starts it (RhPDFApi.openLocalPDFDocument → RhPDFViewerActivity):
 * title and toolbar, thumbnails and outline, notes and stamps saved into the file, text markup
 * and save-as, the pen options, preferences and attachments panels, the scroll direction from the
 * settings and from the caller's agent, the search rules, the page geometry, and a closed viewer's
 * silence towards the agent.
 */
@RunWith(RobolectricTestRunner.class)
public class RhPDFViewerActivityTest {

    /**
     * The search tests rely on these texts: page 0 has no "budget", page 1 has lowercase "budget"
     * and page 2 has "Budget". A case-insensitive search therefore hits pages 1 and 2, a
     * case-sensitive "Budget" hits only page 2, and a case-sensitive "budget" hits only page 1.
     */
    private static final String[] PAGES = {"Introduction to the plan", "Quarterly budget report", "Closing notes on the Budget"};

    /** The SDK agent the documents of a test are opened through, and the last viewer's controller. */
    private DocumentsCompatAgent agent;
    /**
     * Replaced on each openThroughSdk call; a test that opens two viewers must drive the first
     * one's lifecycle through it before opening the second.
     */
    private ActivityController<RhPDFViewerActivity> controller;

    /**
     * Writes one default-size PDPage (US Letter, 612 x 792 points) per PAGES entry into the app's
     * cache folder, then adds one outline item per title. Item i points to page i * 2, so with
     * three pages at most two titles can be given: the first goes to page 0 and the second to page
     * 2.
     */
    private File makePdf(String name, String... outline) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (PDDocument document = new PDDocument()) {
            for (String text : PAGES) {
                PDPage page = new PDPage();
                document.addPage(page);
                try (PDPageContentStream content = new PDPageContentStream(document, page)) {
                    content.beginText();
                    content.setFont(PDType1Font.HELVETICA, 14);
                    // PDF text space has its origin at the bottom-left, so 72,700 places the line
                    // one inch in from the left and near the top of the 792-point page.
                    content.newLineAtOffset(72, 700);
                    content.showText(text);
                    content.endText();
                }
            }
            // The outline root is set even when no titles are passed, so every generated file
            // carries an outline, possibly an empty one.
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

    /** Parameters that open the local file under its own name. */
    private static Params localParams(File file) {
        // The LOCAL source type makes openThroughSdk take the local branch; the title set here is
        // what the viewer shows as its activity title.
        Params params = new Params(Params.SourceType.LOCAL);
        params.setDocumentLocalAddress(file.getAbsolutePath());
        params.setDocumentTitle(file.getName());
        return params;
    }

    /** Opens the file through the SDK's PDF API and starts the viewer with the intent it sent. */
    private RhPDFViewerActivity openThroughSdk(File file) {
        return openThroughSdk(localParams(file));
    }

    private RhPDFViewerActivity openThroughSdk(Params params) {
        return openThroughSdk(params, new PDFSettings());
    }

    /**
     * Runs in a fixed order: grant permissions, create the agent if needed, let the agent fire its
     * intent, take that intent from the shadow application, then build, set up and show the
     * activity with it. The settings are handed to the agent as given, including null.
     */
    private RhPDFViewerActivity openThroughSdk(Params params, PDFSettings settings) {
        // The user has granted what the SDK's screens ask for.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_WIFI_STATE,
                Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (agent == null) {
            // The agent is made from a throwaway host activity and kept, so a second open in the
            // same test goes through the same agent and its view context.
            agent = DocumentsLibrary.getInstance().newSDKInstance(Robolectric.buildActivity(Activity.class).setup().get());
        }
        // Any source type other than REMOTE goes through the local-document call.
        if (Params.SourceType.REMOTE.equals(params.getSourceType())) {
            agent.openServerPDFDocument(params, settings);
        } else {
            agent.openLocalPDFDocument(params, settings);
        }
        // getNextStartedActivity takes the intent off the shadow's queue; if the agent started
        // nothing it is null and the next line fails.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(RhPDFViewerActivity.class.getName(), intent.getComponent().getClassName());
        // setup() takes the activity through create, start and resume; visible() then attaches its
        // window so views report isShown and get laid out.
        controller = Robolectric.buildActivity(RhPDFViewerActivity.class, intent).setup().visible();
        idle();
        return controller.get();
    }

    /**
     * The reader is taken as the first child of the document frame; the cast fails if the viewer
     * placed anything else there.
     */
    private static RhPDFReader readerOf(Activity viewer) {
        FrameLayout docView = viewer.findViewById(R.id.mosdk_doc_view);
        return (RhPDFReader) docView.getChildAt(0);
    }

    private static void idle() {
        // Runs only the main-looper tasks that are already due; it neither advances the clock nor
        // waits for background threads, which is what waitFor is for.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the main looper and the clock run until the condition holds (background tasks included). */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // Ten seconds of real time at most. Each round sleeps 10 ms so background threads can
        // progress and advances the looper clock 50 ms so delayed posts become due. The final
        // assertion re-checks the condition, so a timeout fails the test instead of returning
        // quietly.
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.call() && System.currentTimeMillis() < deadline) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertTrue(condition.call());
    }

    /** The annotations of a page of the file, as subtype and rectangle. */
    private static List<String> annotationsOf(String path, int page) throws Exception {
        List<String> found = new ArrayList<>();
        // The file is loaded anew on each call, so the result shows what is on disk, not what the
        // reader holds in memory.
        try (PDDocument document = PDDocument.load(new File(path))) {
            for (PDAnnotation annotation : document.getPage(page).getAnnotations()) {
                PDRectangle r = annotation.getRectangle();
                // Rounding to whole points gives strings such as "Stamp 100,622 60x20" that
                // compare equal despite float noise.
                found.add(annotation.getSubtype() + " " + Math.round(r.getLowerLeftX()) + "," + Math.round(r.getLowerLeftY())
                        + " " + Math.round(r.getWidth()) + "x" + Math.round(r.getHeight()));
            }
        }
        return found;
    }

    /** Types the query into the reader's search bar (case toggle as given) and presses search. */
    private static Map<Integer, SearchQuery> search(final RhPDFReader reader, String query, boolean caseSensitive) {
        // This listener takes the place of the search view's own. It collects every query map
        // delivered, keyed by page index, and passes each callback on to the reader, so the reader
        // still moves to hits and highlights them.
        final Map<Integer, SearchQuery> found = new HashMap<>();
        reader.getSearchView().setSearchUpdateListener(new OnSearchQueryUpdateListener() {
            @Override
            public void onSearchUpdate(Map<Integer, SearchQuery> queries) {
                found.putAll(queries);
                reader.onSearchUpdate(queries);
            }

            @Override
            public void onRequestHighlightSearchMatch(SearchHighlight highlight) {
                reader.onRequestHighlightSearchMatch(highlight);
            }

            @Override
            public void onSearchClosed() {
                reader.onSearchClosed();
            }
        });
        // The view is shown before its fields are used; the case toggle and the query are set
        // before the search button is clicked, which is what starts the search.
        reader.showSearchView();
        ((ToggleButton) reader.findViewById(R.id.search_case_sensitive_toggle)).setChecked(caseSensitive);
        ((EditText) reader.findViewById(R.id.search_query_input)).setText(query);
        reader.findViewById(R.id.search_content_action).performClick();
        idle();
        return found;
    }

    private static void touch(View view, int action, float x, float y) {
        // Builds a single-pointer event with down time and event time both at the current uptime
        // and no meta state, dispatches it, then returns it to the event pool.
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** The texts of the laid-out rows of a list, found under the given text view id. */
    private static List<String> rowTexts(RecyclerView list, int textId) {
        // Rows only exist as children after a measure and layout. The width is exactly 1080 and
        // the height at most 4000 pixels, so only rows that fit in that height are read, in their
        // order from the top.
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
        // The menu's rows are read by their title text and compared with the localized string, so
        // the lookup does not depend on the entries' order; the assertion message lists the titles
        // that were found.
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
    public void documentServedByTheOaReplacementOpensWithItsPageCount() throws Exception {
        // The server stub is seeded and started with 0 as its port; the URL is built from whatever
        // base URL it reports. The attachment is stored under the admin user and opened through a
        // session created for that user, passed as the P parameter of the request.
        OaState state = OaState.fromSeed();
        OaServer oa = OaServer.start(0, state);
        try {
            OaState.User admin = state.userByLogin("admin");
            byte[] pdf = java.nio.file.Files.readAllBytes(makePdf("served.pdf").toPath());
            OaState.Attachment attachment = state.addAttachment("served.pdf", pdf, "office", admin.uid);
            Params params = new Params(Params.SourceType.REMOTE);
            params.setDocumentRemoteAddress(oa.baseUrl() + "/inc/attach.php?ATTACHMENT_ID=" + attachment.id
                    + "&ATTACHMENT_NAME=served.pdf&P=" + state.createSession(admin.uid, "test", false).id);
            params.setDocumentTitle("served.pdf");
            final RhPDFViewerActivity viewer = openThroughSdk(params);
            // The remote document is fetched in the background, so the test waits until the reader
            // reports it opened before counting pages.
            waitFor(() -> readerOf(viewer).isDocumentOpened());
            assertEquals(3, readerOf(viewer).getPdfFile().getPagesCount());
        } finally {
            oa.stop();
        }
    }

    @Test
    public void localDocumentShowsItsTitleAndTheToolbarWithArtOnItsButtons() throws Exception {
        RhPDFViewerActivity viewer = openThroughSdk(makePdf("titled.pdf"));
        // The activity title is the one set in localParams, that is the file's name.
        assertEquals("titled.pdf", viewer.getTitle().toString());
        assertTrue(viewer.findViewById(R.id.mosdk_annotation_action_view).isShown());
        assertTrue(viewer.findViewById(R.id.mosdk_more_action_view).isShown());
        // The default settings turn text notes off, and no sign server is set: no note or stamp button.
        assertFalse(viewer.findViewById(R.id.mosdk_note_action_view).isShown());
        assertFalse(viewer.findViewById(R.id.mosdk_stamp_action_view).isShown());
        // All four buttons carry a drawable, the two hidden ones included.
        for (int id : new int[]{R.id.mosdk_annotation_action_view, R.id.mosdk_stamp_action_view, R.id.mosdk_note_action_view, R.id.mosdk_more_action_view}) {
            assertNotNull(((ImageButton) viewer.findViewById(id)).getDrawable());
        }
    }

    @Test
    public void aDocumentOpenedWithoutSettingsOpensWithTheDefaults() throws Exception {
        // Null settings are passed straight to the agent; the viewer still opens and shows the
        // file's title.
        assertEquals("defaults.pdf", openThroughSdk(localParams(makePdf("defaults.pdf")), null).getTitle().toString());
    }

    @Test
    public void aClosedViewerNoLongerAnswersTheAgent() throws Exception {
        // The first viewer is closed with back and taken through pause, stop and destroy before a
        // second one is opened through the same agent. The retrieve call must then bring exactly
        // one answer, from the open viewer only.
        openThroughSdk(makePdf("closed.pdf"));
        controller.get().onBackPressed();
        controller.pause().stop().destroy();
        openThroughSdk(makePdf("open.pdf"));

        final List<Map<Integer, SparseArray<PDFDigitalSignature>>> answers = new ArrayList<>();
        agent.getPDFViewContext().setDigitalSignatureRetrieveCallback(new PDFViewContext.DigitalSignatureRetrieveCallback() {
            @Override
            public void onDigitalSignaturesRetrieved(Map<Integer, SparseArray<PDFDigitalSignature>> signatures) {
                answers.add(signatures);
            }

            @Override
            public <I extends PDFDigitalSignature> void onDigitalSignatureListRetrieved(Map<Integer, SparseArray<I>> signatures) {
            }
        });
        agent.getPDFViewContext().retrieveDigitalSignatures();
        waitFor(() -> !answers.isEmpty());
        // The readers' tasks run one after another: a task queued after them runs once all have answered.
        AtomicBoolean drained = new AtomicBoolean();
        // SERIAL_EXECUTOR runs its tasks one at a time in the order they were queued, so once this
        // marker has run every task queued before it has finished.
        AsyncTask.SERIAL_EXECUTOR.execute(() -> drained.set(true));
        waitFor(drained::get);
        // Results those tasks posted to the main thread are delivered here, before the answers are
        // counted.
        idle();
        assertEquals(1, answers.size());
    }

    @Test
    public void thumbnailsAndOutlineListThePagesAndBookmarks() throws Exception {
        RhPDFViewerActivity viewer = openThroughSdk(makePdf("outlined.pdf", "Introduction", "Closing"));
        RhPDFReader reader = readerOf(viewer);
        // One entry per page of the generated file.
        assertEquals(3, reader.getReaderView().getPageCount());

        pressMenuEntry(viewer, reader, R.string.mosdk_thumbnails_desc);
        assertTrue(reader.isThumbnailsVisible());
        RecyclerView thumbnails = reader.findViewById(R.id.thumbnails_container);
        assertEquals(3, thumbnails.getAdapter().getItemCount());
        assertEquals(Arrays.asList("1", "2", "3"), rowTexts(thumbnails, R.id.thumbnail_index));
        // The third row, labelled "3", is page index 2; choosing it also closes the thumbnails
        // panel.
        thumbnails.getChildAt(2).performClick();
        idle();
        assertEquals(2, reader.getReaderView().getCurrentPage());
        assertFalse(reader.isThumbnailsVisible());

        pressMenuEntry(viewer, reader, R.string.mosdk_file_outline_desc);
        assertTrue(reader.isOutlinesVisible());
        RecyclerView outline = reader.findViewById(R.id.outlines_container);
        assertEquals(Arrays.asList("Introduction", "Closing"), rowTexts(outline, R.id.outline_label_text));
        // "Introduction" is outline item 0, whose destination is page 0 * 2 = 0.
        outline.getChildAt(0).performClick();
        idle();
        assertEquals(0, reader.getReaderView().getCurrentPage());
    }

    @Test
    public void inkNoteFreeTextNoteAndImageStampAreSavedIntoTheFile() throws Exception {
        RhPDFViewerActivity viewer = openThroughSdk(makePdf("notes.pdf"));
        final RhPDFReader reader = readerOf(viewer);
        PDFReader pages = reader.getReaderView();

        // Ink: the toolbar's hand-signature button, the stroke, then its "save signature" button.
        viewer.findViewById(R.id.mosdk_annotation_action_view).performClick();
        idle();
        assertTrue(pages.isStylusViewVisible());
        // Robolectric's canvas paints no pixels (and its native graphics are not there on Linux
        // Arm), so the stylus layer finds no drawn stroke in its bitmap: the stroke is handed in
        // as the layer hands its strokes on, an image at its place on the page (page points).
        PageWidget stroke = new PageWidget();
        // A raw-image widget on page 0 stands for the drawn stroke.
        stroke.setType(PageWidget.WidgetType.RAW_IMAGE);
        stroke.setPageIndex(0);
        stroke.setRawImage(Bitmap.createBitmap(60, 20, Bitmap.Config.ARGB_8888));
        // The bounds are 60 by 20 points, the same size as the bitmap, with the top-left corner at
        // 100,150 in the page's top-left coordinates.
        stroke.setBounds(new RectF(100, 150, 160, 170));
        pages.addRawPageWidget(stroke);
        // Each save writes a new file and the reader switches to it, so the test waits until the
        // path differs from the one it held before, and keeps every earlier path to compare with.
        final String original = reader.getDocumentFile();
        viewer.findViewById(R.id.mosdk_save_action_view).performClick();
        waitFor(() -> !original.equals(reader.getDocumentFile()));
        String inked = reader.getDocumentFile();
        // 792 - 150 - 20 = 622: the page's top-left origin turned into PDF's bottom-left one.
        assertEquals(Arrays.asList("Stamp 100,622 60x20"), annotationsOf(inked, 0));
        // The file the viewer opened stays without annotations.
        assertEquals(0, annotationsOf(original, 0).size());

        // Free text: the note button places a text note, the tools' done button saves it.
        viewer.findViewById(R.id.mosdk_note_action_view).performClick();
        idle();
        // The note button leaves exactly one pending entity on the page before done is pressed.
        assertEquals(1, pages.getEntities().size());
        reader.findViewById(R.id.mosdk_text_done_button).performClick();
        waitFor(() -> !inked.equals(reader.getDocumentFile()));
        final String noted = reader.getDocumentFile();
        // Two annotations: the ink stamp carried over from the previous file and the new note.
        assertEquals(2, annotationsOf(noted, 0).size());

        // Image stamp: from the note tools to the stamp picker, "同意", then done.
        viewer.findViewById(R.id.mosdk_note_action_view).performClick();
        idle();
        reader.findViewById(R.id.image_note_button).performClick();
        idle();
        // The stamp button opens a list dialog; its first entry is picked by position 0.
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView stamps = picker.getListView();
        stamps.performItemClick(stamps.getAdapter().getView(0, null, stamps), 0, 0);
        idle();
        assertEquals(1, pages.getEntities().size());
        reader.findViewById(R.id.mosdk_stamp_done_button).performClick();
        waitFor(() -> !noted.equals(reader.getDocumentFile()));
        List<String> saved = annotationsOf(reader.getDocumentFile(), 0);
        // Three annotations, the ink, the note and the image stamp, and every one is saved with
        // the Stamp subtype.
        assertEquals(3, saved.size());
        for (String annotation : saved) {
            assertTrue(annotation, annotation.startsWith("Stamp "));
        }
        // After saving, the reader still reports the document as modified, and the page count is
        // unchanged.
        assertTrue(reader.isModified());
        assertEquals(3, reader.getReaderView().getPageCount());
    }

    @Test
    public void foundTextIsHighlightedIntoTheFileAndSavedAs() throws Exception {
        RhPDFViewerActivity viewer = openThroughSdk(makePdf("markup.pdf"));
        final RhPDFReader reader = readerOf(viewer);
        final PDFReader pages = reader.getReaderView();
        // The search works on the extracted text, so the test waits until page 1's text has been
        // read.
        waitFor(() -> pages.getTextPage(1) != null);

        // The search finds the word on the second page and the reader goes there.
        Map<Integer, SearchQuery> found = search(reader, "budget", true);
        // With case sensitivity on, the only hit is page 1's lowercase "budget", and the reader
        // moves there.
        assertEquals(1, pages.getCurrentPage());
        reader.getSearchView().hide();

        // Text mode: a drag across the found word, then the popup's highlight.
        reader.setPageViewType(RhPDFPageViewType.TEXT);
        // The first bounds rectangle of the first match on page 1 is turned from page points into
        // screen pixels, so the drag lands on the word.
        RectF word = PdfCoordinates.convertPdfPageRectToScreen(found.get(1).getMatches().get(0).getBounds().get(0), pages, 1);
        // The press is one pixel inside the word's left edge at its vertical centre; 200 ms of
        // looper time pass before the finger moves.
        touch(pages, MotionEvent.ACTION_DOWN, word.left + 1, word.centerY());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        touch(pages, MotionEvent.ACTION_MOVE, word.right - 1, word.centerY());
        // The selection is worked out in the background; the finger stays down meanwhile.
        for (int i = 0; i < 100; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        touch(pages, MotionEvent.ACTION_UP, word.right - 1, word.centerY());
        idle();
        // The selection shows its markup buttons in a popup window; the latest one the shadow
        // application recorded is taken.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull("no markup popup", popup);
        View buttons = popup.getContentView();
        // Measured with AT_MOST bounds, the highlight button must come out with some height and
        // less than the full 1080-pixel width.
        buttons.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        Button highlight = buttons.findViewById(R.id.mosdk_text_highlight);
        assertEquals(viewer.getString(R.string.mosdk_markup_highlight_desc), highlight.getText().toString());
        assertTrue(highlight.getMeasuredHeight() > 0 && highlight.getMeasuredWidth() < 1080);
        highlight.performClick();
        // The path is taken after the click, and the wait checks that same path, so the highlight
        // is written into the current file without moving to a new one.
        final String file = reader.getDocumentFile();
        // The file is written before the reader hears of it.
        waitFor(() -> !annotationsOf(file, 1).isEmpty() && reader.isModified());
        List<String> markups = annotationsOf(file, 1);
        assertEquals(1, markups.size());
        assertTrue(markups.get(0), markups.get(0).startsWith("Highlight "));

        // Saved as a name in a folder, and as a full path: both files hold the highlight.
        File folder = new File(viewer.getCacheDir(), "saved");
        // mkdirs returns true only if it created the folder, so the folder must not exist before
        // the test.
        assertTrue(folder.mkdirs());
        // saveAs is called once with a folder and a file name, and once with a full path and a
        // null name; the two files must hold the same markup list as the current one.
        agent.getPDFViewContext().saveAs(folder.getAbsolutePath(), "named.pdf");
        agent.getPDFViewContext().saveAs(new File(folder, "full.pdf").getAbsolutePath(), null);
        idle();
        assertEquals(markups, annotationsOf(new File(folder, "named.pdf").getPath(), 1));
        assertEquals(markups, annotationsOf(new File(folder, "full.pdf").getPath(), 1));
    }

    @Test
    public void penOptionsPreferencesAndAttachmentsShowTheirContent() throws Exception {
        File document = makePdf("panels.pdf");
        Params params = localParams(document);
        // One attachment built from a second generated PDF, with the access given as "ReadOnly".
        params.setAttachments(new ArrayList<>(Arrays.asList(Attachment.fromLocal("appendix.pdf", makePdf("appendix.pdf"), null, "ReadOnly"))));
        RhPDFViewerActivity viewer = openThroughSdk(params);
        RhPDFReader reader = readerOf(viewer);

        // The hand-signature button brings the pen options with the pen colours; a colour pressed
        // becomes the pen's colour. Back leaves the mode and its options.
        viewer.findViewById(R.id.mosdk_annotation_action_view).performClick();
        // 500 ms of looper time lets the delayed work of entering the mode run before the options
        // are checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        View penOptions = reader.findViewById(R.id.pen_options_layout_container);
        assertEquals(View.VISIBLE, penOptions.getVisibility());
        RecyclerView colours = reader.findViewById(R.id.pen_color_view);
        // Five pen colours; the third row, position 2, is expected to be the red resource colour.
        assertEquals(5, colours.getAdapter().getItemCount());
        colours.getChildAt(2).performClick();
        assertEquals(ContextCompat.getColor(viewer, R.color.mosdk_red), reader.getPageContext().getFreeDrawColor());
        viewer.onBackPressed();
        idle();
        assertEquals(View.GONE, penOptions.getVisibility());

        // The settings take the pages' place, showing the stored choices; back brings the pages again.
        pressMenuEntry(viewer, reader, R.string.mosdk_app_settings_toolbar_title);
        assertTrue(reader.isPreferenceViewVisible());
        assertEquals(View.GONE, reader.getReaderView().getVisibility());
        RadioGroup scroll = reader.findViewById(R.id.preference_page_scroll_group);
        // The vertical choice is checked when no other scroll direction has been stored.
        assertEquals(R.id.preference_page_scroll_vertical, scroll.getCheckedRadioButtonId());
        viewer.onBackPressed();
        idle();
        assertFalse(reader.isPreferenceViewVisible());
        assertEquals(View.VISIBLE, reader.getReaderView().getVisibility());
        assertEquals(3, reader.getReaderView().getPageCount());

        // The attachments panel lists the document's attachment.
        pressMenuEntry(viewer, reader, R.string.mosdk_file_attachment_desc);
        assertTrue(reader.isAttachmentInView());
        assertEquals(Arrays.asList("appendix.pdf"), rowTexts(reader.findViewById(R.id.attachments_container), R.id.attachment_name));

        // Full screen takes the toolbar away.
        pressMenuEntry(viewer, reader, R.string.mosdk_pdf_fullscreen_desc);
        assertEquals(View.GONE, viewer.getToolbar().getVisibility());
    }

    @Test
    public void scrollDirectionFromTheSettingsAndTheAgentAndPenControlsFromTheAgent() throws Exception {
        RhPDFViewerActivity viewer = openThroughSdk(makePdf("direction.pdf"));
        RhPDFReader reader = readerOf(viewer);
        PDFViewContext context = agent.getPDFViewContext();
        // Pages scroll vertically by default.
        assertTrue(reader.getReaderView().isSwipeVertical());

        // Horizontal in the settings screen; back reloads the pages scrolling sideways.
        pressMenuEntry(viewer, reader, R.string.mosdk_app_settings_toolbar_title);
        // The horizontal choice is made in the settings screen, but the reader only changes after
        // back leaves that screen.
        reader.findViewById(R.id.preference_page_scroll_horizontal).performClick();
        viewer.onBackPressed();
        idle();
        assertFalse(reader.getReaderView().isSwipeVertical());
        assertEquals(RhPDFViewDirection.HORIZONTAL, context.getPageViewDirection());

        // The caller's agent turns it back.
        context.setPageViewDirection(RhPDFViewDirection.VERTICAL);
        idle();
        assertTrue(reader.getReaderView().isSwipeVertical());
        assertEquals(3, reader.getReaderView().getPageCount());

        // In hand signature mode the agent shows the pen colour chooser and picks the soft pen.
        viewer.findViewById(R.id.mosdk_annotation_action_view).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        View chooser = reader.findViewById(R.id.cpv_color_root_view);
        // The colour chooser stays hidden in hand-signature mode until the agent asks for it.
        assertEquals(View.GONE, chooser.getVisibility());
        context.showPenColorSettingsView();
        context.setPenType(PDFViewContext.PenType.SOFT);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(View.VISIBLE, chooser.getVisibility());
        assertEquals(PDFViewContext.PenType.SOFT, context.getPenType());
    }

    @Test
    public void searchIgnoresCaseUnlessAskedAndBoundsEachWordOfTheQuery() throws Exception {
        RhPDFViewerActivity viewer = openThroughSdk(makePdf("search.pdf"));
        final RhPDFReader reader = readerOf(viewer);
        waitFor(() -> reader.getReaderView().getTextPage(2) != null);

        // The keys come from a HashMap, so they are sorted through a TreeSet before comparing with
        // pages 1 and 2.
        assertEquals(Arrays.asList(1, 2), new ArrayList<>(new TreeSet<>(search(reader, "BUDGET", false).keySet())));
        assertEquals(Arrays.asList(2), new ArrayList<>(search(reader, "Budget", true).keySet()));

        // Each word is searched on its own; the hits of one line make one match, each hit bounded
        // by exactly its characters.
        Map<Integer, SearchQuery> found = search(reader, "budget report", false);
        SearchMatch line = found.get(1).getMatches().get(0);
        assertEquals(1, found.get(1).getMatches().size());
        assertEquals(2, line.getBounds().size());
        List<PdfTextRect> characters = line.getTextLine().getCharacters();
        // start is the index of "budget" in the line text; start + 5 is its sixth and last letter,
        // so the first bound runs from the left edge of "b" to the right edge of "t".
        int start = line.getTextLine().getText().indexOf("budget");
        assertEquals(characters.get(start).getBound().left, line.getBounds().get(0).left, 0.01f);
        assertEquals(characters.get(start + 5).getBound().right, line.getBounds().get(0).right, 0.01f);

        // "Next" goes from the first page's hit to the next one.
        search(reader, "budget", false);
        assertEquals(1, reader.getReaderView().getCurrentPage());
        reader.findViewById(R.id.search_next_action).performClick();
        idle();
        assertEquals(2, reader.getReaderView().getCurrentPage());
    }

    @Test
    public void pageModeMenuIsVisibleUntilDismissedOrClosedByTheUser() throws Exception {
        RhPDFViewerActivity viewer = openThroughSdk(makePdf("pagemode.pdf"));
        // The menu is built directly on the reader rather than through the toolbar.
        PageConfigurationMenu menu = new PageConfigurationMenu(readerOf(viewer));

        // dismiss() closes the popup on screen.
        menu.show(viewer.getToolbar());
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing() && menu.isVisible());
        menu.dismiss();
        // After dismiss the popup is closed and the menu reports itself hidden.
        assertFalse(popup.isShowing() || menu.isVisible());

        // A tap outside dismisses the popup window itself; the menu then reports itself hidden.
        menu.show(viewer.getToolbar());
        popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(menu.isVisible());
        // Dismissing the window directly, as a tap outside would, must also turn the menu's own
        // state to hidden.
        popup.dismiss();
        assertFalse(menu.isVisible());
    }

    @Test
    public void pagesAreFittedIntoTheViewStackedAndMappedToPagePoints() throws Exception {
        RhPDFViewerActivity viewer = openThroughSdk(makePdf("geometry.pdf"));
        PDFReader pages = readerOf(viewer).getReaderView();
        // The reader's view size after layout is the space pages are fitted into.
        int width = pages.getWidth();
        int height = pages.getHeight();
        assertTrue(width > 0 && height > 0);

        // A letter page (612 x 792 points) is fitted whole into the view, keeping its proportions.
        SizeF fitted = pages.getPdfFile().getPageSize(0);
        assertEquals(612f / 792f, fitted.getWidth() / fitted.getHeight(), 0.001f);
        assertTrue(fitted.getWidth() <= width + 0.5f && fitted.getHeight() <= height + 0.5f);
        // One side equals the view's side within half a pixel: for a 1080-pixel-wide view the page
        // would be 1080 wide and 1080 * 792 / 612, about 1397.6, tall.
        assertTrue(Math.abs(fitted.getWidth() - width) < 0.5f || Math.abs(fitted.getHeight() - height) < 0.5f);
        // The next page starts one page and one gap further down.
        assertEquals(pages.getPageY(0) + fitted.getHeight() + pages.getSpacingPx(), pages.getPageY(1), 0.5f);

        pages.jumpTo(1);
        assertEquals(1, pages.getCurrentPage());
        // After the jump, page 1's top sits at the top of the view.
        assertEquals(0f, pages.getPageY(1), 0.5f);
        float scale = pages.getPageScale(1);
        // The scale is pixels per point: fitted width / 612, about 1.765 for a 1080-pixel-wide
        // page.
        assertEquals(fitted.getWidth() / 612f, scale, 0.001f);
        // With page 1's top at y 0, a screen point 72 * scale right of the page's left edge and
        // 100 * scale down maps back to page point 72,100, measured from the page's top-left.
        PointF point = PdfCoordinates.convertScreenPointToPdfPagePoint(pages.getPageX(1) + 72 * scale, 100 * scale, pages);
        assertEquals(72f, point.x, 0.01f);
        assertEquals(100f, point.y, 0.01f);
        // The 72-point-wide rectangle becomes 72 * scale pixels wide, and its top at 100 points
        // becomes 100 * scale pixels on screen.
        RectF onScreen = PdfCoordinates.convertPdfPageRectToScreen(new RectF(72, 100, 144, 200), pages, 1);
        assertEquals(72 * scale, onScreen.width(), 0.01f);
        assertEquals(100 * scale, onScreen.top, 0.01f);

        // Zooming keeps the page point under the pivot where it was.
        PointF before = PdfCoordinates.convertScreenPointToPdfPagePoint(width / 2f, height / 2f, pages);
        // Zooming to a factor of 2 about the view's centre doubles the page scale, and the page
        // point under the centre must stay the same.
        pages.zoomCenteredTo(2f, width / 2f, height / 2f);
        PointF after = PdfCoordinates.convertScreenPointToPdfPagePoint(width / 2f, height / 2f, pages);
        assertEquals(2 * scale, pages.getPageScale(1), 0.001f);
        assertEquals(before.x, after.x, 0.01f);
        assertEquals(before.y, after.y, 0.01f);
    }
}
