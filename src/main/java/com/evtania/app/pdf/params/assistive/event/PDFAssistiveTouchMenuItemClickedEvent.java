/*
 * Records a click on an assistive touch menu item as its parent menu id, its own id and its title,
 * all final and set at construction. The Parcel layout is two ints and then a string.
 * writeToParcel and the Parcel constructor keep the same field order, and CREATOR uses that
 * constructor to rebuild the event.
 */
package com.evtania.app.pdf.params.assistive.event;

import android.os.Parcel;
import android.os.Parcelable;

public class PDFAssistiveTouchMenuItemClickedEvent implements Parcelable {

    private final int parentMenuId;
    private final int menuId;
    private final String title;

    /**
     * The parent id comes first and the item id second; swapping them still compiles, since both
     * are ints.
     */
    public PDFAssistiveTouchMenuItemClickedEvent(int parent, int id, String title) {
        this.parentMenuId = parent;
        this.menuId = id;
        this.title = title;
    }

    /**
     * Reads parent id, then item id, then title, exactly as writeToParcel writes them; any
     * mismatch would silently swap the two ids.
     */
    protected PDFAssistiveTouchMenuItemClickedEvent(Parcel in) {
        parentMenuId = in.readInt();
        menuId = in.readInt();
        title = in.readString();
    }

    public static final Creator<PDFAssistiveTouchMenuItemClickedEvent> CREATOR = new Creator<PDFAssistiveTouchMenuItemClickedEvent>() {
        @Override
        public PDFAssistiveTouchMenuItemClickedEvent createFromParcel(Parcel in) {
            return new PDFAssistiveTouchMenuItemClickedEvent(in);
        }

        @Override
        public PDFAssistiveTouchMenuItemClickedEvent[] newArray(int size) {
            return new PDFAssistiveTouchMenuItemClickedEvent[size];
        }
    };

    public int getMenuId() {
        return menuId;
    }

    public int getParentMenuId() {
        return parentMenuId;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(parentMenuId);
        dest.writeInt(menuId);
        // A null title is stored as a null marker, and readString turns it back into null.
        dest.writeString(title);
    }
}
