// Stand-in for the Office service of the WPS Office app (package com.kingsoft.moffice_pro, action
// cn.wps.moffice.service.OfficeService), which is not on this machine. Its binder is an
// OfficeService.Stub working in-process: it opens the file it is given (Documents.getDocumentIntent /
// waitForDocument, Workbooks, Presentations, new*), keeps the open documents (StandInDocument), saves
// them to their file and closes them, and, like WPS, sends cn.wps.moffice.broadcast.AfterSaved
// (extras CurrentPath, SaveAs) and cn.wps.moffice.broadcast.AfterClosed (CurrentPath) when the open
// intent asked for them (SendSaveBroad / SendCloseBroad), and cn.wps.moffice.service.startup when it
// starts. Under Robolectric a test installs the package and binds it for the WPS intent with
// ShadowApplication.setComponentNameAndServiceForBindServiceForIntent (see AttachmentEditTest).
package cn.wps.moffice.service;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import cn.wps.moffice.service.app.Apps;
import cn.wps.moffice.service.doc.Document;
import cn.wps.moffice.service.doc.Documents;
import cn.wps.moffice.service.presentation.Presentation;
import cn.wps.moffice.service.presentation.Presentations;
import cn.wps.moffice.service.spreadsheet.Workbook;
import cn.wps.moffice.service.spreadsheet.Workbooks;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Unlike a service in another app, this one hands out its OfficeService.Stub object in-process, so
 * calls reach these methods directly.
 */
public class StandInOfficeService extends Service {

    public static final String PACKAGE_NAME = "com.kingsoft.moffice_pro";
    public static final String SERVICE_ACTION = "cn.wps.moffice.service.OfficeService";
    public static final String ACTION_AFTER_SAVED = "cn.wps.moffice.broadcast.AfterSaved";
    public static final String ACTION_AFTER_CLOSED = "cn.wps.moffice.broadcast.AfterClosed";
    public static final String ACTION_STARTUP = "cn.wps.moffice.service.startup";
    static final String TAG = "StandInWPS";

    /** Open documents by path, in the order they were opened; the last one is the active one. */
    private final Map<String, StandInDocument> openDocuments = new LinkedHashMap<>();
    private boolean appOpened;
    private String clipboard = "";

    private final OfficeService.Stub binder = new OfficeService.Stub() {
        @Override
        public Apps getApps() {
            return new Apps() {
                @Override
                public void openApp() {
                    synchronized (StandInOfficeService.this) {
                        appOpened = true;
                    }
                }
            };
        }

        @Override
        public Documents getDocuments() {
            return new Documents() {
                @Override
                public Intent getDocumentIntent(String path, String password, Intent intent) throws RemoteException {
                    return openIntent(path, intent, StandInDocument.Kind.WORD);
                }

                @Override
                public Document waitForDocument(String path) throws RemoteException {
                    // Does not block: it returns the document already open at path, or opens the
                    // file itself with no caller Intent.
                    return waitFor(path, StandInDocument.Kind.WORD);
                }

                @Override
                public void close() {
                    closeAll(StandInDocument.Kind.WORD);
                }
            };
        }

        @Override
        public Workbooks getWorkbooks() {
            return new Workbooks() {
                @Override
                public Intent getBookExIntent(String path, String password, Intent intent) throws RemoteException {
                    return openIntent(path, intent, StandInDocument.Kind.SPREADSHEET);
                }

                @Override
                public Workbook waitForWorkbook(String path) throws RemoteException {
                    return waitFor(path, StandInDocument.Kind.SPREADSHEET);
                }

                @Override
                public void quit() {
                    closeAll(StandInDocument.Kind.SPREADSHEET);
                }
            };
        }

        @Override
        public Presentations getPresentations() {
            return new Presentations() {
                @Override
                public Intent getPresentationIntent(String path, String password, Intent intent) throws RemoteException {
                    return openIntent(path, intent, StandInDocument.Kind.PRESENTATION);
                }

                @Override
                public Presentation waitForPresentation(String path) throws RemoteException {
                    return waitFor(path, StandInDocument.Kind.PRESENTATION);
                }

                @Override
                public void closePresentations() {
                    closeAll(StandInDocument.Kind.PRESENTATION);
                }
            };
        }

        // The active document is just the last one still open, because the LinkedHashMap keeps
        // insertion order; null when nothing is open.
        @Override
        public Document getActiveDocument() {
            synchronized (StandInOfficeService.this) {
                StandInDocument active = null;
                for (StandInDocument d : openDocuments.values()) {
                    active = d;
                }
                return active;
            }
        }

        @Override
        public Document newDocument(String path, Intent intent) throws RemoteException {
            return create(path, intent, StandInDocument.Kind.WORD);
        }

        @Override
        public Workbook newWorkbook(String path, Intent intent) throws RemoteException {
            return create(path, intent, StandInDocument.Kind.SPREADSHEET);
        }

        @Override
        public Presentation newPresentation(String path, Intent intent) throws RemoteException {
            return create(path, intent, StandInDocument.Kind.PRESENTATION);
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        // WPS announces that its service is up; RHOfficeService waits for this before binding.
        sendBroadcast(new Intent(ACTION_STARTUP));
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        closeAll(null);
        super.onDestroy();
    }

    public synchronized boolean isAppOpened() {
        return appOpened;
    }

    synchronized String getClipboard() {
        return clipboard;
    }

    synchronized void setClipboard(String text) {
        clipboard = text == null ? "" : text;
    }

    /**
     * Opens the document (as WPS does when its view starts) and returns the Intent of the WPS view,
     * with the caller's extras and the file as data.
     */
    private Intent openIntent(String path, Intent callerIntent, StandInDocument.Kind kind) throws RemoteException {
        open(path, callerIntent, kind, false);
        // Copying the caller's Intent keeps its extras; only a missing data Uri is filled with the
        // file's.
        Intent view = callerIntent != null ? new Intent(callerIntent) : new Intent(Intent.ACTION_VIEW);
        view.setComponent(new ComponentName(PACKAGE_NAME, "cn.wps.moffice.documentmanager.PreStartActivity2"));
        if (view.getData() == null) {
            view.setData(Uri.fromFile(new File(path)));
        }
        return view;
    }

    private StandInDocument waitFor(String path, StandInDocument.Kind kind) throws RemoteException {
        synchronized (this) {
            StandInDocument doc = openDocuments.get(path);
            if (doc != null) {
                return doc;
            }
        }
        return open(path, null, kind, false);
    }

    private StandInDocument create(String path, Intent intent, StandInDocument.Kind kind) throws RemoteException {
        return open(path, intent, kind, true);
    }

    private StandInDocument open(String path, Intent intent, StandInDocument.Kind kind, boolean create)
            throws RemoteException {
        if (path == null || path.length() == 0) {
            throw new RemoteException("No document path");
        }
        synchronized (this) {
            StandInDocument doc = openDocuments.get(path);
            // A second open of the same path returns the first document and ignores the new
            // Intent, kind and create flag.
            if (doc != null) {
                return doc;
            }
            File file = new File(path);
            try {
                // Only the new* calls create a missing file, as an empty one; the other paths hand
                // the File to StandInDocument as it is.
                if (create && !file.exists()) {
                    File parent = file.getParentFile();
                    if (parent != null) {
                        //noinspection ResultOfMethodCallIgnored
                        parent.mkdirs();
                    }
                    //noinspection ResultOfMethodCallIgnored
                    file.createNewFile();
                }
                doc = new StandInDocument(this, kind, file, intent);
            } catch (IOException e) {
                Log.w(TAG, "cannot open " + path + ": " + e);
                throw new RemoteException("Cannot open " + path + ": " + e.getMessage());
            }
            openDocuments.put(path, doc);
            return doc;
        }
    }

    private void closeAll(StandInDocument.Kind kind) {
        List<StandInDocument> docs;
        synchronized (this) {
            docs = new ArrayList<>(openDocuments.values());
        }
        for (StandInDocument d : docs) {
            if (kind == null || d.kind == kind) {
                d.close();
            }
        }
    }

    /** Called by a document when it closes. */
    void onDocumentClosed(StandInDocument doc, Intent closedBroadcast) {
        synchronized (this) {
            openDocuments.remove(doc.path);
        }
        if (closedBroadcast != null) {
            sendBroadcast(closedBroadcast);
        }
    }

    void send(Intent broadcast) {
        sendBroadcast(broadcast);
    }
}
