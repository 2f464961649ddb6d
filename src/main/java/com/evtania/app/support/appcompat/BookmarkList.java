/*
 * Holds a list of bookmark names and carries it across a Parcel, for example inside a Bundle.
 * writeToParcel writes the whole list as one string list, and the Parcel constructor, reached
 * through CREATOR, reads it back in the same order, so the two must stay in step.
 */
package com.evtania.app.support.appcompat;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * The bookmark names of a WPS document.
 */
public class BookmarkList implements Parcelable {
    /**
     * Starts empty, so getList on a new instance returns an empty list, not null.
     */
    private List<String> list = new ArrayList<>();

    public BookmarkList() {
    }

    protected BookmarkList(Parcel in) {
        list = in.createStringArrayList();
    }

    public List<String> getList() {
        return list;
    }

    public void setList(List<String> list) {
        // A null argument becomes a new empty list, so list is non-null after construction or
        // setList.
        this.list = list != null ? list : new ArrayList<String>();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringList(list);
    }

    public static final Creator<BookmarkList> CREATOR = new Creator<BookmarkList>() {
        @Override
        public BookmarkList createFromParcel(Parcel in) {
            return new BookmarkList(in);
        }

        @Override
        public BookmarkList[] newArray(int size) {
            return new BookmarkList[size];
        }
    };
}
