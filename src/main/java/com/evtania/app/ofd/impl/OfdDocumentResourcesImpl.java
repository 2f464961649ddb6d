/*
 * Reads a document's resource list and its public resource list from an archive, collecting
 * multimedia entries from the first and font entries from the second into arrays that grow by one
 * per entry. Their bytes are pulled out of the archive on demand. loadDocument must run before any
 * call that needs bytes, because it stores the archive in a weak reference that loadResource
 * reads; once that archive is collected, bytes come back null. Fonts are written to temporary
 * files while they are parsed and cached by id, so clean can delete them.
 */
package com.evtania.app.ofd.impl;

import com.evtania.app.ofd.api.OfdArchive;
import com.evtania.app.ofd.api.OfdDocumentResources;
import com.evtania.app.ofd.api.OfdFontObject;
import com.evtania.app.ofd.api.OfdMultiMedia;
import com.evtania.app.ofd.api.OfdResource;
import com.evtania.app.ofd.io.OfdIOException;
import com.evtania.app.ofd.io.OfdXmlHelper;
import org.codehaus.stax2.XMLStreamReader2;
import com.evtania.app.utils.IOUtils;
import javax.xml.stream.XMLStreamException;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

class OfdDocumentResourcesImpl implements OfdDocumentResources {
    private final String mDocRootPath;
    private final String mDocResPath;
    private final String mPubResPath;
    private OfdMultiMedia[] mMedias;

    /**
     * Maps a font id to its extracted temporary file; getFont reads it to skip a second
     * extraction, and clean deletes the files and empties it.
     */
    private Map<Integer, File> mExtractedFonts = new HashMap<>();
    private OfdFontObject[] mFonts;

    /**
     * Weak, so this object does not keep the archive alive; every resource read goes through it.
     */
    private WeakReference<OfdArchive> archiveRef;

    OfdDocumentResourcesImpl(String docRootPath, String docResPath, String pubResPath) {
        mDocRootPath = docRootPath;
        mDocResPath = docResPath;
        mPubResPath = pubResPath;
    }

    @Override
    public void loadDocument(OfdArchive archive) throws OfdIOException {
        archiveRef = new WeakReference<>(archive);

        // Document resources load before public ones, and the archive is told about this object
        // only after both succeed, because a failure in either throws before setDocumentResources
        // runs.
        loadDocumentResource(archive);
        loadPublicResource(archive);

        archive.setDocumentResources(this);
    }

    /**
     * Returns the BaseLoc attribute of the current Res start tag, or an empty string when the tag
     * has none.
     */
    private String extractResourceFolder(XMLStreamReader2 reader) {
        String path = "";
        int attrs = reader.getAttributeCount();
        if (attrs > 0) {
            for (int i = 0; i < attrs; i++) {
                if ("BaseLoc".equals(reader.getAttributeName(i).getLocalPart())) {
                    path = reader.getAttributeValue(i);
                    break;
                }
            }
        }
        return path;
    }

    private void loadDocumentResource(OfdArchive archive) throws OfdIOException {
        archiveRef = new WeakReference<>(archive);

        // A null path means there is no such list to read, which is not treated as an error;
        // nothing is loaded.
        if (mDocResPath == null) {
            return;
        }

        XMLStreamReader2 reader = null;
        try {
            reader = archive.loadEntry(mDocResPath);

            String resourceFolder = "";
            while (reader.hasNext()) {
                int eventType = reader.next();
                // The BaseLoc taken from the Res tag is handed to each MultiMedia entry that
                // follows it.
                if (OfdXmlHelper.stepIn(reader, eventType, "Res")) {
                    resourceFolder = extractResourceFolder(reader);
                } else if (OfdXmlHelper.stepIn(reader, eventType, "MultiMedia")) {
                    OfdMultiMedia multiMedia = processMultiMediaNode(reader, resourceFolder);
                    addMultiMedia(multiMedia);
                } else if (OfdXmlHelper.stepOut(reader, eventType, "Res")) {
                    break;
                }
            }
        } catch (Exception e) {
            // Every exception from loading or parsing is wrapped in OfdIOException, so callers
            // handle a single checked type.
            throw new OfdIOException(e);
        } finally {
            if (reader != null) {
                try {
                    // closeCompletely also closes the underlying input; a failure while closing is
                    // dropped so it cannot replace an error already being thrown.
                    reader.closeCompletely();
                } catch (XMLStreamException ignored) {
                }
            }
        }
    }

    /**
     * Walks the public resource list in the same way as loadDocumentResource, but collects Font
     * entries instead; MultiMedia entries here are passed over, just as Font entries are in the
     * document list.
     */
    private void loadPublicResource(OfdArchive archive) throws OfdIOException {
        archiveRef = new WeakReference<>(archive);

        if (mPubResPath == null) {
            return;
        }

        XMLStreamReader2 reader = null;
        try {
            reader = archive.loadEntry(mPubResPath);
            String resourceFolder = "";
            while (reader.hasNext()) {
                int eventType = reader.next();
                if (OfdXmlHelper.stepIn(reader, eventType, "Res")) {
                    resourceFolder = extractResourceFolder(reader);
                } else if (OfdXmlHelper.stepIn(reader, eventType, "Font")) {
                    // processFontNode has already extracted the font file, so adding it to the
                    // array is the last step.
                    OfdFontObject fontObject = processFontNode(reader, resourceFolder);
                    addFontObject(fontObject);
                } else if (OfdXmlHelper.stepOut(reader, eventType, "Res")) {
                    break;
                }
            }
        } catch (Exception e) {
            throw new OfdIOException(e);
        } finally {
            if (reader != null) {
                try {
                    reader.closeCompletely();
                } catch (XMLStreamException ignored) {
                }
            }
        }
    }

    /**
     * Returns null when loadDocument never ran, when the archive has been collected, or when
     * unpack threw OfdIOException; callers treat null as no data.
     */
    private byte[] loadResource(OfdResource resource) {
        byte[] bytes = null;
        if (archiveRef != null) {

            OfdArchive archive = archiveRef.get();
            if (archive != null) {
                try {
                    bytes = archive.unpack(resource.getLocalFile());
                } catch (OfdIOException ignored) {
                }
            }
        }
        return bytes;
    }

    @Override
    public byte[] loadMultiMedia(OfdMultiMedia multiMedia) {
        return loadResource(multiMedia);
    }

    @Override
    public File getMultiMedia(OfdMultiMedia multiMedia) {
        // Each call writes the bytes to a new temporary file named with the media's extension;
        // unlike fonts, the file is not cached and clean never deletes it.
        byte[] bytes = loadMultiMedia(multiMedia);
        if (bytes != null) {
            String extension = "." + IOUtils.getExtension(multiMedia.getLocalFile(), ".tmp");
            File tempFile = IOUtils.safeCreateTempFile(extension);

            if (tempFile != null) {
                try {
                    IOUtils.copy(bytes, tempFile);
                    return tempFile;
                } catch (IOException ignored) {
                }
            }
        }
        return null;
    }

    /**
     * Expects the reader on a MultiMedia start tag and reads ID, Type and Format, with a missing
     * ID left at 0. It then consumes events up to the matching end tag, so the caller's loop
     * resumes after this entry.
     */
    private OfdMultiMedia processMultiMediaNode(XMLStreamReader2 reader, String resFolder) throws XMLStreamException {
        int attrs = reader.getAttributeCount();
        int id = 0;
        OfdMultiMedia.MediaType mediaType = null;
        OfdMultiMedia.MediaFormat mediaFormat = null;
        for (int i = 0; i < attrs; i++) {
            String localName = reader.getAttributeName(i).getLocalPart();
            switch (localName) {
                case "ID":
                    id = reader.getAttributeAsInt(i);
                    break;
                case "Type":
                    mediaType = OfdMultiMedia.MediaType.format(reader.getAttributeValue(i));
                    break;
                case "Format":
                    mediaFormat = OfdMultiMedia.MediaFormat.format(reader.getAttributeValue(i));
                    break;
            }
        }

        // Stays null when the entry has no MediaFile child.
        String mediaLocalPath = null;
        while (reader.hasNext()) {
            int eventType = reader.next();
            if (OfdXmlHelper.stepIn(reader, eventType, "MediaFile")) {
                // The path is built from the document root, a fixed Res/ folder and the element
                // text, not from the BaseLoc folder; for a root of "Doc_0/" and the text "img.png"
                // it becomes "Doc_0/Res/img.png".
                mediaLocalPath = mDocRootPath + "Res/" + reader.getElementText();
            } else if (OfdXmlHelper.stepOut(reader, eventType, "MultiMedia")) {
                break;
            }
        }

        return new OfdMultiMediaImpl(id, resFolder, mediaLocalPath, mediaType, mediaFormat);
    }

    @Override
    public void addMultiMedia(OfdMultiMedia media) {
        // Copies the whole array on each add, so n additions copy O(n²) references in total.
        if (mMedias == null) {
            mMedias = new OfdMultiMedia[1];
            mMedias[0] = media;
        } else {
            OfdMultiMedia[] tmp = new OfdMultiMedia[mMedias.length + 1];
            System.arraycopy(mMedias, 0, tmp, 0, mMedias.length);
            tmp[mMedias.length] = media;
            mMedias = tmp;
        }
    }

    @Override
    public OfdMultiMedia[] getMultiMedias() {
        return mMedias;
    }

    /**
     * A linear scan that returns the first match, or null when nothing matches or nothing has been
     * loaded.
     */
    @Override
    public OfdMultiMedia findMultiMedia(int id) {
        if (mMedias != null && mMedias.length > 0) {
            for (OfdMultiMedia media : mMedias) {
                if (media.getId() == id) {
                    return media;
                }
            }
        }
        return null;
    }


    @Override
    public byte[] loadFont(OfdFontObject fontObject) {
        return loadResource(fontObject);
    }

    /**
     * Returns the cached temporary file for this font id while that file still exists on disk.
     * Otherwise it extracts the bytes again, writes a new temporary file with the font's extension
     * (.ttf by default) and caches it, replacing any stale entry.
     */
    @Override
    public File getFont(OfdFontObject fontObject) {
        if (fontObject != null) {
            File file = mExtractedFonts.get(fontObject.getId());
            if (file != null && file.isFile()) {
                return file;
            }

            byte[] bytes = loadFont(fontObject);
            if (bytes != null) {
                String extension = "." + IOUtils.getExtension(fontObject.getLocalFile(), ".ttf");
                File tempFile = IOUtils.safeCreateTempFile(extension);
                if (tempFile != null) {
                    try {
                        IOUtils.copy(bytes, tempFile);
                        mExtractedFonts.put(fontObject.getId(), tempFile);
                        return tempFile;
                    } catch (IOException ignored) {
                    }
                }
            }
        }
        return null;
    }

    /**
     * Reads the Font start tag's attributes, leaving absent flags false and an absent ID at 0,
     * then consumes events up to the end tag to find FontFile.
     */
    private OfdFontObject processFontNode(XMLStreamReader2 reader, String resFolder) throws XMLStreamException {
        int attrs = reader.getAttributeCount();

        int id = 0;
        String fontName = null;
        String familyName = null;
        String charset = null;
        boolean serif = false;
        boolean bold = false;
        boolean italic = false;
        boolean fixWidth = false;
        for (int i = 0; i < attrs; i++) {
            String localName = reader.getAttributeName(i).getLocalPart();
            switch (localName) {
                case "ID":
                    id = reader.getAttributeAsInt(i);
                    break;
                case "FontName":
                    fontName = reader.getAttributeValue(i);
                    break;
                case "FamilyName":
                    familyName = reader.getAttributeValue(i);
                    break;
                case "Charset":
                    charset = reader.getAttributeValue(i);
                    break;
                case "Serif":
                    serif = reader.getAttributeAsBoolean(i);
                    break;
                case "Bold":
                    bold = reader.getAttributeAsBoolean(i);
                    break;
                case "Italic":
                    italic = reader.getAttributeAsBoolean(i);
                    break;
                case "FixedWidth":
                    fixWidth = reader.getAttributeAsBoolean(i);
                    break;
            }
        }

        String fontLocalPath = null;
        while (reader.hasNext()) {
            int eventType = reader.next();
            if (OfdXmlHelper.stepIn(reader, eventType, "FontFile")) {
                // Built the same way as media paths: document root, then "Res/", then the element
                // text.
                fontLocalPath = mDocRootPath + "Res/" + reader.getElementText();
            } else if (OfdXmlHelper.stepOut(reader, eventType, "Font")) {
                break;
            }
        }

        OfdFontObjectImpl fontObject = new OfdFontObjectImpl(
                id,
                resFolder,
                fontLocalPath,
                fontName,
                familyName,
                charset,
                serif,
                bold,
                italic,
                fixWidth
        );
        // Extraction happens at parse time, so each font whose bytes can be read has a temporary
        // file before any caller asks for one; this relies on archiveRef, which loadPublicResource
        // sets before parsing.
        fontObject.setFile(getFont(fontObject));
        return fontObject;
    }

    @Override
    public OfdFontObject[] getFonts() {
        return mFonts;
    }

    /**
     * Finds fonts by the same linear first-match scan as findFont.
     */
    @Override
    public OfdFontObject getFont(int fontId) {
        if (mFonts != null && mFonts.length > 0) {
            for (OfdFontObject font : mFonts) {
                if (font.getId() == fontId) {
                    return font;
                }
            }
        }
        return null;
    }

    @Override
    public void addFontObject(OfdFontObject fontObject) {
        if (mFonts == null) {
            mFonts = new OfdFontObject[1];
            mFonts[0] = fontObject;
        } else {
            OfdFontObject[] tmp = new OfdFontObject[mFonts.length + 1];
            System.arraycopy(mFonts, 0, tmp, 0, mFonts.length);
            tmp[mFonts.length] = fontObject;
            mFonts = tmp;
        }
    }


    @Override
    public OfdFontObject findFont(int id) {
        if (mFonts != null && mFonts.length > 0) {
            for (OfdFontObject font : mFonts) {
                if (font.getId() == id) {
                    return font;
                }
            }
        }
        return null;
    }

    /**
     * Deletes the extracted font files and drops both arrays and the archive reference, but only
     * when at least one font was extracted; with an empty cache the call leaves everything as it
     * was.
     */
    @Override
    public void clean() {
        if (!mExtractedFonts.isEmpty()) {
            for (File file : mExtractedFonts.values()) {
                IOUtils.delete(file);
            }
            mExtractedFonts.clear();
            mMedias = null;
            mFonts = null;
            if (archiveRef != null) {
                archiveRef.clear();
                archiveRef = null;
            }
        }
    }
}
