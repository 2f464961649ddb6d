/*
 * Holds the settings for a watermark that is either text (string, colour, size) or an image file
 * with a scale factor, and carries them across Android Parcel boundaries. The static factories
 * fill the half that is not used with fixed defaults. writeToParcel and the Parcel constructor
 * must keep the same field order: text, colour, size, image file, scale.
 */
package com.evtania.app.pdf.params;

import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.File;

/**
 * Description:
 * 水印定义
 * 可以是文字或图片
 *
 */

public class PDFWatermark implements Parcelable {

    private String text;
    private int textColor;
    private File imageFile;
    /**
     * 文字版水印字号
     */
    private float textSize;
    /**
     * 图片缩放比例
     * 1表示无缩放
     * 小于1表示缩小
     * 大于1表示放大
     */
    private double imageScale;

    protected PDFWatermark(String text, int textColor, float textSize, File imageFile, double imageScale) {
        this.text = text;
        this.textColor = textColor;
        this.imageFile = imageFile;
        this.imageScale = imageScale;
        // Goes through the setter so the size is clamped from the start; for example, 120 becomes
        // 96 and 4 becomes 8.
        setTextSize(textSize);
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public float getTextSize() {
        // Clamps again on read because the Parcel constructor assigns textSize directly and skips
        // the setter's clamp.
        return Math.min(Math.max(8.0f, textSize), 96f);
    }

    public void setTextSize(float textSize) {
        this.textSize =  Math.min(Math.max(8.0f, textSize), 96f);
    }

    public File getImageFile() {
        return imageFile;
    }

    public void setImageFile(File imageFile) {
        this.imageFile = imageFile;
    }

    public double getImageScale() {
        return imageScale;
    }

    public void setImageScale(double imageScale) {
        this.imageScale = imageScale;
    }

    public static PDFWatermark createFromText(String text, int color, float size) {
        // Text watermarks get no image file; the 0.1 scale is stored but only matters if an image
        // file is set later.
        return new PDFWatermark(text, color, size, null, 0.1);
    }

    public static PDFWatermark createFromImage(File file, double scale) {
        // Image watermarks get no text; red and size 10 simply fill the text fields.
        return new PDFWatermark(null, Color.RED, 10.0f, file, scale);
    }

    public static PDFWatermark createFromImage(File file) {
        return new PDFWatermark(null, Color.RED, 10.0f, file, 1.0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.text);
        dest.writeInt(this.textColor);
        dest.writeFloat(this.textSize);
        // The file is written as a Serializable, so the Parcel constructor must read it back with
        // readSerializable at the same position.
        dest.writeSerializable(this.imageFile);
        dest.writeDouble(this.imageScale);
    }

    protected PDFWatermark(Parcel in) {
        this.text = in.readString();
        this.textColor = in.readInt();
        this.textSize = in.readFloat();
        this.imageFile = (File) in.readSerializable();
        this.imageScale = in.readDouble();
    }

    public static final Creator<PDFWatermark> CREATOR = new Creator<PDFWatermark>() {
        @Override
        public PDFWatermark createFromParcel(Parcel source) {
            return new PDFWatermark(source);
        }

        @Override
        public PDFWatermark[] newArray(int size) {
            return new PDFWatermark[size];
        }
    };
}
