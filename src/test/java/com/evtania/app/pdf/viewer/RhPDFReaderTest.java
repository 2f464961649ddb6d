/*
 * Opens PDFs built with PDFBox in an RhPDFReader hosted by a plain AppCompatActivity, and checks
 * page counts, title, refusal of an encrypted file and text search. Each document is handed over
 * as an ACTION_VIEW intent with a file URI, and the main looper is idled so the work the reader
 * posts runs before any check. The search case first waits until the reader has text for the last
 * page. It then drives the search view through its input and action button and reads the results
 * from its listener.
 */
package com.evtania.app.pdf.viewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.widget.EditText;

import com.evtania.app.R;
import com.evtania.app.pdf.viewer.component.search.OnSearchQueryUpdateListener;
import com.evtania.app.pdf.viewer.component.search.SearchHighlight;
import com.evtania.app.pdf.viewer.component.search.SearchQuery;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.encryption.AccessPermission;
import org.apache.pdfbox.pdmodel.encryption.StandardProtectionPolicy;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.Map;

/**
 * The PDF reader opens a local document (page count, text for search) and searches it.
 */
@RunWith(RobolectricTestRunner.class)
public class RhPDFReaderTest {

    private AppCompatActivity activity;

    @Before
    public void setUp() {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        activity = controller.get();
        // The AppCompat theme must be set before setup runs onCreate, since AppCompatActivity
        // rejects a non-AppCompat theme.
        activity.setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        controller.setup();
    }

    private File makePdf(String name, String password, String... pageTexts) throws Exception {
        File file = new File(activity.getCacheDir(), name);
        try (PDDocument document = new PDDocument()) {
            // One page per text, each with its line at (72, 700) in 14-point Helvetica.
            for (String text : pageTexts) {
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
            if (password != null) {
                // The same string is both the user and the owner password, so the file cannot be
                // opened without it; the key length is 128 bits.
                StandardProtectionPolicy policy = new StandardProtectionPolicy(password, password, new AccessPermission());
                policy.setEncryptionKeyLength(128);
                document.protect(policy);
            }
            document.save(file);
        }
        return file;
    }

    private RhPDFReader open(File file) {
        RhPDFReader reader = new RhPDFReader(activity);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), "application/pdf");
        reader.handleIntent(intent);
        // Idling runs what handleIntent posted to the main looper, so the document state is
        // settled when open returns.
        shadowOf(Looper.getMainLooper()).idle();
        return reader;
    }

    @Test
    public void localDocumentOpensWithItsPageCount() throws Exception {
        RhPDFReader reader = open(makePdf("three.pdf", null, "First page", "Quarterly budget report", "Closing notes"));

        assertTrue(reader.isDocumentOpened());
        assertEquals(3, reader.getPdfFile().getPagesCount());
        // The file and the page context both report three pages, one per text given.
        assertEquals(3, reader.getPageContext().getPagesCount());
        assertEquals("three.pdf", reader.getCurrentTitle());
    }

    @Test
    public void encryptedDocumentWithoutPasswordDoesNotOpen() throws Exception {
        RhPDFReader reader = open(makePdf("locked.pdf", "secret", "Hidden text"));

        assertFalse(reader.isDocumentOpened());
        // A document left closed shows no pages in the reader view.
        assertEquals(0, reader.getReaderView().getPageCount());
    }

    @Test
    public void searchFindsThePageOfAWordAndNothingForAnAbsentOne() throws Exception {
        RhPDFReader reader = open(makePdf("search.pdf", null, "First page", "Quarterly budget report", "Closing notes"));
        long deadline = System.currentTimeMillis() + 10000;
        // Page text is extracted in the background. Index 2 is the third and last page, and the
        // search runs only after it has text, polling for up to 10 s.
        while (reader.getReaderView().getTextPage(2) == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(reader.getReaderView().getTextPage(2));

        // A one-slot array lets the anonymous listener hand its result back to the test.
        final Map<Integer, SearchQuery>[] result = new Map[1];
        reader.getSearchView().setSearchUpdateListener(new OnSearchQueryUpdateListener() {
            @Override
            public void onSearchUpdate(Map<Integer, SearchQuery> queries) {
                result[0] = queries;
            }

            @Override
            public void onRequestHighlightSearchMatch(SearchHighlight highlight) {
            }

            @Override
            public void onSearchClosed() {
            }
        });
        reader.showSearchView();
        EditText input = reader.findViewById(R.id.search_query_input);

        input.setText("budget");
        reader.findViewById(R.id.search_content_action).performClick();
        // Results are read right after the click, so the search answers before performClick
        // returns. Pages are keyed from 0, so "budget" on the second page is key 1, with one
        // match.
        assertEquals(1, result[0].size());
        assertTrue(result[0].containsKey(1));
        assertEquals(1, result[0].get(1).getMatches().size());

        input.setText("zebra");
        reader.findViewById(R.id.search_content_action).performClick();
        // A word found nowhere gives an empty map rather than null.
        assertTrue(result[0].isEmpty());
    }
}
