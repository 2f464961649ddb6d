/*
 * Wraps native key exchange and AES-GCM routines from a loaded library behind one lazily created
 * shared instance.
 */
package com.td.ispirit2019.manager;

public class CryptoManager {

    static {
        // Static initializers run in order, so the library is loaded before the shared instance
        // below is built.
        System.loadLibrary("native-lib");
    }

    public native String getVersion();

    public native byte[] getPubkey();

    public native void ComputeKey(byte[] pubkey);

    public native byte[] aesGcmEncrypt(byte[] plaintext);

    public native byte[] aesGcmDecrypt(byte[] ciphertext);


    private static CryptoManager m_pInstance;

    /** The same single instance for Kotlin callers, which read it as CryptoManager.instance. */
    public static final CryptoManager instance = getInstance();

    private CryptoManager() {
    }

    public static CryptoManager getInstance( ) {
        // Locking on the class keeps concurrent first calls from creating two instances.
        synchronized (CryptoManager.class) {
            if (m_pInstance == null) {
                m_pInstance = new CryptoManager();
            }
            return m_pInstance;
        }
    }

}
