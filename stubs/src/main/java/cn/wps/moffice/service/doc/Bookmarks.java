// Stand-in for the WPS Office AIDL interface cn.wps.moffice.service.doc.Bookmarks (members the SDK calls; item is 1-based).
package cn.wps.moffice.service.doc;

import android.os.RemoteException;

public interface Bookmarks {
    int count() throws RemoteException;
    Bookmark item(int index) throws RemoteException;
    boolean exists(String name) throws RemoteException;
    Bookmark add(String name, Range range) throws RemoteException;
}
