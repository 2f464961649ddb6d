package com.evtania.app.wps.params;

import android.os.RemoteException;

import cn.wps.moffice.service.doc.Range;

/**
 * Wraps one remote Range. Each method forwards one call, and any of them may throw
 * RemoteException.
 */
public class WPSDocumentRange {
    private final Range range;

    public WPSDocumentRange(Range range) {
        this.range = range;
    }

    /**
     * Protected so that package classes such as WPSDocumentBookmarks can hand the raw Range back
     * to the service. Public callers only see the wrapper.
     */
    protected Range getRange() {
        return range;
    }

    /**
     * Returns the first character of the range at the position
     */
    public long getStart() throws RemoteException {
        return range.getStart();
    }

    /**
     * Returns the ending position of the range
     */
    public long getEnd() throws RemoteException {
        return range.getEnd();
    }

    /**
     * Select the current range
     */
    public void select() throws RemoteException {
        range.select();
    }

    /**
     * Copied to the Clipboard (Copy) in the range
     */
    public void copy() throws RemoteException {
        range.copy();
    }

    /**
     * Range to be cut to the clipboard (Cut)
     */
    public void cut() throws RemoteException {
        range.cut();
    }

    /**
     * Paste (Paste) from the clipboard into the range
     */
    public void paste() throws RemoteException {
        range.paste();
    }

    /**
     * Before the scope of the insertion text
     */
    public void insertBefore(String before) throws RemoteException {
        range.insertBefore(before);
    }

    /**
     * At the end of the scope of the insertion text
     */
    public void insertAfter(String after) throws RemoteException {
        range.insertAfter(after);
    }

    /**
     * Insert a new paragraph in the range
     */
    public void insertParagraph() throws RemoteException {
        range.insertParagraph();
    }

    /**
     * Insert a new paragraph after the range
     */
    public void insertParagraphAfter() throws RemoteException {
        range.insertParagraphAfter();
    }

    /**
     * Insert a new paragraph before the range
     */
    public void insertParagraphBefore() throws RemoteException {
        range.insertParagraphBefore();
    }

    /**
     * Set the text among
     */
    public void setText(String text) throws RemoteException {
        // Replaces the range text as a whole, whereas typeText below goes through the input path.
        range.setText(text);
    }

    /**
     * Return the text range object
     */
    public String getText() throws RemoteException {
        return range.getText();
    }

    /**
     * In the range of the text input method, this method can be treated the same as the input text from the keyboard input
     */
    public void typeText(String text) throws RemoteException {
        range.typeText(text);
    }

    /**
     * Get Font object for a range
     */
    public WPSTextFont getFont() throws RemoteException {
        // Each call returns a new font wrapper; the wrapper holds no font state of its own.
        return new WPSTextFont(range.getFont());
    }
}
