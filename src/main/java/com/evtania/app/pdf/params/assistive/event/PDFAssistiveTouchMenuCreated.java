/*
 * Wraps a PersistableAssistiveTouchMenu in a Parcelable event whose single field is fixed at
 * construction. writeToParcel writes that menu. The Parcel constructor, reached through CREATOR,
 * reads it back.
 */
package com.evtania.app.pdf.params.assistive.event;

import android.os.Parcel;
import android.os.Parcelable;

import com.evtania.app.pdf.params.assistive.AssistiveTouchMenu;
import com.evtania.app.pdf.params.assistive.PersistableAssistiveTouchMenu;

public class PDFAssistiveTouchMenuCreated implements Parcelable {

    private final PersistableAssistiveTouchMenu mAssistiveTouchMenu;

    public PDFAssistiveTouchMenuCreated(PersistableAssistiveTouchMenu assistiveTouchMenu){
        mAssistiveTouchMenu = assistiveTouchMenu;
    }

    protected PDFAssistiveTouchMenuCreated(Parcel in) {
        // Uses PersistableAssistiveTouchMenu's class loader so the nested Parcelable class can be
        // found while unpacking.
        mAssistiveTouchMenu = in.readParcelable(PersistableAssistiveTouchMenu.class.getClassLoader());
    }

    public static final Creator<PDFAssistiveTouchMenuCreated> CREATOR = new Creator<PDFAssistiveTouchMenuCreated>() {
        @Override
        public PDFAssistiveTouchMenuCreated createFromParcel(Parcel in) {
            return new PDFAssistiveTouchMenuCreated(in);
        }

        @Override
        public PDFAssistiveTouchMenuCreated[] newArray(int size) {
            return new PDFAssistiveTouchMenuCreated[size];
        }
    };

    /**
     * Returns the stored menu typed as AssistiveTouchMenu, so callers see only that type's methods
     * unless they cast.
     */
    public AssistiveTouchMenu getAssistiveTouchMenu(){
        return mAssistiveTouchMenu;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(mAssistiveTouchMenu, flags);
    }
}
