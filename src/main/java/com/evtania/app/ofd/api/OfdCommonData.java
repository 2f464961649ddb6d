package com.evtania.app.ofd.api;

/**
 * The CommonData of a document: default page area and the resource files.
 */
public interface OfdCommonData {
    int getMaxUnitId();

    OfdPageArea getPageArea();

    String getPublicRes();

    String getDocumentRes();
}
