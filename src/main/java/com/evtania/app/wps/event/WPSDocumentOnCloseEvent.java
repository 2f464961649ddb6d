/*
 * Parcelable event carrying only the path of a closed document, written and read as one string.
 * Because there is a single field, the write and read order cannot drift.
 */
package com.evtania.app.wps.event;

import android.os.Parcel;
import android.os.Parcelable;

public class WPSDocumentOnCloseEvent implements Parcelable {
    private String filePath;

    public WPSDocumentOnCloseEvent(String filePath) {
        this.filePath = filePath;
    }

    protected WPSDocumentOnCloseEvent(Parcel in) {
        // readString returns null when writeString wrote null, so an event with a null path
        // survives the round trip as null, not as an empty string.
        filePath = in.readString();
    }

    public static final Creator<WPSDocumentOnCloseEvent> CREATOR = new Creator<WPSDocumentOnCloseEvent>() {
        @Override
        public WPSDocumentOnCloseEvent createFromParcel(Parcel in) {
            return new WPSDocumentOnCloseEvent(in);
        }

        @Override
        public WPSDocumentOnCloseEvent[] newArray(int size) {
            return new WPSDocumentOnCloseEvent[size];
        }
    };

    public String getFilePath() {
        return filePath;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(filePath);
    }
}
