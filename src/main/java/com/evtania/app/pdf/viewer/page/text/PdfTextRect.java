/*
 * Holds one character box on a text line, with its rectangle, text, character index and owning
 * line, and carries the first three through a Parcel.
 */
package com.evtania.app.pdf.viewer.page.text;

import android.graphics.RectF;
import android.os.Parcel;
import android.os.Parcelable;

import com.evtania.app.base.model.IBound;

public class PdfTextRect implements IBound, Parcelable {

    private RectF rect;
    private String text;
    private int characterIndex;
    private PdfInlineText inlineText;

    public PdfTextRect(PdfInlineText inlineText, RectF rect, int index, String text) {
        // Copies the rectangle so that later changes to the caller's RectF do not move this box.
        this.rect = new RectF(rect);
        this.text = text;
        this.inlineText = inlineText;
        this.characterIndex = index;
    }

    public String getText() {
        return text;
    }

    @Override
    public RectF getBound() {
        // Returns the stored rectangle itself, so a caller who changes it changes this box.
        return rect;
    }

    public int getCharacterIndex() {
        return characterIndex;
    }

    public PdfInlineText getInlineText() {
        return inlineText;
    }

    public void setInlineText(PdfInlineText inlineText) {
        this.inlineText = inlineText;
    }

    @Override
    public String toString() {
        return text;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the index, rectangle and text in this order, which the Parcel constructor must
        // read back in the same order. The owning line is not written.
        dest.writeInt(this.characterIndex);
        dest.writeParcelable(this.rect, flags);
        dest.writeString(this.text);
    }

    /**
     * A box rebuilt from a Parcel has no owning line until setInlineText is called.
     */
    protected PdfTextRect(Parcel in) {
        this.characterIndex = in.readInt();
        this.rect = in.readParcelable(RectF.class.getClassLoader());
        this.text = in.readString();
    }

    public static final Creator<PdfTextRect> CREATOR = new Creator<PdfTextRect>() {
        @Override
        public PdfTextRect createFromParcel(Parcel source) {
            return new PdfTextRect(source);
        }

        @Override
        public PdfTextRect[] newArray(int size) {
            return new PdfTextRect[size];
        }
    };
}
