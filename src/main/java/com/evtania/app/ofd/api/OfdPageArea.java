/*
 * The four boxes of a page area: physical, application, content and bleed.
 */
package com.evtania.app.ofd.api;

public interface OfdPageArea {
    OfdBox getPhysicalBox();

    OfdBox getApplicationBox();

    OfdBox getContentBox();

    OfdBox getBleedBox();
}
