/*
 * Holds a titled bitmap stamp and can be passed between components as a Parcelable. The resource,
 * file and vector factories each decode through BitmapUtils and then go through createFromBitmap,
 * so every factory ends in the public constructor. The bitmap is recycled when the stamp is
 * finalized, so a bitmap taken from getImage may become unusable once the stamp is collected. Call
 * valid before drawing.
 */
package com.evtania.app.support.appcompat;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.VectorDrawable;
import android.os.Parcel;
import android.os.Parcelable;

import com.evtania.app.utils.BitmapUtils;

import java.io.File;

public class ImageStamp implements Parcelable {

  private String mTitle;
  private Bitmap mImage;

  public ImageStamp(String title, Bitmap image) {
    this.mTitle = title;
    this.mImage = image;
  }

  public static ImageStamp createFromDrawable(String title, VectorDrawable vectorDrawable) {
    return createFromBitmap(title, BitmapUtils.decode(vectorDrawable));
  }

  public static ImageStamp createFromImageResource(String title, Context context, int resourceId) {
    return createFromBitmap(title, BitmapUtils.decodeResource(context, resourceId));
  }

  public static ImageStamp createFromImageFile(String title, File imageFile) {
    return createFromBitmap(title, BitmapUtils.decodeFile(imageFile));
  }

  public static ImageStamp createFromBitmap(String title, Bitmap image) {
    return new ImageStamp(title, image);
  }

  public Bitmap getImage() {
    return mImage;
  }

  public String getTitle() {
    return mTitle;
  }

  /**
   * Needs a non-blank title and a live bitmap. A title of "  " trims to length 0, so valid returns
   * false even when the bitmap is fine.
   */
  public boolean valid() {
    return mTitle != null && mTitle.trim().length() > 0 && mImage != null && !mImage.isRecycled();
  }

  @Override
  protected void finalize() throws Throwable {
    if (mImage != null && !mImage.isRecycled()) {
      mImage.recycle();
    }
    super.finalize();
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // The image is written before the title, and the Parcel constructor reads them back in that
    // same order. Reordering either side breaks unparcelling.
    dest.writeParcelable(this.mImage, flags);
    dest.writeString(this.mTitle);
  }

  protected ImageStamp(Parcel in) {
    this.mImage = in.readParcelable(Bitmap.class.getClassLoader());
    this.mTitle = in.readString();
  }

  public static final Creator<ImageStamp> CREATOR = new Creator<ImageStamp>() {
    @Override
    public ImageStamp createFromParcel(Parcel source) {
      return new ImageStamp(source);
    }

    @Override
    public ImageStamp[] newArray(int size) {
      return new ImageStamp[size];
    }
  };
}
