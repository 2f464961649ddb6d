/*
 * Carries three text values (reason, location and contact) and moves them either through an
 * Android Parcel or through a byte array via ByteSource. The byte form is written with
 * `IOUtils.writeUTF` and read with `DataInputStream.readUTF`, both in the order reason, location,
 * contact, so the two methods depend on that order. Getters swap a null value for fixed Chinese
 * placeholder text.
 */
package com.evtania.app.pdf.params;

import android.os.Parcel;
import android.os.Parcelable;

import com.evtania.app.base.model.ByteSource;
import com.evtania.app.utils.IOUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class PDFDigitalSignatureAppearance implements Parcelable, ByteSource {
    public PDFDigitalSignatureAppearance() {
    }

    /**
     * Fields are first set to "" by their initializers and then overwritten from the array. If
     * reading fails partway, fields read before the failure keep their new values and the rest
     * stay "".
     */
    public PDFDigitalSignatureAppearance(byte[] byteArray) {
        fromByteArray(byteArray);
    }

    @Deprecated
    public void setSignatureCreator(String creator) {

    }

    /**
     * 签字或盖章的动机。
     */
    private String reason = "";

    /**
     * 签字或盖章的地点。
     */
    private String location = "";

    /**
     * 联系人。
     */
    private String contact = "";

    /**
     * Only null triggers the placeholder: after `setContact(null)` this returns the placeholder
     * text, while the default "" is returned as "".
     */
    public String getContact() {
        return contact == null ? "未提供有效的联系方式" : contact;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public String getLocation() {
        return location == null ? "未提供有效的地址" : location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getReason() {
        return reason == null ? "未提供有效的签名动机" : reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must match the read order in the Parcel constructor: reason, location, then contact.
        dest.writeString(this.reason);
        dest.writeString(this.location);
        dest.writeString(this.contact);
    }

    protected PDFDigitalSignatureAppearance(Parcel in) {
        this.reason = in.readString();
        this.location = in.readString();
        this.contact = in.readString();
    }

    @Override
    public byte[] toByteArray() {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(byteArrayOutputStream);
        try {
            IOUtils.writeUTF(dos, reason);
            IOUtils.writeUTF(dos, location);
            IOUtils.writeUTF(dos, contact);
        } catch (IOException ignore) {
            return null;
        }
        return byteArrayOutputStream.toByteArray();
    }

    @Override
    public void fromByteArray(byte[] byteArray) {
        // This runs outside the try block, so a null array makes the ByteArrayInputStream
        // constructor throw NullPointerException to the caller.
        ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(byteArray);
        DataInputStream dis = new DataInputStream(byteArrayInputStream);
        // An IOException, including EOFException from a truncated array, is swallowed here, and
        // the method returns with whatever was read so far.
        try {
            reason = dis.readUTF();
            location = dis.readUTF();
            contact = dis.readUTF();
        } catch (IOException ignore) {
        }
    }

    public static final Creator<PDFDigitalSignatureAppearance> CREATOR = new Creator<PDFDigitalSignatureAppearance>() {
        @Override
        public PDFDigitalSignatureAppearance createFromParcel(Parcel source) {
            return new PDFDigitalSignatureAppearance(source);
        }

        @Override
        public PDFDigitalSignatureAppearance[] newArray(int size) {
            return new PDFDigitalSignatureAppearance[size];
        }
    };
}
