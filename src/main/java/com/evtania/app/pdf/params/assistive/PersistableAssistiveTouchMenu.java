/*
 * Ties a menu creator to a PDF view context. createFrom stores the creator and copies its type,
 * and notifyMenuItemChanged wraps the changed menu in a Bundle and posts it to the view context as
 * an invalidate event. Parceling stores only the type (as its ordinal, or -1 for none) and the
 * creator. The view context is not parceled, so an instance read from a Parcel has no context
 * until one is supplied some other way.
 */
package com.evtania.app.pdf.params.assistive;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.evtania.app.pdf.params.PDFAssistiveTouchMenu;
import com.evtania.app.pdf.params.PDFViewContext;

public class PersistableAssistiveTouchMenu implements Parcelable, AssistiveTouchMenu {
    private AssistiveTouchMenuCreator.Type mType;
    private AssistiveTouchMenuCreator mMenuCreator;
    private PDFViewContext mPDFViewContext;

    public PersistableAssistiveTouchMenu(PDFViewContext viewContext) {
        mPDFViewContext = viewContext;
    }

    protected PersistableAssistiveTouchMenu(Parcel in) {
        int tmpMType = in.readInt();
        // -1 restores a null type; any other value indexes Type.values(), so it relies on the
        // constant order at write time.
        this.mType = tmpMType == -1 ? null : AssistiveTouchMenuCreator.Type.values()[tmpMType];
        mMenuCreator = in.readParcelable(AssistiveTouchMenuCreator.class.getClassLoader());
    }

    public static final Creator<PersistableAssistiveTouchMenu> CREATOR = new Creator<PersistableAssistiveTouchMenu>() {
        @Override
        public PersistableAssistiveTouchMenu createFromParcel(Parcel in) {
            return new PersistableAssistiveTouchMenu(in);
        }

        @Override
        public PersistableAssistiveTouchMenu[] newArray(int size) {
            return new PersistableAssistiveTouchMenu[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void createFrom(AssistiveTouchMenuCreator creator) {
        this.mMenuCreator = creator;
        // A null creator clears the stored creator but leaves the previous type in place.
        if (creator != null) {
            mType = creator.getType();
        }
    }

    @Override
    public AssistiveTouchMenuCreator getMenuCreator() {
        return mMenuCreator;
    }

    @Override
    public AssistiveTouchMenuCreator.Type getType() {
        return mType;
    }

    @Override
    public PDFViewContext getViewContext() {
        return this.mPDFViewContext;
    }

    @Override
    public void notifyMenuItemChanged(PDFAssistiveTouchMenu.Menu menu) {
        Bundle bundle = new Bundle();
        // Receivers read the changed menu back under this key.
        bundle.putParcelable("AssistiveMenuSource", menu);
        mPDFViewContext.postContextEvent("InternalEvent.PDFAssistiveMenuSourceInvalidate", bundle);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Null type is written as -1 so the reader can tell it apart from the first ordinal, 0.
        dest.writeInt(this.mType == null ? -1 : this.mType.ordinal());
        dest.writeParcelable(this.mMenuCreator, flags);
    }
}
