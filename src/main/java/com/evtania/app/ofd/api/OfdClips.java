package com.evtania.app.ofd.api;

import javax.xml.stream.XMLStreamException;
import org.codehaus.stax2.XMLStreamReader2;

public interface OfdClips {
    /**
     * The clip areas, each as a box in the object's coordinates.
     */
    OfdBox[] getAreas();

    void parse(XMLStreamReader2 reader) throws XMLStreamException;
}
