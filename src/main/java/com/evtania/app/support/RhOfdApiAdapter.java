/*
 * Opens OFD documents by turning them into PDF: a local path is checked and converted at once,
 * while a remote address is first downloaded to a temp file and then converted from there.
 * Conversion binds the converter service through the application context, registers a status
 * callback and starts the job. The reported status codes then decide between waiting, opening the
 * resulting PDF through the document API, or failing. The last params and reader properties sit in
 * fields that the getters and the PDF step read. One service connection field is released on
 * completion, failure, disconnect or destroy.
 */
package com.evtania.app.support;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import com.evtania.app.base.view.loading.FileDownloadTask;
import com.evtania.app.ofd.IOfdFileConvertCallback;
import com.evtania.app.ofd.IOfdFileConverter;
import com.evtania.app.ofd.OfdFileConverterDeprecated;
import com.evtania.app.ofd.params.OfdReaderProperties;
import com.evtania.app.pdf.params.PDFSettings;
import com.evtania.app.support.appcompat.NetworkMetrics;
import com.evtania.app.support.appcompat.RhDocumentApi;
import com.evtania.app.support.appcompat.RhOfdApi;
import com.evtania.app.utils.IOUtils;
import com.evtania.app.utils.StringUtils;

import java.io.File;
import java.io.IOException;

/**
 * OFD documents: a local file, or a server file downloaded first, is converted to PDF by the
 * {@link OfdFileConverterDeprecated} service (bound with the reader properties' resource server,
 * which serves missing fonts), and the PDF then opens in the SDK's PDF viewer, read-only when the
 * properties say so. Failures reach the lifecycle listeners as onDocumentOpenFailed.
 */
class RhOfdApiAdapter extends RhSDKAdapter implements RhOfdApi {

    /** Status code of OfdFileConverterDeprecated.Status.DONE. */
    private static final int STATUS_DONE = 11;

    /**
     * The request last passed to an open call; the download path rewrites its local address, and
     * the PDF step reads its title and session user from it.
     */
    private Params mOfdParams;
    /**
     * Never null once an open call has run, since a null argument is replaced by default
     * properties.
     */
    private OfdReaderProperties mOfdReaderProperties;
    /**
     * The live converter binding, or null; convert and unbind keep at most one at a time.
     */
    private ServiceConnection mConnection;

    RhOfdApiAdapter(Activity context, RhDocumentApi document) {
        super(context, document);
    }

    @Override
    protected void handleInternalMessage(String sender, String event, Bundle bundle) {
        // The OFD path talks to its converter service directly, not over the event bus.
    }

    @Override
    public void openLocalOfdDocument(Params params, OfdReaderProperties initParams) {
        mOfdParams = params;
        mOfdReaderProperties = initParams != null ? initParams : new OfdReaderProperties();
        String path = params.getDocumentLocalAddress();
        // Listeners hear of the open before the path is checked, so a failed check always follows
        // this event; an empty path, a missing file or a directory fails here.
        notifyOnOpenFile(path, false);
        if (!StringUtils.validString(path) || !new File(path).isFile()) {
            notifyOnOpenFileFailed(path, new IOException("OFD file not found: " + path));
            return;
        }
        convert(path);
    }

    @Override
    public void openServerOfdDocument(Params params, OfdReaderProperties initParams) {
        mOfdParams = params;
        mOfdReaderProperties = initParams != null ? initParams : new OfdReaderProperties();
        final String url = params.getDocumentRemoteAddress();
        final File target = IOUtils.safeCreateTempFile(".ofd");
        // A blank address or a temp file that could not be made fails at once, before any download
        // starts.
        if (!StringUtils.validString(url) || target == null) {
            notifyOnDocumentDownloadFailed(url, new IOException("cannot download " + url));
            return;
        }
        notifyOnDownloadStart(url);
        FileDownloadTask task = new FileDownloadTask(target, url, documentApi.getHttpHeaders(),
                documentApi.getUrlRequestQueries(), false, false, new FileDownloadTask.DownloadCallback() {
            @Override
            public void onDownloadStart() {
            }

            @Override
            public void onDownloadProgress(long current, long total, NetworkMetrics onMetrics, boolean finished) {
            }

            @Override
            public void onDownloadComplete(boolean offDisk, File tmpFile, byte[] raw, String response) {
                // Prefers the file the task reports and falls back to the temp target; the params
                // are pointed at it so getOfdParams shows the downloaded copy. The second argument
                // to notifyOnOpenFile is true here and false on the local path.
                File file = tmpFile != null ? tmpFile : target;
                mOfdParams.setDocumentLocalAddress(file.getAbsolutePath());
                notifyOnOpenFile(file.getAbsolutePath(), true);
                convert(file.getAbsolutePath());
            }

            @Override
            public void onDownloadFailed(Throwable e) {
                notifyOnDocumentDownloadFailed(url, e);
            }
        });
        task.execute();
    }

    @Override
    public Params getOfdParams() {
        return mOfdParams;
    }

    @Override
    public OfdReaderProperties getOfdReaderProperties() {
        return mOfdReaderProperties;
    }

    private void convert(final String ofdPath) {
        final Activity context = getContext();
        // Without an activity the conversion is dropped with no failure notice.
        if (context == null) {
            return;
        }
        final Context appContext = context.getApplicationContext();
        // Releases any earlier binding first so a repeated open does not leave the previous
        // connection bound.
        unbind(appContext);
        Intent intent = new Intent(appContext, OfdFileConverterDeprecated.class);
        intent.putExtra(OfdFileConverterDeprecated.EXTRA_RESOURCE_SERVER, mOfdReaderProperties.getResourceServer());
        mConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                final IOfdFileConverter converter = IOfdFileConverter.Stub.asInterface(service);
                try {
                    converter.registerCallback(new IOfdFileConvertCallback.Stub() {
                        @Override
                        public void onStatusChanged(final int code, final String message) {
                            // Status updates arrive through a binder call and are passed to the
                            // inherited run helper before they touch this adapter's state.
                            run(new Runnable() {
                                @Override
                                public void run() {
                                    onConvertStatus(appContext, converter, ofdPath, code, message);
                                }
                            });
                        }
                    });
                    converter.convert(ofdPath);
                } catch (RemoteException e) {
                    unbind(appContext);
                    notifyOnOpenFileFailed(ofdPath, e);
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                unbind(appContext);
            }
        };
        // A refused bind clears the connection so later unbind calls skip it, and the failure goes
        // to listeners.
        if (!appContext.bindService(intent, mConnection, Context.BIND_AUTO_CREATE)) {
            mConnection = null;
            notifyOnOpenFileFailed(ofdPath, new IOException("OFD converter unavailable"));
        }
    }

    private void onConvertStatus(Context appContext, IOfdFileConverter converter, String ofdPath, int code, String message) {
        RhLogger.d("OFD: " + code + " " + message);
        switch (code) {
            case 3: // LOADING_ARCHIVE
            case 5: // FETCH_FONTS
            case 9: // CREATE_DOCUMENT
                return;
            case STATUS_DONE: {
                String pdf = null;
                try {
                    // The result is read before unbinding, while the service is still bound; a
                    // remote error leaves it null, which is reported as a failed open carrying the
                    // status message.
                    pdf = converter.getResult();
                } catch (RemoteException ignored) {
                }
                unbind(appContext);
                if (pdf == null) {
                    notifyOnOpenFileFailed(ofdPath, new IOException(message));
                    return;
                }
                openPdf(pdf);
                return;
            }
            // Every code other than the three progress steps and DONE ends the job as a failure.
            default:
                unbind(appContext);
                notifyOnOpenFileFailed(ofdPath, new IOException(message));
        }
    }

    private void openPdf(String pdfPath) {
        Params pdfParams = new Params(Params.SourceType.LOCAL);
        pdfParams.setDocumentLocalAddress(pdfPath);
        // The OFD title is reused when present; otherwise the PDF file name is used, so
        // "/cache/doc.pdf" gives "doc.pdf".
        pdfParams.setDocumentTitle(StringUtils.validString(mOfdParams.getDocumentTitle())
                ? mOfdParams.getDocumentTitle() : new File(pdfPath).getName());
        pdfParams.setRawFileType(Params.RawFileType.PDF);
        pdfParams.setSessionUser(mOfdParams.getSessionUser());
        PDFSettings settings = new PDFSettings();
        settings.setReadOnly(mOfdReaderProperties.isReadOnly());
        documentApi.openLocalPDFDocument(pdfParams, settings);
    }

    private void unbind(Context appContext) {
        if (mConnection != null) {
            try {
                // An IllegalArgumentException here means the connection is no longer registered;
                // it is ignored, and the field is cleared either way.
                appContext.unbindService(mConnection);
            } catch (IllegalArgumentException ignored) {
            }
            mConnection = null;
        }
    }

    @Override
    public void destroy() {
        Activity context = getContext();
        if (context != null) {
            // The binding is dropped before the base class tears down.
            unbind(context.getApplicationContext());
        }
        super.destroy();
    }
}
