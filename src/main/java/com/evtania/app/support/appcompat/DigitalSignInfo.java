/*
 * Carries the key store, the entry alias and the alias password that a signing step needs, and
 * exposes them only through getters.
 */
package com.evtania.app.support.appcompat;

import java.security.KeyStore;

public class DigitalSignInfo {

    private KeyStore keyStore;
    private String alias;
    private String aliasPassword;
    private String signatureCreator;
    private String location;
    private String reason;

    /**
     * Stores the given references as they are. The KeyStore is not loaded or inspected here, so
     * callers pass one ready for use.
     */
    public DigitalSignInfo(KeyStore keyStore, String alias, String aliasPassword) {
        this.keyStore = keyStore;
        this.alias = alias;
        this.aliasPassword = aliasPassword;
    }

    public String getAlias() {
        return alias;
    }

    public String getAliasPassword() {
        return aliasPassword;
    }

    public KeyStore getKeyStore() {
        return keyStore;
    }

    public String getLocation() {
        return location;
    }

    public String getReason() {
        return reason;
    }

    public String getSignatureCreator() {
        return signatureCreator;
    }
}
