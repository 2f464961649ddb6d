/*
 * Carries sent and loaded byte counts with their totals and a status string, and can be passed
 * between components as a Parcelable.
 */
package com.evtania.app.support.appcompat;

import android.os.Parcel;
import android.os.Parcelable;

public class NetworkMetrics implements Parcelable {

  /**
   * Counts are stored as float, so values above 16,777,216 lose exact precision. For example,
   * 16,777,217 is kept as 16,777,216.
   */
  private float sendBytes;
  private float sendBytesTotal;
  private float loadBytes;
  private float loadBytesTotal;
  private String status;

  public NetworkMetrics(float sendBytes, float sendBytesTotal, float loadBytes, float loadBytesTotal, String status) {
    this.sendBytes = sendBytes;
    this.sendBytesTotal = sendBytesTotal;
    this.loadBytes = loadBytes;
    this.loadBytesTotal = loadBytesTotal;
    this.status = status;
  }

  public float getSendBytes() {
    return sendBytes;
  }

  public float getSendBytesTotal() {
    return sendBytesTotal;
  }

  public float getLoadBytes() {
    return loadBytes;
  }

  public float getLoadBytesTotal() {
    return loadBytesTotal;
  }

  public String getStatus() {
    return status;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // Writes the four floats and then the status. The Parcel constructor must read them in exactly
    // this order, since floats carry no field tags.
    dest.writeFloat(this.sendBytes);
    dest.writeFloat(this.sendBytesTotal);
    dest.writeFloat(this.loadBytes);
    dest.writeFloat(this.loadBytesTotal);
    dest.writeString(this.status);
  }

  protected NetworkMetrics(Parcel in) {
    this.sendBytes = in.readFloat();
    this.sendBytesTotal = in.readFloat();
    this.loadBytes = in.readFloat();
    this.loadBytesTotal = in.readFloat();
    this.status = in.readString();
  }

  public static final Creator<NetworkMetrics> CREATOR = new Creator<NetworkMetrics>() {
    @Override
    public NetworkMetrics createFromParcel(Parcel source) {
      return new NetworkMetrics(source);
    }

    @Override
    public NetworkMetrics[] newArray(int size) {
      return new NetworkMetrics[size];
    }
  };
}
