/*
 * Deprecated key-store type enum that keeps a format string for each constant and converts each
 * constant to its docsign counterpart.
 */
package com.evtania.app.pdf.params;

@Deprecated
public enum  KeyStoreType {
    PKCS12("PKCS12"), JKS("JKS"), JCEKS("JCEKS"),
    /**
     * The string value of RAW_KEY is RAW, not its constant name.
     */
    RAW_KEY("RAW");

    private String value;

    private KeyStoreType(String value) {
        this.value = value;
    }

    public String getValue() {
        return this.value;
    }

    /**
     * Starts from PKCS12 and switches only for the other three constants, so PKCS12 maps through
     * the default branch.
     */
    public com.evtania.app.docsign.params.KeyStoreType fixedType() {
        com.evtania.app.docsign.params.KeyStoreType type = com.evtania.app.docsign.params.KeyStoreType.PKCS12;
        switch (this) {
            case JKS:
                type = com.evtania.app.docsign.params.KeyStoreType.JKS;
                break;
            case JCEKS:
                type = com.evtania.app.docsign.params.KeyStoreType.JCEKS;
                break;
            case RAW_KEY:
                type = com.evtania.app.docsign.params.KeyStoreType.RAW_KEY;
                break;
            default:
               break;
        }

        return type;
    }
}
