package com.evtania.app.utils;

import java.util.UUID;

/**
 * Unique identifiers, usable as file names.
 */
public final class Identifier {
    private Identifier() {
    }

    /**
     * 32 lower-case hex digits, without dashes.
     */
    public static String create() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
