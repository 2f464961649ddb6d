/*
 * Keeps a root PDFAssistiveTouchMenu, created from the title, and forwards menu adds and index
 * lookups to it. Sub-menu lookup first finds the parent by index, then asks that menu for the
 * child. Parceling writes the title and then the root, and the Parcel constructor reads them back
 * in that order, so the two must change together.
 */
package com.evtania.app.pdf.params.assistive;

import android.os.Parcel;
import android.os.Parcelable;

import com.evtania.app.pdf.params.PDFAssistiveTouchMenu;

public class DefaultAssistiveTouchMenuCreator implements AssistiveTouchMenuCreator {
    /**
     * Root of the tree; every add and lookup goes through it.
     */
    private PDFAssistiveTouchMenu mRoot;

    private final String mTitle;

    public DefaultAssistiveTouchMenuCreator(String title) {
        mTitle = title;
        mRoot = new PDFAssistiveTouchMenu(title);
    }

    /**
     * Reads title then root, matching writeToParcel's order.
     */
    protected DefaultAssistiveTouchMenuCreator(Parcel in) {
        mTitle = in.readString();
        mRoot = in.readParcelable(PDFAssistiveTouchMenu.class.getClassLoader());
    }

    public static final Parcelable.Creator<DefaultAssistiveTouchMenuCreator> CREATOR = new Parcelable.Creator<DefaultAssistiveTouchMenuCreator>() {
        @Override
        public DefaultAssistiveTouchMenuCreator createFromParcel(Parcel in) {
            return new DefaultAssistiveTouchMenuCreator(in);
        }

        @Override
        public DefaultAssistiveTouchMenuCreator[] newArray(int size) {
            return new DefaultAssistiveTouchMenuCreator[size];
        }
    };

    @Override
    public PDFAssistiveTouchMenu.Menu addMenu(PDFAssistiveTouchMenu.Menu menu) {
        return mRoot.addMenu(menu);
    }

    @Override
    public PDFAssistiveTouchMenu.Menu getMenu(int index) {
        return mRoot.getMenu(index);
    }

    @Override
    public PDFAssistiveTouchMenu getPDFAssistiveTouchMenu() {
        return mRoot;
    }

    @Override
    public PDFAssistiveTouchMenu.Menu getSubMenu(int parentId, int childId) {
        PDFAssistiveTouchMenu.Menu menu = getMenu(parentId);
        if (menu != null) {
            return menu.getSubMenu(childId);
        }
        return null;
    }

    public String getTitle() {
        return mTitle;
    }

    @Override
    public Type getType() {
        return Type.DEFAULT;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Title first, root second, the order the Parcel constructor expects.
        dest.writeString(this.mTitle);
        dest.writeParcelable(mRoot, flags);
    }
}
