/*
 * Keeps a user name and password, fixed at construction, and carries them across a Parcel.
 * writeToParcel writes username then password, and the Parcel constructor used by CREATOR reads
 * them in that same order; changing one order without the other would swap the two values on the
 * receiving side.
 */
package com.evtania.app.support.appcompat;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * User name and password for a sign server login. Parcelable, so a login dialog can hand them on
 * in a Bundle.
 */
public class Credentials implements Parcelable {
    private final String username;
    private final String password;

    /**
     * Neither value is checked; a null is written to and read from the Parcel as null.
     */
    public Credentials(String username, String password) {
        this.username = username;
        this.password = password;
    }

    protected Credentials(Parcel in) {
        username = in.readString();
        password = in.readString();
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(username);
        dest.writeString(password);
    }

    public static final Creator<Credentials> CREATOR = new Creator<Credentials>() {
        @Override
        public Credentials createFromParcel(Parcel in) {
            return new Credentials(in);
        }

        @Override
        public Credentials[] newArray(int size) {
            return new Credentials[size];
        }
    };
}
