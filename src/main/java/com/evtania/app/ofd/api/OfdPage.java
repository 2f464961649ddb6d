package com.evtania.app.ofd.api;

import com.evtania.app.ofd.io.OfdIOException;

public interface OfdPage extends OfdResource {
    int getIndex();

    boolean isLoaded();

    /**
     * Reads the page content from the archive; later calls do nothing once it has loaded.
     */
    void loadDocument(OfdArchive archive) throws OfdIOException;

    OfdPageArea getPageArea();

    PageLayer[] getLayers();

    void addLayer(PageLayer layer);

    OfdTextObject[] getAllTextObjects();

    OfdPathObject[] getAllPathObjects();

    OfdImageObject[] getAllImageObjects();

    OfdPageAnnotations getAnnotations();

    /**
     * The fonts the page's text uses, looked up in the document resources.
     */
    OfdFontObject[] getFonts(OfdDocumentResources docResources);

    /**
     * One Layer of the page content.
     */
    interface PageLayer {
        int getId();

        void addTextObject(OfdTextObject textObject);

        void addPathObject(OfdPathObject pathObject);

        void addImageObject(OfdImageObject imageObject);

        OfdTextObject[] getTextObjects();

        OfdPathObject[] getPathObjects();

        OfdImageObject[] getImageObjects();
    }
}
