/*
 * Holds one character-to-glyph mapping read from a CGTransform XML element. parse first takes the
 * three counts from the start tag's attributes, then streams forward to read the Glyphs list until
 * that element closes. The getters only return what parse stored, so before parse runs they give
 * zeros and a null array.
 */
package com.evtania.app.ofd.impl;

import com.evtania.app.ofd.api.OfdCGTransform;
import com.evtania.app.ofd.io.OfdXmlHelper;
import org.codehaus.stax2.XMLStreamReader2;
import com.evtania.app.utils.StringUtils;
import javax.xml.stream.XMLStreamException;

public class OfdCGTransformImpl implements OfdCGTransform {
    private int mCodePosition;
    private int mCodeCount;
    private int mGlyphCount;
    private int[] mGlyphs;

    OfdCGTransformImpl() {
    }

    @Override
    public int getCodePosition() {
        return mCodePosition;
    }

    @Override
    public int getCodeCount() {
        return mCodeCount;
    }

    @Override
    public int getGlyphCount() {
        return mGlyphCount;
    }

    @Override
    public int[] getGlyphs() {
        return mGlyphs;
    }

    @Override
    public void parse(XMLStreamReader2 reader) throws XMLStreamException {
        // The reader must sit on the CGTransform start tag, because attributes are read from the
        // current event; any attribute missing from the tag leaves its field at zero.
        final int attrs = reader.getAttributeCount();
        for (int i = 0; i < attrs; i++) {
            String localName = reader.getAttributeName(i).getLocalPart();
            switch (localName) {
                case "CodePosition":
                    mCodePosition = reader.getAttributeAsInt(i);
                    break;
                case "CodeCount":
                    mCodeCount = reader.getAttributeAsInt(i);
                    break;
                case "GlyphCount":
                    mGlyphCount = reader.getAttributeAsInt(i);
                    break;
                default:
                    break;

            }
        }
        while (reader.hasNext()) {
            int eventType = reader.next();
            if (OfdXmlHelper.stepIn(reader, eventType, "Glyphs")) {
                String text = reader.getElementText();
                if (text != null) {
                    int[] glyphs = StringUtils.toInteger(text);
                    // A result with no numbers keeps the earlier array, which is null on a first
                    // parse, instead of storing an empty one.
                    if (glyphs.length > 0) {
                        mGlyphs = glyphs;
                    }
                }
            } else if (OfdXmlHelper.stepOut(reader, eventType, "CGTransform")) {
                break;
            }
        }
    }
}
