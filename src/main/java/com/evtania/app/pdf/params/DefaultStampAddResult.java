/*
 * Immutable result of placing a stamp. It holds the stamp data, the point where the stamp was
 * placed, the stamp image file, the signing user and the page. It travels between Android
 * components as a Parcelable, so the Parcel constructor must read fields in exactly the order
 * writeToParcel writes them. Two string views are derived from the stamp data and fall back to
 * null when there is no data.
 */
package com.evtania.app.pdf.params;

import android.graphics.PointF;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.File;

public class DefaultStampAddResult implements PDFStampAddResult, Parcelable {
    private final PDFStampData data;
    private final PointF coordinate;
    private final File stampFile;
    //当前签章用户
    private final String user;
    //当前签章页码
    private final int page;


    /**
     * Rebuilds instances from a parcel through the protected Parcel constructor.
     */
    public static final Parcelable.Creator<DefaultStampAddResult> CREATOR =
            new Parcelable.Creator<DefaultStampAddResult>() {
                @Override
                public DefaultStampAddResult createFromParcel(Parcel source) {
                    return new DefaultStampAddResult(source);
                }

                @Override
                public DefaultStampAddResult[] newArray(int size) {
                    return new DefaultStampAddResult[size];
                }
            };

    public DefaultStampAddResult(PDFStampData data, PointF coordinate, File stampFile, String user, int page) {
        this.data = data;
        this.coordinate = coordinate;
        this.stampFile = stampFile;
        this.user = user;
        this.page = page;
    }

    /**
     * Reads data, coordinate, file, user and page in the same order writeToParcel writes them;
     * swapping any two would shift every later value.
     */
    protected DefaultStampAddResult(Parcel in) {
        data = in.readParcelable(PDFStampData.class.getClassLoader());
        coordinate = in.readParcelable(PointF.class.getClassLoader());
        // File is Serializable, so it goes through readSerializable rather than a parcelable
        // reader.
        stampFile = (File) in.readSerializable();
        user = in.readString();
        page = in.readInt();
    }

    @Override
    public PointF getCoordinate() {
        return coordinate;
    }

    @Override
    public PDFStampData getData() {
        return data;
    }

    @Override
    public int getMod() {
        return 1;
    }

    @Override
    public int getPage() {
        return page;
    }

    /**
     * Takes the page from the stamp data, not from the page field, as decimal text; for example, a
     * data page of 3 gives "3", and null data gives null.
     */
    public String getPageSnapshot() {
        String snapshot = null;
        if (null != data) {
            snapshot = Long.toString(data.getPage());
        }
        return snapshot;
    }

    @Override
    public File getStampFile() {
        return stampFile;
    }

    /**
     * Gives the stamp id from the data as decimal text, or null when there is no data.
     */
    public String getStampId() {
        String id = null;
        if (null != data) {
            id = Long.toString(data.getId());
        }
        return id;
    }

    @Override
    public String getUser() {
        return user;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.data, flags);
        dest.writeParcelable(this.coordinate, flags);
        dest.writeSerializable(this.stampFile);
        dest.writeString(this.user);
        dest.writeInt(this.page);
    }

}
