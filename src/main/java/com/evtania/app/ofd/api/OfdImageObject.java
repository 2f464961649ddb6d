/*
 * An image on a page, pointing by resource ID at its content.
 */
package com.evtania.app.ofd.api;

import javax.xml.stream.XMLStreamException;
import org.codehaus.stax2.XMLStreamReader2;

public interface OfdImageObject {
    int getResourceId();

    OfdBox getBoundary();

    int getId();

    void parse(XMLStreamReader2 reader) throws XMLStreamException;
}
