/*
 * Carries a signing server's address and default login through Android Parcels. isValid checks
 * only that the address is a well-formed URL.
 */
package com.evtania.app.support;

import android.os.Parcel;
import android.os.Parcelable;
import android.webkit.URLUtil;

import com.evtania.app.support.appcompat.Credentials;

public class SignServer implements Parcelable {
    private String serverAddress;
    private String defaultUserName;
    private String defaultPassword;

    public SignServer() {
    }

    /**
     * Fields are read in the same order writeToParcel writes them, so a change to one side needs
     * the same change on the other.
     */
    protected SignServer(Parcel in) {
        serverAddress = in.readString();
        defaultUserName = in.readString();
        defaultPassword = in.readString();
    }

    /**
     * credentials must be non-null, since both values are read from it at once.
     */
    public SignServer(String signServerUrl, Credentials credentials) {
        serverAddress = signServerUrl;
        defaultUserName = credentials.getUsername();
        defaultPassword = credentials.getPassword();
    }

    public static final Creator<SignServer> CREATOR = new Creator<SignServer>() {
        @Override
        public SignServer createFromParcel(Parcel in) {
            return new SignServer(in);
        }

        @Override
        public SignServer[] newArray(int size) {
            return new SignServer[size];
        }
    };

    public String getDefaultPassword() {
        return defaultPassword;
    }

    public void setDefaultPassword(String defaultPassword) {
        this.defaultPassword = defaultPassword;
    }

    public String getDefaultUserName() {
        return defaultUserName;
    }

    public void setDefaultUserName(String defaultUserName) {
        this.defaultUserName = defaultUserName;
    }

    public String getServerAddress() {
        return serverAddress;
    }

    public void setServerAddress(String serverAddress) {
        this.serverAddress = serverAddress;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order must match the Parcel constructor, or the values land in the wrong fields
        // when read back.
        dest.writeString(serverAddress);
        dest.writeString(defaultUserName);
        dest.writeString(defaultPassword);
    }

    public boolean isValid() {
        // Only the address is checked; the user name and password play no part.
        return URLUtil.isValidUrl(serverAddress);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
