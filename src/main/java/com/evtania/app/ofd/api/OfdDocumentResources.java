/*
 * Holds the fonts and multimedia of one document, which loadDocument fills from the archive. Each
 * item can be fetched by ID, read as bytes, or read as a file on disk.
 */
package com.evtania.app.ofd.api;

import com.evtania.app.ofd.io.OfdIOException;

import java.io.File;

/**
 * The fonts (public resources) and multimedia (document resources) of one document.
 */
public interface OfdDocumentResources {
    void loadDocument(OfdArchive archive) throws OfdIOException;

    byte[] loadMultiMedia(OfdMultiMedia multiMedia);

    File getMultiMedia(OfdMultiMedia multiMedia);

    void addMultiMedia(OfdMultiMedia media);

    OfdMultiMedia[] getMultiMedias();

    OfdMultiMedia findMultiMedia(int id);

    byte[] loadFont(OfdFontObject fontObject);

    File getFont(OfdFontObject fontObject);

    OfdFontObject[] getFonts();

    OfdFontObject getFont(int fontId);

    void addFontObject(OfdFontObject fontObject);

    OfdFontObject findFont(int id);

    void clean();
}
