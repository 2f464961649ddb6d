package com.evtania.app.pdf.params;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A menu entry the caller adds to the viewer's options: its id, title and whether it is enabled.
 */
public class CustomMenu implements Parcelable {
    private final String id;
    private final String title;
    private final boolean enabled;

    public CustomMenu(String id, String title, boolean enabled) {
        this.id = id;
        this.title = title;
        this.enabled = enabled;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(title);
        dest.writeInt(enabled ? 1 : 0);
    }

    protected CustomMenu(Parcel in) {
        id = in.readString();
        title = in.readString();
        enabled = in.readInt() != 0;
    }

    public static final Creator<CustomMenu> CREATOR = new Creator<CustomMenu>() {
        @Override
        public CustomMenu createFromParcel(Parcel source) {
            return new CustomMenu(source);
        }

        @Override
        public CustomMenu[] newArray(int size) {
            return new CustomMenu[size];
        }
    };
}
