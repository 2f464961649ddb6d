/*
 * Parcelable event describing a document open: the path, the raw file type and an optional
 * Throwable. The parcel carries no field tags, so writeToParcel and the Parcel constructor must
 * keep the same order: path, then the type ordinal, then the serialized throwable.
 */
package com.evtania.app.wps.event;

import android.os.Parcel;
import android.os.Parcelable;

import com.evtania.app.support.Params;

public class WPSDocumentOnOpenEvent implements Parcelable {
    private final String filePath;
    private final Params.RawFileType fileType;
    private final Throwable throwable;

    public WPSDocumentOnOpenEvent(String filePath, Params.RawFileType fileType, Throwable throwable) {
        this.filePath = filePath;
        this.fileType = fileType;
        this.throwable = throwable;
    }

    protected WPSDocumentOnOpenEvent(Parcel in) {
        filePath = in.readString();
        int tmpFileType = in.readInt();
        // -1 stands for a null type. Any other value indexes values() directly, so ordinal 2
        // decodes to whichever RawFileType constant is declared third at read time. Reordering the
        // enum between writer and reader changes the decoded type.
        fileType = tmpFileType == -1 ? null : Params.RawFileType.values()[tmpFileType];
        // readSerializable returns null when a null throwable was written, so an open with no
        // error still reads back as null.
        throwable = (Throwable) in.readSerializable();
    }

    public String getFilePath() {
        return filePath;
    }

    public Params.RawFileType getFileType() {
        return fileType;
    }

    public Throwable getThrowable() {
        return throwable;
    }

    public static final Creator<WPSDocumentOnOpenEvent> CREATOR = new Creator<WPSDocumentOnOpenEvent>() {
        @Override
        public WPSDocumentOnOpenEvent createFromParcel(Parcel in) {
            return new WPSDocumentOnOpenEvent(in);
        }

        @Override
        public WPSDocumentOnOpenEvent[] newArray(int size) {
            return new WPSDocumentOnOpenEvent[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(filePath);
        dest.writeInt(fileType == null ? -1 : fileType.ordinal());
        dest.writeSerializable(throwable);
    }
}
