/*
 * Builds an application id by concatenating the IMEI, device description, Android ID, WLAN address
 * and Bluetooth address, then hashing the result with LegacyMD5Utils. Java string concatenation
 * turns a null identifier into the text "null", so a missing value still changes the hash instead
 * of failing.
 */
package com.evtania.app.activation;

import android.content.Context;

import com.evtania.app.utils.AndroidDeviceInfo;
import com.evtania.app.utils.LegacyMD5Utils;

public final class PseudoId {

    public static String createApplicationId(Context context) {
        String imeiValue = AndroidDeviceInfo.getIMEI(context);
        String deviceDescription = AndroidDeviceInfo.getDeviceDescription();
        String androidId = AndroidDeviceInfo.getAndroidID(context);
        String wlanAddress = AndroidDeviceInfo.getWLANAddress(context);
        String bluetoothAddress = AndroidDeviceInfo.getBluetoothAddress(context);

        String buffer = imeiValue + deviceDescription + androidId + wlanAddress + bluetoothAddress;

        return LegacyMD5Utils.encode(buffer, true);
    }
}
