package com.td.ispirit2019.contact;

/**
 * One row of a contact card: a field's label and its value.
 */
public class LinkMansExt {
    private final String key;
    private final String value;

    public LinkMansExt(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
