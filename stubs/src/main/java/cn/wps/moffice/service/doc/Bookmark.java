// Stand-in for the WPS Office AIDL interface cn.wps.moffice.service.doc.Bookmark (members the SDK calls).
package cn.wps.moffice.service.doc;

import android.os.RemoteException;

public interface Bookmark {
    void copy() throws RemoteException;
    void delete() throws RemoteException;
    void select() throws RemoteException;
    boolean column() throws RemoteException;
    boolean empty() throws RemoteException;
    int getStart() throws RemoteException;
    int getEnd() throws RemoteException;
    String getName() throws RemoteException;
    Range range() throws RemoteException;
}
