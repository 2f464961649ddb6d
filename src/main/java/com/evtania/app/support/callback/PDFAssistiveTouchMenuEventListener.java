package com.evtania.app.support.callback;

import com.evtania.app.pdf.params.assistive.PersistableAssistiveTouchMenu;

/**
 * Builds and answers the assistive touch menu of the PDF viewer.
 */
public interface PDFAssistiveTouchMenuEventListener {
    /**
     * Fills the menu when the viewer asks for it. Returning true shows the menu; false sends
     * nothing back.
     */
    boolean onCreateAssistiveTouchMenu(PersistableAssistiveTouchMenu menu);

    void onAssistiveMenuItemClicked(PersistableAssistiveTouchMenu menu, int parentMenuId, int menuId, String title);

    void onAssistiveMenuItemSwitchClicked(PersistableAssistiveTouchMenu menu, int parentMenuId, int menuId,
                                          String title, boolean checked);
}
