/*
 * Holds the mutable transform of a movable entity. Gesture code adds deltas through the post
 * methods, and subclasses change the scale limits or the initial scale by overriding the protected
 * getters.
 */
package com.evtania.app.pdf.viewer.page.model;

/**
 * Position and transform of an entity over the pages: rotation in degrees, scale, and the top-left
 * corner as fractions of the view's size.
 */
public class Layer {
    /**
     * These limits apply only in postScale; setScale stores any value.
     */
    private static final float MIN_SCALE = 0.06f;
    private static final float MAX_SCALE = 4.0f;
    private static final float INITIAL_SCALE = 0.4f;

    private float rotationInDegrees;
    private float scale;
    private float x;
    private float y;
    private boolean isFlipped;

    public Layer() {
        // Starts at scale 1, not at initialScale, which callers read and apply themselves.
        reset();
    }

    protected void reset() {
        rotationInDegrees = 0;
        scale = 1;
        x = 0;
        y = 0;
        isFlipped = false;
    }

    public void postScale(float scaleDiff) {
        float newVal = scale + scaleDiff;
        // A step that would leave the range is dropped rather than clamped: at a scale of 3.9, a
        // step of +0.2 is ignored.
        if (newVal >= getMinScale() && newVal <= getMaxScale()) {
            scale = newVal;
        }
    }

    protected float getMinScale() {
        return MIN_SCALE;
    }

    protected float getMaxScale() {
        return MAX_SCALE;
    }

    public void postRotate(float rotationInDegreesDiff) {
        // Java's % keeps the sign of the dividend, so the result stays inside (-360, 360). For
        // example, 350 + 20 gives 10, and -350 - 20 gives -10.
        rotationInDegrees = (rotationInDegrees + rotationInDegreesDiff) % 360;
    }

    public void postTranslate(float dx, float dy) {
        x += dx;
        y += dy;
    }

    public void flip() {
        isFlipped = !isFlipped;
    }

    public float initialScale() {
        return INITIAL_SCALE;
    }

    public float getRotationInDegrees() {
        return rotationInDegrees;
    }

    public float getScale() {
        return scale;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public float getX() {
        return x;
    }

    public void setX(float x) {
        this.x = x;
    }

    public float getY() {
        return y;
    }

    public void setY(float y) {
        this.y = y;
    }

    public boolean isFlipped() {
        return isFlipped;
    }
}
