/*
 * Parses single TextObject elements with OfdTextObjectImpl and checks the boundary, colour, glyph
 * indices and per-character positions it derives. The first case combines DeltaX steps, a CTM and
 * the boundary offset. The second gives a boundary and a CTM with too few numbers and checks that
 * both are dropped.
 */
package com.evtania.app.ofd;

import com.evtania.app.ofd.api.OfdTextCode;
import com.evtania.app.ofd.impl.OfdTextObjectImpl;
import com.evtania.app.ofd.io.OfdXmlHelper;

import org.codehaus.stax2.XMLStreamReader2;
import org.junit.Test;

import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** Boxes, transforms and text codes as a TextObject element gives them to the converter. */
public class OfdParsingRulesTest {

    private static OfdTextObjectImpl parse(String xml) throws Exception {
        XMLStreamReader2 reader = OfdXmlHelper.createXmlReader(xml.getBytes(StandardCharsets.UTF_8));
        // nextTag moves the reader onto the TextObject start tag, so parse is handed a reader
        // already positioned on that element.
        reader.nextTag();
        OfdTextObjectImpl text = new OfdTextObjectImpl();
        text.parse(reader);
        return text;
    }

    @Test
    public void characterPlacesFollowDeltasCtmAndBoundary() throws Exception {
        OfdTextObjectImpl text = parse("<ofd:TextObject xmlns:ofd=\"http://www.ofdspec.org/2016\" ID=\"5\""
                + " Boundary=\"10 20 100 10\" CTM=\"2 0 0 2 1 1\" Font=\"3\" Size=\"4\">"
                + "<ofd:CGTransform CodePosition=\"1\" CodeCount=\"2\" GlyphCount=\"2\"><ofd:Glyphs>7 8</ofd:Glyphs></ofd:CGTransform>"
                + "<ofd:FillColor Value=\"255 0 0\"/>"
                + "<ofd:TextCode X=\"0\" Y=\"5\" DeltaX=\"g 2 3 1\">abcd</ofd:TextCode></ofd:TextObject>");

        // Boundary "10 20 100 10" is read as x, y, width, height, so the width is 100.
        assertEquals(100, text.getBoundary().getWidth(), 0);
        assertEquals(255, text.getFillColor().getRed());
        OfdTextCode code = text.getTextCode();
        assertEquals("abcd", code.getContent());
        // "g 2 3 1" is 3 3 1: x = 0, 3, 6, 7; the CTM doubles and shifts by 1; the boundary adds 10 / 20
        double[] expectedX = {11, 17, 23, 25};
        // CodePosition 1 with CodeCount 2 maps the characters at indexes 1 and 2 to glyphs 7 and
        // 8; the characters outside that run report glyph 0.
        int[] expectedGlyph = {0, 7, 8, 0};
        for (int i = 0; i < 4; i++) {
            assertEquals(expectedX[i], code.getTextNode(i).getFixedBoundary().getX(), 1e-9);
            // Y follows the same path as X: 5 doubled by the CTM is 10, plus 1 is 11, plus the
            // boundary's 20 is 31, for every character.
            assertEquals(31, code.getTextNode(i).getFixedBoundary().getY(), 1e-9);
            assertEquals(expectedGlyph[i], code.getTextNode(i).getGlyph());
        }
    }

    @Test
    public void shortBoxAndMatrixAreAbsentAndTextSitsAtItsOrigin() throws Exception {
        OfdTextObjectImpl text = parse("<TextObject ID=\"6\" Boundary=\"1 2 3\" CTM=\"1 0 0\">"
                + "<TextCode X=\"4\" Y=\"5\">xy</TextCode></TextObject>");

        assertNull(text.getBoundary());
        assertNull(text.getContentMatrix());
        // With no DeltaX and neither a box nor a matrix, even the second character starts at the
        // TextCode's own X and Y, (4, 5).
        assertEquals(4, text.getTextCode().getTextNode(1).getFixedBoundary().getX(), 0);
        assertEquals(5, text.getTextCode().getTextNode(1).getFixedBoundary().getY(), 0);
    }
}
