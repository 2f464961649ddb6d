/*
 * Exercises the sign server client end to end against a SignServerStandIn server that is started
 * before each test and closed after it. The login and loadStamps helpers turn the asynchronous
 * callbacks into values by storing them in an AtomicReference and polling it with waitFor. The
 * tests chain the calls: login yields credentials, and those credentials load the stamp list. A
 * chosen stamp is then sent with a one-page PDF to NtkoSignServerAddStampTask. PDFBox opens the
 * file it returns to check that the stamp image was drawn on the page.
 */
package com.evtania.app.signserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Looper;

import com.evtania.app.support.appcompat.NtkoSignServerCredentials;
import com.evtania.app.support.appcompat.SignServerRegisteredStamp;
import com.evtania.app.utils.IOUtils;

import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.graphics.image.PDImageXObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.Rule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import javax.imageio.ImageIO;

import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import stubs.signserver.SignServerStandIn;

/**
 * Login to the sign server and the stamp list, against the sign server replacement.
 */
@RunWith(RobolectricTestRunner.class)
public class NtkoSignServerHelperTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private SignServerStandIn server;

    @Before
    public void setUp() throws Exception {
        // Each test gets a fresh server, so no login or stamp state carries over between tests.
        server = SignServerStandIn.start();
    }

    @After
    public void tearDown() {
        server.close();
    }

    private static void waitFor(AtomicReference<?> ref) throws InterruptedException {
        // Polls every 10 ms for up to 20 seconds. Idling the main looper on each pass lets
        // callbacks posted there run, and a reference still unset at the deadline fails with the
        // given message.
        long deadline = System.currentTimeMillis() + 20000;
        while (ref.get() == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull("no answer from the sign server", ref.get());
    }

    /**
     * Returns either the credentials or the Throwable passed to onLoginFailed, so callers test the
     * type; a refused login comes back as a value instead of failing the test.
     */
    private Object login(String user, String password) throws InterruptedException {
        final AtomicReference<Object> outcome = new AtomicReference<>();
        new NtkoSignServerHelper(server.getAddress(), user).login(password, new NtkoSignServerLoginCallback() {
            @Override
            public void onLoginSucceed(NtkoSignServerCredentials credentials, Map<String, List<String>> responseHeaders) {
                outcome.set(credentials);
            }

            @Override
            public void onLoginFailed(Throwable error) {
                outcome.set(error);
            }
        });
        waitFor(outcome);
        return outcome.get();
    }

    /** The user's stamps as the helper loads them with the login's token. */
    private List<SignServerRegisteredStamp> loadStamps(NtkoSignServerCredentials credentials) throws Exception {
        final AtomicReference<List<SignServerRegisteredStamp>> stamps = new AtomicReference<>();
        new NtkoSignServerHelper(server.getAddress(), credentials.getLogin()).loadStamps(credentials, new NtkoSignServerStampsCallback() {
            @Override
            public void onLoadStamps(List<SignServerRegisteredStamp> list, Map<String, List<String>> responseHeaders) {
                stamps.set(list);
            }

            @Override
            public void onLoadStampsFailed(Throwable error) {
                // Any stamp-load failure counts as a test error here, and the reference is left
                // unset.
                throw new AssertionError(error);
            }
        });
        waitFor(stamps);
        return stamps.get();
    }

    @Test
    public void loginGivesATokenThatLoadsTheUsersStamps() throws Exception {
        // The cast holds only when login returned credentials; a login error would end the test
        // here with a ClassCastException.
        NtkoSignServerCredentials credentials = (NtkoSignServerCredentials) login("zhangsan", "123456");
        assertEquals("张三", credentials.getUserName());

        List<SignServerRegisteredStamp> stamps = loadStamps(credentials);
        // The server's account for this user lists two stamps, and the first carries this serial
        // number.
        assertEquals(2, stamps.size());
        assertEquals("SN-ZS-0001", stamps.get(0).getSignSN());
    }

    @Test
    public void wrongPasswordIsRefused() throws Exception {
        Object outcome = login("zhangsan", "nope");
        assertTrue(outcome instanceof Throwable);
        // The refusal text from the server reaches the callback's Throwable unchanged.
        assertEquals("用户名或密码错误", ((Throwable) outcome).getMessage());
    }

    private Object addStamp(NtkoSignServerCredentials credentials, SignServerRegisteredStamp stamp, String password,
                            File pdf) throws InterruptedException {
        // Builds the request: the chosen stamp and its password, the PDF file, page index 0, and
        // the point (100, 50) as the stamp's coordinate.
        AddStampVariables variables = new AddStampVariables();
        variables.setStamp(stamp);
        variables.setPassword(password);
        variables.setFile(pdf);
        variables.setPageIndex(0);
        variables.setCoordinate(new Point(100, 50));
        final AtomicReference<Object> outcome = new AtomicReference<>();
        // The task is run on the thread pool executor, so its network work stays off the main
        // looper that waitFor keeps idling. The outcome is either the stamped File or the error.
        new NtkoSignServerAddStampTask(server.getAddress(), credentials.getLogin(), new NtkoSignServerAddStampCallback() {
            @Override
            public void onAddStampSucceed(File stampedFile) {
                outcome.set(stampedFile);
            }

            @Override
            public void onAddStampFailed(Throwable error) {
                outcome.set(error);
            }
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, variables);
        waitFor(outcome);
        return outcome.get();
    }

    @Test
    public void chosenStampIsPlacedOnThePageAndSaved_andAWrongStampPasswordIsRefused() throws Exception {
        NtkoSignServerCredentials credentials = (NtkoSignServerCredentials) login("zhangsan", "123456");
        List<SignServerRegisteredStamp> stamps = loadStamps(credentials);
        // Takes the second listed stamp (index 1), so the test does not depend on the first one
        // only.
        SignServerRegisteredStamp chosen = stamps.get(1);
        File pdf = folder.newFile("doc.pdf");
        // Try-with-resources closes the document, so the saved file is complete before the task
        // reads it.
        try (PDDocument document = new PDDocument()) {
            document.addPage(new PDPage());
            document.save(pdf);
        }

        Object stamped = addStamp(credentials, chosen, "1234", pdf);
        assertTrue(String.valueOf(stamped), stamped instanceof File);
        // The list carries the stamp picture as Base64 text; decoding it gives the image whose
        // size the drawn image must match.
        BufferedImage listed = ImageIO.read(new ByteArrayInputStream(Base64.getDecoder().decode(chosen.getSignImg())));
        try (PDDocument saved = PDDocument.load((File) stamped)) {
            PDPage page = saved.getPage(0);
            // Takes the first XObject name on the page as the stamp image, since the blank page
            // added none of its own.
            COSName name = page.getResources().getXObjectNames().iterator().next();
            BufferedImage drawn = ((PDImageXObject) page.getResources().getXObject(name)).getImage();
            assertEquals(listed.getWidth(), drawn.getWidth());
            assertEquals(listed.getHeight(), drawn.getHeight());
            // ISO-8859-1 maps each byte to one character, so the content stream can be searched as
            // text. "/Name Do" is the PDF operator that paints that XObject on the page.
            String content = new String(IOUtils.readFully(page.getContents(), -1, true), StandardCharsets.ISO_8859_1);
            assertTrue(content, content.contains("/" + name.getName() + " Do"));
        }

        // Same stamp and same file with another password; the server must refuse it with its
        // wrong-stamp-password message.
        Object refused = addStamp(credentials, chosen, "0000", pdf);
        assertTrue(refused instanceof Throwable);
        assertEquals("印章密码错误", ((Throwable) refused).getMessage());
    }
}
