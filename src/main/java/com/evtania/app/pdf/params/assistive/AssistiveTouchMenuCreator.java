/*
 * Builds a parcelable menu tree: top-level menus are added and fetched by index, sub-menus by
 * parent and child index, and Type names the source kind.
 */
package com.evtania.app.pdf.params.assistive;

import android.os.Parcelable;

import com.evtania.app.pdf.params.PDFAssistiveTouchMenu;

public interface AssistiveTouchMenuCreator extends Parcelable {
    PDFAssistiveTouchMenu.Menu addMenu(PDFAssistiveTouchMenu.Menu menu);

    PDFAssistiveTouchMenu.Menu getMenu(int index);

    PDFAssistiveTouchMenu getPDFAssistiveTouchMenu();

    PDFAssistiveTouchMenu.Menu getSubMenu(int index, int subIndex);

    Type getType();

    /**
     * PersistableAssistiveTouchMenu parcels these by ordinal, so reordering the constants changes
     * how stored values read back.
     */
    enum Type {
        DEFAULT, XML, JSON;
    }
}
