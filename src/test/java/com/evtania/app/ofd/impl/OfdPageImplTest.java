/*
 * Loads one page from a stub archive and checks that its layers are kept and that the text, path
 * and image objects are gathered from every layer, not just the first. The archive returns a new
 * reader over the same page XML for any path, yields no unpacked bytes and ignores document
 * resources, so only the page content is parsed.
 */
package com.evtania.app.ofd.impl;

import com.evtania.app.ofd.api.OfdArchive;
import com.evtania.app.ofd.api.OfdDocumentResources;
import com.evtania.app.ofd.io.OfdIOException;
import com.evtania.app.ofd.io.OfdXmlHelper;

import org.codehaus.stax2.XMLStreamReader2;
import org.junit.Test;

import java.nio.charset.StandardCharsets;

import javax.xml.stream.XMLStreamException;

import static org.junit.Assert.assertEquals;

public class OfdPageImplTest {

    @Test
    public void objectsOfEveryLayerAreReturned() throws Exception {
        final String xml = "<ofd:Page xmlns:ofd=\"http://www.ofdspec.org/2016\"><ofd:Content>"
                + "<ofd:Layer ID=\"1\"><ofd:TextObject ID=\"2\" Boundary=\"0 0 10 10\" Font=\"3\" Size=\"5\">"
                + "<ofd:TextCode X=\"0\" Y=\"5\">a</ofd:TextCode></ofd:TextObject></ofd:Layer>"
                + "<ofd:Layer ID=\"4\"><ofd:TextObject ID=\"5\" Boundary=\"0 0 10 10\" Font=\"3\" Size=\"5\">"
                + "<ofd:TextCode X=\"0\" Y=\"5\">b</ofd:TextCode></ofd:TextObject>"
                + "<ofd:PathObject ID=\"6\" Boundary=\"0 0 10 1\"><ofd:AbbreviatedData>M 0 0 L 10 0</ofd:AbbreviatedData></ofd:PathObject>"
                + "<ofd:ImageObject ID=\"7\" Boundary=\"0 0 10 10\" ResourceID=\"8\"/></ofd:Layer>"
                + "</ofd:Content></ofd:Page>";
        OfdPageImpl page = new OfdPageImpl(1, 0, "Content.xml");
        page.loadDocument(new OfdArchive() {
            @Override
            public XMLStreamReader2 loadEntry(String path) throws OfdIOException {
                try {
                    // A fresh reader is built on each call, so whichever path is asked for, the
                    // XML is read from its start.
                    return OfdXmlHelper.createXmlReader(xml.getBytes(StandardCharsets.UTF_8));
                } catch (XMLStreamException e) {
                    // Reader-creation errors are passed on wrapped in OfdIOException, the checked
                    // exception loadEntry declares.
                    throw new OfdIOException(e);
                }
            }

            @Override
            public byte[] unpack(String path) {
                return null;
            }

            @Override
            public void setDocumentResources(OfdDocumentResources resources) {
            }
        });

        assertEquals(2, page.getLayers().length);
        // The first layer holds text "a" and the second holds text "b", so index 1 comes from the
        // second layer, showing that layer order is kept.
        assertEquals(2, page.getAllTextObjects().length);
        assertEquals("b", page.getAllTextObjects()[1].getTextCode().getContent());
        assertEquals(1, page.getAllPathObjects().length);
        assertEquals(1, page.getAllImageObjects().length);
    }
}
