/*
 * Parses a CMS SignedData blob once in the constructor and keeps what the checks need: the
 * certificates with the signer's first, the first signer's digest algorithm, its signature value,
 * and its signed attributes with the messageDigest and signingTime values. The caller then feeds
 * the signed bytes through update, which fills a running MessageDigest and, when there are no
 * signed attributes, also buffers the raw bytes. The two verify methods read those results and
 * cache them until the next update. With signed attributes, integrity compares digests and
 * authenticity verifies the attribute SET. Without them, both checks verify the buffered data.
 */
package com.evtania.app.pdf.toolbox.signatures;

import com.evtania.app.pdf.toolbox.source.ByteArrayOutputStream;

import org.spongycastle.asn1.ASN1Encodable;
import org.spongycastle.asn1.ASN1Encoding;
import org.spongycastle.asn1.ASN1InputStream;
import org.spongycastle.asn1.ASN1ObjectIdentifier;
import org.spongycastle.asn1.ASN1OctetString;
import org.spongycastle.asn1.ASN1Set;
import org.spongycastle.asn1.cms.Attribute;
import org.spongycastle.asn1.cms.CMSObjectIdentifiers;
import org.spongycastle.asn1.cms.ContentInfo;
import org.spongycastle.asn1.cms.IssuerAndSerialNumber;
import org.spongycastle.asn1.cms.SignedData;
import org.spongycastle.asn1.cms.SignerIdentifier;
import org.spongycastle.asn1.cms.SignerInfo;
import org.spongycastle.asn1.cms.Time;
import org.spongycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.spongycastle.asn1.x500.X500Name;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.Signature;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/**
 * A PKCS#7 (CMS SignedData) detached signature read from the /Contents of a PDF signature
 * (adbe.pkcs7.detached): its certificates, its first signer and the checks of that signer. Feed
 * the signed byte ranges of the document through {@link #update(byte[], int, int)}, then ask
 * {@link #verifySignatureIntegrity()} (the bytes are the ones signed) and
 * {@link #verifySignatureAuthenticity()} (the signer's certificate signed them).
 */
public class PdfPKCS7 {

    /**
     * Holds the signer's certificate first, when one was found; the others follow in the order the
     * SignedData lists them.
     */
    private final X509Certificate[] certificates;
    /**
     * Null only when the SignedData carries no certificates; checkSignature then returns false.
     */
    private final X509Certificate signingCertificate;
    /**
     * The JCA digest name from digestName; checkSignature also builds the signature algorithm name
     * from it.
     */
    private final String digestAlgorithm;
    /**
     * Collects every byte passed to update; calling digest() on it finishes the hash and resets
     * it.
     */
    private final MessageDigest messageDigest;
    /**
     * The DER SET encoding of the signer's signed attributes, or null when the signer has none.
     * Null switches both checks to the buffered data.
     */
    private final byte[] signedAttributes;
    /**
     * The value of the messageDigest attribute; null when that attribute is missing, which makes
     * integrity false.
     */
    private final byte[] digestAttribute;
    private final byte[] signatureValue;
    /**
     * Set from the signingTime attribute; null when the attribute is absent.
     */
    private final Calendar signDate;
    /**
     * Without signed attributes the signature covers the data itself, which is then kept here.
     */
    private final ByteArrayOutputStream signedData;

    /**
     * The cached result of messageDigest.digest(); update sets it back to null.
     */
    private byte[] computedDigest;
    /**
     * Null means the signature has not been checked since the last update.
     */
    private Boolean authentic;

    /**
     * @param contents the DER bytes of the signature; trailing zero padding is ignored
     * @throws GeneralSecurityException when the bytes are no CMS SignedData with a signer
     */
    public PdfPKCS7(byte[] contents) throws GeneralSecurityException {
        try {
            // Only the first ASN.1 object is read, so bytes after it, such as zero padding, are
            // never parsed.
            ASN1InputStream in = new ASN1InputStream(new ByteArrayInputStream(contents));
            ContentInfo contentInfo = ContentInfo.getInstance(in.readObject());
            in.close();
            // A ContentInfo of any other content type is refused here, before SignedData parsing.
            if (contentInfo == null || !CMSObjectIdentifiers.signedData.equals(contentInfo.getContentType())) {
                throw new GeneralSecurityException("签名数据不是PKCS#7 SignedData");
            }
            SignedData signed = SignedData.getInstance(contentInfo.getContent());

            List<X509Certificate> certs = new ArrayList<>();
            // The certificate set is optional. Without it the list stays empty and no signing
            // certificate is found.
            ASN1Set certSet = signed.getCertificates();
            if (certSet != null) {
                CertificateFactory factory = CertificateFactory.getInstance("X.509");
                for (int i = 0; i < certSet.size(); i++) {
                    ASN1Encodable item = certSet.getObjectAt(i);
                    // Each entry is re-encoded as DER and parsed by the JCA factory. A parse
                    // failure throws CertificateException, which already is a
                    // GeneralSecurityException.
                    certs.add((X509Certificate) factory.generateCertificate(
                            new ByteArrayInputStream(item.toASN1Primitive().getEncoded(ASN1Encoding.DER))));
                }
            }

            ASN1Set signerInfos = signed.getSignerInfos();
            if (signerInfos == null || signerInfos.size() == 0) {
                throw new GeneralSecurityException("签名数据中没有签名者");
            }
            // Only the first SignerInfo is read; any further signers are ignored.
            SignerInfo signer = SignerInfo.getInstance(signerInfos.getObjectAt(0));
            X509Certificate signerCert = findSigner(certs, signer.getSID());
            // The signer's certificate goes first, as the entry keeps the first of the chain.
            if (signerCert != null) {
                // The certificate is moved, not copied: remove drops it from its old place, so it
                // appears only once, at index 0.
                certs.remove(signerCert);
                certs.add(0, signerCert);
            }
            this.certificates = certs.toArray(new X509Certificate[0]);
            this.signingCertificate = signerCert;

            // An unsupported digest OID throws from digestName and is not wrapped by the catch
            // below.
            this.digestAlgorithm = digestName(signer.getDigestAlgorithm().getAlgorithm());
            this.messageDigest = MessageDigest.getInstance(digestAlgorithm);
            this.signatureValue = signer.getEncryptedDigest().getOctets();

            ASN1Set attributes = signer.getAuthenticatedAttributes();
            byte[] digestAttr = null;
            Calendar date = null;
            if (attributes != null) {
                for (int i = 0; i < attributes.size(); i++) {
                    Attribute attribute = Attribute.getInstance(attributes.getObjectAt(i));
                    ASN1ObjectIdentifier type = attribute.getAttrType();
                    // Only the first value of each attribute is read.
                    ASN1Encodable value = attribute.getAttrValues().getObjectAt(0);
                    if (PKCSObjectIdentifiers.pkcs_9_at_messageDigest.equals(type)) {
                        digestAttr = ASN1OctetString.getInstance(value).getOctets();
                    } else if (PKCSObjectIdentifiers.pkcs_9_at_signingTime.equals(type)) {
                        // The Calendar is in the default time zone and is set to the instant the
                        // Time value gives.
                        date = Calendar.getInstance();
                        date.setTime(Time.getInstance(value).getDate());
                    }
                }
                // The signer signed the DER SET encoding of these attributes, so that exact
                // encoding is kept for checkSignature.
                this.signedAttributes = attributes.getEncoded(ASN1Encoding.DER);
                this.signedData = null;
            } else {
                this.signedAttributes = null;
                // Without signed attributes the signature covers the data itself, so update
                // buffers it here.
                this.signedData = new ByteArrayOutputStream();
            }
            this.digestAttribute = digestAttr;
            this.signDate = date;
        } catch (IOException | IllegalArgumentException | ClassCastException e) {
            throw new GeneralSecurityException("无法解析签名数据: " + e.getMessage(), e);
        }
    }

    private static X509Certificate findSigner(List<X509Certificate> certs, SignerIdentifier sid) {
        ASN1Encodable id = sid.getId();
        // An untagged identifier is an IssuerAndSerialNumber. A tagged one holds a subject key
        // identifier and is not matched here.
        if (!sid.isTagged()) {
            IssuerAndSerialNumber issuerAndSerial = IssuerAndSerialNumber.getInstance(id);
            X500Name issuer = issuerAndSerial.getName();
            for (X509Certificate cert : certs) {
                // Both the serial number and the issuer must match. The issuer is rebuilt as an
                // X500Name from the certificate's encoded principal so that two X500Name values
                // are compared.
                if (cert.getSerialNumber().equals(issuerAndSerial.getSerialNumber().getValue())
                        && X500Name.getInstance(cert.getIssuerX500Principal().getEncoded()).equals(issuer)) {
                    return cert;
                }
            }
        }
        // A subject key identifier, or no match: the first certificate is the best guess.
        return certs.isEmpty() ? null : certs.get(0);
    }

    /**
     * Maps the digest OID to a JCA algorithm name. Any other OID throws, so the constructor fails
     * for that signature.
     */
    private static String digestName(ASN1ObjectIdentifier oid) throws GeneralSecurityException {
        switch (oid.getId()) {
            case "1.3.14.3.2.26":
                return "SHA-1";
            case "2.16.840.1.101.3.4.2.4":
                return "SHA-224";
            case "2.16.840.1.101.3.4.2.1":
                return "SHA-256";
            case "2.16.840.1.101.3.4.2.2":
                return "SHA-384";
            case "2.16.840.1.101.3.4.2.3":
                return "SHA-512";
            case "1.2.840.113549.2.5":
                return "MD5";
            default:
                throw new GeneralSecurityException("不支持的摘要算法: " + oid.getId());
        }
    }

    /**
     * Adds signed bytes of the document, in byte range order.
     */
    public void update(byte[] buf, int off, int len) {
        // The digest and the raw buffer receive the same bytes in the same order, so callers must
        // feed the byte ranges in document order.
        messageDigest.update(buf, off, len);
        if (signedData != null) {
            signedData.write(buf, off, len);
        }
        // New bytes invalidate both cached results.
        computedDigest = null;
        authentic = null;
    }

    /**
     * Caching the digest keeps repeated calls consistent, because digest() resets messageDigest
     * after it runs.
     */
    private byte[] computedDigest() {
        if (computedDigest == null) {
            computedDigest = messageDigest.digest();
        }
        return computedDigest;
    }

    /**
     * True when the digest of the bytes fed in equals the digest the signer signed.
     */
    public boolean verifySignatureIntegrity() {
        // With no signed attributes there is no separate digest to compare, so integrity is the
        // signature check itself.
        if (signedAttributes == null) {
            return verifySignatureAuthenticity();
        }
        // MessageDigest.isEqual checks both the length and the bytes. A missing messageDigest
        // attribute gives false.
        return digestAttribute != null && MessageDigest.isEqual(computedDigest(), digestAttribute);
    }

    /**
     * True when the signature value verifies with the signer's certificate.
     */
    public boolean verifySignatureAuthenticity() {
        if (authentic == null) {
            authentic = checkSignature();
        }
        return authentic;
    }

    /**
     * Authenticity is checked only when integrity holds.
     */
    public boolean verifySignatureIntegrityAndAuthenticity() {
        return verifySignatureIntegrity() && verifySignatureAuthenticity();
    }

    private boolean checkSignature() {
        if (signingCertificate == null) {
            return false;
        }
        try {
            String keyAlgorithm = signingCertificate.getPublicKey().getAlgorithm();
            // JCA names the key algorithm "EC", but signature algorithm names use "ECDSA".
            if ("EC".equals(keyAlgorithm)) {
                keyAlgorithm = "ECDSA";
            }
            // For example, "SHA-256" with an RSA key gives "SHA256withRSA", and with an EC key
            // gives "SHA256withECDSA".
            Signature signature = Signature.getInstance(digestAlgorithm.replace("-", "") + "with" + keyAlgorithm);
            signature.initVerify(signingCertificate.getPublicKey());
            if (signedAttributes != null) {
                // Here the signature covers only the attributes. The document bytes are tied to it
                // through the messageDigest attribute, which verifySignatureIntegrity compares.
                signature.update(signedAttributes);
            } else {
                signature.update(signedData.toByteArray());
            }
            // An unknown algorithm, an unusable key or a malformed signature value throws
            // GeneralSecurityException, which is reported as false.
            return signature.verify(signatureValue);
        } catch (GeneralSecurityException e) {
            return false;
        }
    }

    /**
     * The certificates carried by the signature, the signer's first.
     */
    public Certificate[] getCertificates() {
        // Returns a new array typed as Certificate[], so callers cannot replace entries of the
        // internal array.
        return Arrays.copyOf(certificates, certificates.length, Certificate[].class);
    }

    public X509Certificate getSigningCertificate() {
        return signingCertificate;
    }

    /**
     * The signing time the signer recorded, or null when it recorded none.
     */
    public Calendar getSignDate() {
        return signDate;
    }

    public String getDigestAlgorithm() {
        return digestAlgorithm;
    }
}
