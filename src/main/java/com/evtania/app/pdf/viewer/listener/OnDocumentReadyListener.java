/*
 * One-method callback with no arguments or result, so a lambda can implement it.
 */
package com.evtania.app.pdf.viewer.listener;

public interface OnDocumentReadyListener {
    void onDocumentReady();
}
