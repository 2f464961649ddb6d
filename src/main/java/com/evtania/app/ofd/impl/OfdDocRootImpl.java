/*
 * Loads one document of the archive from its Document.xml. loadDocument streams the file once: it
 * gathers CommonData into a local holder and adds a page for each Page element that has a BaseLoc,
 * numbering them in order. It then loads the document resources from the resolved resource paths.
 * The document and resources are stored only when every step succeeds, so a failed load leaves
 * isLoaded false and a later call starts over.
 */
package com.evtania.app.ofd.impl;

import com.evtania.app.ofd.api.OfdArchive;
import com.evtania.app.ofd.api.OfdCommonData;
import com.evtania.app.ofd.api.OfdDocRoot;
import com.evtania.app.ofd.api.OfdDocument;
import com.evtania.app.ofd.api.OfdDocumentResources;
import com.evtania.app.ofd.api.OfdFileMeta;
import com.evtania.app.ofd.api.OfdPageArea;
import com.evtania.app.ofd.io.OfdIOException;
import com.evtania.app.ofd.io.OfdXmlHelper;

import org.codehaus.stax2.XMLStreamReader2;

import javax.xml.stream.XMLStreamException;

/**
 * One document of the archive: Document.xml with its CommonData, resources and page list. Paths
 * in Document.xml are relative to its folder unless they start with "/".
 */
class OfdDocRootImpl implements OfdDocRoot {
    private final OfdFileMeta mDocInfo;
    private final String mDocRootPath;
    private final String mFolder;
    private OfdDocumentImpl mDocument;
    private OfdDocumentResourcesImpl mResources;

    OfdDocRootImpl(OfdFileMeta docInfo, String docRootPath) {
        mDocInfo = docInfo;
        // A leading slash is dropped so the path matches archive entry names. For example,
        // "/Doc_0/Document.xml" is stored as "Doc_0/Document.xml". A null path fails here.
        mDocRootPath = docRootPath.startsWith("/") ? docRootPath.substring(1) : docRootPath;
        int slash = mDocRootPath.lastIndexOf('/');
        // The folder keeps its trailing slash so resolve can concatenate it directly.
        // "Doc_0/Document.xml" gives "Doc_0/", and a path with no slash gives "".
        mFolder = slash >= 0 ? mDocRootPath.substring(0, slash + 1) : "";
    }

    @Override
    public OfdFileMeta getDocInfo() {
        return mDocInfo;
    }

    @Override
    public String getDocRootPath() {
        return mDocRootPath;
    }

    @Override
    public boolean isLoaded() {
        // mDocument is set only at the very end of loadDocument, so true means both the document
        // and its resources are present.
        return mDocument != null;
    }

    @Override
    public OfdDocument getDocument() {
        return mDocument;
    }

    @Override
    public OfdDocumentResources getDocumentResources() {
        return mResources;
    }

    /**
     * A path starting with "/" counts from the archive root. Any other path is relative to the
     * Document.xml folder. With folder "Doc_0/", " Pages/Page_0/Content.xml " becomes
     * "Doc_0/Pages/Page_0/Content.xml", and "/Doc_0/PublicRes.xml" becomes "Doc_0/PublicRes.xml".
     */
    private String resolve(String path) {
        if (path == null) {
            return null;
        }
        path = path.trim();
        return path.startsWith("/") ? path.substring(1) : mFolder + path;
    }

    @Override
    public void loadDocument(OfdArchive archive) throws OfdIOException {
        // A second call after a successful load reads nothing again.
        if (mDocument != null) {
            return;
        }
        // Results are built into locals and published at the end, so a failure never leaves a
        // half-filled document visible.
        OfdDocumentImpl document = new OfdDocumentImpl();
        XMLStreamReader2 reader = null;
        CommonData common = new CommonData();
        int pageIndex = 0;
        try {
            reader = archive.loadEntry(mDocRootPath);
            while (reader.hasNext()) {
                int event = reader.next();
                if (OfdXmlHelper.stepIn(reader, event, "MaxUnitID")) {
                    // A non-numeric MaxUnitID throws NumberFormatException, which the catch below
                    // turns into an OfdIOException.
                    common.maxUnitId = Integer.parseInt(reader.getElementText().trim());
                } else if (OfdXmlHelper.stepIn(reader, event, "PhysicalBox") && common.pageArea == null) {
                    common.pageArea = new OfdPageAreaImpl(OfdBoxImpl.parse(reader.getElementText()), null, null, null);
                } else if (OfdXmlHelper.stepIn(reader, event, "PublicRes")) {
                    common.publicRes = resolve(reader.getElementText());
                } else if (OfdXmlHelper.stepIn(reader, event, "DocumentRes")) {
                    common.documentRes = resolve(reader.getElementText());
                } else if (OfdXmlHelper.stepIn(reader, event, "Page")) {
                    // A Page with no ID attribute keeps ID 0.
                    int id = 0;
                    String baseLoc = null;
                    for (int i = 0; i < reader.getAttributeCount(); i++) {
                        String name = reader.getAttributeName(i).getLocalPart();
                        if ("ID".equals(name)) {
                            id = reader.getAttributeAsInt(i);
                        } else if ("BaseLoc".equals(name)) {
                            baseLoc = reader.getAttributeValue(i);
                        }
                    }
                    // A Page without BaseLoc is skipped and does not use up an index, so indexes
                    // stay consecutive. For example, pages with locations A, none and B get
                    // indexes 0 and 1.
                    if (baseLoc != null) {
                        document.addPage(new OfdPageImpl(id, pageIndex++, resolve(baseLoc)));
                    }
                } else if (OfdXmlHelper.stepOut(reader, event, "Document")) {
                    // Ending at the Document element stops the scan without reading the rest of
                    // the stream.
                    break;
                }
            }
        } catch (XMLStreamException | RuntimeException e) {
            // Parse errors and runtime failures, such as a bad number or a failing archive lookup,
            // reach callers as one exception type.
            throw new OfdIOException(e);
        } finally {
            if (reader != null) {
                try {
                    // Closing happens on every path, and a failure while closing is dropped so it
                    // cannot hide the original exception.
                    reader.closeCompletely();
                } catch (XMLStreamException ignored) {
                }
            }
        }
        document.setCommonData(common);
        // The resources take the folder and the already resolved paths. Either path is null when
        // Document.xml had no such element.
        OfdDocumentResourcesImpl resources = new OfdDocumentResourcesImpl(mFolder, common.documentRes, common.publicRes);
        // If this throws, neither field is assigned, so the document stays unloaded.
        resources.loadDocument(archive);
        mResources = resources;
        mDocument = document;
    }

    /**
     * Mutable holder that loadDocument fills field by field while streaming. Fields absent from
     * the XML keep 0 or null.
     */
    private static final class CommonData implements OfdCommonData {
        int maxUnitId;
        OfdPageArea pageArea;
        String publicRes;
        String documentRes;

        @Override
        public int getMaxUnitId() {
            return maxUnitId;
        }

        @Override
        public OfdPageArea getPageArea() {
            return pageArea;
        }

        @Override
        public String getPublicRes() {
            return publicRes;
        }

        @Override
        public String getDocumentRes() {
            return documentRes;
        }
    }
}
