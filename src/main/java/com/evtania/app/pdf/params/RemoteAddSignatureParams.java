/*
 * Bundles what a signing request needs into a Parcelable so it can be passed between components: a
 * page index, a key store, the alisa string, an optional stamp image and a target rectangle. The
 * Parcel order differs from the constructor's argument order. The key store is written first and
 * the page index last, and the Parcel constructor reads the fields in that same order.
 */
package com.evtania.app.pdf.params;

import android.graphics.RectF;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.File;

public class RemoteAddSignatureParams  implements Parcelable {
    private int pageIndex;
    private UserKeyStore keyStore;
    private String alisa;
    private File stampImage;
    private RectF bound;

    public RemoteAddSignatureParams(int pageIndex, UserKeyStore keyStore, String alisa, File stampImage, RectF bound) {
        this.pageIndex = pageIndex;
        this.keyStore = keyStore;
        this.alisa = alisa;
        this.stampImage = stampImage;
        this.bound = bound;
    }

    protected RemoteAddSignatureParams(Parcel in) {
        // Reads in the order writeToParcel writes: key store, alisa, stamp image, bound, page
        // index. Changing one side without the other shifts every later field.
        this.keyStore= in.readParcelable(UserKeyStore.class.getClassLoader());
        this.alisa = in.readString();
        this.stampImage = (File) in.readSerializable();
        // RectF is itself Parcelable, so its own class loader is passed in to rebuild it.
        this.bound = in.readParcelable(RectF.class.getClassLoader());
        this.pageIndex = in.readInt();
    }

    public static final Creator<RemoteAddSignatureParams> CREATOR = new Creator<RemoteAddSignatureParams>() {
        @Override
        public RemoteAddSignatureParams createFromParcel(Parcel source) {
            return new RemoteAddSignatureParams(source);
        }

        @Override
        public RemoteAddSignatureParams[] newArray(int size) {
            return new RemoteAddSignatureParams[size];
        }
    };

    public String getAlisa() {
        return alisa;
    }

    public void setAlisa(String alisa) {
        this.alisa = alisa;
    }

    public RectF getBound() {
        return bound;
    }

    public void setBound(RectF bound) {
        this.bound = bound;
    }

    public UserKeyStore getKeyStore() {
        return keyStore;
    }

    public void setKeyStore(UserKeyStore keyStore) {
        this.keyStore = keyStore;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public File getStampImage() {
        return stampImage;
    }

    public void setStampImage(File stampImage) {
        this.stampImage = stampImage;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
         // The key store is nested as a Parcelable, so UserKeyStore.writeToParcel runs here and
         // its data comes before the alisa string.
         dest.writeParcelable(this.keyStore, flags);
         dest.writeString(this.alisa);
         dest.writeSerializable(this.stampImage);
         dest.writeParcelable(this.bound, flags);
         dest.writeInt(this.pageIndex);
    }
}
