/*
 * Actions on selected text: copying it, or marking it with a markup type.
 */
package com.evtania.app.pdf.viewer.page.text;

public interface TextSelectionCallback {
    void onCopyText();

    void onMarkText(TextMarkupType type);
}
