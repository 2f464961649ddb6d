package com.evtania.app.pdf.viewer.listener;

import android.view.View;

/**
 * The host's toolbar as the reader drives it.
 */
public interface RhPDFToolbarApi {
    void hideToolbarButtons();

    void showToolbarButtons();

    View getToolbarMoreButton();

    void presentActionButton(String buttonLabel, Runnable action);
}
