/*
 * Holds one named file reference, either a local file path or a server download URL, plus an
 * upload URL and a view mode, and can be passed between Android components as a Parcel. The two
 * factories and the four-argument constructor accept only "Normal" or "ReadOnly" as the view mode
 * and store "ReadOnly" for anything else. setViewMode stores its argument without that check.
 * writeToParcel and the Parcel constructor must keep the same field order. equals and hashCode
 * cover all five fields.
 */
package com.evtania.app.support.appcompat;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.File;
import java.util.Objects;

public class Attachment implements Parcelable {
    /**
     * Returns null unless file is non-null and File.isFile reports an existing regular file, so a
     * directory or a missing path yields no attachment. The absolute path is stored and
     * downloadUrl is left null, which marks the attachment as local. For example, a viewMode of
     * "Edit" is stored as "ReadOnly".
     */
    public static Attachment fromLocal(String fileName, File file, String uploadUrl, String viewMode) {
        if (file != null && file.isFile()) {
            Attachment attachment = new Attachment();
            attachment.fileName = fileName;
            attachment.filePath = file.getAbsolutePath();
            attachment.downloadUrl = null;
            attachment.uploadUrl = uploadUrl;
            // A null viewMode also falls to "ReadOnly", because calling equals on the literal
            // never throws and returns false for null.
            if ("Normal".equals(viewMode) || "ReadOnly".equals(viewMode)) {
                attachment.viewMode = viewMode;
            } else {
                attachment.viewMode = "ReadOnly";
            }

            return attachment;
        }

        return null;
    }

    /**
     * Does no check on downloadUrl. filePath stays null, so getFile returns null for attachments
     * built here.
     */
    public static Attachment fromServer(String fileName, String downloadUrl, String uploadUrl, String viewMode) {
        Attachment attachment = new Attachment();
        attachment.fileName = fileName;
        attachment.filePath = null;
        attachment.downloadUrl = downloadUrl;
        attachment.uploadUrl = uploadUrl;
        if ("Normal".equals(viewMode) || "ReadOnly".equals(viewMode)) {
            attachment.viewMode = viewMode;
        } else {
            attachment.viewMode = "ReadOnly";
        }

        return attachment;
    }

    public Attachment() {
    }

    /**
     * Leaves filePath null, like fromServer, and applies the same view-mode rule.
     */
    public Attachment(String fileName, String downloadUrl, String uploadUrl, String viewMode) {
        this.fileName = fileName;
        this.downloadUrl = downloadUrl;
        this.uploadUrl = uploadUrl;
        if ("Normal".equals(viewMode) || "ReadOnly".equals(viewMode)) {
            this.viewMode = viewMode;
        } else {
            this.viewMode = "ReadOnly";
        }
    }

    private String fileName;
    private String filePath;
    private String downloadUrl;
    private String uploadUrl;
    private String viewMode;

    /**
     * Reads the five strings in exactly the order writeToParcel writes them. Swapping a line on
     * either side would silently shift values into the wrong fields.
     */
    protected Attachment(Parcel in) {
        fileName = in.readString();
        filePath = in.readString();
        downloadUrl = in.readString();
        uploadUrl = in.readString();
        viewMode = in.readString();
    }

    public static final Creator<Attachment> CREATOR = new Creator<Attachment>() {
        @Override
        public Attachment createFromParcel(Parcel in) {
            return new Attachment(in);
        }

        @Override
        public Attachment[] newArray(int size) {
            return new Attachment[size];
        }
    };

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Attachment that = (Attachment) o;
        return Objects.equals(fileName, that.fileName) &&
                Objects.equals(filePath, that.filePath) &&
                Objects.equals(downloadUrl, that.downloadUrl) &&
                Objects.equals(uploadUrl, that.uploadUrl) &&
                Objects.equals(viewMode, that.viewMode);
    }

    @Override
    public int hashCode() {
        return Objects.hash(fileName, filePath, downloadUrl, uploadUrl, viewMode);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    /**
     * Creates a new File from the stored path on each call and does not check that the file still
     * exists.
     */
    public File getFile() {
        if (this.filePath != null) {
            return new File(this.filePath);
        }
        return null;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getUploadUrl() {
        return uploadUrl;
    }

    public void setUploadUrl(String uploadUrl) {
        this.uploadUrl = uploadUrl;
    }

    public String getViewMode() {
        return viewMode;
    }

    /**
     * Stores the value unchecked, so after this call viewMode may hold something other than
     * "Normal" or "ReadOnly".
     */
    public void setViewMode(String viewMode) {
        this.viewMode = viewMode;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(fileName);
        dest.writeString(filePath);
        dest.writeString(downloadUrl);
        dest.writeString(uploadUrl);
        dest.writeString(viewMode);
    }
}
