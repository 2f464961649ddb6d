package com.evtania.app.ofd.api;

import com.evtania.app.ofd.io.OfdIOException;

/**
 * One DocBody of OFD.xml: the document info and the path of its Document.xml.
 */
public interface OfdDocRoot {
    OfdFileMeta getDocInfo();

    /**
     * Path of the Document.xml inside the archive.
     */
    String getDocRootPath();

    /**
     * Reads Document.xml, its resources and its page list; pages load their content later.
     */
    void loadDocument(OfdArchive archive) throws OfdIOException;

    boolean isLoaded();

    /**
     * Null until loadDocument has run.
     */
    OfdDocument getDocument();

    OfdDocumentResources getDocumentResources();
}
