/*
 * Drives the PDF viewer as the SDK starts it, against a sign server started for each test, and
 * checks stamping, digital signing and the toolbar layout. open builds a blank one-page PDF, asks
 * the SDK to open it, then builds the viewer activity from the intent the SDK started. stamp,
 * enterPassword and tapPage walk the stamp panel: choosing a server stamp, answering its password
 * dialog and tapping the page where the stamp goes, with await polling for each asynchronous step.
 * Results are checked in the viewer's status text and views, and in the saved document reopened
 * with PDFBox.
 */
package com.evtania.app.pdf.viewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.RectF;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.evtania.app.R;
import com.evtania.app.docsign.params.KeyStoreType;
import com.evtania.app.pdf.params.PDFSettings;
import com.evtania.app.pdf.params.UserKeyStore;
import com.evtania.app.pdf.viewer.page.PDFReader;
import com.evtania.app.pdf.viewer.page.util.PdfCoordinates;
import com.evtania.app.support.DocumentsLibrary;
import com.evtania.app.support.Params;
import com.evtania.app.support.SignServer;
import com.evtania.app.support.appcompat.Credentials;
import com.evtania.app.utils.IOUtils;
import com.evtania.app.utils.TestKeyStores;
import com.td.ispirit2019.im.ImTestEnv;

import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.graphics.image.PDImageXObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import stubs.signserver.SignServerStandIn;

/**
 * The PDF viewer's stamping with the sign server replacement, opened as the SDK starts it: the
 * stamp button's panel, where a tap puts the server's stamp; with a key store in the settings, the
 * digital signature panel, whose stamp is signed in where tapped; and the toolbar with all its
 * buttons (stamp and notes too) on a phone's screen.
 */
@RunWith(RobolectricTestRunner.class)
public class RhPDFSignPanelsTest {

    private SignServerStandIn server;
    private PDFSettings settings;

    @Before
    public void setUp() throws Exception {
        // The server is started per test and closed in tearDown; the settings point at its address
        // with a login.
        server = SignServerStandIn.start();
        settings = new PDFSettings();
        settings.setSignServer(new SignServer(server.getAddress(), new Credentials("zhangsan", "123456")));
    }

    @After
    public void tearDown() {
        server.close();
    }

    private RhPDFViewerActivity open() throws Exception {
        // The document is a single blank page in the application's cache directory.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "contract.pdf");
        try (PDDocument document = new PDDocument()) {
            document.addPage(new PDPage());
            document.save(file);
        }
        Params params = new Params(Params.SourceType.LOCAL);
        params.setDocumentLocalAddress(file.getAbsolutePath());
        params.setDocumentTitle(file.getName());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_WIFI_STATE,
                Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // A plain Activity, set up, is the host the SDK instance is created with.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        DocumentsLibrary.getInstance().newSDKInstance(host).openLocalPDFDocument(params, settings);
        // With a sign server the SDK logs in to it first.
        Intent[] started = new Intent[1];
        // Robolectric records started activities rather than launching them; the lambda polls for
        // the next recorded intent and keeps it in started[0].
        await("the viewer started", () -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        Intent intent = started[0];
        // The viewer is built from that intent and made visible so its views are attached and laid
        // out, and can report isShown and positions.
        RhPDFViewerActivity viewer = Robolectric.buildActivity(RhPDFViewerActivity.class, intent).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        return viewer;
    }

    private static RhPDFReader readerOf(Activity viewer) {
        // The reader is the first child of the mosdk_doc_view container.
        return (RhPDFReader) ((FrameLayout) viewer.findViewById(R.id.mosdk_doc_view)).getChildAt(0);
    }

    private static void await(String what, kotlin.jvm.functions.Function0<Boolean> condition) {
        // Every wait is capped at 10 seconds.
        ImTestEnv.Companion.await(what, 10000, condition);
    }

    /** A tap at the point (page points) of the first page; the tap is taken once no second one follows. */
    private static void tapPage(PDFReader pages, float x, float y) {
        // A zero-size rect at the page point is converted to screen coordinates on page 0; its
        // left and top give the tap location.
        RectF at = PdfCoordinates.convertPdfPageRectToScreen(new RectF(x, y, x, y), pages, 0);
        long now = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            // Down and up share one time and position, making a tap with no movement; each event
            // is recycled after dispatch.
            MotionEvent event = MotionEvent.obtain(now, now, action, at.left, at.top, 0);
            pages.dispatchTouchEvent(event);
            event.recycle();
        }
        // Advancing the main looper's clock by 400 ms lets the delayed single-tap handling run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    }

    /** Answers the password dialog now showing. */
    private static void enterPassword(String password) {
        await("the password dialog", () -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            // The latest dialog must be showing and must hold the password field, so an earlier
            // dialog that is still current does not pass.
            return dialog != null && dialog.isShowing() && dialog.findViewById(R.id.mosdk_password_text) != null;
        });
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.mosdk_password_text)).setText(password);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the work the click posted run before the caller goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The stamp button; the second of the listed stamps, its password, a normal stamp, a tap at (200.5, 300.5), done. */
    private static void stamp(Activity viewer, RhPDFReader reader, String password) {
        viewer.findViewById(R.id.mosdk_stamp_action_view).performClick();
        RecyclerView list = reader.findViewById(R.id.sign_server_stamp_list);
        await("the server's stamps", () -> list.getVisibility() == View.VISIBLE && list.getAdapter() != null);
        // RecyclerView creates its item views only during layout, so it is measured at an exact
        // 1080 px width and up to 4000 px high, then laid out before its children are counted.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        // The server offers two stamps; the second one's name is checked before it is chosen.
        assertEquals(2, list.getChildCount());
        assertEquals("张三的私章", ((TextView) list.getChildAt(1).findViewById(R.id.sign_name)).getText().toString());
        list.getChildAt(1).performClick();
        enterPassword(password);
        reader.findViewById(R.id.action_done).performClick();
        tapPage(reader.getReaderView(), 200.5f, 300.5f);
        reader.findViewById(R.id.stamp_location_done).performClick();
    }

    @Test
    public void stampButtonListsTheServersStampsAndATapPlacesTheChosenOne_aWrongStampPasswordIsRefused() throws Exception {
        RhPDFViewerActivity viewer = open();
        RhPDFReader reader = readerOf(viewer);
        TextView status = reader.findViewById(R.id.mosdk_status_message);
        String original = reader.getDocumentFile();

        stamp(viewer, reader, "0000");
        // With the wrong password "0000" a failure message appears and the document stays
        // unmodified.
        await("the server's answer", () -> status.getText().toString().startsWith("签署文档失败"));
        assertEquals("签署文档失败: 印章密码错误", status.getText().toString());
        assertFalse(reader.isModified());
        // The panel slides away.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        stamp(viewer, reader, "1234");
        await("the stamped document", reader::isModified);
        // The stamped document is saved to a new file, so its path differs from the original one.
        assertFalse(original.equals(reader.getDocumentFile()));
        // The server's 120-point stamp with its top-left where the stamp's mark (160 x 160, centred
        // on the tap) had it: (120, 220) from the top-left, so 792 - 220 - 120 = 452 up from the bottom.
        try (PDDocument stamped = PDDocument.load(new File(reader.getDocumentFile()))) {
            PDPage page = stamped.getPage(0);
            // The first XObject name on the page is taken as the stamp image.
            COSName name = page.getResources().getXObjectNames().iterator().next();
            // The image is 160 pixels wide, while the cm matrix draws it 120 points wide.
            assertEquals(160, ((PDImageXObject) page.getResources().getXObject(name)).getWidth());
            // Content bytes are read as ISO-8859-1 so each byte is one char for the substring
            // check.
            String content = new String(IOUtils.readFully(page.getContents(), -1, true), StandardCharsets.ISO_8859_1);
            assertTrue(content, content.contains("120 0 0 120 120 452 cm\n/" + name.getName() + " Do"));
        }
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void onAPhoneScreenTheToolbarShowsTheTitleAndEveryButton_moreOpensItsMenu() throws Exception {
        // Text notes are enabled so that the note button is among the buttons checked.
        settings.setDisableTextNote(false);
        RhPDFViewerActivity viewer = open();
        Toolbar toolbar = viewer.findViewById(R.id.toolbar);
        TextView title = null;
        // The last TextView among the toolbar's children is taken as the title.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof TextView) title = (TextView) toolbar.getChildAt(i);
        }
        assertEquals("contract.pdf", title.getText().toString());
        // The title must be wide enough for its whole text, so it is not cut short on a 360 dp
        // wide screen.
        assertTrue(title.getWidth() >= title.getPaint().measureText("contract.pdf"));
        int[] at = new int[2];
        title.getLocationOnScreen(at);
        int titleEnd = at[0] + title.getWidth();
        int screen = viewer.getWindow().getDecorView().getWidth();
        for (int id : new int[]{R.id.mosdk_annotation_action_view, R.id.mosdk_stamp_action_view, R.id.mosdk_note_action_view, R.id.mosdk_more_action_view}) {
            View button = viewer.findViewById(id);
            button.getLocationOnScreen(at);
            // Each button must be shown, start at or after the title's right edge, and end within
            // the screen width.
            assertTrue(button.isShown() && at[0] >= titleEnd && at[0] + button.getWidth() <= screen);
        }
        viewer.findViewById(R.id.mosdk_more_action_view).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView menu = readerOf(viewer).findViewById(R.id.options_buildin_menu_items);
        // The more button opens the built-in menu, which must be shown with at least one item.
        assertTrue(menu.isShown() && menu.getAdapter().getItemCount() > 0);
    }

    @Test
    public void digitalSignatureWithTheKeyStoreOfTheSettingsShowsItsDetails() throws Exception {
        File keyStore = new File(RuntimeEnvironment.getApplication().getCacheDir(), "signer.p12");
        TestKeyStores.generate(keyStore);
        // With a key store in the settings, the stamp button leads to digital signing instead of
        // the stamp panel used above.
        settings.addKeyStores(new UserKeyStore(keyStore, "secret", KeyStoreType.PKCS12));
        RhPDFViewerActivity viewer = open();
        RhPDFReader reader = readerOf(viewer);

        // The stamp button lists the server's stamps in a dialog (the first one chosen); its seal
        // file comes down and opens with the stamp password; a tap signs the document there.
        viewer.findViewById(R.id.mosdk_stamp_action_view).performClick();
        await("the stamp list", () -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            return dialog != null && dialog.isShowing() && dialog.findViewById(R.id.user_stamp_list) != null;
        });
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        enterPassword("1234");
        tapPage(reader.getReaderView(), 200.5f, 300.5f);
        // The extra 1-second idle lets the details view settle before its text is read.
        await("the signature's details", reader::isDigitalSignatureInfoViewVisible);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertEquals(viewer.getString(R.string.mosdk_signature_certificated),
                ((TextView) reader.findViewById(R.id.mosdk_signature_certification_title)).getText().toString());
        String signed = ((TextView) reader.findViewById(R.id.mosdk_signature_certification_time)).getText().toString();
        // The time line starts with the signer's name and the signed-at wording, before the time
        // itself.
        assertTrue(signed, signed.startsWith("张三 签名于 "));
        try (PDDocument document = PDDocument.load(new File(reader.getDocumentFile()))) {
            // The saved document carries exactly one signature dictionary.
            assertEquals(1, document.getSignatureDictionaries().size());
        }
    }
}
