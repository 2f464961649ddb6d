/*
 * Represents one page of an OFD document whose XML entry is parsed on demand. loadDocument streams
 * that entry once. It builds the page area from the Area element and one layer for each Layer
 * inside Content, filling each layer with image, text and path objects, and then loads any
 * annotations already attached; later calls return at once. Layers are kept in an array that is
 * replaced by a longer copy on each add, which lets a failed parse restore the earlier array. The
 * aggregate getters flatten objects across layers in layer order, and getFonts resolves the
 * distinct font ids used by text objects against the document resources.
 */
package com.evtania.app.ofd.impl;

import android.util.SparseArray;

import com.evtania.app.ofd.api.OfdArchive;
import com.evtania.app.ofd.api.OfdBox;
import com.evtania.app.ofd.api.OfdDocumentResources;
import com.evtania.app.ofd.api.OfdFontObject;
import com.evtania.app.ofd.api.OfdImageObject;
import com.evtania.app.ofd.api.OfdPage;
import com.evtania.app.ofd.api.OfdPageAnnotations;
import com.evtania.app.ofd.api.OfdPageArea;
import com.evtania.app.ofd.api.OfdPathObject;
import com.evtania.app.ofd.api.OfdTextObject;
import com.evtania.app.ofd.io.OfdIOException;
import com.evtania.app.ofd.io.OfdXmlHelper;
import org.codehaus.stax2.XMLStreamReader2;
import javax.xml.stream.XMLStreamException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class OfdPageImpl implements OfdPage {
    private final int mPageIndex;
    private final String mLocalFile;
    private final int mPageId;
    private PageLayer[] mPageLayers;
    private OfdPageArea mPageArea;
    /**
     * Must be set through setAnnotations before loadDocument if the annotations are to be loaded
     * along with the page.
     */
    private OfdPageAnnotations mAnnotations;
    /**
     * Becomes true only after the page content has been parsed, and makes every later loadDocument
     * call a no-op.
     */
    private boolean loaded = false;

    OfdPageImpl(int pageId, int pageIndex, String localFile) {
        this.mPageId = pageId;
        this.mPageIndex = pageIndex;
        this.mLocalFile = localFile;
    }

    @Override
    public int getIndex() {
        return mPageIndex;
    }

    @Override
    public boolean isLoaded() {
        return loaded;
    }

    @Override
    public void loadDocument(OfdArchive archive) throws OfdIOException {
        if (loaded) {
            return;
        }

        // Taken before parsing so that a failure can restore it. Because addLayer always swaps in
        // a new array, this reference keeps the pre-parse layers untouched.
        PageLayer[] layersBefore = mPageLayers;
        XMLStreamReader2 reader = null;
        try {
            reader = archive.loadEntry(mLocalFile);
            while (reader.hasNext()) {
                int event = reader.next();
                // Area and Content are recognised at any depth until the Page end tag. The inner
                // loop consumes everything up to the Content end, so Layer elements outside
                // Content are never processed.
                if (OfdXmlHelper.stepIn(reader, event, "Area")) {
                    processAreaNode(reader);
                } else if (OfdXmlHelper.stepIn(reader, event, "Content")) {
                    while (reader.hasNext()) {
                        event = reader.next();
                        if (OfdXmlHelper.stepIn(reader, event, "Layer")) {
                            processPageLayer(archive, reader);
                        } else if (OfdXmlHelper.stepOut(reader, event, "Content")) {
                            break;
                        }
                    }
                } else if (OfdXmlHelper.stepOut(reader, event, "Page")) {
                    break;
                }
            }

            // Set before annotations are loaded, so a failure in annotation loading still throws
            // but keeps the parsed layers and leaves the page marked as loaded.
            loaded = true;

            if (mAnnotations != null) {
                mAnnotations.loadDocument(archive);
            }
        } catch (Exception e) {
            // Layers are rolled back only when the page content itself failed. For a first load
            // that means returning to null.
            if (!loaded) {
                mPageLayers = layersBefore;
            }
            throw new OfdIOException(e);
        } finally {
            // The reader is null when loadEntry itself threw. Close errors are swallowed so they
            // cannot replace the exception already being thrown.
            if (reader != null) {
                try {
                    reader.closeCompletely();
                } catch (XMLStreamException ignored) {
                }
            }
        }
    }

    private void processPageLayer(OfdArchive archive, XMLStreamReader2 reader) throws XMLStreamException {
        int attributeCount = reader.getAttributeCount();
        if (attributeCount > 0) {
            // The first attribute is read as the layer id, whatever its name. A Layer with no
            // attributes creates no layer, and its child objects are then skipped by the Content
            // loop, which only looks for Layer starts and the Content end.
            int layerIdType = reader.getAttributeAsInt(0);
            PageLayer layer = addEmptyLayer(layerIdType);
            while (reader.hasNext()) {
                int event = reader.next();
                if (OfdXmlHelper.stepIn(reader, event, "ImageObject")) {
                    OfdImageObject imageObject = new OfdImageObjectImpl();
                    // Each object reads its own attributes from the reader while the reader is
                    // positioned on that object's start element.
                    imageObject.parse(reader);
                    layer.addImageObject(imageObject);
                } else if (OfdXmlHelper.stepIn(reader, event, "TextObject")) {
                    OfdTextObject textObject = new OfdTextObjectImpl();
                    textObject.parse(reader);
                    layer.addTextObject(textObject);
                } else if (OfdXmlHelper.stepIn(reader, event, "PathObject")) {
                    OfdPathObject pathObject = new OfdPathObjectImpl();
                    pathObject.parse(reader);
                    layer.addPathObject(pathObject);
                } else if (OfdXmlHelper.stepOut(reader, event, "Layer")) {
                    break;
                }
            }
        }
    }

    private void processAreaNode(XMLStreamReader2 reader) throws XMLStreamException {
        // Any box whose element is missing stays null and is passed to OfdBoxImpl.parse as null.
        String physicalBox = null;
        String applicationBox = null;
        String contentBox = null;
        String bleedBox = null;
        while (reader.hasNext()) {
            int event = reader.next();
            if (OfdXmlHelper.stepIn(reader, event, "PhysicalBox")) {
                // getElementText consumes the element's text and leaves the reader on its end tag,
                // so the loop continues with the next sibling.
                physicalBox = reader.getElementText();
            } else if (OfdXmlHelper.stepIn(reader, event, "ApplicationBox")) {
                applicationBox = reader.getElementText();
            } else if (OfdXmlHelper.stepIn(reader, event, "ContentBox")) {
                contentBox = reader.getElementText();
            } else if (OfdXmlHelper.stepIn(reader, event, "BleedBox")) {
                bleedBox = reader.getElementText();
            } else if (OfdXmlHelper.stepOut(reader, event, "Area")) {
                break;
            }
        }

        // A page with several Area elements ends up with the area from the last one.
        mPageArea = new OfdPageAreaImpl(
                OfdBoxImpl.parse(physicalBox),
                OfdBoxImpl.parse(applicationBox),
                OfdBoxImpl.parse(contentBox),
                OfdBoxImpl.parse(bleedBox)
        );
    }

    @Override
    public OfdBox getBoundary() {
        // Page不存在boundary
        return null;
    }

    @Override
    public OfdPageArea getPageArea() {
        return mPageArea;
    }

    @Override
    public PageLayer[] getLayers() {
        return mPageLayers;
    }

    @Override
    public void addLayer(PageLayer layer) {
        // Copy-on-add makes each append O(n), but the previous array is never mutated, which the
        // rollback in loadDocument depends on.
        if (mPageLayers == null) {
            mPageLayers = new PageLayer[]{layer};
        } else {
            PageLayer[] newLayers = new PageLayer[mPageLayers.length + 1];
            System.arraycopy(mPageLayers, 0, newLayers, 0, mPageLayers.length);
            newLayers[mPageLayers.length] = layer;
            mPageLayers = newLayers;
        }
    }

    private PageLayer addEmptyLayer(int layerId) {
        PageLayer newLayer = new OfdPageLayerImpl(layerId);
        addLayer(newLayer);
        return newLayer;
    }


    @Override
    public byte[] toByteArray() {
        return new byte[0];
    }

    @Override
    public String getResourceFolder() {
        // Every page reports the same fixed folder, "Pages".
        return "Pages";
    }

    @Override
    public String getLocalFile() {
        return mLocalFile;
    }

    @Override
    public int getId() {
        return mPageId;
    }

    @Override
    public OfdTextObject[] getAllTextObjects() {
        PageLayer[] layers = getLayers();
        // A page that has never been loaded, or has no layers, yields an empty array rather than
        // null.
        if (layers == null || layers.length <= 0) {
            return new OfdTextObject[0];
        }

        // Every layer is consulted, in layer order, here and by the path and image getters below.
        List<OfdTextObject> textObjects = new ArrayList<>();
        for (PageLayer layer : layers) {
            textObjects.addAll(Arrays.asList(layer.getTextObjects()));
        }
        return textObjects.toArray(new OfdTextObject[0]);
    }

    @Override
    public OfdPathObject[] getAllPathObjects() {
        PageLayer[] layers = getLayers();
        if (layers == null || layers.length <= 0) {
            return new OfdPathObject[0];
        }

        List<OfdPathObject> pathObjects = new ArrayList<>();
        for (PageLayer layer : layers) {
            pathObjects.addAll(Arrays.asList(layer.getPathObjects()));
        }
        return pathObjects.toArray(new OfdPathObject[0]);
    }

    @Override
    public OfdImageObject[] getAllImageObjects() {
        PageLayer[] layers = getLayers();
        if (layers == null || layers.length <= 0) {
            return new OfdImageObject[0];
        }

        List<OfdImageObject> imageObjects = new ArrayList<>();
        for (PageLayer layer : layers) {
            imageObjects.addAll(Arrays.asList(layer.getImageObjects()));
        }
        return imageObjects.toArray(new OfdImageObject[0]);
    }


    @Override
    public OfdPageAnnotations getAnnotations() {
        return mAnnotations;
    }

    public void setAnnotations(OfdPageAnnotations annotations) {
        mAnnotations = annotations;
    }

    @Override
    public OfdFontObject[] getFonts(OfdDocumentResources docResources) {
        // Keying by font id removes duplicates. Because valueAt walks the keys in ascending order,
        // the result is sorted by font id rather than by first use.
        SparseArray<OfdFontObject> fonts = new SparseArray<>();
        OfdTextObject[] textObjects = getAllTextObjects();

        for (OfdTextObject textObject : textObjects) {
            int fontId = textObject.getFont();
            // Fonts already resolved are skipped. Ids that findFont could not resolve are not
            // stored, so they are looked up again each time they appear.
            int index = fonts.indexOfKey(fontId);
            if (index >= 0) {
                continue;
            }
            OfdFontObject fontObject = docResources.findFont(fontId);
            if (fontObject != null) {
                fonts.put(fontId, fontObject);
            }
        }

        int fontSize = fonts.size();
        // Values are copied out in key order. When no text object resolved to a font, the method
        // falls through to an empty array.
        if (fontSize > 0) {
            OfdFontObject[] arrayFonts = new OfdFontObject[fontSize];
            for (int i = 0; i < fontSize; ++i) {
                arrayFonts[i] = fonts.valueAt(i);
            }
            return arrayFonts;
        }

        return new OfdFontObject[0];
    }
}
