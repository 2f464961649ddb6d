// Stand-in for the WPS Office AIDL interface cn.wps.moffice.service.app.Apps (members the SDK calls).
package cn.wps.moffice.service.app;

import android.os.RemoteException;

public interface Apps {
    void openApp() throws RemoteException;
}
