/*
 * Pairs a stamp's PDFStampData with a serial number and page index so all three travel as one
 * Parcelable, with the stamp nested inside as its own Parcelable.
 */
package com.evtania.app.pdf.params;

import android.os.Parcel;
import android.os.Parcelable;

public class PDFStampItem implements Parcelable {

  private String serialNumber;

  private PDFStampData data;

  /**
   * Kept separately from the page field inside data; neither setter updates the other.
   */
  private int page;

  public PDFStampItem() { }

  /**
   * Reads page, serial number, then data, the same order writeToParcel writes. The PDFStampData
   * class loader is needed to recreate the nested stamp.
   */
  protected PDFStampItem(Parcel in) {
    page = in.readInt();
    serialNumber = in.readString();
    data = in.readParcelable(PDFStampData.class.getClassLoader());
  }

  public static final Creator<PDFStampItem> CREATOR = new Creator<PDFStampItem>() {
    @Override
    public PDFStampItem createFromParcel(Parcel in) {
      return new PDFStampItem(in);
    }

    @Override
    public PDFStampItem[] newArray(int size) {
      return new PDFStampItem[size];
    }
  };

  public PDFStampData getData() {
    return data;
  }

  public void setData(PDFStampData data) {
    this.data = data;
  }

  public int getPage() {
    return page;
  }

  public void setPage(int page) {
    this.page = page;
  }

  public String getSerialNumber() {
    return serialNumber;
  }

  public void setSerialNumber(String serialNumber) {
    this.serialNumber = serialNumber;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeInt(page);
    dest.writeString(serialNumber);
    dest.writeParcelable(data, flags);
  }

}
