// Stand-in for the WPS Office AIDL interface cn.wps.moffice.service.spreadsheet.Workbooks (members the SDK calls).
package cn.wps.moffice.service.spreadsheet;

import android.content.Intent;
import android.os.RemoteException;

public interface Workbooks {
    Intent getBookExIntent(String path, String password, Intent intent) throws RemoteException;
    Workbook waitForWorkbook(String path) throws RemoteException;
    void quit() throws RemoteException;
}
