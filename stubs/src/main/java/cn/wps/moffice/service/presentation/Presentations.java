// Stand-in for the WPS Office AIDL interface cn.wps.moffice.service.presentation.Presentations (members the SDK calls).
package cn.wps.moffice.service.presentation;

import android.content.Intent;
import android.os.RemoteException;

public interface Presentations {
    Intent getPresentationIntent(String path, String password, Intent intent) throws RemoteException;
    Presentation waitForPresentation(String path) throws RemoteException;
    void closePresentations() throws RemoteException;
}
