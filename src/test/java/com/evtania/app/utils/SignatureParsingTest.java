/*
 * Runs PdfDateUtils.decode on PDF date strings, comparing the results as instants. Runs
 * DerUtils.decodeCertificate on the DER and PEM forms of a certificate loaded from a PKCS#12 store
 * that TestKeyStores generates with keytool. Both decoders return null for empty or null input,
 * and the date decoder also returns null for malformed input.
 */
package com.evtania.app.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.time.Instant;
import java.util.Base64;

/**
 * The date and certificate parsing the signature list rests on: the signing time of a signature
 * dictionary (PDF date strings) and the signer's certificate (DER or PEM).
 */
public class SignatureParsingTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private static Instant pdfDate(String text) {
        // Converts to an Instant so the expected UTC times compare directly; decode returns null
        // for bad input, so the null cases call decode itself.
        return PdfDateUtils.decode(text).toInstant();
    }

    @Test
    public void pdfDatesWithZoneOffsetsAndOmittedParts() {
        // The offset is subtracted from local time: 08:30:05 at +08'00' is 00:30:05 UTC.
        assertEquals(Instant.parse("2024-05-01T00:30:05Z"), pdfDate("D:20240501083005+08'00'"));
        // A negative offset is added back: 08:30:05 at -05'30' plus 5 h 30 min is 14:00:05 UTC.
        assertEquals(Instant.parse("2024-05-01T14:00:05Z"), pdfDate("D:20240501083005-05'30'"));
        assertEquals(Instant.parse("2024-05-01T08:30:05Z"), pdfDate("D:20240501083005Z"));
        // The D: prefix may be left out; with no zone the expected instant is the same as with Z.
        assertEquals(Instant.parse("2024-05-01T08:30:05Z"), pdfDate("20240501083005"));
        // With only the year given, month and day default to 1 and the time to midnight.
        assertEquals(Instant.parse("2024-01-01T00:00:00Z"), pdfDate("D:2024"));
        // Two year digits are too few, non-digits in the month are rejected, and null input gives
        // null; none of these throws.
        assertNull(PdfDateUtils.decode("D:20"));
        assertNull(PdfDateUtils.decode("D:2024ab01"));
        assertNull(PdfDateUtils.decode(null));
    }

    @Test
    public void certificatesFromDerOrPem_emptyIsNone_garbageFails() throws Exception {
        File store = new File(folder.getRoot(), "signer.p12");
        // generate asserts that keytool exits with 0, so a JDK without keytool fails here rather
        // than at the load.
        TestKeyStores.generate(store);
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(store)) {
            // The password and the alias read below are the ones TestKeyStores passes to keytool.
            keyStore.load(in, "secret".toCharArray());
        }
        byte[] der = keyStore.getCertificate("signer").getEncoded();

        X509Certificate fromDer = DerUtils.decodeCertificate(der);
        // getName returns the RFC 2253 form, with no space after the comma, so keytool's "CN=Test
        // Signer, O=Evtania" compares as written here.
        assertEquals("CN=Test Signer,O=Evtania", fromDer.getSubjectX500Principal().getName());
        // The MIME encoder breaks lines at 76 characters, giving the wrapped body that PEM files
        // have.
        String pem = "-----BEGIN CERTIFICATE-----\n" + Base64.getMimeEncoder().encodeToString(der)
                + "\n-----END CERTIFICATE-----\n";
        // The PEM text must decode to a certificate equal to the one from DER.
        assertEquals(fromDer, DerUtils.decodeCertificate(pem.getBytes(StandardCharsets.US_ASCII)));

        // Empty or null input means no certificate and returns null instead of throwing.
        assertNull(DerUtils.decodeCertificate(new byte[0]));
        assertNull(DerUtils.decodeCertificate(null));
        try {
            // A truncated encoding must raise CertificateException rather than return null.
            DerUtils.decodeCertificate(new byte[]{0x30, 0x03, 0x02, 0x01});
            fail("a truncated certificate was accepted");
        } catch (CertificateException expected) {
        }
    }
}
