package com.evtania.app.support.callback;

/**
 * Called with the text a user typed into an edit dialog.
 */
public interface OnTextChangedCallback {
    void textChanged(String text);
}
