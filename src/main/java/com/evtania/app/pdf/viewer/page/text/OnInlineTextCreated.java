/*
 * One-method callback that receives a newly created PdfInlineText.
 */
package com.evtania.app.pdf.viewer.page.text;

public interface OnInlineTextCreated {
    void onCreateInlineText(PdfInlineText inlineText);
}
