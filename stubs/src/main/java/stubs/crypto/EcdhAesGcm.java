// Stand-in for the key exchange and cipher of the app's missing native library libnative-lib.so
// (CryptoManager's getPubkey / ComputeKey / aesGcmEncrypt / aesGcmDecrypt). One instance is one
// side of a link: ECDH over P-256 (public keys as the 65-byte uncompressed point 04|X|Y), the
// shared key is SHA-256 of the ECDH secret (AES-256), and each message is AES-256-GCM as
// nonce(12) | ciphertext | tag(16). Used by ShadowCryptoManager (the app side) and by the IM server
// replacement in stubs.im (the server side and ImPeer).
package stubs.crypto;

import java.math.BigInteger;
import java.security.AlgorithmParameters;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.security.interfaces.ECPublicKey;
import java.security.spec.ECGenParameterSpec;
import java.security.spec.ECParameterSpec;
import java.security.spec.ECPoint;
import java.security.spec.ECPublicKeySpec;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.KeyAgreement;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class EcdhAesGcm {

    public static final String VERSION = "p256-aes256gcm-1";
    private static final int NONCE = 12;
    private static final int TAG_BITS = 128;
    private static final SecureRandom RANDOM = new SecureRandom();

    private KeyPair keyPair;
    private volatile SecretKeySpec key;

    /** A fresh key pair; returns its public key (65 bytes). The previous shared key stays until computeKey. */
    public synchronized byte[] newPublicKey() {
        try {
            KeyPairGenerator g = KeyPairGenerator.getInstance("EC");
            g.initialize(new ECGenParameterSpec("secp256r1"), RANDOM);
            keyPair = g.generateKeyPair();
            return encode((ECPublicKey) keyPair.getPublic());
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Derives the shared key from the peer's public key and the own key pair made by newPublicKey. */
    public synchronized void computeKey(byte[] peerPublic) throws GeneralSecurityException {
        if (keyPair == null) throw new GeneralSecurityException("no own key pair (getPubkey first)");
        ECParameterSpec params = ((ECPublicKey) keyPair.getPublic()).getParams();
        if (peerPublic == null || peerPublic.length != 65 || peerPublic[0] != 4) {
            throw new GeneralSecurityException("peer public key is not an uncompressed P-256 point");
        }
        ECPoint w = new ECPoint(new BigInteger(1, Arrays.copyOfRange(peerPublic, 1, 33)),
                new BigInteger(1, Arrays.copyOfRange(peerPublic, 33, 65)));
        java.security.PublicKey peer = KeyFactory.getInstance("EC").generatePublic(new ECPublicKeySpec(w, params));
        KeyAgreement ka = KeyAgreement.getInstance("ECDH");
        ka.init(keyPair.getPrivate());
        ka.doPhase(peer, true);
        byte[] secret = ka.generateSecret();
        key = new SecretKeySpec(MessageDigest.getInstance("SHA-256").digest(secret), "AES");
    }

    public boolean hasKey() {
        return key != null;
    }

    public void clear() {
        key = null;
    }

    public byte[] encrypt(byte[] plain) throws GeneralSecurityException {
        SecretKeySpec k = key;
        if (k == null) throw new GeneralSecurityException("no shared key");
        byte[] nonce = new byte[NONCE];
        RANDOM.nextBytes(nonce);
        Cipher c = Cipher.getInstance("AES/GCM/NoPadding");
        c.init(Cipher.ENCRYPT_MODE, k, new GCMParameterSpec(TAG_BITS, nonce));
        byte[] body = c.doFinal(plain == null ? new byte[0] : plain);
        byte[] out = new byte[NONCE + body.length];
        System.arraycopy(nonce, 0, out, 0, NONCE);
        System.arraycopy(body, 0, out, NONCE, body.length);
        return out;
    }

    /** Throws when there is no key, the input is too short, or the tag does not match. */
    public byte[] decrypt(byte[] sealed) throws GeneralSecurityException {
        SecretKeySpec k = key;
        if (k == null) throw new GeneralSecurityException("no shared key");
        if (sealed == null || sealed.length < NONCE + TAG_BITS / 8) throw new GeneralSecurityException("ciphertext too short");
        Cipher c = Cipher.getInstance("AES/GCM/NoPadding");
        c.init(Cipher.DECRYPT_MODE, k, new GCMParameterSpec(TAG_BITS, sealed, 0, NONCE));
        return c.doFinal(sealed, NONCE, sealed.length - NONCE);
    }

    static byte[] encode(ECPublicKey pub) {
        byte[] out = new byte[65];
        out[0] = 4;
        put(pub.getW().getAffineX(), out, 1);
        put(pub.getW().getAffineY(), out, 33);
        return out;
    }

    private static void put(BigInteger v, byte[] out, int off) {
        byte[] b = v.toByteArray();
        int n = Math.min(b.length, 32);
        System.arraycopy(b, b.length - n, out, off + 32 - n, n);
    }

    static {
        // Touch the parameters once so an unusable provider fails early and loudly.
        try {
            AlgorithmParameters.getInstance("EC").init(new ECGenParameterSpec("secp256r1"));
        } catch (GeneralSecurityException e) {
            throw new ExceptionInInitializerError(e);
        }
    }
}
