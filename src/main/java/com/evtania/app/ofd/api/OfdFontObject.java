package com.evtania.app.ofd.api;

import java.io.File;

public interface OfdFontObject extends OfdResource {
    String getFontName();

    String getFontFamily();

    /**
     * The font name mapped to a standard name ("Times-Roman", "Helvetica", ...) or stripped of a
     * subset prefix.
     */
    String getNormalizedFontName();

    String getCharset();

    boolean isSerif();

    boolean isBold();

    boolean isItalic();

    boolean isFixedWidth();

    boolean isSymbol();

    /**
     * The embedded font file extracted to disk, or null when the archive holds none.
     */
    File getDiskFile();

    void addUsedGlyph(Integer glyphId);

    void addUsedChar(char ch);

    Integer[] getUsedGlyphs();

    char[] getUsedChars();
}
