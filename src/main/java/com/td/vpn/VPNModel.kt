/*
 * Holds VPN login settings and passes them between activities as a Parcelable. writeToParcel and
 * the Parcel constructor must keep the same order, three strings then three flags, or the fields
 * will read back shifted.
 */
package com.td.vpn

import android.os.Parcel
import android.os.Parcelable

class VPNModel() : Parcelable {

    var vpnAddress = ""
    var vpnUserName = ""
    var vpnPwd = ""
    var vpnKeepPwd = false      // 是否记住密码
    var vpnAutoLogin = false    // 是否自动登录
    var vpnEnable = false

    constructor(parcel: Parcel) : this() {
        vpnAddress = parcel.readString()
        vpnUserName = parcel.readString()
        vpnPwd = parcel.readString()
        // Flags are stored as bytes 1 or 0, and any nonzero byte reads back as true.
        vpnKeepPwd = parcel.readByte() != 0.toByte()
        vpnAutoLogin = parcel.readByte() != 0.toByte()
        vpnEnable = parcel.readByte() != 0.toByte()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(vpnAddress)
        parcel.writeString(vpnUserName)
        parcel.writeString(vpnPwd)
        parcel.writeByte(if (vpnKeepPwd) 1 else 0)
        parcel.writeByte(if (vpnAutoLogin) 1 else 0)
        parcel.writeByte(if (vpnEnable) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Parcelable needs a static CREATOR, and the companion named CREATOR supplies it.
     */
    companion object CREATOR : Parcelable.Creator<VPNModel> {
        override fun createFromParcel(parcel: Parcel): VPNModel {
            return VPNModel(parcel)
        }

        override fun newArray(size: Int): Array<VPNModel?> {
            return arrayOfNulls(size)
        }


    }
}
