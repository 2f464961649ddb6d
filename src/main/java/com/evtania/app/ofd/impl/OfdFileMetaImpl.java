/*
 * Holds a document's descriptive metadata, filled in by one forward pass over a DocInfo element.
 * parse reads the text of each known child element into its field and stops at the DocInfo end
 * tag. Fields whose elements never appear stay null, so any getter may return null. Cover and
 * custom data are not read from the XML and come back as null and an empty array.
 */
package com.evtania.app.ofd.impl;

import com.evtania.app.ofd.api.OfdFileMeta;
import com.evtania.app.ofd.api.OfdFileUsage;
import com.evtania.app.ofd.api.OfdImageObject;
import com.evtania.app.ofd.io.OfdXmlHelper;
import org.codehaus.stax2.XMLStreamReader2;
import javax.xml.stream.XMLStreamException;

public class OfdFileMetaImpl implements OfdFileMeta {
    private String mDocId;
    private String mTitle;
    private String mAuthor;
    private String mSubject;
    private String mAbstract;
    private String mCreationDate;
    private String mModDate;
    private OfdFileUsage mDocUsage;
    private String[] mKeyWords;
    private String mCreatorApp;
    private String mCreatorAppVersion;


    @Override
    public String getDocumentId() {
        return mDocId;
    }

    @Override
    public String getTitle() {
        return mTitle;
    }

    @Override
    public String getAuthor() {
        return mAuthor;
    }

    @Override
    public String getSubject() {
        return mSubject;
    }

    @Override
    public String getAbstract() {
        return mAbstract;
    }

    @Override
    public String getCreationDate() {
        return mCreationDate;
    }

    @Override
    public String getModDate() {
        return mModDate;
    }

    @Override
    public OfdFileUsage getDocUsage() {
        return mDocUsage;
    }

    @Override
    public String[] getKeyWords() {
        return mKeyWords;
    }

    @Override
    public String getCreatorApp() {
        return mCreatorApp;
    }

    @Override
    public String getCreatorAppVersion() {
        return mCreatorAppVersion;
    }

    /**
     * Child elements may come in any order; a repeated element overwrites the earlier value, and
     * unknown elements are passed over as the loop advances.
     */
    @Override
    public void parse(XMLStreamReader2 reader) throws XMLStreamException {
        while (reader.hasNext()) {
            int eventType = reader.next();
            // Each getElementText call consumes the events up to the child's end tag, so the loop
            // then continues with the next sibling.
            if (OfdXmlHelper.stepIn(reader, eventType, "DocID")) {
                mDocId = reader.getElementText();
            } else if (OfdXmlHelper.stepIn(reader, eventType, "Title")) {
                mTitle = reader.getElementText();
            } else if (OfdXmlHelper.stepIn(reader, eventType, "Author")) {
                mAuthor = reader.getElementText();
            } else if (OfdXmlHelper.stepIn(reader, eventType, "Subject")) {
                mSubject = reader.getElementText();
            } else if (OfdXmlHelper.stepIn(reader, eventType, "Abstract")) {
                mAbstract = reader.getElementText();
            } else if (OfdXmlHelper.stepIn(reader, eventType, "CreationDate")) {
                mCreationDate = reader.getElementText();
            } else if (OfdXmlHelper.stepIn(reader, eventType, "ModDate")) {
                mModDate = reader.getElementText();
            } else if (OfdXmlHelper.stepIn(reader, eventType, "DocUsage")) {
                // Unrecognised usage text becomes NORMAL, while a DocUsage element that never
                // appears leaves the field null.
                mDocUsage = OfdFileUsage.safeValueOf(reader.getElementText());
            } else if (OfdXmlHelper.stepIn(reader, eventType, "Creator")) {
                mCreatorApp = reader.getElementText();
            } else if (OfdXmlHelper.stepIn(reader, eventType, "CreatorVersion")) {
                mCreatorAppVersion = reader.getElementText();
            } else if (OfdXmlHelper.stepIn(reader, eventType, "KeyWords")) {
                // Splits on commas without trimming and drops trailing empty parts, so "a, b,"
                // gives "a" and " b".
                mKeyWords = reader.getElementText().split(",");
            } else if (OfdXmlHelper.stepOut(reader, eventType, "DocInfo")) {
                break;
            }
        }
    }

    @Override
    public OfdImageObject getCover() {
        return null;
    }

    @Override
    public OfdCustomMetaData[] getCustomData() {
        return new OfdCustomMetaData[0];
    }
}
