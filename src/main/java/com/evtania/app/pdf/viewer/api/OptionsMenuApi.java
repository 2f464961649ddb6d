package com.evtania.app.pdf.viewer.api;

/**
 * The options menu sub-view.
 */
public interface OptionsMenuApi {
    /**
     * Hides the menu, then runs endRun.
     */
    void hide(Runnable endRun);

    /**
     * Shows a hidden menu, hides a shown one.
     */
    void toggle();
}
