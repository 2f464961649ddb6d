/*
 * Parcelable event describing a failed document open: the path, the raw file type and the
 * Throwable behind the failure. Its parcel layout matches the open event field for field: the path
 * string, then the type ordinal or -1, then the serialized throwable.
 */
package com.evtania.app.wps.event;

import android.os.Parcel;
import android.os.Parcelable;

import com.evtania.app.support.Params;

public class WPSDocumentOnOpenFailedEvent implements Parcelable {
    private final String filePath;
    private final Params.RawFileType fileType;
    private final Throwable throwable;

    public WPSDocumentOnOpenFailedEvent(String filePath, Params.RawFileType fileType, Throwable throwable) {
        this.filePath = filePath;
        this.fileType = fileType;
        this.throwable = throwable;
    }

    protected WPSDocumentOnOpenFailedEvent(Parcel in) {
        filePath = in.readString();
        int tmpFileType = in.readInt();
        // Null is encoded as -1 because an enum ordinal is never negative. For example, a written
        // ordinal of 0 reads back as the first declared RawFileType constant.
        fileType = tmpFileType == -1 ? null : Params.RawFileType.values()[tmpFileType];
        // The throwable crosses the parcel through Java serialization, not as a Parcelable.
        // Reading it deserializes the whole object, including its cause chain.
        throwable = (Throwable) in.readSerializable();
    }

    public static final Creator<WPSDocumentOnOpenFailedEvent> CREATOR = new Creator<WPSDocumentOnOpenFailedEvent>() {
        @Override
        public WPSDocumentOnOpenFailedEvent createFromParcel(Parcel in) {
            return new WPSDocumentOnOpenFailedEvent(in);
        }

        @Override
        public WPSDocumentOnOpenFailedEvent[] newArray(int size) {
            return new WPSDocumentOnOpenFailedEvent[size];
        }
    };

    public String getFilePath() {
        return filePath;
    }

    public Params.RawFileType getFileType() {
        return fileType;
    }

    public Throwable getThrowable() {
        return throwable;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(filePath);
        // Writes the ordinal instead of the name, so the reader must see the same constant order
        // as the writer.
        dest.writeInt(fileType == null ? -1 : fileType.ordinal());
        dest.writeSerializable(throwable);
    }
}
