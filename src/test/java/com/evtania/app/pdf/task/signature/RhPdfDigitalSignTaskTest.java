/*
 * Covers PDF digital signing end to end through the async tasks. setUp builds a PKCS12 store and a
 * one-page PDF, the sign task signs the PDF, then a load task lists its signatures and a verify
 * task checks the first one. The signed file is then altered on disk inside the signed bytes and
 * verified again. A second case calls signPDFDocument directly with a wrong store password and
 * checks the refusal it returns. Each async step hands its answer to an AtomicReference, and
 * waitFor pumps the main looper until that reference is set.
 */
package com.evtania.app.pdf.task.signature;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Rect;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.os.Looper;

import com.evtania.app.docsign.params.KeyStoreType;
import com.evtania.app.docsign.params.NativeSignatureEntry;
import com.evtania.app.docsign.params.NativeSignatureOpResult;
import com.evtania.app.docsign.params.NativeSignatureRetrieveResult;
import com.evtania.app.jni.DocsignAndroidApi;
import com.evtania.app.pdf.params.PDFDigitalSignatureAppearance;
import com.evtania.app.pdf.params.UserKeyStore;
import com.evtania.app.pdf.params.V8Stamp;
import com.evtania.app.pdf.task.RhPdfTaskParameters;
import com.evtania.app.utils.TestKeyStores;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import stubs.docsign.ShadowDocsignApi;

/**
 * Signing a PDF with a PKCS12 key store through the SDK's sign task, listing and verifying its
 * signature, over the signer stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowDocsignApi.class})
public class RhPdfDigitalSignTaskTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private File pdf;
    private File keyStore;

    @Before
    public void setUp() throws Exception {
        keyStore = new File(folder.getRoot(), "signer.p12");
        // The generated store opens with "secret", and its certificate's CN is "Test Signer", as
        // the checks below rely on.
        TestKeyStores.generate(keyStore);

        pdf = new File(folder.getRoot(), "doc.pdf");
        try (PDDocument document = new PDDocument()) {
            PDPage page = new PDPage();
            document.addPage(page);
            // The last argument turns compression off, so the page text is stored as plain bytes
            // that the tamper step can find and replace in the saved file.
            try (PDPageContentStream content = new PDPageContentStream(document, page, PDPageContentStream.AppendMode.APPEND, false)) {
                content.beginText();
                content.setFont(PDType1Font.HELVETICA, 12);
                content.newLineAtOffset(72, 700);
                content.showText("Hello signed world");
                content.endText();
            }
            document.save(pdf);
        }
    }

    private RhPdfTaskParameters.SignDocument request(String password) {
        PDFDigitalSignatureAppearance appearance = new PDFDigitalSignatureAppearance();
        appearance.setReason("审批");
        appearance.setLocation("北京");
        UserKeyStore userKeyStore = new UserKeyStore(keyStore, password, KeyStoreType.PKCS12);
        // The bound RectF(100, 100, 220, 160) is 120 wide and 60 high, the same as the 120 and 60
        // passed before it; the stamp's Rect uses the same corners.
        return new RhPdfTaskParameters.SignDocument("zhangsan", "张三", null, null, null,
                120, 60, 0, new RectF(100, 100, 220, 160), userKeyStore, appearance,
                new V8Stamp("", null, new Rect(100, 100, 220, 160)), null, "HandSign");
    }

    private static void waitFor(AtomicReference<?> ref) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 20000;
        // AsyncTask results come back through the main looper, so it is idled between 10 ms
        // sleeps. After 20 s with no answer the assertion fails with a message instead of hanging.
        while (ref.get() == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull("no answer from the task", ref.get());
    }

    private NativeSignatureEntry loadAndVerify(File file) throws InterruptedException {
        DocsignAndroidApi natives = new DocsignAndroidApi();
        final AtomicReference<NativeSignatureRetrieveResult> loaded = new AtomicReference<>();
        // One DocsignAndroidApi serves both the load and the verify, and the document is opened
        // with an empty password.
        new RhPdfDigitalLoadTask(loaded::set).execute(new RhPdfTaskParameters.Simple(natives, file.getAbsolutePath(), ""));
        waitFor(loaded);
        List<NativeSignatureEntry> signatures = loaded.get().getSignatures();
        // Exactly one signature is required before the first one is verified.
        assertEquals(1, signatures.size());

        final AtomicReference<NativeSignatureEntry> verified = new AtomicReference<>();
        new RhPdfDigitalSigVerifyTask(verified::set).execute(RhPdfTaskParameters.VerifyDocument.of(
                new RhPdfTaskParameters.Simple(natives, file.getAbsolutePath(), ""), signatures.get(0)));
        waitFor(verified);
        return verified.get();
    }

    @Test
    public void signsListsAndVerifies_andATamperedCopyFails() throws Exception {
        final AtomicReference<File> signed = new AtomicReference<>();
        final AtomicReference<List<NativeSignatureEntry>> created = new AtomicReference<>();
        final AtomicReference<Integer> validation = new AtomicReference<>();
        new RhPdfDigitalSignTask(new DocsignAndroidApi(), pdf.getAbsolutePath(), "", new RhPdfDigitalSignTask.Callback() {
            @Override
            public void onDocumentSigned(File outFilePath, List<NativeSignatureEntry> signatures) {
                created.set(signatures);
                // A null output path is stored as an empty File, so waitFor stops at once and
                // isFile then fails, instead of the wait running out.
                signed.set(outFilePath == null ? new File("") : outFilePath);
            }

            @Override
            public void onValidateAfterDocumentSigned() {
                validation.set(0);
            }

            @Override
            public void onValidateFailedAfterDocumentSigned(int errorCode) {
                validation.set(errorCode);
            }
        }).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, request("secret"));
        waitFor(signed);
        assertTrue(signed.get().isFile());
        // Only signed is waited for, so the validation callback must already have set 0 when this
        // is read; an error code fails here.
        assertEquals(Integer.valueOf(0), validation.get());
        assertEquals(1, created.get().size());

        NativeSignatureEntry entry = loadAndVerify(signed.get());
        assertEquals("Test Signer", entry.getCertificateCN());
        assertEquals("张三", entry.getSigner());
        assertEquals("审批", entry.getReason());
        assertTrue(entry.isCertificated());
        assertFalse(entry.isContentModifiedAfterSigned());

        // The page text lies inside the signed byte range: changing it breaks the signature.
        String raw = new String(Files.readAllBytes(signed.get().toPath()), StandardCharsets.ISO_8859_1);
        assertTrue(raw.contains("Hello signed world"));
        File tampered = new File(folder.getRoot(), "tampered.pdf");
        // ISO-8859-1 maps each byte to one char and back, so the rest of the binary file survives
        // the round trip unchanged. The replacement has the same length, so every byte offset,
        // including the signed byte range, stays where it was and only the covered content
        // differs.
        Files.write(tampered.toPath(), raw.replace("Hello signed world", "Jello signed world").getBytes(StandardCharsets.ISO_8859_1));
        NativeSignatureEntry changed = loadAndVerify(tampered);
        assertTrue(changed.isContentModifiedAfterSigned());
    }

    @Test
    public void wrongKeyStorePasswordIsRefused() {
        RhPdfTaskParameters.SignDocument request = request("wrong");
        // The request is built only for its bound, appearance and stamp data. This call is
        // synchronous and is given "wrong" as the store password.
        NativeSignatureOpResult result = new DocsignAndroidApi().signPDFDocument(pdf, folder.getRoot(),
                "zhangsan", "张三", "审批", null, null, 0, 0, 0, request.getBound(),
                keyStore.getAbsolutePath(), KeyStoreType.PKCS12, null, "wrong",
                request.getAppearance(), request.getStampData(), "HandSign", "张三");
        // A refused password comes back as code -1 with an IllegalArgumentException carrying the
        // expected message, rather than as a thrown exception.
        assertEquals(-1, result.getCode());
        assertTrue(result.getThrowable() instanceof IllegalArgumentException);
        assertEquals("密钥库密码错误", result.getThrowable().getMessage());
    }
}
