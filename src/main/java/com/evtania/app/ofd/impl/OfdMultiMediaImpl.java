/*
 * Describes one multimedia resource (id, folder, local file, media type and format), all fixed at
 * construction. When no format is given, the constructor works it out from the file name through
 * IOUtils.getExtension with "jpg" passed as its default, and MediaFormat.format turns the result
 * into a format. No content or boundary is held: toByteArray returns an empty array and
 * getBoundary returns null.
 */
package com.evtania.app.ofd.impl;

import com.evtania.app.ofd.api.OfdBox;
import com.evtania.app.ofd.api.OfdMultiMedia;
import com.evtania.app.utils.IOUtils;

public class OfdMultiMediaImpl implements OfdMultiMedia {
    private final int mId;
    private final String mResFolder;
    private final String mLocalFile;
    private final MediaType mMediaType;
    private final MediaFormat mMediaFormat;


    OfdMultiMediaImpl(int id, String resFolder, String localFile, MediaType mediaType, MediaFormat format) {
        this.mId = id;
        this.mResFolder = resFolder;
        this.mLocalFile = localFile;
        this.mMediaType = mediaType;
        // An explicit format takes precedence; the file name is consulted only when the caller
        // passes null.
        if (format != null) {
            this.mMediaFormat = format;
        } else {
            // "jpg" is the default handed to IOUtils.getExtension, and whatever string comes back
            // goes to MediaFormat.format.
            String ext = IOUtils.getExtension(localFile, "jpg");
            this.mMediaFormat = MediaFormat.format(ext);
        }
    }

    @Override
    public MediaType getMediaType() {
        return mMediaType;
    }

    @Override
    public MediaFormat getMediaFormat() {
        return mMediaFormat;
    }

    @Override
    public String getResourceFolder() {
        return mResFolder;
    }

    @Override
    public String getLocalFile() {
        return mLocalFile;
    }

    @Override
    public int getId() {
        return mId;
    }

    @Override
    public byte[] toByteArray() {
        // A new zero-length array is returned on every call; the media bytes are never read here.
        return new byte[0];
    }

    @Override
    public String toString() {
        return "{" +
                "localFile='" + mLocalFile + '\'' +
                ", mediaType=" + mMediaType +
                ", format=" + mMediaFormat +
                '}';
    }

    @Override
    public OfdBox getBoundary() {
        //MultiMedia doesn't have boundary
        return null;
    }
}
