/*
 * Holds the per-document options for opening a Word file: user name, revision and review-display
 * switches, ink color and width, pen mode, the initial view name, watermark text and color,
 * whether screenshots are allowed, and three parcelable lists of menu and action restrictions.
 * Instances move between Android components as a Parcel: writeToParcel writes this class's fields
 * and then the superclass state through writeParcel, and the Parcel constructor reads them back in
 * the same order before calling readParcel. copy() builds a separate instance from the same
 * values.
 */
package com.evtania.app.wps.params;

import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;

import com.evtania.app.support.Copyable;
import com.evtania.app.support.RhLogger;

public class WPSWordParameters extends WPSDocumentParameters implements Parcelable, Copyable<WPSWordParameters> {

    /**
     * Android uses this factory to rebuild instances from a Parcel through the protected
     * constructor, and to allocate typed arrays of the given size.
     */
    public static final Creator<WPSWordParameters> CREATOR = new Creator<WPSWordParameters>() {
        @Override
        public WPSWordParameters createFromParcel(Parcel in) {
            return new WPSWordParameters(in);
        }

        @Override
        public WPSWordParameters[] newArray(int size) {
            return new WPSWordParameters[size];
        }
    };
    private String username;
    private boolean revisionMode;
    private int inkColor = Color.BLACK;
    private float inkWidth = 8.8f;
    private boolean showReviewPanel = true;
    private boolean showReviewMarkup = true;
    private boolean usePenMode;
    /**
     * Plain view name handed to the caller; getFixedOpenInView rewrites one value before use.
     */
    private String openInView = "Normal";
    private String watermark;
    private int watermarkColor = Color.RED;
    private boolean screenshotAllowed = true;
    private WPSMenuBarViewDisabledList menuBarViewDisabledList = new WPSMenuBarViewDisabledList();
    private WPSMenuBarViewHiddenList menuBarViewHiddenList = new WPSMenuBarViewHiddenList();
    private WPSDisallowedActionList disallowedActionList = new WPSDisallowedActionList();
    @Deprecated
    private boolean deleteLocalFile;

    public WPSWordParameters() {
    }

    /**
     * Reads must follow writeToParcel's order exactly, because a Parcel has no field names: moving
     * one read shifts every later value. Booleans come back as bytes, where any nonzero byte means
     * true.
     */
    protected WPSWordParameters(Parcel in) {
        username = in.readString();
        inkColor = in.readInt();
        inkWidth = in.readFloat();
        revisionMode = in.readByte() != 0;
        showReviewPanel = in.readByte() != 0;
        showReviewMarkup = in.readByte() != 0;
        usePenMode = in.readByte() != 0;
        screenshotAllowed = in.readByte() != 0;
        openInView = in.readString();
        watermark = in.readString();
        watermarkColor = in.readInt();
        // Each list is read with its own class's loader, so the Parcel can resolve the concrete
        // type when it rebuilds the object.
        menuBarViewDisabledList = in.readParcelable(WPSMenuBarViewDisabledList.class.getClassLoader());
        menuBarViewHiddenList = in.readParcelable(WPSMenuBarViewHiddenList.class.getClassLoader());
        disallowedActionList = in.readParcelable(WPSDisallowedActionList.class.getClassLoader());
        //需要调用父类的readParcel方法完成父类的解析
        readParcel(in);
    }

    /**
     * Primitives and strings are assigned directly, and the three lists are assigned by reference.
     * Changing a list through the copy therefore also changes it in the source. Fields inherited
     * from the superclass are not assigned here.
     */
    @Override
    public WPSWordParameters copy() {
        WPSWordParameters wpsWordParameters = new WPSWordParameters();
        wpsWordParameters.username = username;
        wpsWordParameters.inkColor = inkColor;
        wpsWordParameters.inkWidth = inkWidth;
        wpsWordParameters.revisionMode = revisionMode;
        wpsWordParameters.showReviewPanel = showReviewPanel;
        wpsWordParameters.showReviewMarkup = showReviewMarkup;
        wpsWordParameters.usePenMode = usePenMode;
        wpsWordParameters.screenshotAllowed = screenshotAllowed;
        wpsWordParameters.openInView = openInView;
        wpsWordParameters.watermark = watermark;
        wpsWordParameters.watermarkColor = watermarkColor;
        wpsWordParameters.menuBarViewDisabledList = menuBarViewDisabledList;
        wpsWordParameters.menuBarViewHiddenList = menuBarViewHiddenList;
        wpsWordParameters.disallowedActionList = disallowedActionList;
        return wpsWordParameters;
    }

    @Override
    public WPSDisallowedActionList getDisallowedActionList() {
        return disallowedActionList;
    }

    public void setDisallowedActionList(WPSDisallowedActionList disallowedActionList) {
        this.disallowedActionList = disallowedActionList;
    }

    /**
     * Maps "EditMode2" to "EditMode" and returns any other value unchanged, including null.
     * Calling equals on the literal means a null openInView does not throw.
     */
    public String getFixedOpenInView(){
        if ("EditMode2".equals(openInView)){
            return "EditMode";
        }
        return openInView;
    }

    public int getInkColor() {
        return inkColor;
    }

    public void setInkColor(int inkColor) {
        this.inkColor = inkColor;
    }

    public float getInkWidth() {
        return inkWidth;
    }

    public void setInkWidth(float inkWidth) {
        this.inkWidth = inkWidth;
    }

    @Override
    public WPSMenuBarViewDisabledList getMenuBarViewDisabledList() {
        return menuBarViewDisabledList;
    }

    public void setMenuBarViewDisabledList(WPSMenuBarViewDisabledList menuBarViewDisabledList) {
        this.menuBarViewDisabledList = menuBarViewDisabledList;
    }

    @Override
    public WPSMenuBarViewHiddenList getMenuBarViewHiddenList() {
        return menuBarViewHiddenList;
    }

    public void setMenuBarViewHiddenList(WPSMenuBarViewHiddenList menuBarViewHiddenList) {
        this.menuBarViewHiddenList = menuBarViewHiddenList;
    }

    public String getOpenInView() {
        return openInView;
    }

    public void setOpenInView(String openInView) {
        this.openInView = openInView;
    }

    @Override
    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getWatermark() {
        return watermark;
    }

    public void setWatermark(String watermark) {
        this.watermark = watermark;
    }

    public int getWatermarkColor() {
        return watermarkColor;
    }

    public void setWatermarkColor(int watermarkColor) {
        this.watermarkColor = watermarkColor;
    }

    public boolean isScreenshotAllowed() {
        return screenshotAllowed;
    }

    public void setScreenshotAllowed(boolean screenshotAllowed) {
        this.screenshotAllowed = screenshotAllowed;
    }

    /**
     * Returns the stored flag; no other method shown here reads this field.
     */
    @Deprecated
    public boolean isDeleteLocalFile() {
        return deleteLocalFile;
    }

    /**
     * Logs a debug note saying deletion through this flag is discouraged and the caller should
     * handle the document in its close event. The flag is still stored.
     */
    @Deprecated
    public void setDeleteLocalFile(boolean deleteLocalFile) {
        RhLogger.d("删除文档操作已经不建议使用。请在文档关闭事件中自行处理文档。");
        this.deleteLocalFile = deleteLocalFile;
    }

    @Override
    public boolean isRevisionMode() {
        return revisionMode;
    }

    public void setRevisionMode(boolean revisionMode) {
        this.revisionMode = revisionMode;
    }

    @Override
    public boolean isShowReviewPanel() {
        return showReviewPanel;
    }

    public void setShowReviewPanel(boolean showReviewPanel) {
        this.showReviewPanel = showReviewPanel;
    }

    public boolean isShowReviewMarkup() {
        return showReviewMarkup;
    }

    public void setShowReviewMarkup(boolean showReviewMarkup) {
        this.showReviewMarkup = showReviewMarkup;
    }

    @Override
    public boolean isUsePenMode() {
        return usePenMode;
    }

    public void setUsePenMode(boolean usePenMode) {
        this.usePenMode = usePenMode;
    }

    /**
     * The write order is the contract for the Parcel constructor, so any field added here must be
     * read at the same position there. Each boolean is stored as a byte of 1 or 0.
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(username);
        parcel.writeInt(inkColor);
        parcel.writeFloat(inkWidth);
        parcel.writeByte((byte) (revisionMode ? 1 : 0));
        parcel.writeByte((byte) (showReviewPanel ? 1 : 0));
        parcel.writeByte((byte) (showReviewMarkup ? 1 : 0));
        parcel.writeByte((byte) (usePenMode ? 1 : 0));
        parcel.writeByte((byte) (screenshotAllowed ? 1 : 0));
        parcel.writeString(openInView);
        parcel.writeString(watermark);
        parcel.writeInt(watermarkColor);
        // The list objects are written with the same flags this method received.
        parcel.writeParcelable(menuBarViewDisabledList, flags);
        parcel.writeParcelable(menuBarViewHiddenList, flags);
        parcel.writeParcelable(disallowedActionList, flags);
        //需要调用父类的writeParcel方法完成父类内容的写入
        writeParcel(parcel, flags);
    }

    /**
     * Returns 0, so no special contents such as file descriptors are reported for this object.
     */
    @Override
    public int describeContents() {
        return 0;
    }
}
