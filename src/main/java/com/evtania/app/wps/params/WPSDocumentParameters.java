/*
 * Abstract base for document-opening settings: subclasses supply the user name, the revision, pen
 * and review-panel switches and the three permission lists, while this class stores shared values
 * with defaults. readParcel and writeParcel are package-private and move the shared fields to and
 * from a Parcel in one fixed order. Code in the same package must call them at matching points in
 * its own write and read sequence, or every later value is read from the wrong position.
 */
package com.evtania.app.wps.params;

import android.os.Parcel;

import com.evtania.app.support.Params;

public abstract class WPSDocumentParameters {

    public static final String EDIT_MODE = "EditMode";
    public static final String OPEN_IN_NORMAL = "Normal";
    public static final String OPEN_IN_HAND_SIGNATURE = "EditMode2";

    /**
     * OPEN_IN_READ holds the same string, so the two constants are interchangeable.
     */
    public static final String OPEN_IN_READONLY = "ReadOnly";
    public static final String OPEN_IN_READ = "ReadOnly";

    private Params.DataType dataType = Params.DataType.FILE;

    /**
     * Default returned by getWpsAppDownloadURL until the setter replaces it; it is also parceled
     * as a string.
     */
    private String wpsAppDownloadURL = "https://mo.wps.cn/pc-app/Android/moffice_9.2.11_1033_ProCn00110_multidex_245481.apk";
    private String uniqueIdentifier;
    private boolean alertOnUploadFailed;
    private boolean keepOriginalName;
    private boolean offlineLicensed;

    private WPSAppLicenseVersion mWPSAppLicenseVersion = WPSAppLicenseVersion.AFTER_2019_MID;

    public abstract String getUsername();
    public abstract boolean isRevisionMode();
    public abstract WPSDisallowedActionList getDisallowedActionList();
    public abstract WPSMenuBarViewHiddenList getMenuBarViewHiddenList();
    public abstract WPSMenuBarViewDisabledList getMenuBarViewDisabledList();
    public abstract boolean isShowReviewPanel();
    public abstract boolean isUsePenMode();

    public Params.DataType getDataType() {
        return dataType;
    }

    public void setDataType(Params.DataType dataType) {
        this.dataType = dataType;
    }

    public String getUniqueIdentifier() {
        return uniqueIdentifier;
    }

    public void setUniqueIdentifier(String uniqueIdentifier) {
        this.uniqueIdentifier = uniqueIdentifier;
    }

    //WPS网址.
    public String getWpsAppDownloadURL() {
        return wpsAppDownloadURL;
    }

    public void setWpsAppDownloadURL(String wpsAppDownloadURL) {
        this.wpsAppDownloadURL = wpsAppDownloadURL;
    }

    public boolean isKeepOriginalName() {
        return keepOriginalName;
    }

    public void setKeepOriginalName(boolean keepOriginalName) {
        this.keepOriginalName = keepOriginalName;
    }

    public boolean isOfflineLicensed() {
        return offlineLicensed;
    }

    public void setOfflineLicensed(boolean offlineLicensed) {
        this.offlineLicensed = offlineLicensed;
    }

    public void setAlertOnUploadFailed(boolean alertOnUploadFailed) {
        this.alertOnUploadFailed = alertOnUploadFailed;
    }

    public boolean shouldAlertOnUploadFailed() {
        return this.alertOnUploadFailed;
    }

    public WPSAppLicenseVersion getWPSAppLicenseVersion() {
        return mWPSAppLicenseVersion;
    }

    public void setWPSAppLicenseVersion(WPSAppLicenseVersion wpsAppLicenseVersion) {
        this.mWPSAppLicenseVersion = wpsAppLicenseVersion;
    }

    /**
     * Reads fields in exactly the order writeParcel writes them.
     */
    void readParcel(Parcel in) {
        wpsAppDownloadURL = in.readString();
        uniqueIdentifier = in.readString();
        alertOnUploadFailed = in.readByte() != 0;
        keepOriginalName = in.readByte() != 0;
        offlineLicensed = in.readByte() != 0;
        // Restored by name, so valueOf throws IllegalArgumentException if the written name is no
        // longer a DataType constant.
        dataType = Params.DataType.valueOf(in.readString());
        // Restored by ordinal, so reordering WPSAppLicenseVersion changes what old parcels mean,
        // and an index past the end throws ArrayIndexOutOfBoundsException.
        mWPSAppLicenseVersion= WPSAppLicenseVersion.values()[in.readInt()];
    }

    /**
     * flags is unused. dataType and the licence version are dereferenced here, so neither may be
     * null when writing, even though their setters accept null.
     */
    void writeParcel(Parcel dest, int flags) {
        dest.writeString(wpsAppDownloadURL);
        dest.writeString(uniqueIdentifier);
        dest.writeByte((byte) (alertOnUploadFailed ? 1 : 0));
        dest.writeByte((byte) (keepOriginalName ? 1 : 0));
        dest.writeByte((byte) (offlineLicensed ? 1 : 0));
        dest.writeString(dataType.name());
        dest.writeInt(mWPSAppLicenseVersion.ordinal());
    }
}
