/*
 * Immutable pairing of a font name with its File, passed through parcels. The name goes as a
 * string and the File through Java serialisation, since File is Serializable. The Parcel
 * constructor reads them back in the same order.
 */
package com.evtania.app.support.appcompat;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.File;

public class FontFile implements Parcelable {
    private final String fontName;
    private final File fontFile;

    public FontFile(String fontName, File fontFile) {
        this.fontName = fontName;
        this.fontFile = fontFile;
    }

    public String getFontName() {
        return fontName;
    }

    public File getFontFile() {
        return fontFile;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(fontName);
        dest.writeSerializable(fontFile);
    }

    public static final Creator<FontFile> CREATOR = new Creator<FontFile>() {
        @Override
        public FontFile createFromParcel(Parcel in) {
            return new FontFile(in);
        }

        @Override
        public FontFile[] newArray(int size) {
            return new FontFile[size];
        }
    };

    protected FontFile(Parcel in) {
        fontName = in.readString();
        // The read yields a new File object with the same path, not the instance that was written.
        fontFile = (File) in.readSerializable();
    }
}
