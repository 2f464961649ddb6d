/*
 * Holds one stamping request's choices. They are filled through setters and read by
 * NtkoSignServerHelper.addStampSync to build the query, header and body. Unset fields fall back
 * there: no style sends 0, no coordinate leaves out x and y, and a null password sends an empty
 * header.
 */
package com.evtania.app.signserver;

import android.graphics.Point;

import com.evtania.app.support.appcompat.SignServerRegisteredStamp;

import java.io.File;

/**
 * What the user chose for one server stamp: the stamp and its password, how it is placed (type,
 * paging style and position), the document, the page and the top-left point of the mark on it.
 */
public class AddStampVariables {
    private SignServerRegisteredStamp stamp;
    private String password;
    /**
     * Defaults to NORMAL, as pagePosition does to MIDDLE; setting either to null makes the helper
     * send the same defaults.
     */
    private StampType type = StampType.NORMAL;
    private StampStyle style;
    private StampPagePosition pagePosition = StampPagePosition.MIDDLE;
    /**
     * Must be an existing file, or addStampSync throws before any request.
     */
    private File file;
    /**
     * Sent unchanged as the page parameter; 0 unless set.
     */
    private int pageIndex;
    private Point coordinate;

    public SignServerRegisteredStamp getStamp() {
        return stamp;
    }

    public void setStamp(SignServerRegisteredStamp stamp) {
        this.stamp = stamp;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public StampType getType() {
        return type;
    }

    public void setType(StampType type) {
        this.type = type;
    }

    public StampStyle getStyle() {
        return style;
    }

    public void setStyle(StampStyle style) {
        this.style = style;
    }

    public StampPagePosition getPagePosition() {
        return pagePosition;
    }

    public void setPagePosition(StampPagePosition pagePosition) {
        this.pagePosition = pagePosition;
    }

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public Point getCoordinate() {
        return coordinate;
    }

    public void setCoordinate(Point coordinate) {
        this.coordinate = coordinate;
    }
}
