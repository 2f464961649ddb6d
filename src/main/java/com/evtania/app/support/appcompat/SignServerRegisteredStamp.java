/*
 * Models one stamp registered on a signing server as six string fields: name, user, relative image
 * URL, serial number, Base64 image and id. The object can travel two ways: as an Android Parcel
 * through CREATOR and writeToParcel, or as a byte array through toByteArray and fromByteArray.
 * Each path writes and reads the fields in the same fixed order. The helpers turn the embedded
 * image into a Bitmap and join the relative URL onto a server address.
 */
package com.evtania.app.support.appcompat;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.evtania.app.base.model.ByteSource;
import com.evtania.app.support.SignServer;
import com.evtania.app.utils.BitmapUtils;
import com.evtania.app.utils.IOUtils;
import com.evtania.app.utils.StringUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * 签章条目
 */
public class SignServerRegisteredStamp implements Parcelable, ByteSource {

    /**
     * Android's required factory; it rebuilds instances through the protected Parcel constructor.
     */
    public static final Parcelable.Creator<SignServerRegisteredStamp> CREATOR =
            new Parcelable.Creator<SignServerRegisteredStamp>() {
                @Override
                public SignServerRegisteredStamp createFromParcel(Parcel source) {
                    return new SignServerRegisteredStamp(source);
                }

                @Override
                public SignServerRegisteredStamp[] newArray(int size) {
                    return new SignServerRegisteredStamp[size];
                }
            };
    /**
     * 印章名称
     * */
    private String signName;

    /**
     * 签章用户
     * */
    private String signUser;

    /**
     * 印章地址：需要附加印章服务器信息才能用
     * */
    private String signURL;

    /**
     * 印章SN
     * */
    private String signSN;

    /**
     * 印章图片：Base64直接嵌入
     * */
    private String signImg;

    private String signId;

    public SignServerRegisteredStamp() {
    }

    /**
     * Fills the fields from a byte array in the layout read by fromByteArray. A bad array leaves
     * some or all fields null instead of failing.
     */
    public SignServerRegisteredStamp(byte[] datum) {
        super();
        fromByteArray(datum);
    }

    /**
     * Reads in exactly the order writeToParcel writes: name, user, URL, serial number, image, id.
     * Reordering either side shifts every later field.
     */
    protected SignServerRegisteredStamp(Parcel in) {
        this.signName = in.readString();
        this.signUser = in.readString();
        this.signURL = in.readString();
        this.signSN = in.readString();
        this.signImg = in.readString();
        this.signId = in.readString();
    }

    /**
     * Returns null for a null or empty image string, and also when Base64 decoding yields no
     * Bitmap. Otherwise it returns the decoded image passed through removeWhiteBackground.
     */
    public Bitmap decodeSignImage() {
        if (!TextUtils.isEmpty(signImg)) {
            Bitmap decoded = BitmapUtils.decodeBase64(signImg);
            if (decoded != null) {
                return BitmapUtils.removeWhiteBackground(decoded);
            }
        }
        return null;
    }

    public String getSignId() {
        return signId;
    }

    public void setSignId(String signId) {
        this.signId = signId;
    }

    public String getSignImg() {
        return signImg;
    }

    public void setSignImg(String signImg) {
        this.signImg = signImg;
    }

    public String getSignName() {
        return signName;
    }

    public void setSignName(String signName) {
        this.signName = signName;
    }

    public String getSignSN() {
        return signSN;
    }

    public void setSignSN(String signSN) {
        this.signSN = signSN;
    }

    public String getSignURL() {
        return signURL;
    }

    /**
     * Prefixes the stored relative URL with the server address, adding a slash only when the
     * address lacks one. For example, "base" with "img/a.png" gives "base/img/a.png", and "base/"
     * gives the same result. A null server, or an address that StringUtils.validString rejects,
     * returns the bare relative URL.
     */
    public String getSignURL(SignServer server) {
        if (server != null) {
            String serverAddr = server.getServerAddress();
            if (StringUtils.validString(serverAddr)) {
                if (!serverAddr.endsWith("/")) {
                    return serverAddr + "/" + signURL;
                } else {
                    return serverAddr + signURL;
                }
            }
        }
        return signURL;
    }

    public void setSignURL(String signURL) {
        this.signURL = signURL;
    }

    public String getSignUser() {
        return signUser;
    }

    public void setSignUser(String signUser) {
        this.signUser = signUser;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Field order must stay identical to the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.signName);
        dest.writeString(this.signUser);
        dest.writeString(this.signURL);
        dest.writeString(this.signSN);
        dest.writeString(this.signImg);
        dest.writeString(this.signId);
    }

    @Override
    public byte[] toByteArray() {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        DataOutputStream dataOutputStream = new DataOutputStream(byteArrayOutputStream);
        try {
            IOUtils.writeUTF(dataOutputStream, this.signName);
            IOUtils.writeUTF(dataOutputStream, this.signUser);
            IOUtils.writeUTF(dataOutputStream, this.signURL);
            IOUtils.writeUTF(dataOutputStream, this.signSN);
            IOUtils.writeUTF(dataOutputStream, this.signImg);
            IOUtils.writeUTF(dataOutputStream, this.signId);
        } catch (IOException e) {
            return null;
        }
        return byteArrayOutputStream.toByteArray();
    }

    @Override
    public void fromByteArray(byte[] datum) {
        ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(datum);
        DataInputStream dataInputStream = new DataInputStream(byteArrayInputStream);
        try {
            this.signName = dataInputStream.readUTF();
            this.signUser = dataInputStream.readUTF();
            this.signURL = dataInputStream.readUTF();
            this.signSN = dataInputStream.readUTF();
            this.signImg = dataInputStream.readUTF();
            this.signId = dataInputStream.readUTF();
        } catch (IOException e) {
        }
    }

}
