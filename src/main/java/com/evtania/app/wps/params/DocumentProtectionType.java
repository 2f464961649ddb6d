package com.evtania.app.wps.params;

/**
 * How a protected Word document may still be changed; value is the Word protection type code
 * handed to the WPS document service (Document.protect).
 */
public enum DocumentProtectionType {
    /**
     * No protection.
     */
    NONE(-1),
    /**
     * Only tracked revisions are allowed.
     */
    ALLOW_ONLY_REVISIONS(0),
    /**
     * Only comments are allowed.
     */
    ALLOW_ONLY_COMMENTS(1),
    /**
     * Only form fields can be filled in.
     */
    ALLOW_ONLY_FORM_FIELDS(2),
    /**
     * Read only.
     */
    ALLOW_ONLY_READING(3),
    ;

    public final int value;

    DocumentProtectionType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
