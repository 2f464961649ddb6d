package com.evtania.app.pdf.viewer.api;

import com.evtania.app.pdf.viewer.component.PenConfigurationView;

/**
 * The pen configuration sub-view: pen, eraser and colour for hand-written ink.
 */
public interface PenConfigPopupApi {
    void createPenEraserView();

    void togglePenEraser();

    void togglePenEraser(boolean isActivated);

    void resetPenEraserMode();

    PenConfigurationView getPenSetupView();
}
