// Stand-in for the PictureSelector library's LocalMedia (com.luck.picture.lib.entity):
// one picked image, identified by its file path.
package com.luck.picture.lib.entity;

import java.io.Serializable;

public class LocalMedia implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String path;

    public LocalMedia(String path) {
        this.path = path;
    }

    /** Absolute path of the picked file. */
    public String getPath() {
        return path;
    }

    @Override
    public String toString() {
        return "LocalMedia{" + path + "}";
    }
}
