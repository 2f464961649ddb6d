/*
 * One-method callback that receives a path string, so a lambda can implement it.
 */
package com.evtania.app.pdf.viewer.listener;

public interface OnDocumentSavedListener {
    void onDocumentSaved(String path);
}
