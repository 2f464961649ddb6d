// Stand-in for the WPS Office AIDL interface cn.wps.moffice.service.doc.Range (members the SDK calls).
package cn.wps.moffice.service.doc;

import android.os.RemoteException;

/**
 * Unlike an AIDL-generated interface, this one does not extend android.os.IInterface or have a
 * Stub.
 */
public interface Range {
    int getStart() throws RemoteException;
    int getEnd() throws RemoteException;
    void select() throws RemoteException;
    void copy() throws RemoteException;
    void cut() throws RemoteException;
    void paste() throws RemoteException;
    String getText() throws RemoteException;
    void setText(String text) throws RemoteException;
    void typeText(String text) throws RemoteException;
    void insertBefore(String text) throws RemoteException;
    void insertAfter(String text) throws RemoteException;
    void insertParagraph() throws RemoteException;
    void insertParagraphAfter() throws RemoteException;
    void insertParagraphBefore() throws RemoteException;
    Font getFont() throws RemoteException;
}
