/*
 * Whether the document permits editing, printing and export.
 */
package com.evtania.app.ofd.api;

public interface OfdFilePermission {
    boolean isEditAllowed();

    boolean isPrintAllowed();

    boolean isExportAllowed();
}
