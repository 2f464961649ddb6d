// Stand-in for the WPS Office AIDL interface cn.wps.moffice.service.doc.Documents (members the SDK calls).
package cn.wps.moffice.service.doc;

import android.content.Intent;
import android.os.RemoteException;

public interface Documents {
    /** The Intent that shows the document in WPS; the caller starts it. */
    Intent getDocumentIntent(String path, String password, Intent intent) throws RemoteException;

    /** Blocks until the document at path is open, then returns it. */
    Document waitForDocument(String path) throws RemoteException;

    void close() throws RemoteException;
}
