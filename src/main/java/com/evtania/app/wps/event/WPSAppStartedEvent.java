/*
 * Parcelable event that wraps a single Params object so it can be passed between components in a
 * Parcel. The Parcel constructor, reached through CREATOR, reads the field back in the same form
 * that writeToParcel writes it.
 */
package com.evtania.app.wps.event;

import android.os.Parcel;
import android.os.Parcelable;

import com.evtania.app.support.Params;

public class WPSAppStartedEvent implements Parcelable {
    private Params params;

    public WPSAppStartedEvent(Params params) {
        this.params = params;
    }

    protected WPSAppStartedEvent(Parcel in) {
        // Passing Params' class loader lets the nested Parcelable be resolved on read. A null
        // params written by writeParcelable comes back as null.
        params = in.readParcelable(Params.class.getClassLoader());
    }

    public static final Creator<WPSAppStartedEvent> CREATOR = new Creator<WPSAppStartedEvent>() {
        @Override
        public WPSAppStartedEvent createFromParcel(Parcel in) {
            return new WPSAppStartedEvent(in);
        }

        @Override
        public WPSAppStartedEvent[] newArray(int size) {
            return new WPSAppStartedEvent[size];
        }
    };

    public Params getParams() {
        return params;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(params, flags);
    }
}
