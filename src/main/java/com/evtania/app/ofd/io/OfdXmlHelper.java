/*
 * Creates Stax2 stream readers over a byte array or a file, backed by the Aalto parser, and tests
 * whether the current event opens or closes a given tag. All readers come from one shared static
 * factory.
 */
package com.evtania.app.ofd.io;

import com.fasterxml.aalto.stax.InputFactoryImpl;
import org.codehaus.stax2.XMLInputFactory2;
import org.codehaus.stax2.XMLStreamReader2;
import javax.xml.stream.XMLStreamException;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

public final class OfdXmlHelper {

    private static final XMLInputFactory2 xmlInputFactory = new InputFactoryImpl();

    public static XMLStreamReader2 createXmlReader(byte[] bytes) throws XMLStreamException {
        return (XMLStreamReader2) xmlInputFactory.createXMLStreamReader(new ByteArrayInputStream(bytes));
    }

    public static XMLStreamReader2 createXmlReader(File xmlFile) throws XMLStreamException {
        try {
            // If the file cannot be opened, the stack trace is printed and null is returned, so
            // callers must check the result.
            return (XMLStreamReader2) xmlInputFactory.createXMLStreamReader(new FileInputStream(xmlFile));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    // 1 = START_ELEMENT event
    public static boolean stepIn(XMLStreamReader2 streamReader, int eventId, String tag) {
        if (1 == eventId) {
            final String localName = streamReader.getLocalName();
            // A tag matches its bare name or the name with an ofd: prefix, e.g. TextCode matches
            // both TextCode and ofd:TextCode; any other event type returns false.
            if (tag.equals(localName) || localName.equals("ofd:" + tag)) {
                return true;
            }
        }
        return false;
    }

    // 2 = END_ELEMENT event
    public static boolean stepOut(XMLStreamReader2 streamReader, int eventId, String tag) {
        if (2 == eventId) {
            final String localName = streamReader.getLocalName();
            // Same name matching as stepIn, applied to end tags.
            if (tag.equals(localName) || localName.equals("ofd:" + tag)) {
                return true;
            }
        }
        return false;
    }
}
