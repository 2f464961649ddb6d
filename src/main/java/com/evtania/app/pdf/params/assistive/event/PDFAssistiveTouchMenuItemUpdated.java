/*
 * Wraps one PDFAssistiveTouchMenu.Menu in a Parcelable event. writeToParcel writes the menu. The
 * Parcel constructor, used by CREATOR, reads it back with Menu's class loader.
 */
package com.evtania.app.pdf.params.assistive.event;

import android.os.Parcel;
import android.os.Parcelable;

import com.evtania.app.pdf.params.PDFAssistiveTouchMenu;

public class PDFAssistiveTouchMenuItemUpdated implements Parcelable {

    /**
     * The field is not final, yet only the constructors assign it, so getMenu always returns the
     * Menu given at construction or read from the parcel.
     */
    private PDFAssistiveTouchMenu.Menu menu;

    public PDFAssistiveTouchMenuItemUpdated(PDFAssistiveTouchMenu.Menu menu){
        this.menu = menu;
    }

    protected PDFAssistiveTouchMenuItemUpdated(Parcel in) {
        menu = in.readParcelable(PDFAssistiveTouchMenu.Menu.class.getClassLoader());
    }

    public static final Creator<PDFAssistiveTouchMenuItemUpdated> CREATOR = new Creator<PDFAssistiveTouchMenuItemUpdated>() {
        @Override
        public PDFAssistiveTouchMenuItemUpdated createFromParcel(Parcel in) {
            return new PDFAssistiveTouchMenuItemUpdated(in);
        }

        @Override
        public PDFAssistiveTouchMenuItemUpdated[] newArray(int size) {
            return new PDFAssistiveTouchMenuItemUpdated[size];
        }
    };

    public PDFAssistiveTouchMenu.Menu getMenu() {
        return menu;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null menu is written as a null marker and read back as null.
        dest.writeParcelable(menu, flags);
    }
}
