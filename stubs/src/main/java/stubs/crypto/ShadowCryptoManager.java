// Stand-in for libnative-lib.so, the native library of com.td.ispirit2019.manager.CryptoManager
// (not in the tree): a Robolectric shadow whose @Implementation methods take the place of the
// class's native methods (register it in src/test/resources/robolectric.properties `shadows=`).
// getPubkey makes a fresh P-256 key pair for each key exchange, ComputeKey derives the shared
// AES-256 key from the server's public key, and aesGcmEncrypt/aesGcmDecrypt seal and open with it
// (see EcdhAesGcm for the byte layout). Like a native call that fails, a failed decrypt or a call
// without a key returns null.
package stubs.crypto;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "com.td.ispirit2019.manager.CryptoManager", isInAndroidSdk = false)
public class ShadowCryptoManager {

    private final EcdhAesGcm crypto = new EcdhAesGcm();

    @Implementation
    protected String getVersion() {
        return EcdhAesGcm.VERSION;
    }

    @Implementation
    protected byte[] getPubkey() {
        return crypto.newPublicKey();
    }

    @Implementation
    protected void ComputeKey(byte[] pubkey) {
        try {
            crypto.computeKey(pubkey);
        } catch (java.security.GeneralSecurityException e) {
            // The old key no longer matches the server's: drop it so nothing is sent under it.
            crypto.clear();
            android.util.Log.e("CryptoManager", "ComputeKey failed: " + e.getMessage());
        }
    }

    @Implementation
    protected byte[] aesGcmEncrypt(byte[] plaintext) {
        try {
            return crypto.encrypt(plaintext);
        } catch (java.security.GeneralSecurityException e) {
            android.util.Log.e("CryptoManager", "aesGcmEncrypt failed: " + e.getMessage());
            return null;
        }
    }

    @Implementation
    protected byte[] aesGcmDecrypt(byte[] ciphertext) {
        try {
            return crypto.decrypt(ciphertext);
        } catch (java.security.GeneralSecurityException e) {
            android.util.Log.e("CryptoManager", "aesGcmDecrypt failed: " + e.getMessage());
            return null;
        }
    }
}
