/*
 * Page annotations, read from the archive by loadDocument.
 */
package com.evtania.app.ofd.api;

import com.evtania.app.ofd.io.OfdIOException;

public interface OfdPageAnnotations {
    void loadDocument(OfdArchive archive) throws OfdIOException;
}
