/*
 * Collects the outcome of one signing call: setResult stores the digest, signature and code
 * together, and addCertificate gathers encoded certificates.
 */
package com.evtania.app.docsign.form;

import com.evtania.app.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class ElectronicFormSignResult {

    private List<String> certificates = new ArrayList<>();
    private byte[] digest;
    private byte[] signature;
    /**
     * Starts at -1, so a result that is never set counts as an error in hasError; only code 0
     * means success.
     */
    private int resultCode = -1;

    public void setResult(byte[] digest, byte[] signature, int resultCode) {
        this.digest = digest;
        this.signature = signature;
        this.resultCode = resultCode;
    }

    public void addCertificate(String encodedCertificate) {
        // Strings that StringUtils.validString rejects are dropped without notice.
        if (StringUtils.validString(encodedCertificate)) {
            this.certificates.add(encodedCertificate);
        }
    }

    public byte[] getDigest() {
        return digest;
    }

    public byte[] getSignature() {
        return signature;
    }

    public List<String> getCertificates() {
        return certificates;
    }

    public int getResultCode() {
        return resultCode;
    }

    public boolean hasError() {
        return resultCode != 0;
    }
}
