/*
 * Collects the clip areas of a text object as boxes. parse consumes reader events from inside the
 * Clips element up to its end. Each Path Boundary that parses to a box is kept in document order.
 * getAreas returns a fresh array on every call, so callers cannot alter the list.
 */
package com.evtania.app.ofd.impl;

import com.evtania.app.ofd.api.OfdBox;
import com.evtania.app.ofd.api.OfdClips;
import com.evtania.app.ofd.io.OfdXmlHelper;

import org.codehaus.stax2.XMLStreamReader2;

import java.util.ArrayList;
import java.util.List;

import javax.xml.stream.XMLStreamException;

/**
 * The Clips of a text object: the Boundary of each Area's path.
 */
class OfdClipsImpl implements OfdClips {
    private final List<OfdBox> mAreas = new ArrayList<>();

    OfdClipsImpl() {
    }

    @Override
    public OfdBox[] getAreas() {
        return mAreas.toArray(new OfdBox[0]);
    }

    @Override
    public void parse(XMLStreamReader2 reader) throws XMLStreamException {
        // The reader must already be inside the Clips element; otherwise the loop runs on to the
        // end of the stream.
        while (reader.hasNext()) {
            int event = reader.next();
            if (OfdXmlHelper.stepIn(reader, event, "Path")) {
                // A Boundary that is missing or has fewer than four numbers parses to null and is
                // skipped rather than added.
                OfdBox box = OfdBoxImpl.parse(reader.getAttributeValue(null, "Boundary"));
                if (box != null) {
                    mAreas.add(box);
                }
            } else if (OfdXmlHelper.stepOut(reader, event, "Clips")) {
                // Stopping at the end of Clips leaves the reader there for the caller to continue
                // with the enclosing element.
                break;
            }
        }
    }
}
