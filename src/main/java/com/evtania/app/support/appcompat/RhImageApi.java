/*
 * Opens image documents either from a server URL or from a local path. Overloads take a detached
 * flag, and a Params-based variant covers the local case.
 */
package com.evtania.app.support.appcompat;

import com.evtania.app.support.Params;

public interface RhImageApi {
    void openServerImageDocument(String url, String title, Params.ImageFileType fileType);

    void openServerImageDocument(String url, String title, boolean detached, Params.ImageFileType fileType);

    void openLocalImageDocument(String filePath, String title, Params.ImageFileType fileType);

    void openLocalImageDocument(String filePath, String title, boolean detached, Params.ImageFileType fileType);

    void openLocalImageDocument(Params params, Params.ImageFileType fileType);
}
