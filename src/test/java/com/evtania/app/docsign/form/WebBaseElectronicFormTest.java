/*
 * Checks that an electronic form updated with a signing result decodes the Base64 certificate it
 * was given, and that verify accepts a signature made over the text the form rebuilds from its own
 * fields. The signature is made here with the key of a generated PKCS12 store. The form's signed
 * date is then changed to show that verify depends on it.
 */
package com.evtania.app.docsign.form;

import com.evtania.app.support.CustomFields;
import com.evtania.app.utils.TestKeyStores;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileInputStream;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.cert.X509Certificate;
import java.util.Base64;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class WebBaseElectronicFormTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void updateWithASigningResultDecodesTheCertificatesAndVerifies() throws Exception {
        File store = new File(folder.getRoot(), "signer.p12");
        TestKeyStores.generate(store);
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(store)) {
            // The store made by TestKeyStores.generate opens with "secret", which also unlocks the
            // key under the alias "signer" below.
            keyStore.load(in, "secret".toCharArray());
        }
        X509Certificate cert = (X509Certificate) keyStore.getCertificate("signer");

        // The text verify rebuilds: form id, signer, date, then the (empty) form fields and the signing fields.
        CustomFields signed = CustomFields.create(new String[][]{{"sign_location", "Office", "签名地点"},
                {"sign_reason", "Approved", "签名理由"}, {"sign_date", "2024-05-01", "签名日期"}, {"signer", "Alice", "签名用户"}});
        String text = "F1,Alice,2024-05-01,;;" + signed.toDataInfo() + ";" + signed.toDataString();
        Signature sig = Signature.getInstance("SHA256withRSA");
        sig.initSign((PrivateKey) keyStore.getKey("signer", "secret".toCharArray()));
        sig.update(text.getBytes());
        byte[] signature = sig.sign();

        WebBaseElectronicForm form = WebBaseElectronicForm.createNew("F1");
        // The certificate goes in as Base64 of its DER bytes, and getCertificates must decode it
        // back to a certificate equal to the one from the store.
        form.update(new ElectronicFormSignRequest("Alice", "Approved", "Office"), new byte[0], signature,
                new String[]{Base64.getEncoder().encodeToString(cert.getEncoded())}, "2024-05-01");

        assertEquals(cert, form.getCertificates()[0]);
        assertTrue(form.verify());
        // Changing only the date makes the rebuilt text differ from the signed one, so the same
        // signature no longer matches.
        form.mSignedDate = "2024-05-02";
        assertFalse(form.verify());
    }
}
