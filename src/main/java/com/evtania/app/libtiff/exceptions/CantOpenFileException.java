/*
 * Unchecked exception for a file that cannot be opened; the name stays retrievable.
 */
package com.evtania.app.libtiff.exceptions;

public class CantOpenFileException extends RuntimeException {
    private String fileName;

    public CantOpenFileException(String fn) {
        super("Can't open file " + fn);
        fileName = fn;
    }

    public String getFileName() {
        return fileName;
    }
}
