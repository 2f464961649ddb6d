/*
 * An outline entry with its title and nested child entries.
 */
package com.evtania.app.ofd.api;

public interface OfdOutlines {
    String getTitle();

    OfdOutlines[] getChildren();
}
