/*
 * Contract for a signable electronic form. Callers add key/value/label fields, and update then
 * stores the signing outcome (digest, signature, encoded certificates, date) together with details
 * from the request. After that, the getters expose this state and verify checks the signature.
 */
package com.evtania.app.docsign.form;

import com.evtania.app.support.CustomFields;

import java.io.File;
import java.security.cert.X509Certificate;

public interface ElectronicForm {

    void addFormField(String key, String value, String label);

    void addFormFields(String[][] fields);

    boolean verify();

    String getFormId();

    String getVersion();

    String getPlatform();

    String getSignedDate();

    String getSigner();

    String getSignReason();

    String getSignLocation();

    X509Certificate[] getCertificates();

    byte[] getDigest();

    byte[] getSignature();

    File getSourceFile();

    CustomFields getFormFields();

    void update(ElectronicFormSignRequest signRequest, byte[] digest, byte[] signature, String[] certificates, String signDate);
}
