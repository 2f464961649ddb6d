/*
 * Bundles a user name, a content mode and a PDFSettings object, each with a non-null default, and
 * passes them between Android components as a Parcelable. Each setter replaces a null argument
 * with that field's default, so code that goes through the setters never stores null.
 */
package com.evtania.app.pdf.params;

import android.os.Parcel;
import android.os.Parcelable;

public class PDFParameters implements Parcelable {
    public PDFParameters() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written in the order user name, content mode, settings; the Parcel constructor reads
        // them back in that same order.
        dest.writeString(this.userName);
        dest.writeString(this.contentMode);
        dest.writeParcelable(this.settings, flags);
    }

    protected PDFParameters(Parcel in) {
        this.userName = in.readString();
        this.contentMode = in.readString();
        // Uses the PDFSettings class loader so the Parcel can build the nested settings object;
        // the result is cast to PDFSettings.
        this.settings = (PDFSettings) in.readParcelable(PDFSettings.class.getClassLoader());
    }

    public static final Creator<PDFParameters> CREATOR = new Creator<PDFParameters>() {
        @Override
        public PDFParameters createFromParcel(Parcel source) {
            return new PDFParameters(source);
        }

        @Override
        public PDFParameters[] newArray(int size) {
            return new PDFParameters[size];
        }
    };

    /**
     * 阅读模式，默认为 Normal。
     */
    private String contentMode = "Normal";
    public String getContentMode() {
        return this.contentMode;
    }

    public void setContentMode(String contentMode) {
        // For example, `setContentMode(null)` stores "Normal", and `setContentMode("Night")`
        // stores "Night".
        this.contentMode = contentMode != null ? contentMode : "Normal";
    }

    private PDFSettings settings = new PDFSettings();
    public PDFSettings getSettings() {
        return this.settings;
    }

    public void setSettings(PDFSettings settings) {
        // Passing null installs a fresh default PDFSettings and drops the previous one.
        this.settings = settings != null ? settings : new PDFSettings();
    }

    private String userName = "用户";
    public String getUserName() {
        return this.userName;
    }

    public void setUserName(String userName) {
        this.userName = userName != null ? userName : "用户";
    }

    /**
     * 废弃，请使用 {@link PDFParameters#setContentMode(String)}。
     * @see PDFParameters#setContentMode(String)
     */
    @Deprecated
    public void setViewMode(String viewMode){
        // Delegates to `setContentMode`, so a null argument also becomes "Normal".
        this.setContentMode(viewMode);
    }
}
