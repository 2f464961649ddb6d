package com.evtania.app.ofd.api;

/**
 * Anything the archive holds under a path: pages, fonts, multimedia.
 */
public interface OfdResource {
    int getId();

    String getResourceFolder();

    /**
     * Path of the entry inside the archive.
     */
    String getLocalFile();

    byte[] toByteArray();

    OfdBox getBoundary();
}
