/*
 * Collects a layer's text, path and image objects in three separate lists, so insertion order is
 * kept within each kind but not across kinds.
 */
package com.evtania.app.ofd.impl;

import com.evtania.app.ofd.api.OfdImageObject;
import com.evtania.app.ofd.api.OfdPage;
import com.evtania.app.ofd.api.OfdPathObject;
import com.evtania.app.ofd.api.OfdTextObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A page layer; objects keep the order they were added in.
 */
class OfdPageLayerImpl implements OfdPage.PageLayer {
    private final int mId;
    /**
     * ArrayList accepts null and repeated entries, so each add method stores whatever it is given.
     */
    private final List<OfdTextObject> mTextObjects = new ArrayList<>();
    private final List<OfdPathObject> mPathObjects = new ArrayList<>();
    private final List<OfdImageObject> mImageObjects = new ArrayList<>();

    OfdPageLayerImpl(int id) {
        mId = id;
    }

    @Override
    public int getId() {
        return mId;
    }

    @Override
    public void addTextObject(OfdTextObject textObject) {
        mTextObjects.add(textObject);
    }

    @Override
    public void addPathObject(OfdPathObject pathObject) {
        mPathObjects.add(pathObject);
    }

    @Override
    public void addImageObject(OfdImageObject imageObject) {
        mImageObjects.add(imageObject);
    }

    @Override
    public OfdTextObject[] getTextObjects() {
        // Each getter returns a new array, so changing that array leaves the layer untouched; the
        // objects inside it are the same instances that were added.
        return mTextObjects.toArray(new OfdTextObject[0]);
    }

    @Override
    public OfdPathObject[] getPathObjects() {
        return mPathObjects.toArray(new OfdPathObject[0]);
    }

    @Override
    public OfdImageObject[] getImageObjects() {
        return mImageObjects.toArray(new OfdImageObject[0]);
    }
}
