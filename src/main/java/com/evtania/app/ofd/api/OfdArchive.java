package com.evtania.app.ofd.api;

import com.evtania.app.ofd.io.OfdIOException;
import org.codehaus.stax2.XMLStreamReader2;

/**
 * The OFD container as the model objects see it.
 */
public interface OfdArchive {
    /**
     * A reader positioned before the first event of the XML entry at path.
     */
    XMLStreamReader2 loadEntry(String path) throws OfdIOException;

    /**
     * The raw bytes of the entry at path.
     */
    byte[] unpack(String path) throws OfdIOException;

    void setDocumentResources(OfdDocumentResources resources);
}
