/*
 * Holds eight boolean flags for menu features, plus whether menu text is shown. Flags can be
 * changed through chained enable, disable, show and hide calls that return this, or through plain
 * setters, and both routes write the same fields. The object crosses Android components as a
 * Parcelable, storing each flag as one byte in a fixed order that the Parcel constructor reads
 * back in the same sequence.
 */
package com.evtania.app.pdf.params;

import android.os.Parcel;
import android.os.Parcelable;

public class PDFMenuOptions implements Parcelable {
    /**
     * Defaults: every feature starts enabled except quick close, and menu text starts hidden.
     */
    private boolean enableAnnotationHistory = true;
    private boolean enableBookmarks = true;
    private boolean enableOutline = true;
    private boolean enablePageJump = true;
    private boolean enableQuickClose = false;
    private boolean enableSearch = true;
    private boolean enableSettings = true;
    private boolean showMenuText = false;

    /**
     * Returns this for chaining. For example, `new
     * PDFMenuOptions().disableSearch().showMenuText()` leaves search false and menu text true,
     * with the other flags at their defaults.
     */
    public PDFMenuOptions disableAnnotationHistory() {
        this.enableAnnotationHistory = false;
        return this;
    }

    public PDFMenuOptions disableBookmarks() {
        this.enableBookmarks = false;
        return this;
    }

    public PDFMenuOptions disableOutline() {
        this.enableOutline = false;
        return this;
    }

    public PDFMenuOptions disablePageJump() {
        this.enablePageJump = false;
        return this;
    }

    /**
     * Quick close is already false by default, so this call only changes something after it has
     * been enabled.
     */
    public PDFMenuOptions disableQuickClose() {
        this.enableQuickClose = false;
        return this;
    }

    public PDFMenuOptions disableSearch() {
        this.enableSearch = false;
        return this;
    }

    public PDFMenuOptions disableSettings() {
        this.enableSettings = false;
        return this;
    }


    /**
     * Each enable method sets its flag back to true and returns this, mirroring the matching
     * disable method.
     */
    public PDFMenuOptions enableAnnotationHistory() {
        this.enableAnnotationHistory = true;
        return this;
    }

    public PDFMenuOptions enableBookmarks() {
        this.enableBookmarks = true;
        return this;
    }

    public PDFMenuOptions enableOutline() {
        this.enableOutline = true;
        return this;
    }

    public PDFMenuOptions enablePageJump() {
        this.enablePageJump = true;
        return this;
    }

    public PDFMenuOptions enableQuickClose() {
        this.enableQuickClose = true;
        return this;
    }

    public PDFMenuOptions enableSearch() {
        this.enableSearch = true;
        return this;
    }

    public PDFMenuOptions enableSettings() {
        this.enableSettings = true;
        return this;
    }

    /**
     * 不显示菜单文字。
     */
    public PDFMenuOptions hideMenuText() {
        // Writes the same field as `showMenuText()` and `setShowMenuText`; the last of these calls
        // decides the value.
        this.showMenuText = false;
        return this;
    }

    public boolean isEnableAnnotationHistory() {
        return enableAnnotationHistory;
    }

    public void setEnableAnnotationHistory(boolean enableAnnotationHistory) {
        this.enableAnnotationHistory = enableAnnotationHistory;
    }

    public boolean isEnableBookmarks() {
        return enableBookmarks;
    }

    public void setEnableBookmarks(boolean enableBookmarks) {
        this.enableBookmarks = enableBookmarks;
    }

    public boolean isEnableOutline() {
        return enableOutline;
    }

    public void setEnableOutline(boolean enableOutline) {
        this.enableOutline = enableOutline;
    }

    public boolean isEnablePageJump() {
        return enablePageJump;
    }

    public void setEnablePageJump(boolean enablePageJump) {
        this.enablePageJump = enablePageJump;
    }

    public boolean isEnableQuickClose() {
        return enableQuickClose;
    }

    public void setEnableQuickClose(boolean enableQuickClose) {
        this.enableQuickClose = enableQuickClose;
    }

    public boolean isEnableSearch() {
        return enableSearch;
    }

    public void setEnableSearch(boolean enableSearch) {
        this.enableSearch = enableSearch;
    }

    public boolean isEnableSettings() {
        return enableSettings;
    }

    public void setEnableSettings(boolean enableSettings) {
        this.enableSettings = enableSettings;
    }

    public boolean isShowMenuText() {
        return showMenuText;
    }

    public void setShowMenuText(boolean showMenuText) {
        this.showMenuText = showMenuText;
    }

    /**
     * 显示菜单文字
     */
    public PDFMenuOptions showMenuText() {
        this.showMenuText = true;
        return this;
    }


    public PDFMenuOptions() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The parcel order runs from showMenuText first to enableAnnotationHistory last, not in
        // declaration order, and the Parcel constructor must follow it exactly.
        dest.writeByte(this.showMenuText ? (byte) 1 : (byte) 0);
        dest.writeByte(this.enableQuickClose ? (byte) 1 : (byte) 0);
        dest.writeByte(this.enableOutline ? (byte) 1 : (byte) 0);
        dest.writeByte(this.enableSearch ? (byte) 1 : (byte) 0);
        dest.writeByte(this.enableBookmarks ? (byte) 1 : (byte) 0);
        dest.writeByte(this.enablePageJump ? (byte) 1 : (byte) 0);
        dest.writeByte(this.enableSettings ? (byte) 1 : (byte) 0);
        dest.writeByte(this.enableAnnotationHistory ? (byte) 1 : (byte) 0);
    }

    protected PDFMenuOptions(Parcel in) {
        // These assignments repeat the field initializers; each one is replaced by the reads
        // below, so the parcel decides every value.
        this.enableAnnotationHistory = true;
        this.enableBookmarks = true;
        this.enableOutline = true;
        this.enablePageJump = true;
        this.enableQuickClose = false;
        this.enableSearch = true;
        this.enableSettings = true;
        this.showMenuText = false;

        // Any nonzero byte reads as true.
        this.showMenuText = in.readByte() != 0;
        this.enableQuickClose = in.readByte() != 0;
        this.enableOutline = in.readByte() != 0;
        this.enableSearch = in.readByte() != 0;
        this.enableBookmarks = in.readByte() != 0;
        this.enablePageJump = in.readByte() != 0;
        this.enableSettings = in.readByte() != 0;
        this.enableAnnotationHistory = in.readByte() != 0;
    }

    /**
     * Android uses this CREATOR to rebuild menu options, and arrays of them, from a Parcel.
     */
    public static final Creator<PDFMenuOptions> CREATOR = new Creator<PDFMenuOptions>() {
        @Override
        public PDFMenuOptions createFromParcel(Parcel source) {
            return new PDFMenuOptions(source);
        }

        @Override
        public PDFMenuOptions[] newArray(int size) {
            return new PDFMenuOptions[size];
        }
    };
}
