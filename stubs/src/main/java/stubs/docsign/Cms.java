// Part of the stand-in for the SDK's PDF signer (see ShadowDocsignApi): builds the CMS SignedData
// of a detached PDF signature (SHA-256; signed attributes content type, signing time and message
// digest; the signer's certificate chain) with spongycastle's ASN.1 classes and the JCA.
package stubs.docsign;

import org.spongycastle.asn1.ASN1EncodableVector;
import org.spongycastle.asn1.ASN1Encoding;
import org.spongycastle.asn1.ASN1Set;
import org.spongycastle.asn1.DERNull;
import org.spongycastle.asn1.DEROctetString;
import org.spongycastle.asn1.DERSet;
import org.spongycastle.asn1.cms.Attribute;
import org.spongycastle.asn1.cms.CMSObjectIdentifiers;
import org.spongycastle.asn1.cms.ContentInfo;
import org.spongycastle.asn1.cms.IssuerAndSerialNumber;
import org.spongycastle.asn1.cms.SignedData;
import org.spongycastle.asn1.cms.SignerIdentifier;
import org.spongycastle.asn1.cms.SignerInfo;
import org.spongycastle.asn1.cms.Time;
import org.spongycastle.asn1.nist.NISTObjectIdentifiers;
import org.spongycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.spongycastle.asn1.x500.X500Name;
import org.spongycastle.asn1.x509.AlgorithmIdentifier;
import org.spongycastle.asn1.x509.Certificate;
import org.spongycastle.asn1.x9.X9ObjectIdentifiers;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.cert.X509Certificate;
import java.util.Date;

final class Cms {

    private Cms() {
    }

    static byte[] signDetached(InputStream content, PrivateKey key, X509Certificate[] chain)
            throws IOException, GeneralSecurityException {
        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        byte[] buffer = new byte[8192];
        int n;
        while ((n = content.read(buffer)) > 0) {
            digest.update(buffer, 0, n);
        }

        ASN1EncodableVector attributes = new ASN1EncodableVector();
        attributes.add(new Attribute(PKCSObjectIdentifiers.pkcs_9_at_contentType, new DERSet(CMSObjectIdentifiers.data)));
        attributes.add(new Attribute(PKCSObjectIdentifiers.pkcs_9_at_signingTime, new DERSet(new Time(new Date()))));
        attributes.add(new Attribute(PKCSObjectIdentifiers.pkcs_9_at_messageDigest, new DERSet(new DEROctetString(digest.digest()))));
        ASN1Set signedAttributes = new DERSet(attributes);

        boolean ec = "EC".equals(key.getAlgorithm());
        Signature signer = Signature.getInstance(ec ? "SHA256withECDSA" : "SHA256withRSA");
        signer.initSign(key);
        signer.update(signedAttributes.getEncoded(ASN1Encoding.DER));
        byte[] signatureValue = signer.sign();

        X509Certificate signing = chain[0];
        X500Name issuer = X500Name.getInstance(signing.getIssuerX500Principal().getEncoded());
        BigInteger serial = signing.getSerialNumber();
        AlgorithmIdentifier digestAlgorithm = new AlgorithmIdentifier(NISTObjectIdentifiers.id_sha256, DERNull.INSTANCE);
        AlgorithmIdentifier signatureAlgorithm = ec
                ? new AlgorithmIdentifier(X9ObjectIdentifiers.ecdsa_with_SHA256)
                : new AlgorithmIdentifier(PKCSObjectIdentifiers.rsaEncryption, DERNull.INSTANCE);
        SignerInfo signerInfo = new SignerInfo(
                new SignerIdentifier(new IssuerAndSerialNumber(issuer, serial)),
                digestAlgorithm, signedAttributes, signatureAlgorithm,
                new DEROctetString(signatureValue), null);

        ASN1EncodableVector certificates = new ASN1EncodableVector();
        for (X509Certificate cert : chain) {
            certificates.add(Certificate.getInstance(cert.getEncoded()));
        }
        SignedData signedData = new SignedData(
                new DERSet(digestAlgorithm),
                new ContentInfo(CMSObjectIdentifiers.data, null),
                new DERSet(certificates), null,
                new DERSet(signerInfo));
        return new ContentInfo(CMSObjectIdentifiers.signedData, signedData).getEncoded(ASN1Encoding.DER);
    }
}
