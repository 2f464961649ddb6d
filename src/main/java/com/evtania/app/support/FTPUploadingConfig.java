/*
 * Holds FTP upload settings (login, password, server address, port, folder and permissions for
 * created directories) and serializes them in two forms. The stream form uses read and write with
 * DataInputStream and DataOutputStream, and the Android form uses the Parcel constructor,
 * writeToParcel and CREATOR. Both forms use the same field order, with the port as an int between
 * address and folder, and each reader must consume exactly that order.
 */
package com.evtania.app.support;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class FTPUploadingConfig implements Parcelable {
    private String login;
    private String password;
    private String serverAddress;
    private String serverFolder;
    private int serverPort;
    private String createdDirectoriesPermissions;

    /**
     * Must mirror write field for field; reading the port before the address, for example, would
     * misread the bytes. readUTF throws EOFException if the stream ends early.
     */
    public static FTPUploadingConfig read(DataInputStream dataInputStream) throws IOException {
        FTPUploadingConfig config = new FTPUploadingConfig();
        config.setLogin(dataInputStream.readUTF());
        config.setPassword(dataInputStream.readUTF());
        config.setServerAddress(dataInputStream.readUTF());
        config.setServerPort(dataInputStream.readInt());
        config.setServerFolder(dataInputStream.readUTF());
        config.setCreatedDirectoriesPermissions(dataInputStream.readUTF());
        return config;
    }

    public FTPUploadingConfig() {
    }

    /**
     * Order matches writeToParcel; unlike the stream form, readString can return null here.
     */
    protected FTPUploadingConfig(Parcel in) {
        login = in.readString();
        password = in.readString();
        serverAddress = in.readString();
        serverPort = in.readInt();
        serverFolder = in.readString();
        createdDirectoriesPermissions = in.readString();
    }

    public String getCreatedDirectoriesPermissions() {
        return createdDirectoriesPermissions;
    }

    public void setCreatedDirectoriesPermissions(String createdDirectoriesPermissions) {
        this.createdDirectoriesPermissions = createdDirectoriesPermissions;
    }

    public String getLogin() {
        return login;
    }

    public void setLogin(String login) {
        this.login = login;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getServerAddress() {
        return serverAddress;
    }

    public void setServerAddress(String serverAddress) {
        this.serverAddress = serverAddress;
    }

    public String getServerFolder() {
        return serverFolder;
    }

    public void setServerFolder(String serverFolder) {
        this.serverFolder = serverFolder;
    }

    public int getServerPort() {
        return serverPort;
    }

    public void setServerPort(int serverPort) {
        this.serverPort = serverPort;
    }

    /**
     * writeUTF throws NullPointerException on a null field, so every string must be set first, and
     * a default-constructed config cannot be written. A string longer than 65535 encoded bytes
     * causes UTFDataFormatException.
     */
    public void write(DataOutputStream dataOutputStream) throws IOException {
        dataOutputStream.writeUTF(this.login);
        dataOutputStream.writeUTF(this.password);
        dataOutputStream.writeUTF(this.serverAddress);
        dataOutputStream.writeInt(this.serverPort);
        dataOutputStream.writeUTF(this.serverFolder);
        dataOutputStream.writeUTF(this.createdDirectoriesPermissions);
    }

    @Override
    public int describeContents() {
        // 0 declares that no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(login);
        dest.writeString(password);
        dest.writeString(serverAddress);
        dest.writeInt(serverPort);
        dest.writeString(serverFolder);
        dest.writeString(createdDirectoriesPermissions);
    }

    /**
     * Parcelable requires this to rebuild instances through the Parcel constructor and to allocate
     * typed arrays.
     */
    public static final Creator<FTPUploadingConfig> CREATOR = new Creator<FTPUploadingConfig>() {
        @Override
        public FTPUploadingConfig createFromParcel(Parcel in) {
            return new FTPUploadingConfig(in);
        }

        @Override
        public FTPUploadingConfig[] newArray(int size) {
            return new FTPUploadingConfig[size];
        }
    };
}
