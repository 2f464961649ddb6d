// Stand-in for the WPS Office AIDL interface cn.wps.moffice.service.doc.InlineShapes (members the SDK calls).
package cn.wps.moffice.service.doc;

import android.os.RemoteException;

public interface InlineShapes {
    /** Inserts the picture file at the selection. */
    void addPicture(String path) throws RemoteException;
}
