// Stand-in for the WPS Office AIDL interface cn.wps.moffice.service.doc.Font (members the SDK calls).
package cn.wps.moffice.service.doc;

import android.os.RemoteException;

/**
 * Unlike an AIDL-generated interface, this one does not extend android.os.IInterface.
 */
public interface Font {
    void setBold(boolean bold) throws RemoteException;
    boolean getBold() throws RemoteException;
    void setItalic(boolean italic) throws RemoteException;
    boolean getItalic() throws RemoteException;
    void setUnderline(Underline underline) throws RemoteException;
    Underline getUnderline() throws RemoteException;
    void setUnderlineColor(int color) throws RemoteException;
    int getUnderlineColor() throws RemoteException;
    void setTextColor(int color) throws RemoteException;
    int getTextColor() throws RemoteException;
    void setName(String name) throws RemoteException;
    String getName() throws RemoteException;
    void setSize(float size) throws RemoteException;
    float getSize() throws RemoteException;
    void setStrikeThrough() throws RemoteException;
    boolean getStrikeThrough() throws RemoteException;
    void setDoubleStrikeThrough() throws RemoteException;
    boolean getDoubleStrikeThrough() throws RemoteException;
    void setNoneStrikeThrough() throws RemoteException;
}
