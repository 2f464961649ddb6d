/*
 * A text object on a page, filled by parse. It holds a font ID and size, the stroke and fill flags
 * with their colours, scale and directions, weight and style, a glyph transform, a matrix, clips,
 * and the placed characters.
 */
package com.evtania.app.ofd.api;

import javax.xml.stream.XMLStreamException;
import org.codehaus.stax2.XMLStreamReader2;

public interface OfdTextObject {
    int getFont();

    double getTextSize();

    boolean isStroke();

    OfdColorObject getStrokeColor();

    boolean isFill();

    OfdColorObject getFillColor();

    double getHorizontalScale();

    int getReadDirection();

    int getCharDirection();

    int getWeight();

    boolean isItalic();

    boolean isBold();

    OfdCGTransform getTransform();

    double[][] getContentMatrix();

    OfdClips getClips();

    OfdTextCode getTextCode();

    char[] toCharArray();

    Float getLineWidth();

    Float getMiterLimit();

    OfdBox getBoundary();

    int getId();

    void parse(XMLStreamReader2 reader) throws XMLStreamException;
}
