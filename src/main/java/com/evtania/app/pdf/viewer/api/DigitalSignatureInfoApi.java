package com.evtania.app.pdf.viewer.api;

/**
 * The digital signature details sub-view.
 */
public interface DigitalSignatureInfoApi {
    void hide(Runnable endAction);

    void show(int pageIndex, String signatureIdentifier);
}
