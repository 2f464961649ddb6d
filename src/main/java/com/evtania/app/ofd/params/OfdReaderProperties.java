/*
 * Holds the OFD reader's display and annotation settings with their defaults, and carries them
 * between Android components as a Parcelable. writeToParcel and the Parcel constructor read and
 * write the same fields in the same order, since a Parcel is a plain sequential stream with no
 * field names. CREATOR is the entry point Android uses to rebuild an instance on the receiving
 * side.
 */
package com.evtania.app.ofd.params;

import android.os.Parcel;
import android.os.Parcelable;

import com.evtania.app.support.CustomFields;

public class OfdReaderProperties implements Parcelable {
    /**
     * 标注颜色
     */
    private int annotationColor = -1;

    private int annotationLineWidth = 5;

    /**
     * 自定义的标注数据
     */
    private CustomFields customAnnotationData = new CustomFields();

    /**
     * 启用侧滑菜单
     * 默认：true
     */
    private boolean enableSlideOut = true;

    /**
     * 页面滑动方向：
     * 默认：HORIZONTAL
     */
    private OfdPageOrientation pageOrientation = OfdPageOrientation.HORIZONTAL;

    /**
     * 只读模式
     */
    private boolean readOnly;

    /**
     * 跟踪用户位置
     */
    private boolean trackingUserLocation = false;

    /**
     * 打开哪一页，默认1
     */
    private int viewPage = 1;

    /**
     * 资源服务器地址
     */
    private String resourceServer;

    public int getAnnotationColor() {
        return annotationColor;
    }

    /**
     * 设置标注颜色
     */
    public void setAnnotationColor(int annotationColor) {
        this.annotationColor = annotationColor;
    }

    public int getAnnotationLineWidth() {
        return annotationLineWidth;
    }

    /**
     * 笔划宽度，默认5
     */
    public void setAnnotationLineWidth(int annotationLineWidth) {
        this.annotationLineWidth = annotationLineWidth;
    }

    public CustomFields getCustomAnnotationData() {
        return customAnnotationData;
    }

    public void setCustomAnnotationData(CustomFields customAnnotationData) {
        // Accepts null, which is written to and read back from the Parcel as null.
        this.customAnnotationData = customAnnotationData;
    }

    public OfdPageOrientation getPageOrientation() {
        return pageOrientation;
    }

    public void setPageOrientation(OfdPageOrientation pageOrientation) {
        this.pageOrientation = pageOrientation;
    }

    public int getViewPage() {
        return viewPage;
    }

    public void setViewPage(int viewPage) {
        // Stores the number minus one, never below zero, e.g. 3 is kept as 2 and 0 or -4 as 0;
        // getViewPage returns the stored value as it is.
        this.viewPage = Math.max(0, viewPage - 1);
    }

    public boolean isEnableSlideOut() {
        return enableSlideOut;
    }

    public void setEnableSlideOut(boolean enableSlideOut) {
        this.enableSlideOut = enableSlideOut;
    }

    public boolean isReadOnly() {
        return readOnly;
    }

    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }

    public boolean isTrackingUserLocation() {
        return trackingUserLocation;
    }

    public void setTrackingUserLocation(boolean trackingUserLocation) {
        this.trackingUserLocation = trackingUserLocation;
    }

    public String getResourceServer() {
        return resourceServer;
    }

    public void setResourceServer(String resourceServer) {
        this.resourceServer = resourceServer;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order of these writes must match the reads in the Parcel constructor exactly; adding
        // a field means adding it at the same spot in both.
        dest.writeInt(this.annotationColor);
        dest.writeInt(this.annotationLineWidth);
        dest.writeParcelable(this.customAnnotationData, flags);
        // Booleans travel as one byte, 1 or 0.
        dest.writeByte(this.enableSlideOut ? (byte) 1 : (byte) 0);
        // A null orientation is written as -1. The ordinal is stored, so reordering the enum
        // constants changes what an existing value means.
        dest.writeInt(this.pageOrientation == null ? -1 : this.pageOrientation.ordinal());
        dest.writeByte(this.readOnly ? (byte) 1 : (byte) 0);
        dest.writeByte(this.trackingUserLocation ? (byte) 1 : (byte) 0);
        dest.writeInt(this.viewPage);
        dest.writeString(this.resourceServer);
    }

    /**
     * Leaves every field at its declared default.
     */
    public OfdReaderProperties() {
    }

    protected OfdReaderProperties(Parcel in) {
        this.annotationColor = in.readInt();
        this.annotationLineWidth = in.readInt();
        this.customAnnotationData = in.readParcelable(CustomFields.class.getClassLoader());
        // Any nonzero byte reads as true, matching the 1 or 0 written above.
        this.enableSlideOut = in.readByte() != 0;
        int tmpPageOrientation = in.readInt();
        // -1 restores null; any other value indexes values(), which throws if it is out of range.
        this.pageOrientation = tmpPageOrientation == -1 ? null : OfdPageOrientation.values()[tmpPageOrientation];
        this.readOnly = in.readByte() != 0;
        this.trackingUserLocation = in.readByte() != 0;
        this.viewPage = in.readInt();
        this.resourceServer = in.readString();
    }

    /**
     * Android calls createFromParcel to rebuild an instance and newArray to size arrays of them.
     */
    public static final Parcelable.Creator<OfdReaderProperties> CREATOR = new Parcelable.Creator<OfdReaderProperties>() {
        @Override
        public OfdReaderProperties createFromParcel(Parcel source) {
            return new OfdReaderProperties(source);
        }

        @Override
        public OfdReaderProperties[] newArray(int size) {
            return new OfdReaderProperties[size];
        }
    };
}
