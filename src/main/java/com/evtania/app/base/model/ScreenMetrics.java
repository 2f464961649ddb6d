package com.evtania.app.base.model;

/**
 * The screen class of the device as UIHelper works it out: the size bucket (small, normal, large,
 * xlarge) with its density bucket, and the density value chosen for that class.
 */
public class ScreenMetrics {

    public enum ScreenSize {
        TVDPI,
        LDPI,
        MDPI,
        HDPI,
        XHDPI,
        XXHDPI,
        XXXHDPI,
        UNKNOWN,
    }

    public enum SizeClass {
        SMALL,
        NORMAL,
        LARGE,
        XLARGE,
    }

    private SizeClass sizeClass;
    private ScreenSize screenSize = ScreenSize.UNKNOWN;
    private int density;

    public void small(ScreenSize size) {
        set(SizeClass.SMALL, size);
    }

    public void normal(ScreenSize size) {
        set(SizeClass.NORMAL, size);
    }

    public void large(ScreenSize size) {
        set(SizeClass.LARGE, size);
    }

    public void xlarge(ScreenSize size) {
        set(SizeClass.XLARGE, size);
    }

    private void set(SizeClass sizeClass, ScreenSize size) {
        this.sizeClass = sizeClass;
        this.screenSize = size != null ? size : ScreenSize.UNKNOWN;
    }

    public void setDensity(int density) {
        this.density = density;
    }

    public int getDensity() {
        return density;
    }

    public SizeClass getSizeClass() {
        return sizeClass;
    }

    public ScreenSize getScreenSize() {
        return screenSize;
    }
}
