/*
 * Parcelable event describing a document save: the path, the exported and recoveryMode flags, and
 * an optional Throwable. The parcel order is path, throwable, then the two flags, which differs
 * from the field declaration order. The Parcel constructor reads in exactly that order, so the two
 * must change together.
 */
package com.evtania.app.wps.event;

import android.os.Parcel;
import android.os.Parcelable;

public class WPSDocumentOnSaveEvent implements Parcelable {
    private final String filePath;
    private final boolean exported;
    private final boolean recoveryMode;
    private final Throwable throwable;

    public WPSDocumentOnSaveEvent(String filePath, boolean exported, boolean recoveryMode, Throwable throwable) {
        this.filePath = filePath;
        this.exported = exported;
        this.recoveryMode = recoveryMode;
        this.throwable = throwable;
    }

    protected WPSDocumentOnSaveEvent(Parcel in) {
        filePath = in.readString();
        throwable = (Throwable) in.readSerializable();
        // Each boolean travels as an int. True is written as 1 and false as 0, and on read any
        // value other than 1 decodes as false.
        exported = in.readInt() == 1;
        recoveryMode = in.readInt() == 1;
    }

    public static final Creator<WPSDocumentOnSaveEvent> CREATOR = new Creator<WPSDocumentOnSaveEvent>() {
        @Override
        public WPSDocumentOnSaveEvent createFromParcel(Parcel in) {
            return new WPSDocumentOnSaveEvent(in);
        }

        @Override
        public WPSDocumentOnSaveEvent[] newArray(int size) {
            return new WPSDocumentOnSaveEvent[size];
        }
    };

    public String getFilePath() {
        return filePath;
    }

    public Throwable getThrowable() {
        return throwable;
    }

    public boolean isExported() {
        return exported;
    }

    public boolean isRecoveryMode() {
        return recoveryMode;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(filePath);
        dest.writeSerializable(throwable);
        dest.writeInt(exported ? 1 : 0);
        dest.writeInt(recoveryMode ? 1 : 0);
    }
}
