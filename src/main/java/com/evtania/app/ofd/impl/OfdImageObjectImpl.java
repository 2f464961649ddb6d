/*
 * Reads an image placement from the attributes of the XML element the streaming reader is
 * currently on: its own ID, the ResourceID of the referenced image and a Boundary box. parse looks
 * only at attributes and never advances the reader, so the caller keeps control of the element's
 * content. Equality and hashing use the resource id rather than the object's own ID.
 */
package com.evtania.app.ofd.impl;

import com.evtania.app.ofd.api.OfdBox;
import com.evtania.app.ofd.api.OfdImageObject;
import org.codehaus.stax2.XMLStreamReader2;
import javax.xml.stream.XMLStreamException;

import java.util.Objects;

public class OfdImageObjectImpl implements OfdImageObject {

    /**
     * Stays 0, and mBoundary stays null, when the element lacks that attribute.
     */
    private int mResourceId;
    private int mId;
    private OfdBox mBoundary;

    @Override
    public int getResourceId() {
        return mResourceId;
    }

    @Override
    public OfdBox getBoundary() {
        return mBoundary;
    }

    @Override
    public int getId() {
        return mId;
    }

    @Override
    public void parse(XMLStreamReader2 reader) throws XMLStreamException {
        int attributeCount = reader.getAttributeCount();
        for (int index = 0; index < attributeCount; ++index) {
            // Attributes are matched by local name only, and unrecognised ones are skipped.
            switch (reader.getAttributeName(index).getLocalPart()) {
                case "ID":
                    mId = reader.getAttributeAsInt(index);
                    break;
                case "ResourceID":
                    mResourceId = reader.getAttributeAsInt(index);
                    break;
                case "Boundary":
                    mBoundary = OfdBoxImpl.parse(reader.getAttributeValue(index));
                    break;
            }
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        OfdImageObjectImpl that = (OfdImageObjectImpl) o;
        // Two placements of the same image resource compare equal even when their IDs and
        // boundaries differ.
        return mResourceId == that.mResourceId;
    }

    @Override
    public int hashCode() {
        return Objects.hash(mResourceId);
    }
}
