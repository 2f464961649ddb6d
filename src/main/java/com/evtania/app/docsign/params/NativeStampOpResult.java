/*
 * Carries the outcome of a native stamp operation as an int code, an optional result File and an
 * optional int array, and passes it between components through Android's Parcel. The failed
 * factories leave the file null, so toFileBytes on such a result returns null. toFileBytes is
 * one-shot: it reads the file and then deletes it, so a later call finds no file.
 */
package com.evtania.app.docsign.params;

import android.os.Parcel;
import android.os.Parcelable;

import com.evtania.app.utils.IOUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class NativeStampOpResult implements Parcelable {
    private final int code;
    private final File filePath;
    private final int[] pageRanges;

    public static NativeStampOpResult failed(final int code) {
        return new NativeStampOpResult(code, null, null);
    }

    public static NativeStampOpResult failed(final int code, final int[] pageRanges) {
        return new NativeStampOpResult(code, null, pageRanges);
    }

    public NativeStampOpResult(int code, File filePath, int[] pageRanges) {
        this.code = code;
        this.filePath = filePath;
        this.pageRanges = pageRanges;
    }

    public int getCode() {
        return code;
    }

    public File getFilePath() {
        return filePath;
    }

    public int[] getPageRanges() {
        return pageRanges;
    }

    /**
     * Reads the whole file into memory and deletes it in finally whether or not the read
     * succeeded; a read IOException yields null.
     */
    public byte[] toFileBytes() {
        if (filePath != null && filePath.isFile()) {
            try {
                return IOUtils.readFully(new FileInputStream(filePath), -1, true);
            } catch (final IOException e) {
                return null;
            } finally {
                filePath.delete();
            }
        }

        return null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        // The field order here must match the Parcel constructor: code, then the File as a
        // Serializable, then the array.
        dest.writeInt(this.code);
        dest.writeSerializable(this.filePath);
        dest.writeIntArray(this.pageRanges);
    }


    protected NativeStampOpResult(final Parcel in) {
        this.code = in.readInt();
        this.filePath = (File) in.readSerializable();
        this.pageRanges = in.createIntArray();
    }
    public static final Creator<NativeStampOpResult> CREATOR = new Creator<NativeStampOpResult>() {
        @Override
        public NativeStampOpResult createFromParcel(final Parcel source) {
            return new NativeStampOpResult(source);
        }

        @Override
        public NativeStampOpResult[] newArray(final int size) {
            return new NativeStampOpResult[size];
        }
    };
}
