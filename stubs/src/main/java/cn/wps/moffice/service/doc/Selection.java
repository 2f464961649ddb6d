// Stand-in for the WPS Office AIDL interface cn.wps.moffice.service.doc.Selection (members the SDK calls).
package cn.wps.moffice.service.doc;

import android.os.RemoteException;

/**
 * Unlike an AIDL-generated interface, this one does not extend android.os.IInterface or have a
 * Stub.
 */
public interface Selection {
    void copy() throws RemoteException;
    void cut() throws RemoteException;
    void paste() throws RemoteException;
    void typeText(String text) throws RemoteException;
    String getText() throws RemoteException;
    void insertParagraph() throws RemoteException;
    float getLeft() throws RemoteException;
    float getTop() throws RemoteException;
    int getStart() throws RemoteException;
    int getEnd() throws RemoteException;
    void setStart(int start, boolean extend) throws RemoteException;
    void setEnd(int end, boolean extend) throws RemoteException;
    void setSelection(int start, int end, boolean extend) throws RemoteException;
    Font getFont() throws RemoteException;
    Range getRange() throws RemoteException;
    InlineShapes getInlineShapes() throws RemoteException;
}
