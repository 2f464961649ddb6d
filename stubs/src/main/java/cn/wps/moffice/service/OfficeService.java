// Stand-in for the WPS Office AIDL interface cn.wps.moffice.service.OfficeService (the WPS
// "moffice" third-party API of the WPS Office app, not on Maven): only the members the SDK calls.
// Stub.asInterface hands back the in-process binder (StandInOfficeService); there is no Binder
// proxy, as no WPS process exists here.
package cn.wps.moffice.service;

import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import cn.wps.moffice.service.app.Apps;
import cn.wps.moffice.service.doc.Document;
import cn.wps.moffice.service.doc.Documents;
import cn.wps.moffice.service.presentation.Presentation;
import cn.wps.moffice.service.presentation.Presentations;
import cn.wps.moffice.service.spreadsheet.Workbook;
import cn.wps.moffice.service.spreadsheet.Workbooks;

public interface OfficeService extends IInterface {

    abstract class Stub extends Binder implements OfficeService {
        private static final String DESCRIPTOR = "cn.wps.moffice.service.OfficeService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * The local OfficeService behind the binder, or null for a null binder or one that is
         * not an OfficeService.
         */
        public static OfficeService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            return local instanceof OfficeService ? (OfficeService) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }

    Apps getApps() throws RemoteException;

    Documents getDocuments() throws RemoteException;

    Workbooks getWorkbooks() throws RemoteException;

    Presentations getPresentations() throws RemoteException;

    Document getActiveDocument() throws RemoteException;

    Document newDocument(String path, Intent intent) throws RemoteException;

    Workbook newWorkbook(String path, Intent intent) throws RemoteException;

    Presentation newPresentation(String path, Intent intent) throws RemoteException;
}
