package com.evtania.app.utils;

import static org.junit.Assert.assertEquals;

import java.io.File;

/** PKCS#12 key stores made with the JDK's keytool for the signing tests. */
public final class TestKeyStores {

    private TestKeyStores() {
    }

    /** A new RSA key with its self-signed certificate, alias "signer", store and key password "secret". */
    public static void generate(File store) throws Exception {
        Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool",
                "-genkeypair", "-alias", "signer", "-keyalg", "RSA", "-keysize", "2048",
                "-dname", "CN=Test Signer, O=Evtania", "-validity", "30", "-storetype", "PKCS12",
                "-keystore", store.getAbsolutePath(), "-storepass", "secret", "-keypass", "secret")
                .redirectErrorStream(true).start();
        assertEquals(0, keytool.waitFor());
    }
}
