package com.evtania.app.signserver;

import java.io.File;

/**
 * Outcome of stamping a document through the sign server; may be called off the main thread.
 */
public interface NtkoSignServerAddStampCallback {

    void onAddStampSucceed(File stampedFile);

    void onAddStampFailed(Throwable error);
}
