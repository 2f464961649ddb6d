/*
 * Pairs a bookmark name with its replacement text and supports two serialisations: Android Parcels
 * through writeToParcel and the Parcel constructor, and a binary stream form through write and the
 * static read. Both forms put the name first and the replacement second, and each reader must
 * follow its writer's order.
 */
package com.evtania.app.support.appcompat;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class BookmarkReplacement implements Parcelable {

    /**
     * Reads two modified-UTF-8 strings in the order write produced them. If the stream ends early,
     * DataInputStream throws an EOFException, which is an IOException.
     */
    public static BookmarkReplacement read(DataInputStream in) throws IOException {
        BookmarkReplacement data = new BookmarkReplacement();
        data.bookmarkName = in.readUTF();
        data.replacement = in.readUTF();
        return data;
    }

    private String bookmarkName;
    private String replacement;

    public BookmarkReplacement(String bookmarkName, String replacement) {
        this.bookmarkName = bookmarkName;
        this.replacement = replacement;
    }

    public BookmarkReplacement() {
    }

    /**
     * Same order as writeToParcel: name, then replacement.
     */
    protected BookmarkReplacement(Parcel in) {
        bookmarkName = in.readString();
        replacement = in.readString();
    }

    public static final Creator<BookmarkReplacement> CREATOR = new Creator<BookmarkReplacement>() {
        @Override
        public BookmarkReplacement createFromParcel(Parcel in) {
            return new BookmarkReplacement(in);
        }

        @Override
        public BookmarkReplacement[] newArray(int size) {
            return new BookmarkReplacement[size];
        }
    };

    public String getBookmarkName() {
        return bookmarkName;
    }

    public void setBookmarkName(String bookmarkName) {
        this.bookmarkName = bookmarkName;
    }

    public String getReplacement() {
        return replacement;
    }

    public void setReplacement(String replacement) {
        this.replacement = replacement;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(bookmarkName);
        dest.writeString(replacement);
    }

    @Override
    public String toString() {
        return "BookmarkReplacement{" +
                "bookmarkName='" + bookmarkName + '\'' +
                ", replacement='" + replacement + '\'' +
                '}';
    }

    /**
     * DataOutputStream.writeUTF throws a NullPointerException for a null string. It throws a
     * UTFDataFormatException when the encoded form exceeds 65535 bytes.
     */
    public void write(DataOutputStream out) throws IOException {
        out.writeUTF(bookmarkName);
        out.writeUTF(replacement);
    }
}
