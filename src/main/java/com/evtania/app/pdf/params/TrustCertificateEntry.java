/*
 * Pairs a display name with a trusted certificate file and records whether that file existed when
 * the entry was made, with Parcel support for passing entries between components.
 * decodeCertificate reads the stored path and parses it as X.509 on every call, so the parsed
 * certificate is never kept.
 */
package com.evtania.app.pdf.params;

import android.os.Parcel;
import android.os.Parcelable;

import com.evtania.app.support.RhLogger;
import com.evtania.app.utils.IOUtils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;

public class TrustCertificateEntry implements Parcelable {
    private String name;
    private String certificateFile;
    private boolean valid;

    public static TrustCertificateEntry createNew(TrustCertificateEntry source) {
        // Copies by rebuilding from the path, so the copy checks the file's existence again and
        // works out its own validity flag.
        return new TrustCertificateEntry(source.getName(),
                source.getCertificateFile() == null ? null : new File(source.getCertificateFile()));
    }

    public TrustCertificateEntry(String name, File file) {
        this.name = name;

        // A missing file leaves certificateFile null and valid false, but the name is still kept.
        if (file == null || !file.exists()) {
            RhLogger.d("添加的信任证书文件不存在: " + file);
            valid = false;
        } else {
            certificateFile = file.getAbsolutePath();
            valid = true;
        }
    }

    public TrustCertificateEntry(Parcel in) {
        this.name = in.readString();
        this.certificateFile = in.readString();
        // Validity is sent as an int, 1 for true and 0 for false, to match writeToParcel.
        this.valid = in.readInt() == 1;
    }

    public static final Creator<TrustCertificateEntry> CREATOR = new Creator<TrustCertificateEntry>() {
        @Override
        public TrustCertificateEntry createFromParcel(Parcel source) {
            return new TrustCertificateEntry(source);
        }

        @Override
        public TrustCertificateEntry[] newArray(int size) {
            return new TrustCertificateEntry[size];
        }
    };

    /**
     * Returns null on any failure, such as a null path, an unreadable file or bytes that are not
     * an X.509 certificate, because every exception is caught here.
     */
    public Certificate decodeCertificate() {
        Certificate certificate = null;
        try {
            final byte[] bytes = IOUtils.toByteArray(new FileInputStream(certificateFile));
            // An empty file skips parsing and also gives null.
            if (bytes != null && bytes.length > 0) {
                CertificateFactory factory = CertificateFactory.getInstance("X.509");
                certificate = factory.generateCertificate(new ByteArrayInputStream(bytes));
            }
        } catch (Exception ignored) {
        }
        return certificate;
    }

    public String getCertificateFile() {
        return certificateFile;
    }

    public void setCertificateFile(String certificateFile) {
        this.certificateFile = certificateFile;
        // The valid flag is not recomputed here and keeps the value the constructor set.
        decodeCertificate();
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isValid() {
        return valid;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeString(this.certificateFile);
        dest.writeInt(this.valid ? 1 : 0);
    }
}
