/*
 * Keeps one electronic form's custom fields and signing outcome in memory and checks its RSA
 * signature. Forms are created through the static factories, and createNew sets the form id.
 * addFormField and addFormFields fill the custom fields, and update records the signature, digest,
 * date and certificates along with the request's signer, reason and location. verify rebuilds the
 * signed text from those same values and checks it against the first certificate's public key. All
 * of this lives in instance fields, so verify can only succeed after update has stored a signature
 * and certificates that decode.
 */
package com.evtania.app.docsign.form;

import com.evtania.app.support.CustomFieldKeyPair;
import com.evtania.app.support.CustomFields;
import com.evtania.app.utils.Base64;
import com.evtania.app.utils.DerUtils;
import com.evtania.app.utils.StringUtils;

import java.io.File;
import java.security.Signature;
import java.security.cert.X509Certificate;

public class WebBaseElectronicForm implements ElectronicForm {

    @Override
    public void update(ElectronicFormSignRequest signRequest, byte[] digest, byte[] signature, String[] certificates, String signDate) {
        // The certificates come Base64 encoded; getCertificates returns the decoded ones, which stay
        // null when one cannot be decoded.
        this.mCertificatesEncoded = certificates;
        // Resetting first keeps certificates from an earlier update from surviving when the new
        // set fails to decode.
        this.mCertificatesDecoded = null;
        if (certificates != null) {
            try {
                X509Certificate[] decoded = new X509Certificate[certificates.length];
                for (int i = 0; i < certificates.length; i++) {
                    decoded[i] = DerUtils.decodeCertificate(Base64.decode(certificates[i]));
                }
                // The array is assigned only after every entry decodes, so a partial array is
                // never visible; an empty input gives a zero-length array, which verify treats as
                // no certificate.
                this.mCertificatesDecoded = decoded;
            } catch (Exception ignored) {
            }
        }
        this.mSignature = signature;
        this.mDigest = digest;
        this.mSignedDate = signDate;

        // signRequest must not be null; its signer, reason and location replace whatever the form
        // held.
        this.mSigner = signRequest.getSigner();
        this.mSignReason = signRequest.getSignReason();
        this.mSignLocation = signRequest.getSignLocation();
    }

    public boolean verify() {
        // The four signing fields are packed as key/value/label rows in a fixed order; changing
        // the order or keys changes the signed text and breaks verification of existing
        // signatures.
        CustomFields customFields = CustomFields.create(
                new String[][]
                        {
                                new String[]{"sign_location", getSignLocation(), "签名地点"},
                                new String[]{"sign_reason", getSignReason(), "签名理由"},
                                new String[]{"sign_date", getSignedDate(), "签名日期"},
                                new String[]{"signer", getSigner(), "签名用户"},
                        }
        );

        // Guards against a null field set so the toDataInfo/toDataString calls below cannot throw.
        if (null == mCustomFields) {
            mCustomFields = CustomFields.empty();
        }

        // Four sections are joined with ";": the form's own field info and data, then the signing
        // fields' info and data.
        String allFieldData =
                mCustomFields.toDataInfo()
                        + ";" + mCustomFields.toDataString()
                        + ";" + customFields.toDataInfo()
                        + ";" + customFields.toDataString();

        // For id "F1", signer "s1" and date "d1", the text starts "F1,s1,d1," followed by the
        // field sections; a null value shows up as "null" through string concatenation.
        String dataToSign =
                getFormId()
                        + "," + getSigner()
                        + "," + getSignedDate()
                        + "," + allFieldData;

        // The no-argument getBytes uses the platform default charset (UTF-8 on Android), so the
        // signer must encode the text the same way.
        byte[] dataToSignBytes = dataToSign.getBytes();

        X509Certificate x509Certificate[] = getCertificates();
        // Only the first certificate is used; a null or empty array skips straight to returning
        // false.
        if (x509Certificate != null && x509Certificate.length > 0) {
            try {
                X509Certificate cert = x509Certificate[0];
                Signature sig = Signature.getInstance("SHA256withRSA");
                sig.initVerify(cert.getPublicKey());
                sig.update(dataToSignBytes);
                // Exceptions from setting up or running the check are caught below and reported as
                // a failed verification, not thrown.
                return sig.verify(getSignature());
            } catch (Exception ignored) {
                //验证失败
            }
        }

        return false;
    }

    private native boolean initSignature(byte[] digest, byte[] signature);

    public static WebBaseElectronicForm createNew(String formId) {
        WebBaseElectronicForm form = new WebBaseElectronicForm();
        form.mFormId = formId;

        return form;
    }

    public static WebBaseElectronicForm loadFrom(File xmlDataFile) {
        WebBaseElectronicForm form = new WebBaseElectronicForm();
        return form;
    }

    /**
     * The private constructor means instances come only from createNew and loadFrom.
     */
    private WebBaseElectronicForm() {
        super();
    }

    private CustomFields mCustomFields = new CustomFields();
    public String mFormId;
    public byte[] mDigest;
    public byte[] mSignature;
    public String[] mCertificatesEncoded;
    public X509Certificate[] mCertificatesDecoded;
    public String mSigner;
    public String mSignReason;
    public String mSignedDate;
    public String mSignLocation;
    public String mVersion;
    public String mPlatform;
    public File mSourceFile;

    @Override
    public void addFormField(String key, String value, String label) {
        // The field is added only when StringUtils.valid accepts key and value; the label is not
        // checked.
        if (StringUtils.valid(key, value)) {
            mCustomFields.add(new CustomFieldKeyPair(key, value, label));
        }
    }

    @Override
    public void addFormFields(String[][] fields) {
        // Rows are handed to CustomFields.merge without the key/value check that addFormField
        // applies.
        mCustomFields.merge(fields);
    }

    @Override
    public String getFormId() {
        return mFormId;
    }

    @Override
    public CustomFields getFormFields() {
        return mCustomFields;
    }

    @Override
    public byte[] getDigest() {
        return mDigest;
    }

    @Override
    public byte[] getSignature() {
        return mSignature;
    }

    @Override
    public String getVersion() {
        return mVersion;
    }

    @Override
    public String getPlatform() {
        return mPlatform;
    }

    @Override
    public String getSignedDate() {
        return mSignedDate;
    }

    @Override
    public String getSigner() {
        return mSigner;
    }

    @Override
    public String getSignReason() {
        return mSignReason;
    }

    @Override
    public String getSignLocation() {
        return mSignLocation;
    }

    @Override
    public X509Certificate[] getCertificates() {
        // Returns the decoded certificates, which stay null until update decodes a full set.
        return mCertificatesDecoded;
    }

    @Override
    public File getSourceFile() {
        return mSourceFile;
    }
}
