/*
 * One-method callback that receives a title string and a dirty flag, usable as a lambda.
 */
package com.evtania.app.pdf.viewer.listener;

public interface OnDocumentTitleSetListener {
    void onDocumentTitleSet(String title, boolean isDirty);
}
