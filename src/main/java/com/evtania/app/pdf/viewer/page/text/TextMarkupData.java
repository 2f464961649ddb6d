/*
 * Pairs a TextMarkupType with the text lines it covers, so both can travel together through a
 * Parcel.
 */
package com.evtania.app.pdf.viewer.page.text;

import android.os.Parcel;
import android.os.Parcelable;

public class TextMarkupData implements Parcelable {

    private TextMarkupType mType;
    private PdfInlineText[] mLines;

    public TextMarkupData(TextMarkupType t, PdfInlineText[] lines) {
        this.mType = t;
        this.mLines = lines;
    }

    public TextMarkupType getType() {
        return mType;
    }

    /**
     * Returns the stored array itself, not a copy.
     */
    public PdfInlineText[] getLines() {
        return mLines;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The type is stored as its ordinal, or -1 for null, so decoding relies on TextMarkupType
        // keeping the same constant order.
        dest.writeInt(this.mType == null ? -1 : this.mType.ordinal());
        dest.writeTypedArray(this.mLines, flags);
    }

    protected TextMarkupData(Parcel in) {
        int tmpMType = in.readInt();
        // An ordinal outside the constants' range makes the values() lookup throw
        // ArrayIndexOutOfBoundsException.
        this.mType = tmpMType == -1 ? null : TextMarkupType.values()[tmpMType];
        this.mLines = in.createTypedArray(PdfInlineText.CREATOR);
    }

    public static final Parcelable.Creator<TextMarkupData> CREATOR = new Parcelable.Creator<TextMarkupData>() {
        @Override
        public TextMarkupData createFromParcel(Parcel source) {
            return new TextMarkupData(source);
        }

        @Override
        public TextMarkupData[] newArray(int size) {
            return new TextMarkupData[size];
        }
    };
}
