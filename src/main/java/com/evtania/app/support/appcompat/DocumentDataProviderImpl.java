/*
 * Parcelable record that names a provider class by string and carries an integer id. equals and
 * hashCode use only providerClass. Two records with different ids but the same class name are
 * therefore equal. The id travels only through parcels, getId and toString. Both methods branch on
 * SDK level because java.util.Objects exists only from API 19 (KITKAT). Older devices use the
 * support library's ObjectsCompat or a manual null check.
 */
package com.evtania.app.support.appcompat;

import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.util.ObjectsCompat;

import java.util.Objects;

@SuppressWarnings("unused")
public class DocumentDataProviderImpl implements Parcelable {
    private int id;
    private String providerClass;

    /**
     * id keeps its default of 0.
     */
    public DocumentDataProviderImpl(String providerClass) {
        this.providerClass = providerClass;
    }

    public DocumentDataProviderImpl(int id, String providerClass) {
        this.id = id;
        this.providerClass = providerClass;
    }

    /**
     * Reads the int before the string, matching writeToParcel.
     */
    protected DocumentDataProviderImpl(Parcel in) {
        id = in.readInt();
        providerClass = in.readString();
    }

    public static final Creator<DocumentDataProviderImpl> CREATOR = new Creator<DocumentDataProviderImpl>() {
        @Override
        public DocumentDataProviderImpl createFromParcel(Parcel in) {
            return new DocumentDataProviderImpl(in);
        }

        @Override
        public DocumentDataProviderImpl[] newArray(int size) {
            return new DocumentDataProviderImpl[size];
        }
    };

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        DocumentDataProviderImpl that = (DocumentDataProviderImpl) o;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            return Objects.equals(providerClass, that.providerClass);
        } else {
            return ObjectsCompat.equals(providerClass, that.providerClass);
        }
    }

    public int getId() {
        return id;
    }

    public String getProviderClass() {
        return providerClass;
    }

    public void setProviderClass(String providerClass) {
        this.providerClass = providerClass;
    }

    @Override
    public int hashCode() {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            return Objects.hash(providerClass);
        } else {
            // The two branches give different numbers for the same value. Objects.hash(x) is 31 +
            // x.hashCode(), so a null class name hashes to 31 on newer devices and 0 here. Each
            // branch agrees with equals, but hash values should not be stored or compared across
            // devices.
            return providerClass != null ? providerClass.hashCode() : 0;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(providerClass);
    }

    @Override
    public String toString() {
        // For example, id 3 with class "a.B" prints "3 - a.B".
        return id + " - " + providerClass;
    }
}
