// Stand-in for the WPS Office AIDL interface cn.wps.moffice.service.doc.PictureFormat: the constants the SDK
// converts to by name (wps/params/WPSPictureFormat) plus PNG used directly.
package cn.wps.moffice.service.doc;

public enum PictureFormat {
    JPEG, PNG, BMP24, BMP24GRAY, BMP8GRAY, BMP1
}
