package com.evtania.app.utils;

import java.io.ByteArrayInputStream;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

/**
 * DER (and PEM) decoding helpers.
 */
public final class DerUtils {

    private DerUtils() {
    }

    /**
     * Decodes one X.509 certificate; null or empty input gives null, malformed input throws.
     */
    public static X509Certificate decodeCertificate(byte[] encoded) throws CertificateException {
        if (encoded == null || encoded.length == 0) {
            return null;
        }
        CertificateFactory factory = CertificateFactory.getInstance("X.509");
        return (X509Certificate) factory.generateCertificate(new ByteArrayInputStream(encoded));
    }
}
