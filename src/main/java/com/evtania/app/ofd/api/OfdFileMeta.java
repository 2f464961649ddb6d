/*
 * DocInfo metadata filled by parse from a reader. It covers the identifier, title, authorship,
 * dates, usage, keywords, creating application, cover image and named custom entries.
 */
package com.evtania.app.ofd.api;

import javax.xml.stream.XMLStreamException;
import org.codehaus.stax2.XMLStreamReader2;

/**
 * DocInfo of OFD.xml.
 */
public interface OfdFileMeta {
    String getDocumentId();

    String getTitle();

    String getAuthor();

    String getSubject();

    String getAbstract();

    String getCreationDate();

    String getModDate();

    OfdFileUsage getDocUsage();

    String[] getKeyWords();

    String getCreatorApp();

    String getCreatorAppVersion();

    /**
     * Fills these fields from the reader's events for the DocInfo element.
     */
    void parse(XMLStreamReader2 reader) throws XMLStreamException;

    OfdImageObject getCover();

    OfdCustomMetaData[] getCustomData();

    /**
     * One CustomData entry (name and value).
     */
    interface OfdCustomMetaData {
        String getName();

        String getValue();
    }
}
