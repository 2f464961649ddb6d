/*
 * Opens an OFD zip, checks that OFD.xml exists and parses it at once into the file body, closing
 * the zip before throwing on any of these failures. Every entry read goes through findEntry, which
 * accepts backslashes and leading slashes, then through unpack, which reads the whole entry into
 * memory; loadEntry wraps those bytes in an XML reader. The resources object sits in a volatile
 * field, so a value set on one thread is seen by others. closeQuietly closes the zip and cleans
 * those resources.
 */
package com.evtania.app.ofd.io;

import com.evtania.app.ofd.api.InvalidOfdFileException;
import com.evtania.app.ofd.api.OfdArchive;
import com.evtania.app.ofd.api.OfdDocumentResources;
import com.evtania.app.ofd.api.OfdFileBody;
import com.evtania.app.ofd.impl.OfdFileBodyImpl;

import org.codehaus.stax2.XMLStreamReader2;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

import javax.xml.stream.XMLStreamException;

/**
 * The OFD container: a zip whose root holds OFD.xml. Opening it reads OFD.xml; the documents load
 * through their OfdDocRoot.
 */
public class OfdFileArchive implements OfdArchive {

    private static final String ENTRY_OFD = "OFD.xml";

    private final File mFile;
    private final ZipFile mZipFile;
    private final OfdFileBody mDocBody;
    private volatile OfdDocumentResources mResources;

    /**
     * @throws FileNotFoundException   when the file does not exist
     * @throws InvalidOfdFileException when it is no zip or has no OFD.xml
     */
    public OfdFileArchive(File file) throws IOException {
        // A null file gives the message "null" through String.valueOf, and a directory fails the
        // same way a missing file does.
        if (file == null || !file.isFile()) {
            throw new FileNotFoundException(String.valueOf(file));
        }
        mFile = file;
        try {
            // Only ZipException is reported as an invalid archive; other IOExceptions from ZipFile
            // propagate unchanged.
            mZipFile = new ZipFile(file);
        } catch (ZipException e) {
            throw new InvalidOfdFileException("Not an OFD archive: " + file, e);
        }
        if (findEntry(ENTRY_OFD) == null) {
            closeQuietly();
            throw new InvalidOfdFileException("OFD.xml missing: " + file);
        }
        try {
            // mZipFile must already be assigned here, because OfdFileBodyImpl.parse calls back
            // into loadEntry on this half-built object.
            mDocBody = OfdFileBodyImpl.parse(this, ENTRY_OFD);
        } catch (OfdIOException e) {
            closeQuietly();
            throw new InvalidOfdFileException("OFD.xml unreadable: " + file, e);
        }
    }

    public File getFile() {
        return mFile;
    }

    public OfdFileBody getDocBody() {
        return mDocBody;
    }

    /**
     * The resources of the document loaded last; null before any document has loaded.
     */
    public OfdDocumentResources getResources() {
        return mResources;
    }

    @Override
    public void setDocumentResources(OfdDocumentResources resources) {
        mResources = resources;
    }

    /**
     * Example: "\\a\\b.xml" becomes "a/b.xml", and if no entry has that name, "/a/b.xml" is tried
     * for zips that store names with a leading slash. After closeQuietly, ZipFile.getEntry throws
     * IllegalStateException.
     */
    private ZipEntry findEntry(String path) {
        if (path == null) {
            return null;
        }
        String name = path.replace('\\', '/');
        while (name.startsWith("/")) {
            name = name.substring(1);
        }
        ZipEntry entry = mZipFile.getEntry(name);
        if (entry == null) {
            entry = mZipFile.getEntry("/" + name);
        }
        return entry;
    }

    @Override
    public byte[] unpack(String path) throws OfdIOException {
        ZipEntry entry = findEntry(path);
        if (entry == null) {
            throw new OfdIOException(new FileNotFoundException(path));
        }
        // try-with-resources closes the entry stream even when reading fails. Any IOException,
        // including a ZipException, becomes an OfdIOException.
        try (InputStream in = mZipFile.getInputStream(entry)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } catch (IOException e) {
            throw new OfdIOException(e);
        }
    }

    @Override
    public XMLStreamReader2 loadEntry(String path) throws OfdIOException {
        byte[] bytes = unpack(path);
        try {
            return OfdXmlHelper.createXmlReader(bytes);
        } catch (XMLStreamException e) {
            throw new OfdIOException(e);
        }
    }

    /**
     * Failures to close the zip are swallowed, and the resources are cleaned even when that close
     * failed. Entries can no longer be read afterwards.
     */
    public void closeQuietly() {
        try {
            mZipFile.close();
        } catch (IOException ignored) {
        }
        if (mResources != null) {
            mResources.clean();
        }
    }
}
