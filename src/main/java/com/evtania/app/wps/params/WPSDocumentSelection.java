package com.evtania.app.wps.params;

import android.os.RemoteException;

import cn.wps.moffice.service.doc.Selection;

/**
 * Wraps one remote Selection. Each method forwards one call, and any of them may throw
 * RemoteException.
 */
public class WPSDocumentSelection {
    private final Selection selection;

    public WPSDocumentSelection(Selection selection) {
        this.selection = selection;
    }

    /**
     * Copy the contents of the selection to the clipboard
     */
    public void copy() throws RemoteException {
        selection.copy();
    }

    /**
     * The contents of the selection is cut to the clipboard
     */
    public void cut() throws RemoteException {
        selection.cut();
    }

    /**
     * Paste the clipboard contents into the selection
     */
    public void paste() throws RemoteException {
        selection.paste();
    }

    /**
     * In the selection of text input (or equivalent as the keyboard)
     */
    public void typeText(String text) throws RemoteException {
        selection.typeText(text);
    }

    /**
     * The contents of the selection, the text is returned as
     */
    public String getText() throws RemoteException {
        return selection.getText();
    }

    /**
     * Select the text insertion point to a new paragraph (an equivalent Enter paragraph text insertion point)
     */
    public void insertParagraph() throws RemoteException {
        selection.insertParagraph();
    }

    /**
     * 返回选取的左边界（相对于页边）
     */
    public float getLeft() throws RemoteException {
        // The value and its units are exactly what the service returns; nothing is converted here.
        return selection.getLeft();
    }

    /**
     * 返回当前选取的上边界（相对于页面的边缘）
     */
    public float getTop() throws RemoteException {
        return selection.getTop();
    }


    /**
     * Gets the first character of the selection section
     */
    public int getStart() throws RemoteException {
        return selection.getStart();
    }

    /**
     * Gets selection segment last character
     */
    public int getEnd() throws RemoteException {
        return selection.getEnd();
    }

    /**
     * Set the first character selection segment
     */
    public void setStart(int start, boolean extend) throws RemoteException {
        // The extend flag is passed through unchanged; this wrapper adds no check on start.
        selection.setStart(start, extend);
    }

    /**
     * Set selected segment, the last character
     */
    public void setEnd(int end, boolean extend) throws RemoteException {
        selection.setEnd(end, extend);
    }

    /**
     * Select the first and last character with the range of
     */
    public void setSelection(int start, int end, boolean extend) throws RemoteException {
        // Start, end and extend are passed through as given. No ordering between start and end is
        // enforced here.
        selection.setSelection(start, end, extend);
    }

    /**
     * Get Font object selection
     */
    public WPSTextFont getFont() throws RemoteException {
        // Each call returns a new font wrapper for the current selection.
        return new WPSTextFont(selection.getFont());
    }

    public WPSDocumentRange getRange() throws RemoteException {
        // Each call wraps a newly fetched range. The result can be passed to
        // WPSDocumentBookmarks.add.
        return new WPSDocumentRange(selection.getRange());
    }
}
