package com.evtania.app.ofd.api;

/**
 * The content of OFD.xml: its DocBody entries.
 */
public interface OfdFileBody {
    OfdDocRoot[] getDocRoot();

    /**
     * The document of the first loaded DocBody.
     */
    OfdDocument getValidDocument();

    OfdDocumentResources getValidDocumentResource();
}
