/*
 * Records the toggling of a switchable assistive touch menu item: parent menu id, item id, title
 * and the new checked state, all final. The Parcel layout is int, int, string and then one byte.
 * writeToParcel writes them in that order, and the Parcel constructor that CREATOR calls reads
 * them in the same order.
 */
package com.evtania.app.pdf.params.assistive.event;

import android.os.Parcel;
import android.os.Parcelable;

public class PDFAssistiveTouchMenuItemSwitchedEvent implements Parcelable {

    public final static Creator<PDFAssistiveTouchMenuItemSwitchedEvent> CREATOR = new Creator<PDFAssistiveTouchMenuItemSwitchedEvent>() {
        @Override
        public PDFAssistiveTouchMenuItemSwitchedEvent createFromParcel(Parcel in) {
            return new PDFAssistiveTouchMenuItemSwitchedEvent(in);
        }

        @Override
        public PDFAssistiveTouchMenuItemSwitchedEvent[] newArray(int size) {
            return new PDFAssistiveTouchMenuItemSwitchedEvent[size];
        }
    };

    private final boolean isChecked;
    private final int menuId;
    private final String title;
    private final int parentMenuId;

    /**
     * The constructor takes its arguments as parent, id, title, checked, which differs from the
     * field declaration order; the parcel layout follows the constructor order.
     */
    public PDFAssistiveTouchMenuItemSwitchedEvent(int parent, int id, String title, boolean checked) {
        this.parentMenuId = parent;
        this.menuId = id;
        this.title = title;
        this.isChecked = checked;
    }

    protected PDFAssistiveTouchMenuItemSwitchedEvent(Parcel in) {
        parentMenuId = in.readInt();
        menuId = in.readInt();
        title = in.readString();
        // Any nonzero byte reads as true, which matches the 1 or 0 written for the flag.
        isChecked = in.readByte() != 0;
    }

    public int getMenuId() {
        return menuId;
    }

    public int getParentMenuId() {
        return parentMenuId;
    }

    public String getTitle() {
        return title;
    }

    public boolean isChecked() {
        return isChecked;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(parentMenuId);
        dest.writeInt(menuId);
        dest.writeString(title);
        // The flag goes last as a single byte, with true as 1 and false as 0, so it must also be
        // read last.
        dest.writeByte((byte) (isChecked ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
