package com.evtania.app.ofd.api;

import javax.xml.stream.XMLStreamException;
import org.codehaus.stax2.XMLStreamReader2;

/**
 * Maps a run of characters of a TextCode to glyph ids of the font.
 */
public interface OfdCGTransform {
    int getCodePosition();

    int getCodeCount();

    int getGlyphCount();

    int[] getGlyphs();

    void parse(XMLStreamReader2 reader) throws XMLStreamException;
}
