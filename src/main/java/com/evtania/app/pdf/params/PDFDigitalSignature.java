/*
 * Holds the details of one PDF signature, including where it sits, who signed, why, when, its
 * stamp data, its certificate and a flag. The `of` factory fills a new instance from a
 * NativeSignatureEntry, and setters allow later changes. Instances pass between Android components
 * as a Parcelable. `writeToParcel` and the Parcel constructor handle the fields in one shared
 * order, so both must change together.
 */
package com.evtania.app.pdf.params;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.format.DateFormat;

import com.evtania.app.docsign.params.NativeSignatureEntry;

import java.security.cert.X509Certificate;
import java.util.Calendar;

public class PDFDigitalSignature implements Parcelable {
    /**
     * No-argument construction is private, so instances come only from `of` or from a Parcel
     * through CREATOR.
     */
    private PDFDigitalSignature() {}

    /**
     * Copies every value from the entry, one getter to one field; a null entry throws
     * NullPointerException at the first getter call.
     */
    public static PDFDigitalSignature of(NativeSignatureEntry signatureEntry) {
        PDFDigitalSignature signature = new PDFDigitalSignature();
        signature.pageIndex = signatureEntry.getPageIndex();
        signature.identifier = signatureEntry.getIdentifier();
        signature.filter = signatureEntry.getFilter();
        signature.subFilter = signatureEntry.getSubFilter();
        signature.location = signatureEntry.getLocation();
        signature.reason = signatureEntry.getReason();
        signature.contact = signatureEntry.getContact();
        signature.signedDate = signatureEntry.getSignDate();
        signature.stampData = signatureEntry.getStampData();
        signature.certificate = signatureEntry.getCertificate();
        signature.certificated = signatureEntry.isCertificated();
        return signature;
    }

    /**
     * 位于第几页
     */
    private int pageIndex;

    /**
     * 识别字
     */
    private String identifier;

    /**
     * 过滤器名称
     */
    private String filter;

    /**
     * 子过滤器名称
     */
    private String subFilter;

    /**
     * 签署地点
     */
    private String location;
    /**
     * 签署原因
     */
    private String reason;
    /**
     * 联系方式
     */
    private String contact;

    /**
     * 签署日期
     */
    private Calendar signedDate;

    /**
     * 印章数据
     */
    private V8Stamp stampData;
    /**
     * 签名证书
     */
    private X509Certificate certificate;

    /**
     * Taken from the entry's `isCertificated`; in a parcel it is stored as a single byte, 1 for
     * true and 0 for false.
     */
    private boolean certificated;

    public int getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public String getFilter() {
        return filter;
    }

    public void setFilter(String filter) {
        this.filter = filter;
    }

    public String getSubFilter() {
        return subFilter;
    }

    public void setSubFilter(String subFilter) {
        this.subFilter = subFilter;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getContact() {
        return contact;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public Calendar getSignedDate() {
        return signedDate;
    }

    /**
     * Gives a four-digit year, then two-digit month and day followed by the Chinese year, month
     * and day characters, then 24-hour time with seconds, because the pattern uses HH.
     */
    public String getSignedDateAsString() {
        return DateFormat.format("yyyy年MM月dd日 HH:mm:ss", signedDate).toString();
    }

    public void setSignedDate(Calendar signedDate) {
        this.signedDate = signedDate;
    }

    public V8Stamp getStampData() {
        return stampData;
    }

    public void setStampData(V8Stamp stampData) {
        this.stampData = stampData;
    }

    public X509Certificate getCertificate() {
        return certificate;
    }

    public void setCertificate(X509Certificate certificate) {
        this.certificate = certificate;
    }

    public boolean isCertificated() {
        return certificated;
    }

    public void setCertificated(boolean certificated) {
        this.certificated = certificated;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor reads values in exactly this sequence. Adding or reordering a
        // field here without the same change there shifts every later value.
        dest.writeInt(this.pageIndex);
        dest.writeString(this.identifier);
        dest.writeString(this.filter);
        dest.writeString(this.subFilter);
        dest.writeString(this.location);
        dest.writeString(this.reason);
        dest.writeString(this.contact);
        // Calendar and X509Certificate go through Java serialization, while the stamp uses its own
        // Parcelable form.
        dest.writeSerializable(this.signedDate);
        dest.writeParcelable(this.stampData, flags);
        dest.writeSerializable(this.certificate);
        dest.writeByte(this.certificated ? (byte) 1 : (byte) 0);
    }

    protected PDFDigitalSignature(Parcel in) {
        this.pageIndex = in.readInt();
        this.identifier = in.readString();
        this.filter = in.readString();
        this.subFilter = in.readString();
        this.location = in.readString();
        this.reason = in.readString();
        this.contact = in.readString();
        // `readSerializable` returns Object, so the result is cast back; a null that was written
        // comes back as null.
        this.signedDate = (Calendar) in.readSerializable();
        // The V8Stamp class loader lets the Parcel find and build the stamp class when it unpacks
        // it.
        this.stampData = in.readParcelable(V8Stamp.class.getClassLoader());
        this.certificate = (X509Certificate) in.readSerializable();
        this.certificated = in.readByte() != 0;
    }

    /**
     * Android uses this CREATOR to rebuild instances, and arrays of them, from a Parcel.
     */
    public static final Creator<PDFDigitalSignature> CREATOR = new Creator<PDFDigitalSignature>() {
        @Override
        public PDFDigitalSignature createFromParcel(Parcel source) {
            return new PDFDigitalSignature(source);
        }

        @Override
        public PDFDigitalSignature[] newArray(int size) {
            return new PDFDigitalSignature[size];
        }
    };
}
