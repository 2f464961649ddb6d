/*
 * Forwards messages to a reader held only by a weak reference, so queued messages do not keep it
 * alive and are dropped once it is gone. What 0 saves the ink signature, what 1 cancels saving
 * with a fixed reason string, and other codes do nothing.
 */
package com.evtania.app.pdf.viewer.handler;

import android.os.Handler;
import android.os.Message;

import com.evtania.app.pdf.viewer.RhPDFReaderApi;

import java.lang.ref.WeakReference;

public class RequestSaveInkSignatureHandler extends Handler {

    private WeakReference<RhPDFReaderApi> ref;

    public RequestSaveInkSignatureHandler(RhPDFReaderApi api) {
        ref = new WeakReference<>(api);
    }

    @Override
    public void handleMessage(Message msg) {
        if (ref != null) {
            RhPDFReaderApi api = ref.get();
            if (api != null) {
                switch (msg.what) {
                    case 0:
                        api.saveInkSignature();
                        break;
                    case 1:
                        api.cancelSaveInkSignature("用户取消保存");
                        return;
                    default:
                        break;
                }
            }
        }
    }
}
