package com.evtania.app.docsign.params;

/**
 * Kind of key store holding the signer's private key and certificate. The value is the name the
 * Java key store API knows it by; RAW_KEY stands for a separate private key file and certificate
 * file.
 */
public enum KeyStoreType {
    PKCS12("PKCS12"), JKS("JKS"), JCEKS("JCEKS"),
    /**
     * Its value is "RAW", not the constant name.
     */
    RAW_KEY("RAW");

    private final String value;

    KeyStoreType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
