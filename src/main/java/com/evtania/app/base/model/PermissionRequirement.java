/*
 * Tracks two lists of permission names, pending and required, either through a lazily created
 * shared instance or passed between components as a Parcelable. Callers add names with
 * addToPending or requestPermission, and both skip names already present. permissionGranted
 * reports true only once the pending list is empty.
 */
package com.evtania.app.base.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class PermissionRequirement implements Parcelable {

  public static final Creator<PermissionRequirement> CREATOR = new Creator<PermissionRequirement>() {
    @Override
    public PermissionRequirement createFromParcel(Parcel in) {
      return new PermissionRequirement(in);
    }

    @Override
    public PermissionRequirement[] newArray(int size) {
      return new PermissionRequirement[size];
    }
  };
  private static PermissionRequirement mInstance;
  private List<String> pending = new ArrayList();
  private List<String> required = new ArrayList();

  public PermissionRequirement() {
  }

  /**
   * Reads the lists in the same order writeToParcel writes them, pending and then required.
   * Changing the order on only one side would swap the two lists.
   */
  protected PermissionRequirement(Parcel in) {
    pending = in.createStringArrayList();
    required = in.createStringArrayList();
  }

  /**
   * Creates the shared instance on the first call and returns that same object on every later
   * call.
   */
  public static PermissionRequirement getInstance() {
    if (mInstance == null) {
      mInstance = new PermissionRequirement();
    }
    return mInstance;
  }

  public void clearPending() {
    this.pending.clear();
  }

  public List<String> getPending() {
    return pending;
  }

  public void addToPending(String permission) {
    if (!pending.contains(permission)) {
      this.pending.add(permission);
    }
  }

  public void setPending(List<String> pending) {
    this.pending = pending;
  }

  public List<String> getRequired() {
    return required;
  }

  public void setRequired(List<String> required) {
    this.required = required;
  }

  /**
   * True whenever nothing is pending, including right after clearPending. The required list is not
   * checked.
   */
  public boolean permissionGranted() {
    return this.pending.isEmpty();
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeStringList(pending);
    dest.writeStringList(required);
  }

  public void requestPermission(String permission) {
    if (!this.required.contains(permission)) {
      required.add(permission);
    }
  }
}
