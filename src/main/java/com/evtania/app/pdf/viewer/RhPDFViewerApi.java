package com.evtania.app.pdf.viewer;

import android.support.v7.app.AppCompatActivity;

/**
 * What the password prompt needs from the viewer.
 */
public interface RhPDFViewerApi {
    AppCompatActivity asCompatActivity();

    void openDocumentWithPasswordInternal(String password);
}
