package com.evtania.app.ofd.api;

/**
 * The characters of a TextCode element, each placed on the page.
 */
public interface OfdTextCode {
    String getContent();

    int getTextNodeCount();

    TextNode getTextNode(int index);

    interface TextNode {
        /**
         * The character's origin on the page (millimetres, page coordinates) as a box of its
         * advance width.
         */
        OfdBox getFixedBoundary();

        /**
         * The glyph id from the CGTransform, or 0 when the text has none.
         */
        int getGlyph();

        char getUnicode();

        String getFixedChar();
    }
}
