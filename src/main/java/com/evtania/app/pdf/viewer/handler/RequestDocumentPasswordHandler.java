/*
 * Forwards messages to a viewer held only by a weak reference, so a pending message never keeps
 * the viewer alive; once it is collected, messages are dropped. What 0 opens the document with the
 * "Password" string from the message's data bundle, what 1 finishes the viewer's activity, and
 * other codes are ignored.
 */
package com.evtania.app.pdf.viewer.handler;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.evtania.app.pdf.viewer.RhPDFViewerApi;

import java.lang.ref.WeakReference;

public class RequestDocumentPasswordHandler extends Handler {

    private WeakReference<RhPDFViewerApi> ref;

    public RequestDocumentPasswordHandler(RhPDFViewerApi api) {
        ref = new WeakReference<>(api);
    }

    @Override
    public void handleMessage(Message msg) {
        if (ref != null) {
            RhPDFViewerApi api = ref.get();
            if (api != null) {
                switch (msg.what) {
                    case 0:
                        Bundle bundle = msg.getData();
                        // A missing bundle or missing key both yield an empty string.
                        api.openDocumentWithPasswordInternal(bundle!=null ? bundle.getString("Password", "") : "");
                        break;

                    case 1:
                        api.asCompatActivity().finish();
                        return;

                    default:
                        break;
                }
            }
        }
    }
}
