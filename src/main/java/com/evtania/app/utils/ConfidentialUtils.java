package com.evtania.app.utils;

import com.evtania.app.support.Params;

import java.io.PrintWriter;

/**
 * The stand-in text written to disk in place of a confidential ("scf@") document, whose content
 * stays in memory only.
 */
public final class ConfidentialUtils {
    private ConfidentialUtils() {
    }

    /**
     * Writes the configured warnings (Params.CONFIDENTIAL_FILE_WARNINGS), one a line, and closes
     * the writer.
     */
    public static void createWarning(PrintWriter writer) {
        try {
            for (String line : Params.CONFIDENTIAL_FILE_WARNINGS) {
                writer.println(line);
            }
            writer.flush();
        } finally {
            writer.close();
        }
    }
}
