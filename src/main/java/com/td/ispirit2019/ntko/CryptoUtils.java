/*
 * Encrypts and decrypts byte arrays with AES in counter mode under one key given at construction.
 * Each call builds a fresh Cipher from the stored key and runs the whole array through a single
 * doFinal.
 */
package com.td.ispirit2019.ntko;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class CryptoUtils {

    // 指定加密算法为AES
    private static final String ALGORITHM = "AES/CTR/NoPadding";
    private static final String ALGORITHM_KEY = "AES";
    private byte[] key;

    public CryptoUtils(byte[] key) {
        this.key = key;
    }

    public byte[] encrypt(byte[] data) throws Exception {
        SecretKeySpec secretKeySpec = new SecretKeySpec(this.key, ALGORITHM_KEY);
        Cipher cipher = Cipher.getInstance(ALGORITHM);
        // The key bytes also serve as the counter block, so the key must be exactly 16 bytes. With
        // NoPadding the output is as long as the input, and decrypt undoes encrypt by applying the
        // same keystream.
        cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec, new IvParameterSpec(this.key));
        return cipher.doFinal(data);
    }

    public byte[] decrypt(byte[] data) throws Exception {
        SecretKeySpec secretKeySpec = new SecretKeySpec(this.key, ALGORITHM_KEY);
        Cipher cipher = Cipher.getInstance(ALGORITHM);
        cipher.init(Cipher.DECRYPT_MODE, secretKeySpec, new IvParameterSpec(this.key));
        return cipher.doFinal(data);
    }

}
