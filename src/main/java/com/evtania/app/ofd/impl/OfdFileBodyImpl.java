/*
 * Walks the events of OFD.xml once, collecting for each DocBody its DocInfo metadata and its
 * DocRoot path, and keeps the resulting roots as an array in file order. The two lookup methods
 * scan those roots in order. They answer from the first root whose getDocument is non-null.
 */
package com.evtania.app.ofd.impl;

import com.evtania.app.ofd.api.OfdArchive;
import com.evtania.app.ofd.api.OfdDocRoot;
import com.evtania.app.ofd.api.OfdDocument;
import com.evtania.app.ofd.api.OfdDocumentResources;
import com.evtania.app.ofd.api.OfdFileBody;
import com.evtania.app.ofd.io.OfdIOException;
import com.evtania.app.ofd.io.OfdXmlHelper;

import org.codehaus.stax2.XMLStreamReader2;

import java.util.ArrayList;
import java.util.List;

import javax.xml.stream.XMLStreamException;

/**
 * OFD.xml: one OfdDocRoot per DocBody, in file order.
 */
public class OfdFileBodyImpl implements OfdFileBody {
    private final OfdDocRoot[] mDocRoots;

    private OfdFileBodyImpl(OfdDocRoot[] docRoots) {
        mDocRoots = docRoots;
    }

    /**
     * Reads the entry at path (normally "OFD.xml"); a DocBody without DocRoot is skipped.
     */
    public static OfdFileBodyImpl parse(OfdArchive archive, String path) throws OfdIOException {
        List<OfdDocRoot> roots = new ArrayList<>();
        XMLStreamReader2 reader = null;
        try {
            reader = archive.loadEntry(path);
            // docInfo and docRoot hold the values of the DocBody being read. They are reset at
            // each DocBody start, so one body's values never carry into the next.
            OfdFileMetaImpl docInfo = null;
            String docRoot = null;
            while (reader.hasNext()) {
                int event = reader.next();
                if (OfdXmlHelper.stepIn(reader, event, "DocBody")) {
                    docInfo = null;
                    docRoot = null;
                } else if (OfdXmlHelper.stepIn(reader, event, "DocInfo")) {
                    docInfo = new OfdFileMetaImpl();
                    // OfdFileMetaImpl.parse reads from the same reader, so this loop resumes after
                    // whatever events it consumed.
                    docInfo.parse(reader);
                } else if (OfdXmlHelper.stepIn(reader, event, "DocRoot")) {
                    // getElementText leaves the reader on the DocRoot end tag. Trimming makes a
                    // DocRoot holding only whitespace count as missing.
                    docRoot = reader.getElementText().trim();
                } else if (OfdXmlHelper.stepOut(reader, event, "DocBody")) {
                    if (docRoot != null && !docRoot.isEmpty()) {
                        roots.add(new OfdDocRootImpl(docInfo, docRoot));
                    }
                }
            }
        } catch (XMLStreamException e) {
            // Only XML stream errors are wrapped here; an OfdIOException thrown by loadEntry
            // passes through unchanged.
            throw new OfdIOException(e);
        } finally {
            if (reader != null) {
                try {
                    // Close errors are ignored so they cannot replace the exception or result
                    // already on its way out.
                    reader.closeCompletely();
                } catch (XMLStreamException ignored) {
                }
            }
        }
        // A file with no usable DocBody yields an empty array, never null.
        return new OfdFileBodyImpl(roots.toArray(new OfdDocRoot[0]));
    }

    @Override
    public OfdDocRoot[] getDocRoot() {
        return mDocRoots;
    }

    @Override
    public OfdDocument getValidDocument() {
        // getDocument is called a second time on the root that matches.
        for (OfdDocRoot root : mDocRoots) {
            if (root.getDocument() != null) {
                return root.getDocument();
            }
        }
        return null;
    }

    @Override
    public OfdDocumentResources getValidDocumentResource() {
        for (OfdDocRoot root : mDocRoots) {
            if (root.getDocument() != null) {
                // Returns the resources of the same root that getValidDocument picks; those
                // resources can themselves be null.
                return root.getDocumentResources();
            }
        }
        return null;
    }
}
