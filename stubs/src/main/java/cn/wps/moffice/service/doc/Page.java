// Stand-in for the WPS Office AIDL interface cn.wps.moffice.service.doc.Page (members the SDK calls).
package cn.wps.moffice.service.doc;

import android.os.RemoteException;

public interface Page {
    int getWidth() throws RemoteException;
    int getHeight() throws RemoteException;
    boolean saveToImage(String path, PictureFormat format, int dpi, int width, int height, int zoom,
                        int colorMode) throws RemoteException;
}
